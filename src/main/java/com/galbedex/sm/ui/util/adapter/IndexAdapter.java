/*
 * Binds question records to list cards in four view types, chosen by whether the question has its
 * own photo and whether its reply list holds at least three entries. The constructor derives every
 * size from the screen width, which requires the context to be an Activity: the avatar side, half
 * of it as a margin, and a square photo side. getView asks getItemViewType for the type, which
 * sets the photo's size and the padding and margins of the info blocks, then binds the parts all
 * types share: bounty styling, avatar, time, name, accepted icon, description with colored names
 * and a reply summary. setData only swaps the list, so callers must notify the adapter afterwards.
 */
package com.galbedex.sm.ui.util.adapter;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
 * 显示问题 列表Adapter
 */
public class IndexAdapter extends BaseAdapter {

	private List<SmAskQuestionJson> listData;
	/**
	 * Type values 0 to 3 must stay below the 4 returned by getViewTypeCount, as BaseAdapter
	 * requires for recycling.
	 */
	private final int FIRST_TYPE = 0;
	private final int SECOND_TYPE = 1;
	private final int THIRD_TYPE = 2;
	private final int FOURTH_TYPE = 3;
	private int screenWidth;
	/**
	 * Half the avatar side; it offsets the info blocks in every view type.
	 */
	private int margin;
	private Context mContext;// 上下文
	private int headImgSize;
	private ImageLoader imageLoader;
	private int photoSize;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private LayoutInflater inflater;
	/**
	 * Holds the current row's info layout params between steps of getView; it is fetched again on
	 * every call.
	 */
	private RelativeLayout.LayoutParams rllp2;
	private float density;

	public IndexAdapter(Context context, ImageLoader imageLoader,
			DisplayImageOptions options) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.density = context.getResources().getDisplayMetrics().density;// 屏幕密度
		this.screenWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		// The avatar side is a seventh of the screen width except for widths from 1200 up to 1439
		// px, which use a tenth: 1080 gives 154, 1280 gives 128 and 1440 gives 205 px.
		if (screenWidth >= 1440) {
			headImgSize = screenWidth / 7;
		} else if (screenWidth >= 1200 && screenWidth < 1440) {
			headImgSize = screenWidth / 10;
		} else {
			headImgSize = screenWidth / 7;
		}

		// Half the screen less 12 dp: at 1080 px and density 3 that is (1080 - 36) / 2 = 522 px.
		photoSize = (int) ((screenWidth - 6 * 2 * density) / 2);
		margin = headImgSize / 2;
		this.imageLoader = imageLoader;
		this.options = options;
		initImageLoader2();
	}

	/**
	 * Avatar options: the default red head while loading, for an empty URI and on failure, and a
	 * reset before each load so recycled avatars do not show the previous user.
	 */
	protected void initImageLoader2() {
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_red_head)
				.showImageForEmptyUri(R.drawable.default_user_red_head)
				.showImageOnFail(R.drawable.default_user_red_head)
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	public void setData(List<SmAskQuestionJson> listData) {
		this.listData = listData;
	}

	@Override
	public int getViewTypeCount() {
		// Four types let ListView keep a separate pool of recycled rows for each layout.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int type = FIRST_TYPE;
		SmAskQuestionJson ask = getItem(position);
		if (ask != null) {
			// flag is true for a null photo URL or the default question image, meaning no custom
			// photo.
			boolean flag = true;
			if (ask.getPhotoUrl() != null) {
				flag = ask.getPhotoUrl().contains("default/questionDefault.jpg");
			}
			int replySize = 0;
			if (ask.getSmAskReplyJsons() != null) {
				replySize = ask.getSmAskReplyJsons().size();
			}
			// The four checks cover every flag and count pair: a default photo with 2 replies
			// gives FIRST_TYPE and a custom photo with 5 gives FOURTH_TYPE. A null item keeps
			// FIRST_TYPE. The count comes from the reply list, not from getReplyCount.
			if (flag && replySize < 3) {
				type = FIRST_TYPE;
			} else if (!flag && replySize < 3) {
				type = SECOND_TYPE;
			} else if (flag && replySize >= 3) {
				type = THIRD_TYPE;
			} else if (!flag && replySize >= 3) {
				type = FOURTH_TYPE;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		// Empty and null lists both count as zero rows.
		return listData != null && listData.size() > 0 ? listData.size() : 0;
	}

	@Override
	public SmAskQuestionJson getItem(int position) {
		// A position at or past the end yields null instead of throwing, and getView then skips
		// the per-item binding.
		return listData != null && listData.size() > 0 && position < listData.size() ?listData.get(position) : null;
	}

	/**
	 * String concatenation turns a null gold value into the text "null".
	 */
	private String getGoldStr(Integer gold) {
		return gold + "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_ask_item,
					parent, false);
			holder = new ViewHolder();
			holder.photoUrl = (ImageView) convertView
					.findViewById(R.id.photoUrl);
			holder.payPoint1 = (TextView) convertView
					.findViewById(R.id.payPoint1);
			holder.info = (LinearLayout) convertView.findViewById(R.id.info);
			holder.userHeadUrl = (RoundImageView) convertView
					.findViewById(R.id.userHeadUrl);
			// The avatar is a headImgSize square; LinearLayout params mean its parent must be a
			// LinearLayout.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headImgSize,
					headImgSize);
			holder.userHeadUrl.setLayoutParams(params);
			holder.askTime = (TextView) convertView.findViewById(R.id.askTime);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.queDes = (TextView) convertView.findViewById(R.id.queDes);
			holder.replyNum = (TextView) convertView
					.findViewById(R.id.replyNum);
			holder.statusImg = (ImageView) convertView.findViewById(R.id.index_status_img);
			holder.payPoint_price = (TextView) convertView.findViewById(R.id.payPoint_price);
			holder.infoLinear = (LinearLayout) convertView.findViewById(R.id.userinfo_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The info block's own params are edited in place below and set again so the new margins
		// take effect.
		rllp2 = (RelativeLayout.LayoutParams) holder.info.getLayoutParams();
		SmAskQuestionJson ask = getItem(position);
		if (ask != null) {
			int type = getItemViewType(position);
			if (type == FIRST_TYPE) {// 没有图片 回答少于3条
				// Padding and margins here are raw pixels, not dp. With margin 77 the user info
				// block is padded 189 px from the top and the info block sits 112 px down.
				holder.infoLinear.setPadding(16, margin * 2 + 35, 0, 0);
				// Without a custom photo the banner spans the row width, is at least one avatar
				// side tall and shows a default background.
				holder.photoUrl.setMinimumHeight(margin * 2);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.photoUrl.setLayoutParams(params2);
				holder.photoUrl
						.setBackgroundResource(R.drawable.index_askingques_default_photo);
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint1,holder.payPoint_price);
				holder.payPoint1.setVisibility(View.VISIBLE);
				holder.payPoint_price.setText(getGoldStr(ask.getPayPoint()));
				rllp2.setMargins(0, margin + 35, 0, 0);
				holder.info.setLayoutParams(rllp2);
			} else if (SECOND_TYPE == type) {// 有图片 回答少于3条
				// A custom photo is a photoSize square, loaded from its own URL or from the media
				// host prefix when the value does not start with http.
				LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(photoSize,
						photoSize);
				holder.photoUrl.setLayoutParams(params4);
				if (ask.getPhotoUrl() == null) {// 默认的背景图
					holder.photoUrl
							.setBackgroundResource(R.drawable.index_askingques_default_photo);
				} else {// 网络小图
					String imgUrl = "";
					if (ask.getPhotoUrl().startsWith("http")) {
						imgUrl = ask.getPhotoUrl();
					} else {
						imgUrl = "http://media.example/media/" + ask.getPhotoUrl();
					}
					imageLoader.displayImage(imgUrl, holder.photoUrl, options);
				}
				// The user info starts below the photo and the info block overlaps the photo's
				// bottom by one margin: with 522 and 77 it sits 445 px down.
				holder.infoLinear.setPadding(16, photoSize, 0, 0);
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint1,holder.payPoint_price);
				holder.payPoint1.setVisibility(View.VISIBLE);
				holder.payPoint_price.setText(getGoldStr(ask.getPayPoint()));
				rllp2.setMargins(0, photoSize - margin, 0, 0);
				holder.info.setLayoutParams(rllp2);
			} else if (THIRD_TYPE == type) {// 没图片  回答至少3条
				// Laid out the same as FIRST_TYPE; being a separate type keeps these rows in their
				// own recycle pool.
				holder.infoLinear.setPadding(16, margin * 2 + 35, 0, 0);
				holder.photoUrl.setMinimumHeight(margin * 2);
				LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.photoUrl.setLayoutParams(params6);
				holder.photoUrl
						.setBackgroundResource(R.drawable.index_askingques_default_photo);
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint1,holder.payPoint_price);
				holder.payPoint1.setVisibility(View.VISIBLE);
				holder.payPoint_price.setText(getGoldStr(ask.getPayPoint()));
				rllp2.setMargins(0, margin + 35, 0, 0);
				holder.info.setLayoutParams(rllp2);
			} else if (FOURTH_TYPE == type) {// 有图片 回答至少3条
				// Laid out the same as SECOND_TYPE.
				LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(photoSize,
						photoSize);
				holder.photoUrl.setLayoutParams(params8);
				if (ask.getPhotoUrl() == null) {// 默认的背景图
					holder.photoUrl
							.setBackgroundResource(R.drawable.index_askingques_default_photo);
				} else {// 网络小图
					String imgUrl = "";
					if (ask.getPhotoUrl().startsWith("http")) {
						imgUrl = ask.getPhotoUrl();
					} else {
						imgUrl = "http://media.example/media/" + ask.getPhotoUrl();
					}
					imageLoader.displayImage(imgUrl, holder.photoUrl, options);
				}
				holder.infoLinear.setPadding(16, photoSize, 0, 0);
				checkbackGrondImg(ask.getPayPoint(), holder.payPoint1,holder.payPoint_price);
				holder.payPoint1.setVisibility(View.VISIBLE);
				holder.payPoint_price.setText(getGoldStr(ask.getPayPoint()));
				rllp2.setMargins(0, photoSize - margin, 0, 0);
				holder.info.setLayoutParams(rllp2);
			}

			String headPhotoUrl = ask.getUserHeadUrl();
			// Null, empty and the literal strings "null" and "(null)" all mean no avatar and show
			// the default red head.
			if (headPhotoUrl == null || "".equals(headPhotoUrl)
					|| "null".equals(headPhotoUrl)
					|| "(null)".equals(headPhotoUrl)) {
				holder.userHeadUrl
						.setImageResource(R.drawable.default_user_red_head);
			} else {
				// Paths not starting with http: or https: are placed under the media host prefix.
				if (!headPhotoUrl.startsWith("http:") && !headPhotoUrl.startsWith("https:")) {
					headPhotoUrl = "http://media.example/media/" + headPhotoUrl;
				}
				imageLoader.displayImage(headPhotoUrl, holder.userHeadUrl,
						options2);
			}
			// A time that Formater cannot parse leaves the time text empty.
			try {
				holder.askTime.setText(Formater.returnTime(ask.getAskTime()));
			} catch (ParseException e) {
				holder.askTime.setText("");
				e.printStackTrace();
			}
			if (ask.getUserName() != null)
				holder.userName.setText(ask.getUserName().trim());
			// Status 2 shows the accepted icon; the else hides it again on recycled rows.
			if (2 == ask.getStatus()) {// 问题已采纳
				holder.statusImg.setVisibility(View.VISIBLE);
			} else {
				holder.statusImg.setVisibility(View.GONE);
			}
			String queDes = ask.getQueDes();
			if (TextUtils.isEmpty(queDes)) {
				queDes = "诚心求解";
			}
			if(ask.getJoinUsers() != null && ask.getJoinUsers().length() > 0) {
				String at_users = "";
				// Same join-user parsing as the home list: "amy=1#bob=2" puts "amy bob " before
				// the description and colors its first 7 characters orange.
				String[] users = ask.getJoinUsers().split("#");
				for (int i = 0; i < users.length; i++) {
					String[] user = users[i].split("=", -1);
					at_users += user[0]+" ";
				}
				int tx_length = at_users.trim().length();
				SpannableStringBuilder takeStyle = new SpannableStringBuilder(ViewUtil.ToDBC(at_users+queDes.trim()));
		        ForegroundColorSpan vspan = new ForegroundColorSpan(Color.parseColor("#ff9000"));
		        takeStyle.setSpan(vspan, 0, tx_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.queDes.setText(takeStyle);
			}else {
				holder.queDes.setText(queDes.trim());
			}
			
			// The summary uses getReplyCount, a separate value from the reply list size that chose
			// the view type.
			if (ask.getReplyCount() == 0) {
				holder.replyNum.setText("暂无评论，快来抢沙发！");
			} else {
				holder.replyNum.setText("查看全部" + ask.getReplyCount() + "条评论");
			}
		}
		holder.payPoint_price.setText(getGoldStr(ask.getPayPoint()));
		return convertView;
	}
	
	/**
	 * Three tiers by gold: 0 to 49 low, 50 to 299 middle, 300 and up high; 120, for example, gets
	 * the middle color and backgrounds. A negative count matches no tier and leaves both views
	 * styled as before.
	 */
	public void checkbackGrondImg(int gold_count, TextView  payPoint, TextView payPointPrice){
		if(gold_count >= 0 && gold_count < 50){//金币样式-低
			payPointPrice.setTextColor(mContext.getResources().getColor(R.color.gold_color));
			payPointPrice.setBackgroundResource(R.drawable.low_gold);
			payPoint.setBackgroundResource(R.drawable.low_head_gold);
		}else if(gold_count >= 50 && gold_count < 300) {//金币样式-中
			payPointPrice.setTextColor(mContext.getResources().getColor(R.color.gold_color_middle));
			payPointPrice.setBackgroundResource(R.drawable.middle_gold);
			payPoint.setBackgroundResource(R.drawable.middle_head_gold);
		}else if(gold_count >= 300) {//金币样式-高
			payPointPrice.setTextColor(mContext.getResources().getColor(R.color.gold_color_higth));
			payPointPrice.setBackgroundResource(R.drawable.higth_gold);
			payPoint.setBackgroundResource(R.drawable.higth_head_gold);
		}
	}

	/**
	 * Caches one card's child views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView photoUrl;//发起问题图片
		TextView payPoint1;//悬赏
		ImageView statusImg;//问题结束
		Spinner sortingSpinner;
		Spinner adoptSpinner;
		LinearLayout choiceLinear;
		LinearLayout infoLinear;
		RelativeLayout askRelative;
		LinearLayout info;
		RoundImageView userHeadUrl;//发起问题人员的头像
		TextView askTime;//发起问题的时间
		TextView userName;//发起问题人员名称
		TextView queDes;//发起问题信息
		TextView replyNum;//发起问题回复数量
		TextView payPoint_price;
	}

}
