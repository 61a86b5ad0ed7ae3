/*
 * Feeds a list of replies to a question-detail ListView. It shows one placeholder row when there
 * are no replies, and otherwise one row per reply with avatar, name, badges, floor number, date,
 * expression-formatted text, an image grid and a nested list of sub-replies. setSmAskReplyJsons
 * supplies the data, and getItemViewType switches between the placeholder and the reply layout
 * based only on whether that list is empty. Two inner adapters render the image grid and the
 * sub-replies. ItemWidgetClickListener turns avatar taps into a profile screen launch, and turns
 * praise and reply taps into calls on the callback given to the constructor, with the tapped
 * reply's position.
 */
package com.galbedex.sm.ui.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.ui.ImageShower;
import com.galbedex.sm.ui.OtherUserInfoActivity;
import com.galbedex.sm.ui.util.ViewUtil;
import com.galbedex.sm.util.ExpressionUtil;
import com.galbedex.sm.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 星座塔罗 问题详情 回复listview 的 适配器
 * 
 */
public class StarsignTarotDetailReplyListAdapter extends BaseAdapter {

	private static final String TAG = "StarsignTarotDetailReplyListAdapter";

	/**
	 * 回复数量为0 的 条目类型
	 */
	private static final int EMPTY_DATA_ITEM_VIEW_TYPE = 0;

	/**
	 * 有回复 的 条目类型
	 */
	private static final int HAS_DATA_ITEM_VIEW_TYPE = 1;

	private Context context;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private List<SmAskReplyJson> smAskReplyJsons;

	/**
	 * Compared with 9, together with the reply's userKind, to decide whether the expert tag is
	 * shown.
	 */
	private int kind;

	/**
	 * Receives onPraise and onReply with the tapped row's position; it is called directly, so it
	 * must be non-null whenever reply rows can be tapped.
	 */
	private ItemWidgetClickCallbaceInterface callback;

	private int replyImgSize;

	public StarsignTarotDetailReplyListAdapter(Context context, int kind,
			ItemWidgetClickCallbaceInterface callback) {
		this.context = context;
		this.kind = kind;
		this.callback = callback;

		// Each image cell is a third of the screen width left after 112dp is taken off; if dip2px
		// gives 336 pixels for 112dp, a 1080-pixel-wide screen gives (1080 - 336) / 3 = 248 pixels
		// per side.
		replyImgSize = (ScreenUtils.getWidth(context) - ScreenUtils.dip2px(
				context, 112f)) / 3;

		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();

		options = FloatDeskApplication.getOptions();
	}

	/**
	 * Only replaces the list reference; the caller must call notifyDataSetChanged for the ListView
	 * to redraw.
	 */
	public void setSmAskReplyJsons(List<SmAskReplyJson> smAskReplyJsons) {
		this.smAskReplyJsons = smAskReplyJsons;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, placeholder and reply row, keep the ListView from handing a placeholder view
		// to a reply row through its recycler.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Depends only on whether the list has data, not on position, so all rows share one type
		// at any moment.
		return smAskReplyJsons != null && smAskReplyJsons.size() > 0 ? HAS_DATA_ITEM_VIEW_TYPE
				: EMPTY_DATA_ITEM_VIEW_TYPE;
	}

	@Override
	public int getCount() {
		// With no list set or an empty list, one row is reported so the placeholder text can be shown.
		return smAskReplyJsons != null && smAskReplyJsons.size() > 0 ? smAskReplyJsons.size() : 1;
	}

	@Override
	public SmAskReplyJson getItem(int position) {
		return smAskReplyJsons != null ? smAskReplyJsons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);

		Log.d(TAG, "itemViewType " + itemViewType);

		ViewHolder holder = null;

		if (itemViewType == EMPTY_DATA_ITEM_VIEW_TYPE) {
			// A fresh TextView is built for every placeholder request, and any convertView is
			// ignored here.
			TextView tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 96f)));
			tv.setText("快来成为第一个评论吧!");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tv.setGravity(Gravity.CENTER);

			convertView = tv;

			// Clearing the tag lets the reply branch recognise this TextView as not reusable if it
			// is ever passed back.
			convertView.setTag(null);
		} else {
			// Only a view carrying a ViewHolder tag is reused; any other convertView, such as the
			// placeholder, is dropped so the reply layout gets inflated.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = null;
			}

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(
						R.layout.item_starsign_tarot_detail_reply_list, parent,
						false);

				holder.tv_expert_sign = (TextView) convertView
						.findViewById(R.id.tv_expert_sign);

				holder.iv_user_head = (ImageView) convertView
						.findViewById(R.id.iv_user_head);

				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);

				holder.iv_is_appraise = (ImageView) convertView
						.findViewById(R.id.iv_is_appraise);

				holder.tv_floor = (TextView) convertView
						.findViewById(R.id.tv_floor);

				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);

				holder.tv_reply_content = (TextView) convertView
						.findViewById(R.id.tv_reply_content);

				holder.gv_reply_imgs = (GridView) convertView
						.findViewById(R.id.gv_reply_imgs);

				holder.cb_praise = (CheckBox) convertView
						.findViewById(R.id.cb_praise);

				holder.cb_reply = (CheckBox) convertView
						.findViewById(R.id.cb_reply);

				holder.lv_sub_replys = (ListView) convertView
						.findViewById(R.id.lv_sub_replys);

				convertView.setTag(holder);
			}

			SmAskReplyJson smAskReplyJson = getItem(position);

			if (smAskReplyJson != null) {
				int userKind = smAskReplyJson.getUserKind();

				// 星座塔罗类型下 专家回复 显示专家标识
				if (9 == kind && userKind == 3) {
					holder.tv_expert_sign.setVisibility(View.VISIBLE);
				} else {
					// Hidden in every other case so a recycled row does not keep a previous
					// reply's expert tag.
					holder.tv_expert_sign.setVisibility(View.GONE);
				}

				String headUrl = smAskReplyJson.getUserHeadUrl();

				// A null or empty URL shows the stub drawable instead of starting a load.
				if (TextUtils.isEmpty(headUrl)) {
					holder.iv_user_head.setImageResource(R.drawable.ic_stub);
				} else {
					// Values that do not start with "http:" or "https:" are treated as relative paths under
					// the media base path.
					if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
						headUrl = "http://media.example/sm/media/" + headUrl;
					}

					imageLoader.displayImage(headUrl, holder.iv_user_head,
							options);
				}

				// The listener is rebuilt on each bind so it carries this reply's user id; type 0
				// opens that user's profile.
				holder.iv_user_head.setOnClickListener(new ItemWidgetClickListener(0,position,smAskReplyJson.getAppuserId().intValue()));

				// Concatenating with "" turns a null name into the text null instead of throwing.
				holder.tv_user_name.setText("" + smAskReplyJson.getUserName());

				// The appraise icon is shown only for userKind 1 and hidden otherwise, again
				// resetting recycled rows.
				if (1 == userKind) {
					holder.iv_is_appraise.setVisibility(View.VISIBLE);
				} else {
					holder.iv_is_appraise.setVisibility(View.GONE);
				}

				// Floors count from 1, so position 0 is shown as floor 1.
				holder.tv_floor.setText((position + 1) + "楼");

				holder.tv_date.setText("" + smAskReplyJson.getReplyTime());

				String des = "" + smAskReplyJson.getReplyDes();

				des = ViewUtil.ToDBC(des);

				// Matches the tokens f000 through f099 and f100 through f108 in the reply text.
				String expressionPattern = "f0[0-9]{2}|f10[0-8]";

				SpannableString expressionString = ExpressionUtil
						.getExpressionString(context, des, expressionPattern);

				holder.tv_reply_content.setText(expressionString);

				String imageUrl = smAskReplyJson.getImgUrl();

				if (!TextUtils.isEmpty(imageUrl)) {
					Log.d(TAG, "imageUrl " + imageUrl);

					// Image paths are joined by '#', so "a.jpg#b.jpg" gives two grid cells.
					final String[] imageUrls = imageUrl.split("#");

					// A string made only of '#' characters splits to zero parts, and this check
					// then skips setting the grid.
					if (imageUrls.length > 0) {
						// A new grid adapter is made per bind; relative paths get the media prefix
						// inside it.
						holder.gv_reply_imgs.setAdapter(new ReplyImagesGridAdapter(
								imageUrls));

						holder.gv_reply_imgs
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(context,
												ImageShower.class);

										// The raw split paths are passed on, not prefixed ones,
										// and the tapped cell's index is passed as the starting
										// image.
										intent.putExtra("urls", imageUrls);

										intent.putExtra("index", position);

										context.startActivity(intent);
									}
								});
					}
				} else {
					// Clearing the adapter stops a recycled row from showing another reply's
					// images.
					holder.gv_reply_imgs.setAdapter(null);
				}

				int isCz = 0;

				int czCount = smAskReplyJson.getCzCount();// 点赞数

				// A count of 12 shows the label followed by 12; zero or a negative count shows the
				// label alone.
				if (czCount > 0) {
					holder.cb_praise.setText("赞" + czCount);
				} else {
					holder.cb_praise.setText("赞");
				}

				isCz = smAskReplyJson.getIsCz();// 用户是否 点赞

				// The checked state comes from the data on every bind, undoing any toggle left on
				// a recycled view.
				if (1 == isCz) {
					holder.cb_praise.setChecked(true);
				} else {
					holder.cb_praise.setChecked(false);
				}

				// Praise and reply listeners hold the CheckBox so onClick can put its checked
				// state back.
				holder.cb_praise
						.setOnClickListener(new ItemWidgetClickListener(1,
								position, holder.cb_praise));
				holder.cb_reply.setOnClickListener(new ItemWidgetClickListener(
						2, position, holder.cb_reply));

				List<SmAskReplyJson> subSmAskReplyJsons = smAskReplyJson
						.getSubAskReplyJsons();

				if (subSmAskReplyJsons != null
						&& subSmAskReplyJsons.size() > 0) {
					holder.lv_sub_replys
							.setAdapter(new SubReplyListAdapter(
									subSmAskReplyJsons));
				} else {
					// Clearing the adapter keeps a recycled row from showing the previous reply's
					// sub-replies.
					holder.lv_sub_replys.setAdapter(null);
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches the reply row's child views so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		TextView tv_expert_sign;

		ImageView iv_user_head;

		TextView tv_user_name;

		ImageView iv_is_appraise;

		TextView tv_floor;

		TextView tv_date;

		TextView tv_reply_content;

		GridView gv_reply_imgs;

		CheckBox cb_praise;

		CheckBox cb_reply;

		ListView lv_sub_replys;
	}

	/**
	 * Shows one square, centre-cropped ImageView per path, replyImgSize pixels on each side.
	 */
	private class ReplyImagesGridAdapter extends BaseAdapter {

		private String[] imageUrls;

		public ReplyImagesGridAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public String getItem(int position) {
			return imageUrls[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = null;

			if (convertView == null) {
				iv = new ImageView(context);
				iv.setLayoutParams(new AbsListView.LayoutParams(replyImgSize,
						replyImgSize));
				iv.setAdjustViewBounds(false);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				iv = (ImageView) convertView;
			}

			String imageUrl = getItem(position);

			// An empty path leaves the ImageView as it was; otherwise a relative path gets the
			// media prefix before loading.
			if (!TextUtils.isEmpty(imageUrl)) {
				if (!imageUrl.startsWith("http:") && !imageUrl.startsWith("https:")) {
					imageUrl = "http://media.example/sm/media/" + imageUrl;
				}
				
				imageLoader.displayImage(imageUrl, iv, options);
			}

			return iv;
		}
	}

	/**
	 * Renders sub-replies inside a reply row with the same avatar, name, appraise and text rules
	 * as the outer rows, but without a floor number, praise box or image grid.
	 */
	private class SubReplyListAdapter extends BaseAdapter {
		private List<SmAskReplyJson> smAskReplyJsons;

		public SubReplyListAdapter(List<SmAskReplyJson> smAskReplyJsons) {
			this.smAskReplyJsons = smAskReplyJsons;
		}

		@Override
		public int getCount() {
			return smAskReplyJsons.size();
		}

		@Override
		public SmAskReplyJson getItem(int position) {
			return smAskReplyJsons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.item_starsign_tarot_detail_sub_reply_list,
								parent, false);

				holder = new ViewHolder();

				holder.iv_user_head = (ImageView) convertView
						.findViewById(R.id.iv_user_head);

				holder.tv_user_name = (TextView) convertView
						.findViewById(R.id.tv_user_name);

				holder.iv_is_appraise = (ImageView) convertView
						.findViewById(R.id.iv_is_appraise);

				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);

				holder.tv_reply_content = (TextView) convertView
						.findViewById(R.id.tv_reply_content);

				convertView.setTag(holder);
			} else {
				// The tag is a sub-reply ViewHolder, because this nested ListView only recycles
				// views this adapter inflated.
				holder = (ViewHolder) convertView.getTag();
			}

			SmAskReplyJson smAskReplyJson = getItem(position);

			if (smAskReplyJson != null) {
				String headUrl = smAskReplyJson.getUserHeadUrl();

				if (TextUtils.isEmpty(headUrl)) {
					holder.iv_user_head.setImageResource(R.drawable.ic_stub);
				} else {
					if (!headUrl.startsWith("http:") && !headUrl.startsWith("https:")) {
						headUrl = "http://media.example/sm/media/" + headUrl;
					}

					imageLoader.displayImage(headUrl, holder.iv_user_head,
							options);
				}
				
				// Opens the sub-reply author's profile; the position here indexes the sub list and
				// is not read for type 0.
				holder.iv_user_head.setOnClickListener(new ItemWidgetClickListener(0,position,smAskReplyJson.getAppuserId().intValue()));

				holder.tv_user_name.setText("" + smAskReplyJson.getUserName());

				int userKind = smAskReplyJson.getUserKind();

				if (1 == userKind) {
					holder.iv_is_appraise.setVisibility(View.VISIBLE);
				} else {
					holder.iv_is_appraise.setVisibility(View.GONE);
				}

				holder.tv_date.setText("" + smAskReplyJson.getReplyTime());

				String des = "" + smAskReplyJson.getReplyDes();

				des = ViewUtil.ToDBC(des);

				String expressionPattern = "f0[0-9]{2}|f10[0-8]";

				SpannableString expressionString = ExpressionUtil
						.getExpressionString(context, des, expressionPattern);

				holder.tv_reply_content.setText(expressionString);
			}

			return convertView;
		}

		private class ViewHolder {

			ImageView iv_user_head;

			TextView tv_user_name;

			ImageView iv_is_appraise;

			TextView tv_date;

			TextView tv_reply_content;
		}
	}

	/**
	 * item上点击事件
	 * 
	 */
	private class ItemWidgetClickListener implements View.OnClickListener {

		/**
		 * Row index handed to the callback for praise and reply taps.
		 */
		private int position;

		/**
		 * 0 opens a user profile, 1 praises and 2 replies.
		 */
		private int widgetType;

		/**
		 * Set only by the CheckBox constructor, so it is null for type 0.
		 */
		private CheckBox cb;
		
		/**
		 * Set only by the user-id constructor and read only for type 0.
		 */
		private int replyUserId;
		

		public ItemWidgetClickListener(int widgetType, int position, CheckBox cb) {
			this.widgetType = widgetType;

			this.position = position;

			this.cb = cb;
		}
		
		public ItemWidgetClickListener(int widgetType,int position,int replyUserId){
			this.widgetType=widgetType;
			this.position=position;
			this.replyUserId=replyUserId;
		}

		@Override
		public void onClick(View v) {
			switch (widgetType) {
			case 0:
				Intent intent = new Intent(context,OtherUserInfoActivity.class);
				intent.putExtra("otherUserId", replyUserId);
				context.startActivity(intent);
				break;
			case 1:// 点赞
				Log.d(TAG, "cb_praise " + cb.isChecked());
				Log.d(TAG, "赞 " + position);
				// A CheckBox toggles before its click listener runs, so unchecked here means it
				// was already checked: the tick is restored, a toast reports an earlier praise,
				// and the callback is skipped.
				if (!cb.isChecked()) {
					cb.setChecked(true);
					
					Toast.makeText(context, "您已赞过!", Toast.LENGTH_SHORT).show();

					return;
				}

				// The box was unchecked before the tap, so the tick is reverted and the praise is
				// left to the callback; the box shows as praised only when a later bind reads isCz
				// as 1.
				cb.setChecked(false);

				callback.onPraise(position);

				break;
			case 2:// 回复
				Log.d(TAG, "回复 " + position);
				// The reply box acts as a button rather than a toggle, so its tick is cleared
				// before the callback runs.
				cb.setChecked(false);
				callback.onReply(position);

				break;
			}
		}

	}

	/**
	 * Both methods get the tapped reply's position in the outer reply list.
	 */
	public interface ItemWidgetClickCallbaceInterface {
		/**
		 * 点赞
		 * 
		 * @param position
		 */
		void onPraise(int position);

		/**
		 * 回复
		 * 
		 * @param position
		 */
		void onReply(int position);
	}
}
