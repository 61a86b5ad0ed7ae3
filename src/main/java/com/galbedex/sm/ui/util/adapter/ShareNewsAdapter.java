/*
 * Binds a list of shared posts to rows showing an avatar, name, text with inline expression icons,
 * a time, and an optional picture. setNewsJsons supplies the data. setUserId and setHandler must
 * be called first, because clicks and long presses read them. A tap on a row opens that post's
 * detail, and a tap on the avatar opens the poster's share page. A long press sends the row
 * position to the handler.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.ShareNewsJson;
import com.galbedex.sm.ui.ShareDetailActivity;
import com.galbedex.sm.ui.UserShareActivity;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.YJImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.List;

/**
 * @ClassName: ShareNewsAdapter.java
 * @Description: 晒生活
 */
public class ShareNewsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<ShareNewsJson> newsJsons;
	/**
	 * Compared with each post's app user id to decide whether an avatar tap opens the viewer's own
	 * page.
	 */
	private int userId;
	public ShareNewsAdapter(Context context,ImageLoader imageLoader,DisplayImageOptions options){
		this.mContext=context;
		this.imageLoader = imageLoader;
		this.options = options;
		inflater = LayoutInflater.from(mContext); 
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}

	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void setNewsJsons(List<ShareNewsJson> newsJsons) {
		this.newsJsons = newsJsons;
	}

	@Override
	public int getCount() {
		// Zero while no list has been set, so the list shows empty instead of failing.
		return newsJsons != null ? newsJsons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the post. Callers should read newsJsons for the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A single field reused by every getView call. It only holds the row currently being bound.
	 */
	private ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_sharenews, null);
			holder = new ViewHolder();
			holder.linear = (LinearLayout) convertView.findViewById(R.id.item_news_linear);
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_news_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.news_name_txt);
			holder.contentText = (TextView) convertView.findViewById(R.id.news_content_txt);
			holder.timeText = (TextView) convertView.findViewById(R.id.news_time_txt);
			holder.snImg = (YJImageView)convertView.findViewById(R.id.sn_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ShareNewsJson newsJson = newsJsons.get(position);
		if (newsJson != null) {
			if (newsJson.getUserHaed() != null
					&& newsJson.getUserHaed().length() > 0) {
				String headUrl;
				// Values that already start with "http" are used as full URLs. Anything else is
				// treated as a path under the media host.
				if (newsJson.getUserHaed().startsWith("http")) {
					headUrl=newsJson.getUserHaed();
				} else {
					headUrl="http://media.example/sm/media/" + newsJson.getUserHaed();
				}
				 // With no head path the avatar is cleared below, so a recycled row does not
				 // show the previous row's avatar.
				 imageLoader.displayImage(headUrl, holder.headImg,options);
			} else {
				imageLoader.displayImage(null, holder.headImg, options);
			}
			if (newsJson.getFirstname() != null
					&& newsJson.getFirstname().length() > 0) {
				holder.nameText.setText(newsJson.getFirstname());
			}else{
				// Rows with a missing or empty first name get a fixed placeholder name.
				holder.nameText.setText("匿名");
			}
			if (newsJson.getNewsDes() != null
					&& newsJson.getNewsDes().length() > 0) {
				// The text goes through ViewUtil.ToDBC before the expression tokens are searched
				// for.
				String str = ViewUtil.ToDBC(newsJson.getNewsDes());
				// Matches tokens f000 through f099, plus f100 through f108. In "hi f012", for
				// example, f012 is found and handed to ExpressionUtil to become a span.
				String zhengze = "f0[0-9]{2}|f10[0-8]";
				SpannableString spannableString = ExpressionUtil
						.getExpressionString(mContext, str, zhengze);
				holder.contentText.setText(spannableString);
			} else {
				holder.contentText.setText("");
			}
			try {
				// The time is only set when createTime is present. A parse failure is logged and
				// leaves the text view unchanged.
				if (newsJson.getCreateTime() != null
						&& newsJson.getCreateTime().length() > 0) {
					holder.timeText.setText(Formater.newsTime(newsJson.getCreateTime()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (newsJson.getImgUrl() != null
					&& newsJson.getImgUrl().length() > 0) {
				// The picture is hidden with GONE rather than INVISIBLE when there is no image
				// URL, so the row takes up no space for it.
				holder.snImg.setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://media.example/sm/media/" + newsJson.getImgUrl(),
						holder.snImg, options);
			}else {
				holder.snImg.setVisibility(View.GONE);
			}
			
		}
		// New listeners are made on each bind so they capture the current position, not the one
		// the recycled view last showed.
		holder.linear.setOnClickListener(new OnClick(position));
		holder.linear.setOnLongClickListener(new OnLongClick(position));
		holder.headImg.setOnClickListener(new OnClick(position));
		return convertView;
	}
	
	private class OnClick implements View.OnClickListener
	{
		private int pos;
		public OnClick(int pos)
		{
			this.pos = pos;
		}
		@Override
		public void onClick(View v) 
		{
			switch (v.getId())
			{
			// Both the row and the avatar share one OnClick class, so the view id picks the
			// action.
			case R.id.item_news_linear:
				Intent detail = new Intent(mContext,ShareDetailActivity.class);
				detail.putExtra("usersShareId", newsJsons.get(pos).getUsersShareId());
				mContext.startActivity(detail);
			break;
			case R.id.item_news_img:
				Intent intents=new Intent(mContext,UserShareActivity.class);
				// The viewer's own posts are flagged with isLoginUser and no user id. Everyone
				// else's pass their id as userid.
				if (userId==newsJsons.get(pos).getAppUserId()) {
					intents.putExtra("isLoginUser", true);
				}else {
					intents.putExtra("userid", newsJsons.get(pos).getAppUserId());
				}
				mContext.startActivity(intents);
				break;
			}
		}
		
	}
	
	private class OnLongClick implements View.OnLongClickListener{
		private int pos;
		public OnLongClick(int pos){
			this.pos = pos;
		}
		@Override
		public boolean onLongClick(View v) {
			Message msg = new Message();
			msg.arg1=pos;
			// Message code 4 with the row position in arg1. The handler from setHandler must be
			// set by now, or this call fails.
			msg.what=4;
			handler.sendMessage(msg);
			// Returning true consumes the long press, so the click does not also fire.
			return true;
		}
	}

	class ViewHolder{
		LinearLayout linear;
		ImageView headImg;
		YJImageView snImg;
		TextView nameText,contentText,timeText;
	}
}
