/*
 * Builds the rows of a question feed from SmAskQuestionJson entries. Each row shows the asker's
 * avatar, an optional photo, the type label, the reward, the description, the date, the reply
 * count and a status tag. The description is prefixed with highlighted names of joined users. A
 * small grid of reply avatars comes from controlReply. Avatar paths are resolved the same way in
 * getView and controlReply: a null path maps to a stub image, paths starting with "http" are used
 * as they are, and anything else goes under a fixed media base.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.ui.util.TextViewEllipseEndFixed;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.ui.util.VoiceView;
import com.galbedex.sm.util.RoundImageView;
import com.galbedex.sm.util.UserGridview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskMainAdapter extends BaseAdapter {
	private String TAG = "AskMainAdapter";
	LayoutInflater inflater;
	Context mContext;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	int tag;
	ArrayList<SmAskQuestionJson> listData;
	String voiceUrl;
	HashMap<String, Integer> viewMap = new HashMap<String, Integer>();
	HashMap<String, VoiceView> voicestateHashMap = new HashMap<String, VoiceView>();
	Thread thread;
	int defalut_mark;

	public AskMainAdapter(Context mContext, ArrayList<SmAskQuestionJson> data,
			ImageLoader image, DisplayImageOptions option, int tag) {
		super();
		this.listData = data;
		inflater = LayoutInflater.from(mContext);
		this.tag = tag;
		this.mContext = mContext;
		this.imageLoader = image;
		this.options = option;

	}

	public void setData(ArrayList<SmAskQuestionJson> data) {
		this.listData = data;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows, so getView never runs with a null item.
		if (listData != null && listData.size() > 0) {
			return listData.size();
		} else {
			return 0;
		}

	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		if (listData != null && listData.size() > 0) {
			return listData.get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.main_new_layout, null);
			holder.ask_pic = (ImageView) convertView.findViewById(R.id.big_pic);
			holder.user_head = (RoundImageView) convertView
					.findViewById(R.id.user_head);
			holder.user_name = (TextView) convertView
					.findViewById(R.id.username);
			holder.ques_type = (TextView) convertView
					.findViewById(R.id.questype);
			holder.tv_reward = (TextView) convertView
					.findViewById(R.id.tv_reward);
			holder.mood = (TextViewEllipseEndFixed) convertView
					.findViewById(R.id.mood);
			holder.ques_data = (TextView) convertView
					.findViewById(R.id.ques_data);
			holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
			holder.reply_count = (TextView) convertView
					.findViewById(R.id.comm_count_num);
			holder.look_more = (TextView) convertView
					.findViewById(R.id.all_discuss);
			holder.user_head_gallery = (UserGridview) convertView
					.findViewById(R.id.user_head_gallery);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SmAskQuestionJson bean = getItem(position);
		String head_url = bean.getUserHeadUrl();
		String headurl = "";
		if (head_url != null) {
			if (head_url.startsWith("http")) {
				headurl = bean.getUserHeadUrl();
			} else {
				headurl = "http://test.sm-media.example/sm/media/"
						+ bean.getUserHeadUrl();
			}
		} else {

			headurl = "http://test.sm-media.example/sm/upload/ic_stub.png";
		}
		imageLoader.displayImage(headurl, holder.user_head, options);
		// The question photo is shown only when a path exists, and is always joined to the media
		// base.
		if (bean.getPhotoUrl() != null) {
			holder.ask_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://test.sm-media.example/sm/media/"
					+ bean.getPhotoUrl(), holder.ask_pic, options);
		} else {
			holder.ask_pic.setVisibility(View.GONE);
		}
		System.out.println("用户名字:" + bean.getAskUserName());
		System.out.println("用户提问类型：" + bean.getSmAskType());
		holder.user_name.setText(bean.getAskUserName());
		// Falls back to the type name when the ask type is missing.
		if (bean.getSmAskType() == null) {
			holder.ques_type.setText("【" + bean.getTypeName() + "】");
		} else {
			holder.ques_type.setText("【" + bean.getSmAskType() + "】");
		}
		holder.tv_reward.setText("悬赏：" + bean.getPayPoint() + "金币");
		String at_users = "";
		if (bean.getQueDes() != null && bean.getQueDes().length() > 0) {
			holder.mood.setVisibility(View.VISIBLE);
			String[] users;
			// joinUsers is a "#"-separated list of "name=..." entries, and only the part before
			// the first "=" is kept. For example, "amy=3#bob=5" yields "amy bob ", whose trimmed
			// length 7 sets the extent of the orange span at the start of the text.
			if (bean.getJoinUsers() != null && bean.getJoinUsers().length() > 0) {
				
				users = bean.getJoinUsers().split("#");
				System.out.println("users:" + users);
				for (int i = 0; i < users.length; i++) {
					// The -1 limit keeps empty trailing parts, and index 0 always exists even when
					// an entry has no "=".
					at_users = at_users + users[i].split("=", -1)[0] + " ";
				}
				int length = at_users.trim().length();
				SpannableStringBuilder takeStyle = new SpannableStringBuilder(
						ViewUtil.ToDBC(at_users + bean.getQueDes()));
				takeStyle.setSpan(
						new ForegroundColorSpan(Color.parseColor("#ff9000")),
						0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.mood.setText(takeStyle);
			} else{
				holder.mood.setText(ViewUtil.ToDBC(bean.getQueDes()));
			}

		} else {
			// With no description, kind 1 shows the default mood text and any other kind hides the
			// field.
			if (bean.getKind() == 1) {
				holder.mood.setVisibility(View.VISIBLE);
				holder.mood.setText(mContext.getString(R.string.default_mood));
			} else {
				holder.mood.setVisibility(View.GONE);
			}

		}
		// Shows only the text before the first space of the ask time, which drops the time-of-day
		// part.
		holder.ques_data.setText(bean.getAskTime().split(" ")[0]);
		holder.reply_count.setText("" + bean.getReplyCount());
		holder.look_more.setText("查看全部" + bean.getReplyCount() + "条评论");
		// Status 2 shows the tag image; every other status hides it.
		if (bean.getStatus() == 2) {
			holder.img_tag.setVisibility(View.VISIBLE);
		} else {
			holder.img_tag.setVisibility(View.GONE);
		}
		ArrayList<String> list = controlReply(position);
		if (list.size() > 0) {
			// A new GalleryAdapter is built on every bind, and the column count equals the number
			// of replies, so all avatars sit in one row.
			GalleryAdapter adapter = new GalleryAdapter(mContext, list,
					imageLoader, options);
			holder.user_head_gallery.setVisibility(View.VISIBLE);
			holder.user_head_gallery.setNumColumns(list.size());
			holder.user_head_gallery.setAdapter(adapter);
		} else {
			holder.user_head_gallery.setVisibility(View.GONE);
		}
		return convertView;

	}

	private class ViewHolder {
		ImageView ask_pic;
		RoundImageView user_head;
		TextView user_name, tv_reward;
		TextView ques_type;
		TextViewEllipseEndFixed mood;
		TextView ques_data;
		ImageView img_tag;
		TextView reply_count;
		UserGridview user_head_gallery;
		TextView look_more;
	}

	/**
	 * Returns one avatar URL per reply, in reply order, using the same resolution as the asker's
	 * avatar; with no replies the list is empty and the gallery is hidden.
	 */
	private ArrayList<String> controlReply(int position) {
		ArrayList<String> list = new ArrayList<String>();
		List<SmAskReplyJson> replyList = getItem(position)
				.getSmAskReplyJsons();
		if (replyList != null && replyList.size() > 0) {

			for (int i = 0; i < replyList.size(); i++) {
				SmAskReplyJson bean = new SmAskReplyJson();
				bean = replyList.get(i);
				String user_head_url = bean.getUserHeadUrl();
				if (user_head_url != null) {

					if (user_head_url.startsWith("http")) {
						user_head_url = bean.getUserHeadUrl();
					} else {
						user_head_url = "http://test.sm-media.example/sm/media/"
								+ bean.getUserHeadUrl();
					}
				} else {
					user_head_url = "http://test.sm-media.example/sm/upload/ic_stub.png";

				}
				list.add(user_head_url);
			}

		} else {
			System.out.println("暂无评论");
		}

		return list;
	}

}
