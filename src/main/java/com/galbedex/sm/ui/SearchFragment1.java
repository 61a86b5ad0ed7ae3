/*
 * Shows a pageable list of question items loaded by search requests, and lets the user refresh it,
 * load more, open an item or open the wireless settings. onRefresh sets pageid to 0 and ispullUp
 * to true, so the shared async handler replaces listData; onLoadMore clears ispullUp and
 * increments pageid, so the handler appends the page instead. Which request is sent depends on the
 * "searchtag" argument and on whether content equals the fixed topic title. A broadcast receiver
 * registered in onCreate stops playback or clears the adapter, and can trigger a refresh.
 * userManager.isWhatMode picks No3gAdapter or CustomAdapter each time.
 */
package com.galbedex.sm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.CustomAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

public class SearchFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "SearchFragment1";
	private static final int SIZE = 400;

	/**
	 * Search text or topic title from the "hello" argument; with no arguments it is defaultHello.
	 */
	String content;
	private String defaultHello = "default value";
	/**
	 * Null until the first non-empty reply; a refresh replaces it and load more appends to it.
	 */
	ArrayList<SmAskQuestionJson> listData;
	SmAskQuestionManager manager;
	ArrayList<SmAskQuestionJson> new_listData;
	/**
	 * Page index sent with each request: 0 after a refresh, one higher for each load more.
	 */
	int pageid;
	Recorder mRecorder;
	CustomAdapter adapter;
	ImageView imageView;
	private LoadStateView loadStateView;
	int position;
	private No3gAdapter no3gAdapter;
	/**
	 * Sent as the string "2" with every request; it is never reassigned here, so the receiver's
	 * tag check always passes.
	 */
	int tag = 2;
	/**
	 * 1 selects the request that sends content as the search term; -1 when there are no arguments.
	 */
	int search;
	RefreshReceiver receiver;

	int fragment_tag;
	private SwipeRefreshLayout id_swipe_ly = null;

	private UserManager userManager;

	@SuppressWarnings("unused")
	private RelativeLayout footView;

	/**
	 * No arguments are set, so onCreate sees a null bundle and falls back to search -1 and the
	 * default content.
	 */
	static SearchFragment1 newInstance(String param1, int param2, int param3) {
		SearchFragment1 newFragment = new SearchFragment1();
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "SearchFragment1-----onCreate");
		Bundle bd = getArguments();
		search = bd != null ? bd.getInt("searchtag") : -1;
		content = bd != null ? bd.getString("hello") : defaultHello;
		userManager = FactoryManager.getUserManager();
		initImageLoader();
		receiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.fragment");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
		// the fragment.
		getActivity().registerReceiver(receiver, filter);

		mRecorder = new Recorder(getActivity());
		manager = new SmAskQuestionManagerImpl();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * Shared by onPause and the broadcast with close tag 1: the recorder is stopped only in state
	 * 2, but its state is set to 0 whatever it was.
	 */
	private void closePlay_Btn() {
		if (adapter != null) {
			adapter.clear();
		}
		if (mRecorder.state() == 2) {
			mRecorder.stop();
		}
		mRecorder.setState(0);
	}

	@Override
	public void onPause() {
		super.onPause();
		closePlay_Btn();
		if (adapter != null) {
			adapter.clear();
		}

	}

	private void downListView() {
		onRefresh();
	}

	/**
	 * Always asks for page 0. Example: with search 1 and content "abc" the call is
	 * getSearchJson(activity, null, "abc", null, "2", 0, async).
	 */
	private void loadData() {
		if (search == 1) {
			manager.getSearchJson(getActivity(), null, content, null, tag + "",
					0, async);
		} else {
			// The literal comes first, so a null content falls through to the plain search branch.
			if (("我感兴趣的话题").equals(content)) {
				// If reading the user record throws, no request is sent, so onFinish never runs
				// and the loading indicators are reset in the catch below.
				try {
					String impression = FactoryManager.getUserManager()
							.getUserSystem(dao, getActivity()).getImpression();
					manager.getSearchJson(getActivity(), null, null,
							impression, tag + "", 0, async);
				} catch (SQLException e) {
					e.printStackTrace();
					loadStateView.stopLoad();
					id_swipe_ly.setRefreshing(false);
				}

			} else {
				manager.getSearchJson(getActivity(), content, null, null,
						tag + "", 0, async);
			}

		}
	}

	/**
	 * The adapter is chosen by the same isWhatMode check used in controlListView. If the mode
	 * changes between the two calls, controlListView builds the missing adapter.
	 */
	private void setAdapter() {

		try {
			if (userManager.isWhatMode(getActivity(), syhcDao)) {
				if (no3gAdapter == null) {
					controlListView();
				}
				no3gAdapter.setListData(listData);
				no3gAdapter.notifyDataSetChanged();
			} else {
				if (adapter == null) {
					controlListView();
				}
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh adapter over the current listData and attaches it to the list, setting
	 * transparent dividers; the divider height is set to 0 only for No3gAdapter.
	 */
	private void controlListView() {
		try {
			if (userManager.isWhatMode(getActivity(), syhcDao)) {
				no3gAdapter = new No3gAdapter(getActivity(), listData);
				listView.setAdapter(no3gAdapter);
				listView.setCacheColorHint(0);
				listView.setDivider(getDrawablebydiv(android.R.color.transparent));
				listView.setDividerHeight(0);
			} else {
				adapter = new CustomAdapter(getActivity(), mRecorder, listData,
						imageLoader, options, 1);
				listView.setDivider(getDrawablebydiv(android.R.color.transparent));
				listView.setCacheColorHint(0);
				if (adapter != null) {
					adapter.clear();
				}

				listView.setAdapter(adapter);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "SearchFragment-----onCreateView");
		View view = inflater.inflate(R.layout.index_data_layout, container,
				false);

		loadStateView = (LoadStateView) view
				.findViewById(R.id.downloadStatusBox);
		// Started before the first request; onFinish stops it.
		loadStateView.startLoad();

		id_swipe_ly = (SwipeRefreshLayout) view
				.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		
		listView = (PullListView) view.findViewById(R.id.listView);
		// The list gets its adapter before downListView sends the first request.
		controlListView();
		downListView();// 刷新数据的方法
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			public void onGetMore() {
				onLoadMore();
			}
		});
		
		imageView = (ImageView) view.findViewById(R.id.imageView);
		networkLinear = (LinearLayout) view
				.findViewById(R.id.networktoast_linear);
		checkBtn = (Button) view.findViewById(R.id.checknetwork_btn);
		setLinerten();
		return view;
	}

	private void setLinerten() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
					// List position p maps to listData index p - 1, so position 1 opens the first
					// bean; the same index goes out as the "position" extra.
					SmAskQuestionJson bean = listData.get(position-1);
					parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
					Intent intent = new Intent(getActivity(), AnswerQuesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtra("bundle", bundle);
					// This fragment marks the items it opens with fragment_tag 1.
					intent.putExtra("fragment_tag", 1);
					intent.putExtra("position",position-1);
					startActivity(intent);
				
			}
		});
		checkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}

	}

	public void onImageLoaded(ImageView imageView) {
	}

	/**
	 * Sends the same three request forms as loadData with the next page. When the user record
	 * cannot be read, no reply will come, so the page is rolled back and the list's load-more
	 * state is ended here.
	 */
	public void onLoadMore() {
		ispullUp = false;
		pageid++;
		if (search == 1) {
			manager.getSearchJson(getActivity(), null, content, null, tag + "",
					pageid, async);
		} else {
			if (("我感兴趣的话题").equals(content)) {
				try {
					String impression = FactoryManager.getUserManager()
							.getUserSystem(dao, getActivity()).getImpression();
					manager.getSearchJson(getActivity(), null, null,
							impression, tag + "", pageid, async);
				} catch (SQLException e) {
					e.printStackTrace();
					pageid--;
					listView.getMoreComplete();
				}

			} else {
				manager.getSearchJson(getActivity(), content, null, null,
						tag + "", pageid, async);

			}
		}
	}

	/**
	 * One handler serves both refresh and load more; the value of ispullUp when the reply arrives
	 * decides between replacing and appending.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// This local holds the reply body and hides the content field inside this method.
			String content = new String(responseBody);
			try {
				if (ispullUp) {
					if (content != null && HasData(content)) {

						listData = (ArrayList<SmAskQuestionJson>) manager
								.getSearchData(content);
						setAdapter();
					} else {
						// An empty refresh reply shows the network error only when rows are
						// already listed; with no rows nothing is shown.
						if (listData != null && listData.size() > 0) {
							showErrorMsg("网络连接出错,请您检查网络!");
						}
							
					}
				} else {
					if (content != null && HasData(content)) {

						new_listData = (ArrayList<SmAskQuestionJson>) manager
								.getSearchData(content);
						// In append mode, listData is created here if no earlier refresh filled it.
						if (listData == null) {
							listData = new ArrayList<SmAskQuestionJson>();
						}
						listData.addAll(new_listData);
						setAdapter();
					}else {
						// Example: page 3 comes back empty, pageid drops to 2, and the next load
						// more asks for page 3 again; the guard keeps pageid from going below 0.
						if (pageid != 0) {
							pageid--;
						}
						showErrorMsg("无更多数据");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				// A parse failure rolls back a load-more page in the same way, but leaves a
				// refresh at page 0.
				if (!ispullUp && pageid != 0) {
					pageid--;
				}
				showErrorMsg("网络连接出错,请您检查网络!");
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// Only load-more failures roll back the page; a failed refresh stays at page 0.
			if (!ispullUp && pageid != 0) {
				pageid--;
			}
		}

		// Runs after both success and failure, so every indicator is reset here.
		@Override
		public void onFinish() {
			loadStateView.stopLoad();
			listView.getMoreComplete();
			id_swipe_ly.setRefreshing(false);
		}

	};

	@Override
	public void onRefresh() {
		// Called by the swipe gesture, by downListView on creation and by the receiver.
		ispullUp = true;
		pageid = 0;
		loadData();
	}

	/**
	 * Handles no messages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		};
	};
	LinearLayout networkLinear = null;
	Button checkBtn = null;

	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Close tag 1 stops playback; any other value, including a missing extra (-1), only
			// clears the adapter.
			int close_tag = intent.getIntExtra("fragment_close_tag", -1);
			if (close_tag == 1) {
				closePlay_Btn();
			} else {
				if (adapter != null) {
					adapter.clear();
				}
			}
			fragment_tag = intent.getIntExtra("fragment_tag", -1);
			// Refreshes only when the broadcast carries fragment_tag 1.
			if (fragment_tag == 1 && tag == 2) {
				downListView();
			}
		}

	}
}
