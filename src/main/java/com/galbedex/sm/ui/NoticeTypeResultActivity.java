/*
 * Hosts a fragment that lists notices for the search_id from the launching intent, titled with
 * search_content. Pull-to-refresh asks for page 0 and replaces the data, while reaching the list
 * end asks for the next pageid and appends to it. One response handler serves both kinds of
 * request. The loading flag allows only one request at a time, and ispullUp tells the handler
 * whether to replace or append. userManager.isWhatMode picks between No3gAdapter, which gets a
 * flat list, and MoreInfoAdapter, which gets grouped lists.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.MoreInfoAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NoticeTypeResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		// Skips adding when a restored fragment already fills the content area.
		if (fm.findFragmentById(android.R.id.content) == null) {
			NoticeResultFragment ft = new NoticeResultFragment();
			fm.beginTransaction().add(android.R.id.content, ft).commit();
		}
	}

	@SuppressLint("ValidFragment")
	public static class NoticeResultFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
		private SwipeRefreshLayout id_swipe_ly = null;//android.support.v4.widget.SwipeRefreshLayout
		private String TAG = "NoticeResultFragment";
		private ImageButton back_btn;
		private List<List<SmAskQuestionJson>> quesList;
		private MoreInfoAdapter adapter;
		private No3gAdapter no3gAdapter;
		private ArrayList<SmAskQuestionJson> no3gList;
		private UserSystem user;
		private String search_content;
		private Integer search_id;
		private SmAskQuestionManager manager;
		private RelativeLayout footView;
		Handler handler = new Handler();
		private UserManager userManager;
		private int pageid;
		private int SIZE = 300;
		private boolean loading;

		@SuppressLint("ValidFragment")
		public NoticeResultFragment() {
		}

		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mRecorder = new Recorder(getActivity());
			
			manager = new SmAskQuestionManagerImpl();
			// search_id is -1 when the intent lacks it, and each request sends it as a string.
			search_id = getActivity().getIntent().getIntExtra("search_id", -1);
			search_content = getActivity().getIntent().getStringExtra("search_content");
			userManager = FactoryManager.getUserManager();
			user = getUserSystem(getActivity());
			initImageLoader();
		}

		@Override
		public void onPause() {
			if (adapter != null) {
				adapter.clear();
			}
			super.onPause();
		}

		private void setAdapter() {
			try {
				// The mode must give the same answer as in controlListView, since only that
				// branch's adapter was created.
				if (userManager.isWhatMode(getActivity(), syhcDao)) {
					no3gAdapter.setListData(no3gList);
					no3gAdapter.notifyDataSetChanged();
				} else {
					adapter.setInfoList(quesList);
					adapter.notifyDataSetChanged();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		private void controlListView() {
			try {
				if (userManager.isWhatMode(getActivity(), syhcDao)) {
					no3gAdapter = new No3gAdapter(getActivity(), no3gList);
					listView.setAdapter(no3gAdapter);
					listView.setCacheColorHint(0);
					listView.setDivider(getDrawablebydiv(android.R.color.transparent));
					listView.setDividerHeight(0);
				} else {
					adapter = new MoreInfoAdapter(getActivity(), user, mRecorder, imageLoader, options);
					adapter.setInfoList(quesList);
					listView.setDivider(getDrawablebydiv(android.R.color.transparent));
					listView.setCacheColorHint(0);
					listView.setAdapter(adapter);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.notice_result_layout, null);

			TextView titlename_text = (TextView) view
					.findViewById(R.id.titlename_text);
			titlename_text.setText(search_content);

			back_btn = (ImageButton) view.findViewById(R.id.back_btn);
			id_swipe_ly=(SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
			id_swipe_ly.setOnRefreshListener(this);
			id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
			listView = (PullListView) view.findViewById(R.id.listView);
			
			// 返回事件
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			
			listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
				
				@Override
				public void onGetMore() {
					loadMore();
				}
			});
			
			// The adapter has to exist before onRefresh starts the first request, because the
			// response handler writes into it.
			controlListView();
			
			onRefresh();

			return view;
		}

		public void loadMore(){
			// While a request is in flight, the footer is closed at once and pageid stays
			// unchanged.
			if (loading) {
				listView.getMoreComplete();
				return;
			}
			loading = true;
			// Marks the response as an append. It is read again in onSuccess, so only one request
			// runs at a time.
			ispullUp = false;
			// Incremented before the request; an empty or failed append response decrements it
			// again, e.g. 2 becomes 3 and then goes back to 2, so the next scroll retries page 3.
			pageid++;
			manager.getForNoticeJson(
					getActivity().getApplicationContext(), search_id
							+ "", pageid, user.getUserId(), asyncHttp);
		}

		AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				String content = new String(bytes);
				// A refresh replaces both lists. A load-more appends to them, starting new lists
				// when no refresh has succeeded yet.
				if(ispullUp){
					if (content != null && HasData(content)) {
						Log.d(TAG, content);
						try {
							quesList = manager.getForNoticeIndex(
									getActivity(), content);
							no3gList = new ArrayList<SmAskQuestionJson>();
							// no3gList flattens quesList: the groups [[a,b],[c]] give [a,b,c].
							for (int i = 0; i < quesList.size(); i++) {
								List<SmAskQuestionJson> list = quesList.get(i);
								no3gList.addAll(list);
							}

							setAdapter();
						} catch (BearException e) {
							showErrorMsg(e);
							e.printStackTrace();
						}
					} else {
						// An empty refresh shows the network error only while earlier data is
						// still on screen.
						if (quesList != null && quesList.size() > 0) {
							showErrorMsg("网络连接出错,请您检查网络!");
						} 
					}
				} else {
					if (content != null && HasData(content)) {
						try {
							List<List<SmAskQuestionJson>> list = manager
									.getForNoticeIndex(getActivity(), content);
							// An append that arrives before any successful refresh starts both
							// lists fresh.
							if (quesList == null || no3gList == null) {
								quesList = new ArrayList<List<SmAskQuestionJson>>();
								no3gList = new ArrayList<SmAskQuestionJson>();
							}
							quesList.addAll(list);
							for (int i = 0; i < list.size(); i++) {
								List<SmAskQuestionJson> no3glist = list.get(i);
								no3gList.addAll(no3glist);
							}

							setAdapter();
						} catch (BearException e) {
							showErrorMsg(e);
							e.printStackTrace();
						}
					} else {
						if(pageid != 0) {
							pageid--;
						}
						showErrorMsg("无更多数据");
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if (!ispullUp && pageid != 0) {
					pageid--;
				}
				showErrorMsg("网络连接出错,请您检查网络!");
			}

			@Override
			public void onFinish() {
				loading = false;
				if(null != adapter){
					adapter.clear();
				}
				id_swipe_ly.setRefreshing(false);
				listView.getMoreComplete();
				super.onFinish();
			}
		};

		@Override
		public void onRefresh() {
			// A refresh requested during a load-more just hides its spinner.
			if (loading) {
				id_swipe_ly.setRefreshing(false);
				return;
			}
			loading = true;
			ispullUp = true;
			// A refresh always restarts from page 0, and ispullUp set to true makes onSuccess
			// replace both lists.
			pageid = 0;
			manager.getForNoticeJson(getActivity().getApplicationContext(),
					search_id + "", pageid, user.getUserId(), asyncHttp);
		}
	}

}
