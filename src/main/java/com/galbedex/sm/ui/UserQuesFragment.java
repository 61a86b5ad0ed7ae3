/*
 * Lists questions for the user id passed to newInstance, loaded page by page through getMyAsks
 * with type 1, and lets the user open a question or remind its master. A swipe refresh (onRefresh)
 * sets pageid to 0 and sets ispullUp, so the shared asyncHttp handler replaces smlist. The list
 * footer's get-more calls loadMore, which clears ispullUp so the same handler appends instead. The
 * adapter posts what=0 messages to handlers, which checks reminDao for a reminder already sent
 * today and otherwise sends one through SendAsync; SendAsync records it when the server replies
 * "1".
 */
package com.galbedex.sm.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.dao.entity.Remind;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.CustomProgressDialog;
import com.galbedex.sm.ui.util.adapter.QuizAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserQuesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private QuizAdapter adapter;
	private List<SmAskQuestionJson> smlist;

	private SmAskQuestionManager manager;
	private ProgressDialog progressDialog;
	private Dao<Remind, Integer> reminDao;
	/**
	 * Set by the remind handler just before the request, so SendAsync can record the reminder for
	 * the same question once the server replies.
	 */
	private Integer smAskQuestionId;
	private LoadStateView loadStateView;
	private PullListView listView;
	private Dialog dialog;
	private int userId;
	/**
	 * Zero-based page last requested; loadMore advances it and asyncHttp steps it back when a page
	 * comes back empty.
	 */
	private int pageid;
	private TextView no_ques_text;

	
	private String TAG = "UserQuesFragment";
	
	/**
	 * Only userId goes into the arguments; onCreate reads it back, with -1 when it is absent.
	 */
	static UserQuesFragment newInstance(int tag, int search,int userId) {
		UserQuesFragment newFragment = new UserQuesFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getRemindDao is last in the try, so a SQLException from it still leaves manager and
		// smlist set for onCreateView.
		try {
			userId = bundle.getInt("userId", -1);
			this.manager = new SmAskQuestionManagerImpl();
			this.smlist = new ArrayList<SmAskQuestionJson>();
			reminDao = getHelper().getRemindDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container,
				false);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		
		// Starts the first request (ispullUp true, page 0) as soon as the view is inflated.
		onRefresh();
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);  
		id_swipe_ly.setOnRefreshListener(this);  
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,   
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
		listView = (PullListView) view.findViewById(R.id.listView);
		// The cast holds because smlist is only ever assigned ArrayList instances, here in
		// onCreate and from getSmAskQuesData.
		adapter = new QuizAdapter(getActivity(), (ArrayList<SmAskQuestionJson>) smlist);
		adapter.setHandler(handlers);
		listView.setAdapter(adapter);
		
		no_ques_text = (TextView) view.findViewById(R.id.toast_text);
		no_ques_text.setText("暂时没有待解答提问");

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
				
				// The list position is offset by one, so item p maps to smlist index p-1; the
				// check keeps p-1 within smlist.
				if(position > 0 && position <=smlist.size()){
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

	/**
	 * Always requests page 0; the trailing 1 is the one argument that differs from
	 * UserQuesFragment1, which passes 2.
	 */
	public void loadData() {
		FactoryManager.getGetObject().getMyAsks(getActivity(), userId, 0,1,
				asyncHttp);
	}

	/**
	 * With an empty list the paging starts over at 0; otherwise pageid moves up one, so after
	 * pages 0 and 1 have loaded the next call asks for 2.
	 */
	private void loadMore() {
			ispullUp = false;
			if (smlist == null || smlist.size() == 0)
				pageid = 0;
			else
				pageid++;
			FactoryManager.getGetObject().getMyAsks(getActivity(), userId, pageid,1,
					asyncHttp);
	}

	/**
	 * Shared by refresh and get-more; the value of ispullUp when the reply arrives decides between
	 * replacing and appending.
	 */
	AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] content) {
			String rs = new String(content);
			try {
				if (ispullUp) {
					if (rs != null && HasData(rs)) {
						// smlist now points at a new list, so it is handed to the adapter again
						// before notifying.
						smlist = manager.getSmAskQuesData(rs);
						adapter.setListData((ArrayList<SmAskQuestionJson>) smlist);
						adapter.notifyDataSetChanged();
					} else {
						// An empty refresh swaps in the no-questions text only when nothing is
						// shown yet; otherwise the old rows stay.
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
						adapter.setListData((ArrayList<SmAskQuestionJson>) smlist);
						adapter.notifyDataSetChanged();
					} else {
						// Undo the advance from loadMore so the next get-more asks for the same
						// page again, e.g. pageid 2 returns to 1 and the next loadMore requests 2.
						if (pageid != 0)
							pageid--;
						showErrorMsg("无更多数据");
					}
				}
			} catch (BearException e) {
				e.printStackTrace();
				showErrorMsg(e);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}

		@Override
		public void onFinish() {
			// onFinish follows both success and failure, so the get-more footer, the swipe spinner
			// and the load-state view are all stopped here.
			listView.getMoreComplete();
			id_swipe_ly.setRefreshing(false);  
			loadStateView.stopLoad();
			super.onFinish();
		}
		
	};

	private void showSuccessDialog() {
		dialog = new Dialog(getActivity(), R.style.bgTransparent);
		dialog.getWindow().setContentView(R.layout.remind_success);
		// 取消
		dialog.findViewById(R.id.know_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nulling the field after dismissal makes this check skip any repeated click.
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
					dialog = null;
				}
			}
		});
		dialog.show();
	}

	private Handler handlers = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// arg1 is used as the smlist index of the question to remind; a question that reminDao
			// shows as already reminded today gets a message instead of a new request.
			if (msg.what == 0) {
				try {
					boolean boo = FactoryManager.getRemindManager().IsRemindToday(reminDao, smlist.get(msg.arg1).getSmAskQuestionId());
					if (boo) {
						showErrorMsg("亲，您今天已经提醒过大师了，明天再来吧！");
					} else {
						progressDialog = CustomProgressDialog.show(getActivity(), null, "提醒大师中...");
						smAskQuestionId = smlist.get(msg.arg1).getSmAskQuestionId();
						FactoryManager.getPostObject().sendRemindMaster(getActivity(), smAskQuestionId, new SendAsync());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	/**
	 * Handles the remind reply: "1" shows the success dialog and stores the reminder in reminDao,
	 * where a later IsRemindToday check can find it; "0" shows a failure message, and any other
	 * text shows nothing.
	 */
	private class SendAsync extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] content) {
			String resultStr = new String(content);
			if (resultStr != null) {
				if (resultStr.equals("1")) {
					try {
						showSuccessDialog();
						FactoryManager.getRemindManager().InsertData(reminDao, smAskQuestionId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resultStr.equals("0")) {
					showErrorMsg("提醒认证大师失败！");
				}
			} else
				showErrorMsg("提醒认证大师失败！");
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] content,
				Throwable error) {
			showErrorMsg(new String(content) + "");
		}

		@Override
		public void onFinish() {
			// Closes the progress dialog opened before the request, whether the request succeeded
			// or failed.
			super.onFinish();
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog.cancel();
				progressDialog = null;
			}
		}
	}


	private Handler handler = new Handler();
	private SwipeRefreshLayout id_swipe_ly = null;

	@Override
	public void onRefresh() {
		// Page 0 with ispullUp set makes asyncHttp replace the list rather than append to it.
		ispullUp = true;
		pageid = 0;
		loadData();
		Log.d(TAG, "下拉动作");
	}
}
