/*
 * Shows a paged list of type-1 replies, fetched by getMyReplys30 for the userId passed in, with
 * pull-to-refresh and load-more. A refresh sets the shared ispullUp flag and requests page 0,
 * while load-more clears the flag and requests the next pageid. The single asyncHttp handler reads
 * ispullUp when the response arrives to decide whether to replace smlist or append to it. It rolls
 * pageid back when an appended page is empty or fails. onCreateView starts the first refresh
 * itself, so loading begins as soon as the view exists.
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

public class  MyReplyFragment extends  BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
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
	 * Only userId and isFromOther are put in the arguments; the tag and search parameters are not
	 * stored.
	 */
	static MyReplyFragment newInstance(int tag,int search,int userId,boolean isFromOther)
	{
		MyReplyFragment newFragment = new MyReplyFragment();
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
        // When a key is absent, the values fall back to false and -1, the same defaults the
        // activity uses.
        isFromOther = bundle.getBoolean("isFromOther", false);
        userId = bundle.getInt("userId", -1);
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
		  // smlist is still null on first view creation; the adapter gets its data later through
		  // setList. The final 0 is the mode value that MyReplyFragment1 passes as 1.
		  adapter = new ReplyAdapter(getActivity(), (ArrayList<SmAskReplyJson>) smlist, imageLoader, options,0);
		  adapter.setFromOther(isFromOther);
		  listView.setAdapter(adapter);
		  toast_text = (TextView) view.findViewById(R.id.toast_text);
		  toast_text.setText("暂时没有提问回复");
		  listView.setOnGetMoreListener(new PullListView.OnGetMoreListener()
		  {
				@Override
				public void onGetMore() 
				{
					loadMore();
				}
		  });  
		  /**
		   * listView 的点击事件
		   */
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Clicked positions are one ahead of smlist indexes, so position 1 maps to
				// smlist.get(0); position 0 and positions past the end are ignored.
				if(position < 1 || position > smlist.size())
				{
					return;	
				}else
				{
					SmAskReplyJson  smAskReply =  smlist.get(position-1);
					// Kind 1 opens AnswerQuesActivity and any other kind opens
					// IndexNoticeActivity, both given the reply's question id as "quesId".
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
		  // Starts the first load with ispullUp set, so its response replaces the list.
		  onRefresh();
		return view;
	}

	
private void loadData() 
{
	// Always page 0 with type 1; MyReplyFragment1 sends type 2.
	FactoryManager.getGetObject().getMyReplys30(getActivity(), 0, userId,1, asyncHttp);
}
private void loadMore()
{
	if (id_swipe_ly.isRefreshing()) {
		// A refresh is still pending; its response replaces the list.
		return;
	}
	// ispullUp must be cleared before the request so that the shared handler appends the response.
	ispullUp = false;
	if(smlist== null || smlist.size() == 0)//当列表没有数据时，重新刷新
		pageid  = 0;
	else
		pageid = pageid+1;
	// Example: with items loaded and pageid 1, this requests page 2; if that page is empty or
	// fails, the handler sets pageid back to 1 so the next attempt asks for page 2 again.
	FactoryManager.getGetObject().getMyReplys30(getActivity(), pageid,userId, 1, asyncHttp);
}


AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler(){
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)  {
		
		// Decodes the body with the platform default charset.
		String content = new String(responseBody); 
		Log.d("Myreply", content);
		try {
			if(ispullUp){
				if(content != null && HasData(content))
				{
					// A refresh replaces smlist wholesale with the parsed page.
					smlist = manager.getSmAskReplyData(content);
					adapter.setList((ArrayList<SmAskReplyJson>) smlist);
					adapter.notifyDataSetChanged();
				}
				else
				{
					// The empty-state toast appears only when nothing was loaded before either; a
					// refresh with no data keeps an existing list on screen.
					if(smlist==null|| smlist.size() == 0)
					{
						toast_text.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						id_swipe_ly.setVisibility(View.GONE);
					}
				}
				//完成刷新事件
			   id_swipe_ly.setRefreshing(false);
				}
			 else{
				 if(content != null && HasData(content))
					{
						ArrayList<SmAskReplyJson> new_smlist = manager.getSmAskReplyData(content);
						// With no earlier data smlist is still null, so an empty list is made first.
						if (smlist == null) {
							smlist = new ArrayList<SmAskReplyJson>();
						}
						// Appends after the items already shown, keeping earlier pages.
						smlist.addAll(new_smlist);
						adapter.setList((ArrayList<SmAskReplyJson>) smlist);
						adapter.notifyDataSetChanged();
					}
				 else {
					 // Undoes loadMore's increment so the same page is asked for again; page 0
					 // stays at 0.
					 if (pageid != 0) {
						 pageid = pageid - 1;
					 }
					    showErrorMsg("无更多数据");
				    }
			}
		} catch (BearException e) {
			e.printStackTrace();
			// A parsing error leaves smlist unchanged and is reported through showErrorMsg.
			showErrorMsg(e);
		}
		
	}
	@Override
	public void onFinish() {
		// 加载完成
		listView.getMoreComplete();
		// onFinish follows both success and failure, ending the load-more footer and the loading
		// indicator.
		loadStateView.stopLoad();
		super.onFinish();
	}



	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// A failed refresh only stops the spinner; a failed load-more rolls pageid back, just as
		// an empty page does.
		if (ispullUp) {
			id_swipe_ly.setRefreshing(false);
		} else if (pageid != 0) {
			pageid = pageid - 1;
		}
		showErrorMsg("加载失败");
	}



	
};

@Override
public void onRefresh() {
	// The flag and page are set before loadData so that the response is handled as a replacement.
	ispullUp = true;
	pageid = 0;
	loadData();
}


}
