/*
 * Shows a pageable list of question items loaded by search requests, with the same refresh,
 * load-more and replace-or-append flow through one shared async handler. Unlike a fragment without
 * arguments, it reads its type tag, search flag and text from arguments set by newInstance, and it
 * keeps listData non-null from construction. Opening an item first requires the user's status to
 * be 10; otherwise a login dialog appears. A receiver for "com.close.fragment" is registered in
 * onCreateView and unregistered in onDestroy, and close tag 0 stops playback. An empty first
 * refresh reveals toast_text.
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.manager.impl.UserManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.CustomAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

public class SearchQCFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private static final String TAG = "SearchFragment";
	private static final int SIZE = 400;
	String content;
	private String defaultHello = "default value";
	/**
	 * Created up front, so the load-more branch can append without a null check.
	 */
	ArrayList<SmAskQuestionJson> listData = new ArrayList<SmAskQuestionJson>();
	SmAskQuestionManager manager;
	ArrayList<SmAskQuestionJson> new_listData;
	int pageid;
	Recorder mRecorder;
	CustomAdapter adapter;
	ImageView imageView;
	private LoadStateView loadStateView;
	Handler mHandler;
	String record_btn_tag;
	int position;
	private No3gAdapter no3gAdapter;
	/**
	 * Replaced in onCreate by the "typetag" argument, or by -1 when there are no arguments.
	 */
	int tag = 1;
	int search;
	private UserManager userManager;
	CloseReceiver receiver;
	@SuppressWarnings("unused")
	private RelativeLayout footView;

	private SwipeRefreshLayout id_swipe_ly = null;
	/**
	 * Example: newInstance("abc", 3, 1) makes content "abc", tag 3 and search 1, so each request
	 * searches for "abc" with type "3".
	 */
	static SearchQCFragment newInstance(String param1, int param2, int param3) {
		SearchQCFragment newFragment = new SearchQCFragment();
		Bundle bd = new Bundle();
		bd.putString("hello", param1);
		bd.putInt("typetag", param2);
		bd.putInt("searchtag", param3);
		newFragment.setArguments(bd);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "TestFragment-----onCreate");
		Bundle bd = getArguments();
		// With a bundle that lacks a key, Bundle.getInt returns 0, not -1.
		tag = bd != null ? bd.getInt("typetag") : -1;
		search = bd != null ? bd.getInt("searchtag") : -1;
		content = bd != null ? bd.getString("hello") : defaultHello;
		mHandler = new Handler();
		initImageLoader();

		mRecorder = new Recorder(getActivity());
		manager = new SmAskQuestionManagerImpl();
		// isWhatMode goes through this UserManagerImpl, while the login check and the impression
		// lookup go through FactoryManager.getUserManager().
		userManager = new UserManagerImpl();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (adapter != null) {
			adapter.clear();
		}
	}

	/**
	 * Called by onPause and by the broadcast with close tag 0: the recorder is stopped only in
	 * state 2, but its state is set to 0 in any case.
	 */
	private void closePlay_btn() {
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
		closePlay_btn();
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Always asks for page 0 and chooses one of three request forms: search text, the user's
	 * impression when content is the fixed topic title, or content as the third argument.
	 */
	private void loadData() {
		if (search == 1) {
			manager.getSearchJson(getActivity(), null, content, null, tag + "",
					0, async);
		} else {
			if (("我感兴趣的话题").equals(content)) {

				try {
					String impression = FactoryManager.getUserManager()
							.getUserSystem(dao, getActivity()).getImpression();
					manager.getSearchJson(getActivity(), null, null,
							impression, tag + "", 0, async);
				} catch (SQLException e) {
					e.printStackTrace();
				}

			} else {
				manager.getSearchJson(getActivity(), content, null, null, tag
						+ "", 0, async);
			}
		}

	}

	/**
	 * Hands listData to the adapter for the current mode, as built by controlListView; the mode is
	 * read again on each call.
	 */
	private void setAdapter() {
		try {
			if (userManager.isWhatMode(getActivity(), syhcDao)) {
				no3gAdapter.setListData(listData);
				no3gAdapter.notifyDataSetChanged();
			} else {
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a fresh adapter over listData and attaches it; the divider height is set to 0 only
	 * for No3gAdapter.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "SearchFragment-----onCreateView");
		View view = inflater.inflate(R.layout.index_data_layout, container,
				false);
		// Registered with each new view and unregistered only in onDestroy.
		receiver = new CloseReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.close.fragment");
		getActivity().registerReceiver(receiver, filter);
		
		id_swipe_ly = (SwipeRefreshLayout) view
				.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, 
		        android.R.color.holo_red_light);
		
		listView = (PullListView) view.findViewById(R.id.listView);
		// The first request is sent before the adapter is built on the next line and before
		// loadStateView is assigned.
		onRefresh();
		controlListView();
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			public void onGetMore() {
				onLoadMore();
			}
		});

		loadStateView = (LoadStateView) view
				.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		imageView = (ImageView) view.findViewById(R.id.imageView);

		toast_text = (TextView) view.findViewById(R.id.toast_text);
		// The no-data text is set now but shown only when a refresh returns nothing while listData
		// is empty.
		toast_text.setText("暂时没有数据");

		networkLinear = (LinearLayout) view
				.findViewById(R.id.networktoast_linear);
		checkBtn = (Button) view.findViewById(R.id.checknetwork_btn);
		setListener();

		return view;
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds keep position - 1 within the indices of listData.
				if (listData != null && position > 0 && position <= listData.size()) {
					// getUserWin must return 10 for the item to open; any other value shows the
					// login dialog and stops. A SQLException here is only logged, and the item
					// then opens.
					try {
						UserSystem userSystem = FactoryManager
								.getUserManager().getUserSystem(dao,
										getActivity());
						if (FactoryManager.getUserManager().getUserWin(
								getActivity(), userSystem) != 10) {
							LoginDialog.initDialog(getActivity(), 0);
							return;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
					SmAskQuestionJson bean = listData.get(position - 1);
					parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

					Intent intent = new Intent(getActivity(),
							AnswerQuesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtra("bundle", bundle);
					// Items opened here carry fragment_tag 0.
					intent.putExtra("fragment_tag", 0);
					intent.putExtra("position", position - 1);
					startActivity(intent);
				}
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
	 * Increments the page before the request; an empty reply or a failure decrements it again so
	 * the page is retried.
	 */
	public void onLoadMore() {
		pageid++;
		ispullUp = false;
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
				}

			} else {
				manager.getSearchJson(getActivity(), content, null, null, tag
						+ "", pageid, async);

			}
		}
	}

	/**
	 * One handler serves both refresh and load more; ispullUp at reply time decides between
	 * replacing and appending.
	 */
	AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			// This local holds the reply body and hides the content field inside this method.
			String content = new String(responseBody);
			try {
				if (ispullUp) {
					// Logs the mode, the raw body and the HasData result.
					System.out.println("ispullup:" + ispullUp + "," + content + ","+HasData(content));
					if (content != null && HasData(content)) {

						listData = (ArrayList<SmAskQuestionJson>) manager
								.getSearchData(content);
						setAdapter();
					} else {
						// An empty refresh shows the network error if rows are listed, or reveals
						// the no-data text if none are.
						if (listData != null && listData.size() > 0){
							showErrorMsg("网络连接出错,请您检查网络!");
						}else {
							toast_text.setVisibility(View.VISIBLE);
						}
							
					}
					
				} else {
					// Append mode adds the new rows at the end of listData, which is empty while
					// no refresh has brought rows.
					if (content != null && HasData(content)) {
						new_listData = (ArrayList<SmAskQuestionJson>) manager
								.getSearchData(content);
						listData.addAll(new_listData);
						setAdapter();
					}else {
						// Example: page 2 comes back empty, pageid drops to 1, and the next load
						// more asks for page 2 again; pageid never goes below 0.
						if (pageid != 0) {
							pageid--;
						}
						showErrorMsg("无更多数据");
					}
					
				}
				
			} catch (BearException e) {
				// A parse failure is only logged; the page is not rolled back.
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			// A failed load-more rolls its page back as an empty one does, so the next one asks
			// it again.
			if (!ispullUp && pageid != 0) {
				pageid--;
			}
		}

		@Override
		public void onFinish() {
			// Runs after success and failure alike, so all three loading indicators are reset
			// before the base handler's own onFinish.
			listView.getMoreComplete();
			id_swipe_ly.setRefreshing(false);
			loadStateView.stopLoad();
			super.onFinish();
		}
	};

	@Override
	public void onRefresh() {
		ispullUp = true;
		pageid = 0;
		loadData();
	}
	/**
	 * Handles no messages.
	 */
	Handler handler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	LinearLayout networkLinear = null;
	Button checkBtn = null;
	TextView toast_text;
	private class CloseReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			int close_tag = intent.getIntExtra("fragment_close_tag", -1);
			// Close tag 0 stops playback; any other value, including a missing extra (-1), only
			// clears the adapter.
			if (close_tag == 0) {
				closePlay_btn();
			} else {
				if (adapter != null) {
					adapter.clear();
				}
			}
			
		}

	}
}
