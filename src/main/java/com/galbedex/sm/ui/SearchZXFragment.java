/*
 * Lists consultation search results with pull-to-refresh and load-more paging. onRefresh asks for
 * page 0 and marks the reply as a replacement, while loadMore advances pageid and marks the reply
 * as an append. Both call searchZX with the shared asyncHttp handler, which parses the body
 * through SearchManager.getZXdata into quesList and binds it with setAdapter. The adapter type,
 * No3gAdapter or InfoAdapter, follows UserManager.isWhatMode. onFinish stops the indicators and
 * posts to myHandler, which refreshes the adapters and shows or hides the empty-list text.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.InfoAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

/*
 * 信息查询结果  咨询fragment
 */
@SuppressLint("ValidFragment")
public class SearchZXFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Used as the log tag when a refresh reply body is logged.
	 */
	private String TAG = "NoticeResultFragment";
	private ArrayList<SmAskQuestionJson> quesList;
	private InfoAdapter adapter;

	private SearchManager searchManager;
	private UserManager userManager;
	private String search_content;
	/**
	 * Page number sent with each request; onRefresh resets it to 0.
	 */
	private int pageid;
	private No3gAdapter no3gAdapter;
	private TextView toast_text;
	/**
	 * Fallback search text used when the fragment has no arguments.
	 */
	private String defaultHello = "default value";
	private RelativeLayout footView;
	Handler handler = new Handler();
	private Recorder mRecorder;
	private LoadStateView loadStateView;

	// 搜索类型
	int search_tag;
	private int SIZE = 300;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout id_swipe_ly = null;
	/**
	 * Ignores the message contents: any message refreshes both adapters and then hides toast_text
	 * when quesList has entries, or shows the empty-data text otherwise. Exceptions are only
	 * printed.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (no3gAdapter != null) {
					no3gAdapter.notifyDataSetChanged();
				}
				if (quesList != null && quesList.size() > 0) {
					Log.d("TestData", quesList.size() + "  " + quesList.get(0).get_id());
					toast_text.setVisibility(View.GONE);
				} else {
					toast_text.setText("无活动数据");
					toast_text.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public SearchZXFragment(Context context, UserSystem userSystem) {
		super();
		this.context = context;
		this.userSystem = userSystem;
	}

	private Context context;

	private UserSystem userSystem;

	/**
	 * 参数传值
	 */
	public SearchZXFragment zxFragmentInstance(int search_tag, String search_content) {

		// The receiving instance only supplies context and userSystem. The returned new fragment
		// carries the arguments that onCreate reads.
		SearchZXFragment rs = new SearchZXFragment(context, userSystem);

		Bundle bundle = new Bundle();

		bundle.putInt("search_tag", search_tag);

		bundle.putString("search_content", search_content);

		rs.setArguments(bundle);

		return rs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前TAG
		Bundle args = getArguments();
		// Without arguments search_tag becomes -1, which takes the non-zero branch in onRefresh
		// and loadMore.
		search_tag = args != null ? args.getInt("search_tag") : -1;
		// 搜索内容
		search_content = args != null ? args.getString("search_content") : defaultHello;

		mRecorder = new Recorder(getActivity());
		searchManager = FactoryManager.getSearchManager();
		userManager = FactoryManager.getUserManager();
		initImageLoader();

	}

	@Override
	public void onPause() {
		// Only the InfoAdapter is cleared here; a No3gAdapter is left untouched.
		if (adapter != null) {
			adapter.clear();
		}
		super.onPause();
	}

	/**
	 * 适配器加载数据源
	 */
	private void setAdapter() {
		try {

			// The same isWhatMode check picks the adapter in controlListView. If the mode changed
			// since, controlListView builds the missing adapter.
			if (this.userManager.isWhatMode(getActivity(), syhcDao)) {
				if (no3gAdapter == null) {
					controlListView();
				}
				no3gAdapter.setListData(this.quesList);
				no3gAdapter.notifyDataSetChanged();
			} else {
				if (adapter == null) {
					controlListView();
				}
				adapter.setInfoList(quesList);
				adapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
			// If isWhatMode throws, the new list is not handed to any adapter.
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new adapter for the current mode and attaches it to listView, which onCreateView
	 * must already have assigned. No3g mode also sets the divider height to 0.
	 */
	private void controlListView() {
		try {
			if (userManager.isWhatMode(getActivity(), syhcDao)) {
				no3gAdapter = new No3gAdapter(getActivity(), quesList);
				listView.setAdapter(no3gAdapter);
				listView.setCacheColorHint(0);
				listView.setDivider(getDrawablebydiv(android.R.color.transparent));
				listView.setDividerHeight(0);
			} else {
				adapter = new InfoAdapter(getActivity(), this.mRecorder, this.quesList, imageLoader, options);
				listView.setDivider(getDrawablebydiv(android.R.color.transparent));
				listView.setCacheColorHint(0);
				listView.setAdapter(adapter);
	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice_result_layout, null);
		view.findViewById(R.id.topbar).setVisibility(View.GONE);

		toast_text = (TextView) view.findViewById(R.id.toast_text);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		// The loading indicator started here is stopped in asyncHttp.onFinish once the first
		// request ends.
		loadStateView.startLoad();

		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		listView = (PullListView) view.findViewById(R.id.listView);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			public void onGetMore() {
				loadMore();
			}
		});

		// An adapter is attached before onRefresh below, so the first reply can bind to it.
		controlListView();
		/**
		 * 列表item监听事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opening a result requires getUserWin to return 10; any other value shows the
				// login dialog instead.
				if (FactoryManager.getUserManager().getUserWin(getActivity(), userSystem) == 10) {
					// The list position is shifted down by one before indexing quesList, so
					// position 1 opens the first entry.
					SmAskQuestionJson bean = quesList.get(position - 1);
					Intent intent = new Intent(getActivity(), IndexNoticeActivity.class);

					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);

					intent.putExtra("bundle", bundle);

					startActivity(intent);

				} else {

					LoginDialog.initDialog(getActivity(), 0);
				}

			}

		});
		// Starts the first page-0 request as soon as the view is built.
		onRefresh();

		return view;
	}

	public void loadMore() {
		// Marks the response as an append. pageid is increased now and decreased again if the page
		// comes back empty or fails.
		ispullUp = false;
		pageid++;
		// A search_tag of 0 sends the text as the fourth searchZX argument with null as the third;
		// any other tag swaps them.
		if (search_tag == 0) {
			FactoryManager.getPostObject().searchZX(getActivity(), userSystem, null, search_content, pageid, asyncHttp);

		} else {
			FactoryManager.getPostObject().searchZX(getActivity(), userSystem, search_content, null, pageid, asyncHttp);
		}
	}
	private Integer search_id;
	@Override
	public void onRefresh() {
		
			// The flag tells asyncHttp to replace quesList rather than append to it.
			ispullUp = true;
			pageid = 0;
			if (search_tag == 0) {
				FactoryManager.getPostObject().searchZX(getActivity(), userSystem, null, search_content, pageid,
						asyncHttp);
			} else {
				FactoryManager.getPostObject().searchZX(getActivity(), userSystem, search_content, null, pageid,
						asyncHttp);
			}
		
	}

	/**
	 * 回调函数
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// Decodes the body with the platform default charset.
			String content = new String(responseBody);
			if (ispullUp) {
				Log.d(TAG, content);
				// A refresh with usable data replaces the whole list. Otherwise the old list is
				// kept, and the network error appears only when that list already has entries.
				if (content != null && HasData(content)) {
					try {
						quesList = searchManager.getZXdata(content);
						setAdapter();
					} catch (BearException e) {
						showErrorMsg(e);
						e.printStackTrace();
					}
				} else if (quesList != null && quesList.size() > 0) {
					showErrorMsg("网络连接出错,请您检查网络!");
				}
			} else {
				if (content != null && HasData(content)) {
					try {
						// Append mode starts a new list when no earlier refresh has filled
						// quesList.
						if (quesList == null) {
							quesList = new ArrayList<SmAskQuestionJson>();
						}
						quesList.addAll(searchManager.getZXdata(content));
						setAdapter();
					} catch (BearException e) {
						// Undoes the increment from loadMore so the same page is requested again.
						// For example, a failed page 2 sets pageid back to 1, and the next
						// loadMore asks for 2 again.
						if (pageid != 0) {
							pageid--;
						}
						showErrorMsg(e);
						e.printStackTrace();
					}
				} else {
					if (pageid != 0) {
						pageid--;
					}
					showErrorMsg("无更多数据");
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed refresh leaves pageid at 0, while a failed append rolls the page back.
			if (!ispullUp && pageid != 0) {
				pageid--;
			}
			// Shows the server's body text when there is one, or a generic network message
			// otherwise.
			showErrorMsg(responseBody != null ? new String(responseBody) + "" : "网络连接出错,请您检查网络!");
		}

		// Runs after both success and failure. It ends the load-more and swipe spinners, posts to
		// myHandler so the list and empty text are refreshed, and stops the loading view.
		public void onFinish() {

			if (adapter != null) {
				adapter.clear();
			}
			listView.getMoreComplete();
			id_swipe_ly.setRefreshing(false);
			myHandler.sendEmptyMessage(0);
			loadStateView.stopLoad();

			super.onFinish();

		};

	};

}
