/*
 * Shows the questions asked by the user passed in the "user" intent extra as a staggered grid.
 * Pull-to-refresh reloads page 0, and scrolling to the end fetches the next page. getData and
 * onLoadMore both call getMyAsks and hand the reply to a QuizAsyncHttp tagged 0 or 1. Its onFinish
 * parses the collected body and posts numbered messages to handler, which swaps the grid, the
 * empty-state text and the loading view. listData, page and mHasRequestedMore are shared between
 * these callbacks and the scroll listener, while the footer text is driven separately through
 * setFootViewStates and footHandler.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.IndexAdapter;
import com.galbedex.sm.ui.util.staggered.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用户提问/系统提问
 */
public class UserQuizActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ImageButton backBtn;
	private StaggeredGridView dataView;
	private TextView titleText, noText;
	private LinearLayout noLinear;

	private DataLoadingView loadView;

	private IndexAdapter adapter;
	private ArrayList<SmAskQuestionJson> listData;

	private UserSystem otherUser;

	private SwipeRefreshLayout id_swipe_ly = null;

	/**
	 * Footer row inflated once in init and attached to the grid by handler message 0; its text and
	 * spinner change only through footHandler.
	 */
	View footer;
	private boolean footerAdded = false;
	TextView load_more_text;
	ProgressBar footer_loading;

	/** 分页 */
	private int page = 0;

	/**
	 * Maps footer states to view changes: 0 shows the spinner and loading text, 1 the all-loaded
	 * text, 2 the failure text, and 3 hides both; any other code leaves the footer as it is.
	 */
	Handler footHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				footer_loading.setVisibility(View.VISIBLE);
				load_more_text.setVisibility(View.VISIBLE);
				load_more_text.setText("获取数据中···");
				break;
			case 1:
				footer_loading.setVisibility(View.GONE);
				load_more_text.setVisibility(View.VISIBLE);
				load_more_text.setText("数据已获取完毕");
				break;
			case 2:
				footer_loading.setVisibility(View.GONE);
				load_more_text.setVisibility(View.VISIBLE);
				load_more_text.setText("获取数据失败");
				break;
			case 3:
				footer_loading.setVisibility(View.GONE);
				load_more_text.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_quiz);

		initImageLoader();

		// May be null when the extra is missing; then the title stays empty and getData sends no
		// request.
		otherUser = (UserSystem) getIntent().getSerializableExtra("user");

		init();

		getData();

		setListener();
	}

	/**
	 * 初始化视图
	 */
	private void init() {
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		titleText = (TextView) findViewById(R.id.user_quiz_title_txt);
		id_swipe_ly = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		dataView = (StaggeredGridView) findViewById(R.id.listView);
		dataView.setSelector(R.color.bg_item);

		footer = getLayoutInflater().inflate(R.layout.ablistview_footview, null);
		load_more_text = (TextView) footer.findViewById(R.id.footview_text);
		footer_loading = (ProgressBar) footer
				.findViewById(R.id.footer_loading);
		loadView = (DataLoadingView) findViewById(R.id.loadingView);
		loadView.startLoading("数据加载中...");

		noLinear = (LinearLayout) findViewById(R.id.public_nomsg_linear);
		noText = (TextView) findViewById(R.id.no_msg_txt);

		String title = "";

		if (otherUser != null) {
			// Appraise type 1 gives the master prefix and every other value the user prefix, e.g.
			// type 1 and name A yields 大师"A"的提问.
			if (otherUser.getAppraiseType() == 1) {
				title += "大师";
			} else {
				title += "用户";
			}

			title += ("\"" + otherUser.getUserName() + "\"的提问");
		}
		titleText.setText(title);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		if (otherUser != null) {
			// Resetting page makes a refresh start again from page 0, and the tag 0 handler then
			// replaces listData instead of appending to it.
			page = 0;
			FactoryManager.getGetObject().getMyAsks(this, otherUser.getUserId(),
					page, 0, new QuizAsyncHttp(0));
		}
	}

	/**
	 * 设置下拉加载的数据状态
	 * 
	 * @param states
	 *            状态码 0：获取数据中··· 1：数据获取完毕 2：获取数据失败 3:隐藏
	 */
	private void setFootViewStates(int states) {
		// Forwards the state to footHandler unchanged; codes outside 0 to 3 send nothing.
		switch (states) {
		case 0:
			footHandler.sendEmptyMessage(0);
			break;
		case 1:
			footHandler.sendEmptyMessage(1);
			break;
		case 2:
			footHandler.sendEmptyMessage(2);
			break;
		case 3:
			footHandler.sendEmptyMessage(3);
			break;
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		backBtn.setOnClickListener(this);

		PauseOnScrollListener scrollListener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling) {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// mHasRequestedMore blocks further requests until the tag 1 handler clears it; it
				// starts true, so paging only begins after a first page of 8 or more items.
				if (!mHasRequestedMore) {
					int lastInScreen = firstVisibleItem + visibleItemCount;
					// Fires when the last visible row reaches the adapter's end, e.g. first 10
					// plus 6 visible equals a total of 16, a total that also counts the footer
					// row.
					if (lastInScreen >= totalItemCount) {
						mHasRequestedMore = true;
						onLoadMore();
					}
				}
			}
		};
		dataView.setOnScrollListener(scrollListener);
		dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at position listData.size(), so this guard keeps footer taps
				// from indexing past the list.
				if (position < listData.size()) {
					SmAskQuestionJson bean = listData.get(position);
					Intent intent = new Intent(UserQuizActivity.this,
							AnswerQuesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Collects the body in onSuccess and does all parsing in onFinish; position is 0 for a
	 * first-page load and 1 for a next-page load, not a list index.
	 */
	private class QuizAsyncHttp extends AsyncHttpResponseHandler {

		private int position;

		private String content;

		public QuizAsyncHttp(int position) {
			this.position = position;
		}

		/**
		 * Leaves content null, so onFinish handles a failed request like an empty one: tag 0 shows
		 * the empty state and tag 1 steps page back.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

			// A null or empty body also leaves content null.
			if (responseBody != null && responseBody.length > 0) {
				String content = new String(responseBody);
				this.content = content;
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();

			try {
				if (position == 0) {
					// Message 0 or 1 picks the grid or the empty text, and message 2 then ends the
					// loading view in every branch.
					if (content != null && HasData(content)) {
						listData = (ArrayList<SmAskQuestionJson>) FactoryManager
								.getFromJson().fromJson(content,
										"SmAskQuestionJson");
						if (listData != null && listData.size() > 0) {
							handler.sendEmptyMessage(0);
							handler.sendEmptyMessage(2);
						} else {
							handler.sendEmptyMessage(1);
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(1);
						handler.sendEmptyMessage(2);
					}

					id_swipe_ly.setRefreshing(false);
				} else if (position == 1) {

					// Cleared before the reply is checked, so the next scroll to the end can
					// request again even after a failed page.
					mHasRequestedMore = false;

					if (content != null && HasDatas(content)) {
						// A body of exactly "1" means there is nothing more; page is stepped back
						// so a later attempt asks for the same page again.
						if ("1".equals(content)) {
							page--;
							showErrorMsg("无更多数据!");
							setFootViewStates(1);
						} else {
							setFootViewStates(0);

							List<SmAskQuestionJson> moreData = (ArrayList<SmAskQuestionJson>) FactoryManager
									.getFromJson().fromJson(content,
											"SmAskQuestionJson");
							if (moreData != null && moreData.size() > 0) {
								// New items are appended to the shared list, and message 3 pushes
								// it into the existing adapter.
								listData.addAll(moreData);
								handler.sendEmptyMessage(3);
							} else {
								setFootViewStates(2);
								page--;
								showErrorMsg("加载数据失败,请重试!");
							}
						}
					} else {
						page--;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse error only the tag 0 path stops the spinner and ends the loading
				// view; for tag 1, mHasRequestedMore has already been cleared.
				if (position == 0) {
					id_swipe_ly.setRefreshing(false);
					handler.sendEmptyMessage(2);
				}
			}
		}

	}

	/**
	 * Codes: 0 shows the grid with a fresh adapter over listData, 1 shows the empty text, 2 ends
	 * the loading view, 3 redraws the current adapter after a page is appended.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				dataView.setVisibility(View.VISIBLE);
				noLinear.setVisibility(View.GONE);
				// The footer is added on the first message 0 only; later first-page loads,
				// refreshes included, keep it.
				if (!footerAdded) {
					dataView.addFooterView(footer);
					footerAdded = true;
				}
				// Eight or more items allow paging; a shorter first page hides the footer and
				// leaves mHasRequestedMore unchanged.
				if (listData != null && listData.size() >= 8) {
					mHasRequestedMore = false;
				} else {
					setFootViewStates(3);
				}

				// A new adapter is built on each first-page load, so a refresh drops any pages
				// appended before it.
				adapter = new IndexAdapter(UserQuizActivity.this, imageLoader,
						options);
				adapter.setData(listData);
				dataView.setAdapter(adapter);
			} else if (msg.what == 1) {
				dataView.setVisibility(View.GONE);
				noLinear.setVisibility(View.VISIBLE);
				noText.setText("暂无任何提问！");
			} else if (msg.what == 2) {
				loadView.endLoading();
			} else if (msg.what == 3) {
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
			}
			return false;
		}
	});

	/** "加载更多"任务是否已执行？ */
	private boolean mHasRequestedMore = true;

	public void onLoadMore() {
		// The counter is raised before the request, and the position 1 handler lowers it again
		// when the response is "1", fails, is empty, or parses to nothing.
		page++;
		// Tag 1 makes the response append to listData rather than replace it.
		FactoryManager.getGetObject().getMyAsks(this, otherUser.getUserId(),
				page, 0, new QuizAsyncHttp(1));
	}
}
