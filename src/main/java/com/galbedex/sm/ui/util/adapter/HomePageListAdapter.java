/*
 * Fills each row of the home question list from one question record: bounty points and an accepted
 * marker, a relative ask time, a question photo or placeholder, the description led by colored
 * joined-user names, the asker's avatar and name, and the reply count. setListData only swaps the
 * backing list, so callers must notify the adapter afterwards for the list to redraw. Rows are
 * recycled through a ViewHolder kept in the view tag, so child lookups and photo sizing happen
 * only when a row is first inflated, and every bind must reset each view it touches.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.Formater;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.util.List;

/**
 * 首页的问题列表
 */
public class HomePageListAdapter extends BaseAdapter {

	private List<SmAskQuestionJson> listData;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions quesOptions;// 存储问题描述的图片
	/**
	 * Supplied by the caller and used only for avatar loads, so its placeholders and caching are
	 * the caller's choice.
	 */
	private DisplayImageOptions userHeadOption;//用户头像
	public HomePageListAdapter(Context context, DisplayImageOptions options) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.userHeadOption = options;
		
		// Question photos show the same default drawable while loading, for an empty URI and on
		// failure; resetViewBeforeLoading clears a recycled ImageView so it does not flash the
		// previous row's photo, and RGB_565 uses two bytes per pixel instead of four.
		quesOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_askques_default_image)
		.showImageForEmptyUri(R.drawable.ic_askques_default_image).showImageOnFail(R.drawable.ic_askques_default_image)
		.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	public void setListData(List<SmAskQuestionJson> listData) {
		this.listData = listData;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as zero rows rather than failing.
		return listData != null ? listData.size() : 0;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		// Only null is checked, so a position past the end still throws from List.get.
		return listData != null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			// Inflating against the parent without attaching lets the root take its layout params
			// from the list.
			convertView = inflater.inflate(R.layout.item_home_page_list, parent,false);
			holder = new ViewHolder();
			holder.cb_bounty = (CheckBox) convertView.findViewById(R.id.cb_bounty);
			holder.tv_has_accept = (TextView) convertView.findViewById(R.id.tv_has_accept);
			holder.tv_ask_date = (TextView) convertView.findViewById(R.id.tv_ask_date);
			holder.iv_askques_photo = (ImageView) convertView.findViewById(R.id.iv_askques_photo);
			holder.tv_askques_des = (TextView) convertView.findViewById(R.id.tv_askques_des);
			holder.riv_user_head = (RoundImageView) convertView.findViewById(R.id.riv_user_head);
			holder.tv_askques_name = (TextView) convertView.findViewById(R.id.tv_askques_name);
			holder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
			
			//refresh layout params
			int ivLenth = holder.tv_askques_des.getLineHeight() * 4;
			// The photo becomes a square four description lines tall; with a 40 px line height it
			// is 160 by 160 px. LinearLayout params mean the photo's parent must be a
			// LinearLayout.
			holder.iv_askques_photo.setLayoutParams(new LinearLayout.LayoutParams(ivLenth, ivLenth));
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SmAskQuestionJson ask = getItem(position);
		if(ask != null) {
			holder.cb_bounty.setText(ask.getPayPoint() + "");
			// Status 2 means an answer was accepted; both branches set the checkbox and the label
			// because a recycled row still holds the previous question's state.
			if(2 == ask.getStatus()) {//已采纳答案
				holder.cb_bounty.setChecked(true);
				holder.tv_has_accept.setVisibility(View.VISIBLE);
			}else {
				holder.cb_bounty.setChecked(false);
				holder.tv_has_accept.setVisibility(View.GONE);
			}
			// If the time cannot be parsed, the date text is cleared.
			try {
				holder.tv_ask_date.setText(Formater.returnTime(ask.getAskTime()));
			} catch (ParseException e) {
				e.printStackTrace();
				holder.tv_ask_date.setText("");
			}
			// flag stays true for a null URL or one containing the default question image path,
			// and either case shows the bundled placeholder.
			boolean flag = true;
			if(ask.getPhotoUrl() != null)
				flag = ask.getPhotoUrl().contains("default/questionDefault.jpg");
			if(flag) {
				// Cancelling first stops a load started earlier for this recycled view from
				// landing later on top of the placeholder.
				imageLoader.cancelDisplayTask(holder.iv_askques_photo);
				holder.iv_askques_photo.setImageResource(R.drawable.ic_askques_default_image);
			}else {
				String imgUrl = "";
				// Anything starting with http, which includes https, is used as it stands; other
				// values are taken as paths under the media host prefix.
				if(ask.getPhotoUrl().startsWith("http")) {
					imgUrl = ask.getPhotoUrl();
				}else {
					imgUrl = "http://media.example/media/"+ask.getPhotoUrl();
				}
				imageLoader.displayImage(imgUrl, holder.iv_askques_photo, quesOptions);
			}
			
			//处理问题描述的显示
			String queDes = ask.getQueDes();
			if (TextUtils.isEmpty(queDes)) {
				queDes = "诚心求解";
			}
			if(ask.getJoinUsers() != null && ask.getJoinUsers().length() > 0) {
				String at_users = "";
				// joinUsers holds entries split by '#', and only the text before the first '=' of
				// each is shown. For "amy=1#bob=2" with description "why?", at_users is "amy bob
				// ", the shown text is built from "amy bob why?" and the span colors its first 7
				// characters, the trimmed length of the names.
				String[] users = ask.getJoinUsers().split("#");
				for (int i = 0; i < users.length; i++) {
					String[] user = users[i].split("=", -1);
					at_users += user[0]+" ";
				}
				int tx_length = at_users.trim().length();
				SpannableStringBuilder takeStyle = new SpannableStringBuilder(ViewUtil.ToDBC(at_users+queDes.trim()));
		        ForegroundColorSpan vspan = new ForegroundColorSpan(Color.parseColor("#D53D50"));
		        takeStyle.setSpan(vspan, 0, tx_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_askques_des.setText(takeStyle);
			}else {
				holder.tv_askques_des.setText(queDes.trim());
			}
			
			String headPhotoUrl = ask.getUserHeadUrl();
			// The literal strings "null" and "(null)" are treated like a missing URL and get the
			// default red avatar.
			if (headPhotoUrl == null || "".equals(headPhotoUrl) || "null".equals(headPhotoUrl) || "(null)".equals(headPhotoUrl)) {
				holder.riv_user_head.setImageResource(R.drawable.default_user_red_head);
			} else {
				// A URL starting with "http:" or "https:" is used as it stands; any other value gets
				// the host prefixed.
				if (!headPhotoUrl.startsWith("http:") && !headPhotoUrl.startsWith("https:")) {
					headPhotoUrl = "http://media.example/media/" + headPhotoUrl;
				}
				imageLoader.displayImage(headPhotoUrl, holder.riv_user_head,userHeadOption);
			}
			// A null name clears the name text.
			if(ask.getUserName() != null)
				holder.tv_askques_name.setText(ask.getUserName().trim());
			else
				holder.tv_askques_name.setText("");
			//问题的回答数量
			holder.tv_reply_num.setText(ask.getReplyCount()+"");
			
		}
		return convertView;
	}
	
	
	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		CheckBox cb_bounty;
		TextView tv_has_accept,tv_ask_date,tv_askques_des,tv_askques_name,tv_reply_num;
		RoundImageView riv_user_head;
		ImageView iv_askques_photo;
	}

}
