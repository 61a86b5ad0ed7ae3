/*
 * Works like MyReplyFragment but for type-2 replies under the "活动" tab, with adapter mode 1 and
 * its own empty-state text. A refresh sets the shared ispullUp flag and fetches page 0 to replace
 * smlist, while load-more clears the flag and fetches pageid+1 to append. Unlike MyReplyFragment,
 * the refresh spinner is stopped in onFinish. It therefore ends after success, failure or a caught
 * parsing error alike. The first refresh is started from onCreateView.
 */
package com.galbedex.sm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.adapter.ReplyAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class  MyReplyFragment1 extends  BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	private int pageid;
	private boolean isFromOther;//是否是他人的回复提问
	private int userId;
	private List<SmAskReplyJson> smlist;
	private String TAG = "MyReplyFragment";
	private PullListView listView;
	private ReplyAdapter adapter;
	private SmAskQuestionManager manager;
	private SwipeRefreshLayout id_swipe_ly = null;
	private TextView toast_text;
	private LoadStateView loadStateView;
	private Handler handler = new Handler();
	/**
	 * The first two parameters are accepted but not saved; fragment state comes only from userId
	 * and isFromOther.
	 */
	static MyReplyFragment1 newInstance(int tag,int search,int userId,boolean isFromOther)
	{
		MyReplyFragment1 newFragment = new MyReplyFragment1();
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putBoolean("isFromOther", isFromOther);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	//设置传进来参数的fragment
	public void onCreate(Bundle savedInstanceState ){  
        super.onCreate(savedInstanceState);  
        Bundle bundle = getArguments(); 
        // -1 and false apply when the activity received no such extras.
        userId = bundle.getInt("userId", -1);
        isFromOther = bundle.getBoolean("isFromOther", false);
        manager = new SmAskQuestionManagerImpl();
        initImageLoader();
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_data_layout, container,false);
		loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
		loadStateView.startLoad();
		id_swipe_ly =  (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		  listView = (PullListView)view.findViewById(R.id.listView);
		  // Mode 1 here versus 0 in MyReplyFragment; smlist stays null until the first response is
		  // handled.
		  adapter = new ReplyAdapter(getActivity(), (ArrayList<SmAskReplyJson>) smlist, imageLoader, options,1);
		  adapter.setFromOther(isFromOther);
		  listView.setAdapter(adapter);
		  toast_text = (TextView) view.findViewById(R.id.toast_text);
		  toast_text.setText("暂时没有活动回复");
		  listView.setOnGetMoreListener(new PullListView.OnGetMoreListener()
		  {
				@Override
				public void onGetMore() 
				{
					loadMore();
					
				}
		  });  
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 1 is the first entry of smlist, so indexes shift down by one; any other
				// out-of-range position returns without action.
				if(position < 1 || position > smlist.size())
				{
					return;	
				}else
				{
					SmAskReplyJson  smAskReply =  smlist.get(position-1);
					// Kind 1 goes to AnswerQuesActivity and anything else to IndexNoticeActivity,
					// each with "quesId".
					if(smAskReply.getKind() == 1)
					{
						//来自一问一答
						Intent intent = new Intent(getActivity(), AnswerQuesActivity.class);
						intent.putExtra("quesId", smAskReply.getSmAskQuestionId());
						startActivity(intent);
					}else
					{
						Intent intent = new Intent(getActivity(), IndexNoticeActivity.class);
						intent.putExtra("quesId", smAskReply.getSmAskQuestionId());
						startActivity(intent);
					}
				}
		    }
		  });
		  // Kicks off the initial load as a refresh.
		  onRefresh();
		return view;
	}

private void loadData() 
{
	// Type 2 selects this tab's replies; the page is fixed at 0.
	FactoryManager.getGetObject().getMyReplys30(getActivity(), 0, userId,2, asyncHttp);
}
private void loadMore()
{
	if (id_swipe_ly.isRefreshing()) {
		// A refresh is still pending; its response replaces the list.
		return;
	}
	// Clearing the flag makes the shared handler append instead of replace.
	ispullUp = false;
	if(smlist== null || smlist.size() == 0)//当列表没有数据时，重新刷新
		pageid  = 0;
	else
		pageid = pageid+1;
	// pageid returns to 0 when nothing is loaded; otherwise it advances, e.g. from 0 to 1 once
	// items are present.
	FactoryManager.getGetObject().getMyReplys30(getActivity(), pageid,userId, 2, asyncHttp);
}


AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler(){
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)  {
		
		// Default-charset decoding of the raw body.
		String content = new String(responseBody); 
		try {
			if(ispullUp){
				if(content != null && HasData(content))
				{
					// A refresh result replaces everything shown.
					smlist = manager.getSmAskReplyData(content);
					adapter.setList((ArrayList<SmAskReplyJson>) smlist);
					adapter.notifyDataSetChanged();
				}
				else
				{
					// Only when there is no previous data are the list and swipe layout hidden in
					// favor of toast_text.
					if(smlist== null || smlist.size() == 0)
					{
						toast_text.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						id_swipe_ly.setVisibility(View.GONE);
					}
				}
				}
			 else{
				 if(content != null && HasData(content))
					{
						ArrayList<SmAskReplyJson> new_smlist = manager.getSmAskReplyData(content);
						// Appending needs smlist to be non-null, so an empty one is created if needed.
						if (smlist == null) {
							smlist = new ArrayList<SmAskReplyJson>();
						}
						// Earlier pages stay and the new page goes after them.
						smlist.addAll(new_smlist);
						adapter.setList((ArrayList<SmAskReplyJson>) smlist);
						adapter.notifyDataSetChanged();
					}
				 else {
					// Rolls back loadMore's increment, e.g. 3 back to 2, so the same page is
					// retried next time.
					if (pageid != 0) {
						 pageid = pageid - 1;
					 }	 
					 showErrorMsg("无更多数据");
				
				 }
			}
		} catch (BearException e) {
			e.printStackTrace();
			showErrorMsg(e);
		}
		
	}
	@Override
	public void onFinish() {
		// Stopping the spinner here covers every outcome of a refresh.
		id_swipe_ly.setRefreshing(false);
		listView.getMoreComplete();
		loadStateView.stopLoad();
		super.onFinish();
	}



	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Only a load-more rolls pageid back; a refresh already uses page 0.
		if (!ispullUp && pageid != 0) {
			pageid = pageid - 1;
		}
		showErrorMsg("加载失败");
	}



	
};

@Override
public void onRefresh() {
	// ispullUp and pageid must be set before the request is sent.
	ispullUp = true;
	pageid= 0;
	loadData();
}


}
