/*
 * Renders share replies as comment rows: avatar, display name, relative time, and the reply text
 * with expression codes passed to ExpressionUtil. The owner supplies the image loader and options
 * at construction, then the data through setShareReplyJsons and the signed-in user's id through
 * setUserid. Tapping an avatar opens UserShareActivity, telling it either that the tapped user is
 * the signed-in one or which user id to show.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ShareReplyJson;
import com.galbedex.sm.ui.UserShareActivity;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

public class ShareCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<ShareReplyJson> ShareReplyJsons;
	/**
	 * Signed-in user's id, used only by the avatar click check; it stays 0 until setUserid is
	 * called.
	 */
	private int userid;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public ShareCommentAdapter(Context ctx, ImageLoader imageLoader,DisplayImageOptions options) {
		this.context = ctx;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(context);
	}
	
	public void setUserid(int userid){
		this.userid = userid;
	}
	
	/**
	 * Stores the list reference only; callers refresh the list view themselves after setting or
	 * changing it.
	 */
	public void setShareReplyJsons(List<ShareReplyJson> ShareReplyJsons) {
		this.ShareReplyJsons = ShareReplyJsons;
	}

	@Override
	public int getCount() {
		return ShareReplyJsons != null ? ShareReplyJsons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.relative = (RelativeLayout) convertView
					.findViewById(R.id.share_comment_relative);
			holder.headImg = (YJImageView) convertView
					.findViewById(R.id.comment_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.comment_name_txt);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.comment_time_txt);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.comment_content_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reading by index requires the position to be within the size that getCount reported for
		// the same list.
		ShareReplyJson shareReplyJson = ShareReplyJsons.get(position);
		if(shareReplyJson != null){
			//加载头像图标
			if (shareReplyJson.getAppUserByuserHaed()!=null) {
				String headUrl;
				// Head paths without an "http" prefix are relative media paths, so "u/1.jpg"
				// becomes the media base URL plus "u/1.jpg"; full URLs pass through unchanged.
				if (!shareReplyJson.getAppUserByuserHaed().startsWith("http")) {
					headUrl = "http://images.example/sm/media/"+shareReplyJson.getAppUserByuserHaed();
				}else {
					headUrl = shareReplyJson.getAppUserByuserHaed();
				}
				imageLoader.displayImage(headUrl, holder.headImg, options);
			} else {
				// Loading a null URL still goes through the loader, so the avatar is reset
				// according to the options instead of keeping the recycled row's picture.
				imageLoader.displayImage(null, holder.headImg, options);
			}
			//设置昵称
			holder.nameText.setText(shareReplyJson.getAppUserByfirstname() != null ? ""+shareReplyJson.getAppUserByfirstname() : "");
			//时间
			try {
				if (shareReplyJson.getCreateTime()!=null) {
					// Formater.returnTimes can throw ParseException; the exception is only
					// printed, and the time text keeps what it held before.
					holder.timeText.setText(Formater.returnTimes(shareReplyJson.getCreateTime()));
				}
			
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String content = null;
			// A parent id other than -1 or 0 marks a reply to another comment, so a parent id of
			// 12 gives the reply prefix, the target's name, " : " and the reply text, while -1 or
			// 0 shows the reply text alone.
			if(shareReplyJson.getParentsId() != null){
				if(shareReplyJson.getParentsId() != -1 && shareReplyJson.getParentsId() != 0){
					content = "回复"+shareReplyJson.getAppUserByTofirstname()+" : "+shareReplyJson.getReplyDes();
				}else{
					content = shareReplyJson.getReplyDes();
				}
			}
			//表情
			if(content != null && content.length() > 0){
				String str = ViewUtil.ToDBC(content);
				// Matches the expression codes f000 through f099 and f100 through f108;
				// ExpressionUtil receives the converted text with this pattern to build the styled
				// string.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
				holder.contentText.setText(spannableString);
			}
		}
		// Set outside the null check so that every row's avatar gets a listener bound to its
		// current position.
		holder.headImg.setOnClickListener(new ViewOnClick(position));
		return convertView;
	}
	class ViewHolder {
		RelativeLayout relative;
		YJImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView contentText;
	}
	
	private class ViewOnClick implements View.OnClickListener{
		private int pos;
		public ViewOnClick(int pos){
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			Intent intents = new Intent(context, UserShareActivity.class);
			// Equal ids send only the isLoginUser flag; otherwise only the other user's id is sent
			// under "userid". The list is read at click time, so it reflects whatever list is set
			// then.
			if (userid==ShareReplyJsons.get(pos).getAppUserByAppuserId()) {
				intents.putExtra("isLoginUser", true);
			}else {
				intents.putExtra("userid", ShareReplyJsons.get(pos).getAppUserByAppuserId());
			}
			context.startActivity(intents);
		
		}
		
	}
}
