/*
 * Renders the replies under a share's detail view as rows with avatar, display name, relative time
 * and reply text run through ExpressionUtil for expression codes. The owner passes the image
 * loader and options to the constructor, then calls setReplyJsons with the data and setUserId with
 * the signed-in user's id. Binding follows the ViewHolder pattern, and each avatar tap opens
 * UserShareActivity for the tapped user, marked as the signed-in user when the ids match.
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

public class ShareDetailCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<ShareReplyJson> replyJsons;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Signed-in user's id compared against the tapped reply's author; it is 0 until setUserId is
	 * called.
	 */
	private int userId;
	class ViewHolder {
		RelativeLayout itemRelative;
		YJImageView headImg;
		TextView nameText;
		TextView timeText;
		TextView contentText;
	}
	
	public ShareDetailCommentAdapter(Context context,ImageLoader imageLoader
			,DisplayImageOptions options) {
		mContext = context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setUserId(int userId){
		this.userId = userId;
	}
	
	/**
	 * Keeps a reference to the given list; the list view is not refreshed here, so the caller does
	 * that after setting data.
	 */
	public void setReplyJsons(List<ShareReplyJson> replyJsons) {
		this.replyJsons = replyJsons;
	}

	@Override
	public int getCount() {
		return replyJsons!=null? replyJsons.size():0;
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
		if(convertView == null){
			convertView = inflater.inflate(R.layout.sdc_item, null);
			holder = new ViewHolder();
			holder.itemRelative = (RelativeLayout) convertView
					.findViewById(R.id.sdc_comment_relative);
			holder.headImg = (YJImageView) convertView
					.findViewById(R.id.sdc_comment_head_img);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.sdc_comment_name_txt);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.sdc_comment_time_txt);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.sdc_comment_content_txt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must lie below the size getCount reported, since the list is read directly
		// by index.
		ShareReplyJson replyJson = replyJsons.get(position);
		if(replyJson != null){
			//头像
			if(replyJson.getAppUserByuserHaed() != null){
				String headUrl;
				// A head value without an "http" prefix is a relative media path and gets the
				// media base URL in front, so "p/7.png" becomes the base URL plus "p/7.png"; full
				// URLs are kept.
				if (!replyJson.getAppUserByuserHaed().startsWith("http")) {
					headUrl = "http://images.example/sm/media/"+replyJson.getAppUserByuserHaed();
				}else {
					headUrl = replyJson.getAppUserByuserHaed();
				}
				imageLoader.displayImage(headUrl, holder.headImg, options);
			}else{
				// A null URL is still handed to the loader so the recycled avatar is reset
				// according to the options rather than showing the previous reply's image.
				imageLoader.displayImage(null, holder.headImg, options);
			}
			//昵称
			if(replyJson.getAppUserByfirstname() != null){
				// Both branches write the name view, so a recycled row never shows an earlier
				// reply's name.
				holder.nameText.setText(""+replyJson.getAppUserByfirstname());
			}else{
				holder.nameText.setText("");
			}
				
			//时间
			try {
				if(replyJson.getCreateTime() != null){
					// The time is formatted by Formater.returnTimes, which can throw
					// ParseException; on failure the exception is printed and the time view is
					// left unchanged.
					holder.timeText.setText(Formater.returnTimes(replyJson.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			//分享内容
			String content = null;
			if(replyJson.getParentsId() != null){
				// A parent id that is neither -1 nor 0 means the reply answers another comment, so
				// for a parent id of 5 the text reads reply prefix, target name, " : ", reply;
				// with -1 or 0 only the reply text is used.
				if(replyJson.getParentsId() != -1 && replyJson.getParentsId() != 0){
					content = "回复"+replyJson.getAppUserByTofirstname()+" : "+replyJson.getReplyDes();
				}else{
					content = replyJson.getReplyDes();
				}
			}
				
			if(content != null && content.length() > 0){
				String str = ViewUtil.ToDBC(content);
				// Pattern for expression codes f000 to f099 and f100 to f108, handed to
				// ExpressionUtil with the converted text to build the styled string.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil.getExpressionString(mContext, str, zhengze);
				holder.contentText.setText(spannableString);
			}
		}
		// Attached after the null check so each row's avatar is always rebound to the row's
		// current position.
		holder.headImg.setOnClickListener(new ImgOnClick(position));
		return convertView;
	}
	
	private class ImgOnClick implements View.OnClickListener{
		private int pos;
		public ImgOnClick(int pos){
			this.pos = pos;
		}
		@Override
		public void onClick(View v) {
			Intent intents = new Intent(mContext, UserShareActivity.class);
			// Matching ids pass only isLoginUser; any other author's id goes under "userid". The
			// reply is looked up at click time, so it follows the list set at that moment.
			if (userId==replyJsons.get(pos).getAppUserByAppuserId()) {
				intents.putExtra("isLoginUser", true);
			}else {
				intents.putExtra("userid", replyJsons.get(pos).getAppUserByAppuserId());
			}
			mContext.startActivity(intents);
		
		}
		
	}
}
