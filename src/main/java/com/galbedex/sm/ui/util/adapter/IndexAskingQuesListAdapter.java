/*
 * Binds questions to list rows that take one of four layouts. The layout depends on whether the
 * question's photo is the default question image and whether it has at least three replies. Sizes
 * are worked out once in the constructor from the hosting Activity's display. Until setData
 * supplies a list, the adapter reports zero rows. Each row binds the bounty badge, asker avatar,
 * type tag, status icon, description with highlighted joined users, and reply count. Rows with
 * three or more replies get a fresh IndexAskingQuesGridAdapter for their reply avatars.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 问答列表的适配器
 * 
 */
public class IndexAskingQuesListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<SmAskQuestionJson> listData;
	private int screenWidth;
	private float density;

	private int headImgSize;
	private int margin;

	/**
	 * Display options for avatars, built in initImageLoader2, with the red default head used while
	 * loading, on empty URI and on failure; the caller's options are used only for question
	 * photos.
	 */
	private DisplayImageOptions options2;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	/**
	 * Refilled from the current row's views on every getView call, so they hold no state between
	 * rows.
	 */
	private RelativeLayout.LayoutParams rllp1;
	private RelativeLayout.LayoutParams rllp2;
	
	private int photoSize;

	/**
	 * View type values 0 to 3: default photo with fewer than three replies, real photo with fewer,
	 * default photo with three or more, real photo with three or more.
	 */
	private final int FIRST_TYPE = 0;

	private final int SECOND_TYPE = 1;

	private final int THIRD_TYPE = 2;

	private final int FOURTH_TYPE = 3;

	public IndexAskingQuesListAdapter(Context context,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.density = context.getResources().getDisplayMetrics().density;
		// The cast means the context must be an Activity, or construction throws
		// ClassCastException.
		this.screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		// With a 1080px screen at density 3: avatar 216px, square photo 1080 - 48 = 1032px, margin
		// 108 + 24 = 132px.
		headImgSize = screenWidth / 5;
		photoSize = (int) (screenWidth - 16 * density);
		margin = (int) (headImgSize / 2 + 8 * density);
		this.imageLoader = imageLoader;
		this.options = options;
		initImageLoader2();
	}

	protected void initImageLoader2() {
		// RGB_565 uses two bytes per pixel, half of ARGB_8888; the fade-in lasts 100 ms.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Only stores the reference; the caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<SmAskQuestionJson> listData) {
		this.listData = listData;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of values getItemViewType can return (0 to 3), because the list
		// keeps a separate recycle pool per type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;
		SmAskQuestionJson ask = getItem(position);
		// Starts true, so a null photo URL counts the same as the default image; only a non-null
		// URL without the default path counts as a real photo.
		boolean flag = true;
		int replyCount = 0;
		if (ask != null) {
			if (ask.getPhotoUrl() != null) {
				if (ask.getPhotoUrl().contains("default/questionDefault.jpg")) {
					flag = true;
				} else {
					flag = false;
				}
			}

			if (ask.getSmAskReplyJsons() != null) {
				// Uses the size of the embedded reply list, not getReplyCount, so the layout
				// follows what the grid can actually show.
				replyCount = ask.getSmAskReplyJsons().size();
			}

			// Example: a real photo with 4 replies gives flag false and replyCount 4, so
			// FOURTH_TYPE. A null item skips every branch and returns FIRST_TYPE.
			if (flag && replyCount < 3) {
				type = FIRST_TYPE;
			} else if (!flag && replyCount < 3) {
				type = SECOND_TYPE;
			} else if (flag && replyCount >= 3) {
				type = THIRD_TYPE;
			} else if (!flag && replyCount >= 3) {
				type = FOURTH_TYPE;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		return listData != null && listData.size() > 0 ? listData.size() : 0;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		return listData != null && listData.size() > 0
				&& position < listData.size() ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent without attaching it keeps the layout's root
			// parameters.
			convertView = inflater.inflate(R.layout.index_askingques_item_layout, parent, false);
			holder = new ViewHolder();
			holder.photoUrl = (ImageView) convertView.findViewById(R.id.photoUrl);
			holder.payPoint1 = (TextView) convertView.findViewById(R.id.payPoint1);
			holder.photoBottom = convertView.findViewById(R.id.photoBottom);
			holder.info = (LinearLayout) convertView.findViewById(R.id.info);
			holder.userHeadUrl = (RoundImageView) convertView.findViewById(R.id.userHeadUrl);
			holder.userHeadUrl.setLayoutParams(new LinearLayout.LayoutParams(headImgSize, headImgSize));
			holder.askTime = (TextView) convertView.findViewById(R.id.askTime);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.payPoint2 = (TextView) convertView.findViewById(R.id.payPoint2);
			holder.smAskType = (TextView) convertView.findViewById(R.id.smAskType);
			holder.status = (ImageView) convertView.findViewById(R.id.status);
			holder.queDes = (TextView) convertView.findViewById(R.id.queDes);
			holder.reply = (GridView) convertView.findViewById(R.id.reply);
			holder.line2 = convertView.findViewById(R.id.line2);
			holder.replyNum = (TextView) convertView.findViewById(R.id.replyNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		rllp1 = (RelativeLayout.LayoutParams) holder.photoBottom.getLayoutParams();
		rllp2 = (RelativeLayout.LayoutParams) holder.info.getLayoutParams();

		SmAskQuestionJson ask = getItem(position);
		if (ask != null) {
			int type = getItemViewType(position);
			String photoUrl = null;
			// Default-photo rows show the placeholder as a background at least twice the margin
			// tall, put the bounty on payPoint2 and clear both offsets.
			if (FIRST_TYPE == type) {
				holder.photoUrl.setMinimumHeight(margin * 2);
				holder.photoUrl.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.photoUrl.setBackgroundResource(R.drawable.index_askingques_default_photo);
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint2);
				holder.payPoint2.setVisibility(View.VISIBLE);
				holder.payPoint2.setText("悬赏\n" + ask.getPayPoint());
				rllp1.setMargins(0, 0, 0, 0);
				holder.photoBottom.setLayoutParams(rllp1);
				rllp2.setMargins(0, 0, 0, 0);
				holder.info.setLayoutParams(rllp2);
				holder.reply.setVisibility(View.GONE);
			} else if (SECOND_TYPE == type) {
				// Real-photo rows draw a square photo, put the bounty on payPoint1, push
				// photoBottom down by margin and give info a negative bottom margin of the same
				// size.
				holder.photoUrl.setLayoutParams(new LinearLayout.LayoutParams(photoSize, photoSize));
				if (ask.getPhotoUrl() == null) {
					holder.photoUrl.setBackgroundResource(R.drawable.index_askingques_default_photo);
				} else {
					if (ask.getPhotoUrl().startsWith("http")) {
						photoUrl = ask.getPhotoUrl();
					} else {
						// A relative photo path gets the media host prefix; absolute URLs are used
						// as they stand.
						photoUrl = "http://media.example/sm/media/" + ask.getPhotoUrl();
					}
					imageLoader.displayImage(photoUrl, holder.photoUrl, options);
				}
				
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint1);
				holder.payPoint1.setVisibility(View.VISIBLE);
				holder.payPoint1.setText("悬赏\n" + ask.getPayPoint());
				rllp1.setMargins(0, margin, 0, 0);
				holder.photoBottom.setLayoutParams(rllp1);
				rllp2.setMargins(0, 0, 0, -margin);
				holder.info.setLayoutParams(rllp2);
				holder.reply.setVisibility(View.GONE);
			} else if (THIRD_TYPE == type) {
				holder.photoUrl.setMinimumHeight(margin * 2);
				holder.photoUrl.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				holder.photoUrl.setBackgroundResource(R.drawable.index_askingques_default_photo);
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint2);
				holder.payPoint2.setVisibility(View.VISIBLE);
				holder.payPoint2.setText("悬赏\n" + ask.getPayPoint());
				rllp1.setMargins(0, 0, 0, 0);
				holder.photoBottom.setLayoutParams(rllp1);
				rllp2.setMargins(0, 0, 0, 0);
				holder.info.setLayoutParams(rllp2);
				// A new grid adapter is built on every bind, so reply avatars always match the
				// question shown, even on a recycled row.
				holder.reply.setAdapter(new IndexAskingQuesGridAdapter(
						mContext, inflater, density, screenWidth, ask
								.getSmAskReplyJsons(), imageLoader, options2));
			} else if (FOURTH_TYPE == type) {
				holder.photoUrl.setLayoutParams(new LinearLayout.LayoutParams(
						photoSize, photoSize));
				if (ask.getPhotoUrl() == null) {
					holder.photoUrl.setBackgroundResource(R.drawable.index_askingques_default_photo);
				} else {
					if (ask.getPhotoUrl().startsWith("http")) {
						photoUrl = ask.getPhotoUrl();
					} else {
						photoUrl = "http://media.example/sm/media/" + ask.getPhotoUrl();
					}
					imageLoader.displayImage(photoUrl, holder.photoUrl, options);
				}
				
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint1);
				holder.payPoint1.setVisibility(View.VISIBLE);
				holder.payPoint1.setText("悬赏\n" + ask.getPayPoint());
				rllp1.setMargins(0, margin, 0, 0);
				holder.photoBottom.setLayoutParams(rllp1);
				rllp2.setMargins(0, 0, 0, -margin);
				holder.info.setLayoutParams(rllp2);
				holder.reply.setAdapter(new IndexAskingQuesGridAdapter(
						mContext, inflater, density, screenWidth, ask
								.getSmAskReplyJsons(), imageLoader, options2));
			}

			// photoUrl is reused here for the asker's avatar, after the question photo has been
			// handled.
			photoUrl = ask.getUserHeadUrl();
			if (photoUrl != null && !"".equals(photoUrl)
					&& !"null".equals(photoUrl) && !"(null)".equals(photoUrl)) {
				// A URL starting with "http:" or "https:" is used as it stands; any other value
				// gets the host prefix.
				if (!photoUrl.startsWith("http:") && !photoUrl.startsWith("https:")) {
					photoUrl = "http://media.example/sm/media/" + photoUrl;
				}
				imageLoader.displayImage(photoUrl, holder.userHeadUrl,
						options2);
			} else {
				// Blank, "null" and "(null)" values show the bundled red head without starting a
				// load.
				holder.userHeadUrl.setImageResource(R.drawable.default_user_red_head);
			}
			
			holder.askTime.setText(ask.getAskTime());
			holder.userName.setText(ask.getUserName());
			// An empty or null type label falls back to the type name.
			if (ask.getSmAskType() != null && ask.getSmAskType().length() > 0) {
				holder.smAskType.setText("【" + ask.getSmAskType() + "】");
			} else {
				holder.smAskType.setText("【" + ask.getTypeName() + "】");
			}
			// The status icon is shown only when status equals 2 and is hidden otherwise, so
			// recycled rows do not keep it.
			if (2 == ask.getStatus()) {
				holder.status.setVisibility(View.VISIBLE);
			} else {
				holder.status.setVisibility(View.GONE);
			}

			String queDes = ask.getQueDes();
			if (TextUtils.isEmpty(queDes)) {
				queDes = "诚心求解";
			}

			if (ask.getJoinUsers() != null && ask.getJoinUsers().length() > 0) {
				String at_users = "";
				// Each '#' entry contributes the text before its first '='. For "Ann=12#Bob=34",
				// at_users becomes "Ann Bob ", and the trimmed length 7 colours exactly "Ann Bob"
				// orange before the description.
				String[] users = ask.getJoinUsers().split("#");
				for (int i = 0; i < users.length; i++) {
					at_users += users[i].split("=", -1)[0] + " ";
				}

				int length = at_users.trim().length();

				SpannableStringBuilder takeStyle = new SpannableStringBuilder(ViewUtil.ToDBC(at_users + queDes));
				takeStyle.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9000")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.queDes.setText(takeStyle);
			} else {
				holder.queDes.setText(queDes);
			}
			// With no replies the row shows a prompt text; otherwise it shows the reply count.
			if (ask.getReplyCount() == 0) {
				holder.replyNum.setText("暂无评论，快来抢沙发！");
			} else {
				holder.replyNum.setText("查看全部" + ask.getReplyCount() + "条评论");
			}
		}
		return convertView;
	}

	/**
	 * 悬赏的设置形式
	 * 
	 * @param gold_count
	 *            赏金积分点
	 * @param payPoint
	 *            TextView
	 */
	public void checkbackGrondImg(int gold_count, TextView payPoint) {
		// Badges are chosen by bounty range: 1 to 50 low, 51 to 150 middle, above 150 high with
		// its own text colour. Zero or a negative value leaves the text colour and background as
		// they were.
		if (gold_count > 0 && gold_count <= 50) {
			payPoint.setTextColor(mContext.getResources().getColor(
					R.color.gold_color));
			payPoint.setBackgroundResource(R.drawable.low_gold);
		} else if (gold_count > 50 && gold_count <= 150) {
			payPoint.setTextColor(mContext.getResources().getColor(
					R.color.gold_color));
			payPoint.setBackgroundResource(R.drawable.middle_gold);
		} else if (gold_count > 150) {
			payPoint.setTextColor(mContext.getResources().getColor(
					R.color.gold_color_higth));
			payPoint.setBackgroundResource(R.drawable.higth_gold);
		}
	}
	
	/**
	 * Holds the row's child views, found once at inflation and kept as the row's tag so recycled
	 * rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView photoUrl;
		TextView payPoint1;
		View photoBottom;
		LinearLayout info;
		RoundImageView userHeadUrl;
		TextView askTime;
		TextView userName;
		TextView payPoint2;
		TextView smAskType;
		ImageView status;
		TextView queDes;
		GridView reply;
		View line2;
		TextView replyNum;
	}
}
