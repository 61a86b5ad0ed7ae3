/*
 * Lists questions for the user id from newInstance using getMyAsks with type 2. It has the same
 * swipe-refresh and get-more paging as UserQuesFragment but no remind flow. onRefresh sets
 * ispullUp and page 0, so asyncHttp replaces smlist; loadMore clears ispullUp and advances pageid,
 * so the same handler appends. pageid is stepped back on an empty page, a parse exception or an
 * HTTP failure, so a failed get-more retries the same page. Tapping a row opens AnswerQuesActivity
 * with that question and its index.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.adapter.QuizAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;

import org.apache.http.Header;

public class UserQuesFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private QuizAdapter adapter;
	private ArrayList<SmAskQuestionJson> list;
	private ArrayList<SmAskQuestionJson> smlist;
	private SmAskQuestionManager manager;
	private LoadStateView loadStateView;
	private PullListView listView;
	private int userId;
	private TextView no_ques_text;
	
	static UserQuesFragment1 newInstance(int tag, int search,int userId) {
		UserQuesFragment1 newFragment = new UserQuesFragment1();

		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// manager and smlist must exist before onCreateView builds the adapter and starts the
		// first request.
		manager = new SmAskQuestionManagerImpl();
		Bundle bundle = getArguments();
		userId = bundle.getInt("userId", -1);
		smlist = new ArrayList<SmAskQuestionJson>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container,
				false);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);  
		id_swipe_ly.setOnRefreshListener(this);  
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,   
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		listView = (PullListView) view.findViewById(R.id.listView);
		adapter = new QuizAdapter(getActivity(), smlist);
		listView.setAdapter(adapter);
		
		// The first request starts only once the adapter and the swipe layout exist, because
		// asyncHttp's callbacks use both.
		onRefresh();
		
		no_ques_text = (TextView) view.findViewById(R.id.toast_text);
		no_ques_text.setText("暂时没有已回答提问");
	
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				loadMore();
			}
		});
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if(position <=smlist.size()){
					// Row position p opens smlist element p-1 and passes p-1 on as the position
					// extra.
					SmAskQuestionJson bean = smlist.get(position-1);
					Intent intent = new Intent(getActivity(), AnswerQuesActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtra("bundle", bundle);
					intent.putExtra("position", position-1);
					startActivity(intent);
				}
				
			}
		});
		
		return view;
	}
	


	public void loadData() {
		// Always page 0, with type 2.
		FactoryManager.getGetObject().getMyAsks(getActivity(), userId, 0,2,
				asyncHttp);
	}

	/**
	 * With an empty list the page restarts at 0; otherwise pageid goes up one, e.g. from 1 to 2.
	 */
	private void loadMore() {
			ispullUp = false;
			if (smlist == null || smlist.size() == 0)
				pageid = 0;
			else
				pageid++;
			FactoryManager.getGetObject().getMyAsks(getActivity(), userId, pageid,2,
					asyncHttp);
	}

	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] content) {
			String rs = new String(content);
			try {
				if (ispullUp) {
					if (rs != null && HasData(rs)) {
						// smlist now points at a newly parsed list, so it is handed to the adapter
						// again before notifying.
						smlist = manager.getSmAskQuesData(rs);
						adapter.setListData(smlist);
						adapter.notifyDataSetChanged();
					} else {
						// An empty refresh shows the no-questions text only when no rows are
						// loaded; otherwise the existing rows remain.
						if(smlist==null||smlist.size()==0){
							id_swipe_ly.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							no_ques_text.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (rs != null && HasData(rs)) {
						ArrayList<SmAskQuestionJson> new_ask_smlist = manager.getSmAskQuesData(rs);
						smlist.addAll(new_ask_smlist);
						adapter.setListData(smlist);
						adapter.notifyDataSetChanged();
					} else {
						// Undo loadMore's advance, e.g. 2 back to 1, so the next get-more asks for
						// page 2 again.
						if (pageid != 0)
							pageid--;
						showErrorMsg("无更多数据");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				// A get-more reply that fails to parse also returns pageid to the last page that
				// loaded; a refresh keeps it at 0.
				if (!ispullUp && pageid != 0)
					pageid--;
				showErrorMsg(e);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			// The same rollback for a failed request; a failed refresh leaves pageid at 0.
			if (!ispullUp && pageid != 0)
				pageid--;
		}

		@Override
		public void onFinish() {
			// Runs after success or failure, stopping the footer, the swipe spinner and the
			// load-state view.
			listView.getMoreComplete();
			id_swipe_ly.setRefreshing(false);  
			loadStateView.stopLoad();
			super.onFinish();
		}
		
	};

	private Handler handler = new Handler();
	private SwipeRefreshLayout id_swipe_ly = null;
	private int pageid;
	private String TAG = "UserQuesFragment1";

	@Override
	public void onRefresh() {
		// Page 0 with ispullUp set makes asyncHttp replace the list rather than append to it.
		ispullUp = true;
		pageid = 0;
		loadData();
		Log.d(TAG, "下拉动作");
	}
}
