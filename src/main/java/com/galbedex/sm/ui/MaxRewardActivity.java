/*
 * Shows a paged list of questions ranked by reward, with one shared async HTTP handler for every
 * request. getData asks for page 0 with isup_down set to true, so the handler replaces the list. A
 * click on the footer calls loadMore, which moves to the next page and clears isup_down, so the
 * handler appends the new page instead. After each parsed page the handler adds a null sentinel to
 * topList and enables the adapter's footer, so the last row is drawn as the footer. pageid is
 * stepped back when a load-more request fails or comes back empty.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.FootView;
import com.galbedex.sm.ui.util.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MaxRewardActivity extends AbListViewActivity implements
		OnClickListener {

	private String TAG = "MaxRewardActivity";
	private ImageButton backBtn = null;
	private TextView titleText = null;
	private SmAskQuestionManagerImpl manager = null;
	/**
	 * Parsed questions plus one trailing null that stands for the footer row; the adapter is
	 * handed this same list object, so adding to or removing from it changes what the adapter
	 * shows.
	 */
	private ArrayList<SmAskQuestionJson> topList = null;
	RewardAdapter adapter;
	int tag = 2;
	private ArrayList<SmAskQuestionJson> new_topList = null;
	/**
	 * True for the first-page request from getData and false for loadMore; the shared handler
	 * reads it to choose between replacing and appending, so it must be set before each request is
	 * sent.
	 */
	private boolean isup_down;
	/**
	 * Zero-based index of the last page requested; loadMore raises it before sending, and the
	 * handler lowers it again when a load-more fails or returns nothing.
	 */
	private int pageid;
	private RelativeLayout loadView;

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			String content = new String(responseBody);
			if (isup_down) {
				if (content != null && HasData(content)) {
					try {
						topList = manager
								.getForIndex(MaxRewardActivity.this, askDao,
										content);
						adapter.setTopList(topList);
						// The null is added after the list is handed to the adapter, but the
						// adapter keeps the same reference, so it still sees it: 10 parsed
						// questions give a count of 11, and position 10 becomes the footer.
						topList.add(null);
						adapter.setFootreViewEnable(true);
						adapter.notifyDataSetChanged();
						loadView.setVisibility(View.GONE);
					} catch (Exception e) {
						e.printStackTrace();
						loadView.setVisibility(View.GONE);
						showErrorMsg("加载失败");
					}
				}
			} else {
				if (content != null && HasData(content)) {
					try {
						// The previous sentinel is removed before appending; otherwise a null
						// would sit between the old and new pages, at a row where getView fills
						// nothing in.
						if (adapter.isFooterViewEnable()) {
							topList.remove(topList.get(topList.size() - 1));
						}

						new_topList = manager
								.getForIndex(MaxRewardActivity.this, askDao,
										content);
						topList.addAll(new_topList);
						adapter.setTopList(topList);
						topList.add(null);
						adapter.setFootreViewEnable(true);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// For an empty load-more, pageid is stepped back so the next footer click asks
					// for the same page again.
					showErrorMsg("暂无更多");
					pageid--;
					adapter.setFooterViewStatus(1);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Only load-more requests advanced pageid, so only they undo it; the first-page
			// request always uses 0.
			if (!isup_down) {
				pageid--;
			}
			loadView.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			// onFinish runs after onSuccess or onFailure, so the footer always leaves status 2,
			// set by loadMore, and returns to status 1.
			adapter.setFooterViewStatus(1);
			super.onFinish();
		};
	};

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Returning false lets messages fall through to the Handler's own handleMessage.
			if (msg.what != 0) {
				int what = msg.what;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maxreward);
		loadView = (RelativeLayout) findViewById(R.id.progress_maxreward_View);
		loadView.setVisibility(View.VISIBLE);
		manager = new SmAskQuestionManagerImpl();
		initImageLoader();
		// init must run before getData, because the response callbacks use adapter and listView as
		// soon as a reply arrives.
		init();
		setListener();
		getData();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the image-loader pause flags written in onSaveInstanceState; when a flag is
		// absent, scroll defaults to false and fling to true.
		pauseOnScroll = savedInstanceState.getBoolean("STATE_PAUSE_ON_SCROLL",
				false);
		pauseOnFling = savedInstanceState.getBoolean("STATE_PAUSE_ON_FLING",
				true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("STATE_PAUSE_ON_SCROLL", pauseOnScroll);
		outState.putBoolean("STATE_PAUSE_ON_FLING", pauseOnFling);
	}

	@Override
	public void onResume() {
		super.onResume();
		applyScrollListener();
		// Pairs with imageLoader.pause in onPause, so image loading is paused and resumed along
		// with the activity.
		imageLoader.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.pause();
	}

	private void applyScrollListener() {
	}

	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.titlename_text);
		titleText.setText("最高悬赏");
		listView = (PullListView) findViewById(R.id.listView);
		adapter = new RewardAdapter(this);
		listView.setAdapter(adapter);
	}

	private void getData() {
		pageid = 0;
		isup_down = true;
		// Always asks for page 0 with the same fixed argument 2 that loadMore uses; resetting
		// pageid means the next loadMore asks for page 1.
		manager.getForMaxJson(this, this.getUserSystem(this), 0, 2, asyncHttp);
	}

	private void loadMore() {
		pageid++;
		isup_down = false;
		adapter.setFooterViewStatus(2);
		manager.getForMaxJson(this, this.getUserSystem(this), pageid, 2,
				asyncHttp);
	}

	private void setListener() {
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Binds topList rows through a cached ViewHolder; while footerViewEnable is set, the last
	 * position is drawn as one shared FootView whose clicks go to the activity.
	 */
	class RewardAdapter extends BaseAdapter {

		private List<SmAskQuestionJson> topList;
		private LayoutInflater inflater;
		private ViewHolder holder;
		private boolean footerViewEnable = false;
		private Context context;
		FootView footerView;

		OnClickListener ml;

		public RewardAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public List<SmAskQuestionJson> getTopList() {
			return topList;
		}

		public boolean isFooterViewEnable() {
			return footerViewEnable;
		}

		public void setFootreViewEnable(boolean footerViewEnable) {
			this.footerViewEnable = footerViewEnable;
		}

		public void setOnFooterViewClickListener(OnClickListener l) {
			this.ml = l;
		}

		/**
		 * 获取屏幕宽度
		 */
		@SuppressWarnings("deprecation")
		private int getDisplayWidth(Activity act) {
			Display mDisplay = act.getWindowManager().getDefaultDisplay();
			int width = mDisplay.getWidth();
			return width;
		}

		public void setTopList(List<SmAskQuestionJson> topList) {
			this.topList = topList;
		}

		@Override
		public int getCount() {
			// The count includes the trailing null sentinel, so it is one more than the number of
			// questions whenever the footer is enabled.
			return topList != null ? topList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the question; callers that need the item must read
			// topList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The footer is chosen only by position. It is built once, sized to the screen width,
			// and reused for every later bind.
			if (footerViewEnable && position == getCount() - 1) {
				if (footerView == null) {
					footerView = new FootView(parent.getContext());
					AbsListView.LayoutParams fl = new AbsListView.LayoutParams(
							getDisplayWidth((Activity) context),
							AbsListView.LayoutParams.WRAP_CONTENT);
					footerView.setLayoutParams(fl);
					// The context must be a MaxRewardActivity, because it is cast here to receive
					// footer clicks.
					footerView.setOnClickListener((MaxRewardActivity) context);
				}
				setFooterViewStatus(1);
				return footerView;
			}

			// A recycled footer has no ViewHolder tag, so it is treated like a missing view and a
			// fresh item layout is inflated.
			if (convertView == null
					| (convertView != null && convertView == footerView)) {

				convertView = inflater.inflate(R.layout.reward_item, null);

				holder = new ViewHolder();
				holder.topImage = (ImageView) convertView
						.findViewById(R.id.reward_top_image);
				holder.typeText = (TextView) convertView
						.findViewById(R.id.reward_type_text);
				holder.rewardText = (TextView) convertView
						.findViewById(R.id.reward_text);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.reward_conten_text);
				holder.rewardImage = (ImageView) convertView
						.findViewById(R.id.ranking_image);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// topList must be set before any item row is drawn; a null entry skips all binding and
			// returns the view as it is.
			SmAskQuestionJson topJson = topList.get(position);

			if (topJson != null) {

				if (topJson.getPhotoUrl() != null) {
					imageLoader
							.displayImage(
									"http://media.example/sm/media/"
											+ topJson.getPhotoUrl(),
									holder.topImage, options);
				}

				if (topJson.getTypeName() != null) {
					holder.typeText
							.setText("【" + topJson.getTypeName().trim() + "】");
				}
				// Each field is written only when the question has a value; a pay point of zero
				// leaves the reward text untouched.
				if (topJson.getPayPoint() != 0) {
					String reward = "悬赏 : " + topJson.getPayPoint();
					holder.rewardText.setText(reward);
				}

				if (topJson.getQueDes() != null) {
					holder.contentText.setText(topJson.getQueDes());

				}

				// Positions 0, 1 and 2 get the top1, top2 and top3 badges. Other rows hide the
				// badge, which also clears a badge left on a recycled view.
				if (position == 0) {
					holder.rewardImage.setVisibility(View.VISIBLE);
					holder.rewardImage.setBackgroundResource(R.drawable.top1);

				} else if (position == 1) {
					holder.rewardImage.setVisibility(View.VISIBLE);
					holder.rewardImage.setBackgroundResource(R.drawable.top2);

				} else if (position == 2) {
					holder.rewardImage.setVisibility(View.VISIBLE);
					holder.rewardImage.setBackgroundResource(R.drawable.top3);

				} else {
					holder.rewardImage.setVisibility(View.GONE);

				}

			}

			return convertView;
		}

		public FootView getFooterView() {
			return footerView;
		}

		public void setFooterViewStatus(int status) {
			// Does nothing until the footer has first been drawn, so status changes sent before
			// that are dropped.
			if (footerView != null) {
				footerView.setStatus(status);
			}
		}

	}

	class ViewHolder {
		TextView contentText;
		ImageView topImage, rewardImage;
		TextView typeText, rewardText;

	}

	/**
	 * In this code only the footer registers the activity as its click listener, so each click
	 * here requests the next page.
	 */
	@Override
	public void onClick(View v) {
		loadMore();
	}

}
