/*
 * Shows a list of question entries, first from a local database query and then from a paged
 * network request, with pull-to-refresh and load-more. The rows are kept in listData as a list of
 * groups. When userManager.isWhatMode is true the groups are flattened into no3gList and shown by
 * No3gAdapter; otherwise MoreInfoAdapter gets the grouped list. onRefresh asks for page 0 through
 * a MyAsync of type 1, which replaces the data. The load-more listener raises pageid and uses type
 * 2, which appends and rolls the page back on failure. A broadcast receiver can reset the page,
 * rebuild the adapter or reload from the database, and DataLoadingView calls againLoading to
 * retry.
 */
package com.galbedex.sm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.SmBackService;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.MoreInfoAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class IndexNewsFragment extends BaseFragment implements DataLoadingView.OnLoadingAgain, SwipeRefreshLayout.OnRefreshListener {

	/**刷新控件*/
	private SwipeRefreshLayout id_swipe_ly = null;
	/**加载显示*/
	private DataLoadingView loadView = null;
	/**列表数据*/
	private List<SmAskQuestionJson> no3gList = null;
	private PullListView listView = null;
	/**列表适配器*/
	private No3gAdapter no3gAdapter;
	private Dao<SmAskQuestionJson,Integer> askDao;
	/**用户信息*/
	private UserSystem user;
	private RelativeLayout relativeLayout;
	private UserManager userManager;
	/**
	 * Grouped rows shared by both adapters; null until the database or the network first fills it.
	 * no3gList is a flattened copy of it, e.g. groups of 3 and 2 rows give 5 entries.
	 */
	private List<List<SmAskQuestionJson>> listData;
	/**
	 * One manager serves both the database read (getForNoticeIndexBySql) and the network request
	 * and its parsing (getForNoticeJson, getForNoticeIndex).
	 */
	private SmAskQuestionManager manager;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so every
	 * runnable posted below runs on that thread.
	 */
	private Handler handler = new Handler();
	/**录音工具*/
	private Recorder mRecorder;
	/**页数*/
	private int pageid;
	/**刷新数据广播*/
	private MyReceiver receiver;
	
	private MoreInfoAdapter adapter;
	
	private SearchManager searchManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
		userManager = FactoryManager.getUserManager();
		manager = new SmAskQuestionManagerImpl();
		searchManager = FactoryManager.getSearchManager();
		// If the DAO or user lookup throws, user stays null, and onRefresh and the load-more
		// listener then take their failure branches instead of sending requests.
		try {
			askDao = getHelper().getSmAskQuestionJsonDao();
			user = FactoryManager.getUserManager().getUserSystem(dao, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recorder needs a Context; without an activity it falls back to the service instance, and
		// if both are missing mRecorder stays null and is passed on as null to MoreInfoAdapter.
		if(getActivity()!=null){
			mRecorder = new Recorder(getActivity());
		}else{
			if(SmBackService.deskService!=null)
				mRecorder = new Recorder(SmBackService.deskService);
		}
		// Registered on the activity; onDestroy unregisters it through getActivity() again, so the
		// pairing depends on the fragment still being attached then.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.fragment");
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_bynotice_layout,  container,false);
		relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ApplicationAgreementActivity.class);
				intent.putExtra("agreement_type", 1);
				startActivity(intent);
			}
		});
		id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
		id_swipe_ly.setOnRefreshListener(this);
		id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, 
		        android.R.color.holo_orange_light, android.R.color.holo_red_light);
		listView = (PullListView) view.findViewById(R.id.listView);
		// Type 1 selects the branch that opens the detail screen for the tapped question.
		listView.setOnItemClickListener(new ItemClickListener(1));
		loadView = (DataLoadingView) view.findViewById(R.id.loadingView);
		// The loading state stays up until a type 1 response ends it or reports failure, or
		// onRefresh resolves it when no request can be sent.
		loadView.startLoading("活动数据加载中...");
		setListener();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data that is still held is shown at once. Otherwise, after 500 ms, cached rows are read
		// from the database and a network refresh is started.
		if(listData!=null && listData.size()>0){
			setAdapter();
			loadView.endLoading();
		}else{
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(listData==null || listData.size()==0){
						try {
							listData = manager.getForNoticeIndexBySql(getActivity(), syhcDao);
							if(listData!=null && listData.size()>0){
								setAdapter();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Called even when the database returned rows, so the cached rows are
						// shown first and then replaced or kept by the type 1 response.
						onRefresh();
					}
				}
			}, 500);
		}
	}


	
	@Override
	public void againLoading() {
		// Called by DataLoadingView's retry. It posts without delay and does nothing when rows are
		// already loaded.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(listData==null || listData.size()==0){
					try {
						listData = manager.getForNoticeIndexBySql(getActivity(), syhcDao);
						if(listData!=null && listData.size()>0){
							setAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The spinner is set and a network refresh is started.
					if(id_swipe_ly!=null) id_swipe_ly.setRefreshing(true);
					onRefresh();
				}
			}
		});
	}
	
	private void setAdapter(){
		try {
			// The mode check picks the adapter. If listData is null in the flattened mode,
			// no3gList keeps its previous contents.
			if(userManager.isWhatMode(getActivity(), syhcDao)){
				if(listData!=null){
					no3gList = new ArrayList<SmAskQuestionJson>();
					for (List<SmAskQuestionJson> list : listData) no3gList.addAll(list);
				}
				no3gAdapter = new No3gAdapter(getActivity(),(ArrayList<SmAskQuestionJson>) no3gList);
				listView.setAdapter(no3gAdapter);
				no3gAdapter.setListData((ArrayList<SmAskQuestionJson>) no3gList);
				no3gAdapter.notifyDataSetChanged();
			}else{
				if(getActivity()!=null){
					// A new MoreInfoAdapter is built on each call, cleared, then given the grouped
					// list rather than the flattened one.
					adapter = new MoreInfoAdapter(getActivity(), user, mRecorder, imageLoader, options);
				}else{
					if(SmBackService.deskService!=null)
						adapter = new MoreInfoAdapter(SmBackService.deskService, user, mRecorder, imageLoader, options);
				}
				listView.setAdapter(adapter);
				adapter.clear();
				adapter.setInfoList(listData);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only pushes new data into the existing adapter, so setAdapter must already have created the
	 * adapter for the current mode.
	 */
	private void setDataChanged(){
		try {
			if(userManager.isWhatMode(getActivity(), syhcDao)){
				no3gAdapter.setListData((ArrayList<SmAskQuestionJson>) no3gList);
				no3gAdapter.notifyDataSetChanged();
			}else{
				adapter.setInfoList(listData);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setListener(){
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				// pageid is raised before the request. MyAsync type 2 lowers it again on failure,
				// so the next scroll asks for the same page.
				if(getActivity()!=null && user!=null){
					pageid++;
					manager.getForNoticeJson(getActivity().
							getApplicationContext(),"index",pageid, user.getUserId(), new MyAsync(2));
				}else {
					showErrorMsg("加载失败,请重试!");
					listView.getMoreComplete();
				}
			}
		});
	}
	
	/**
	 * Type 0 ignores clicks. Type 1 maps positions into the flattened no3gList: position 3 opens
	 * the third entry, while position 0 and positions past the end are ignored.
	 */
	private class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
		private int itemViewType;
		
		public ItemClickListener(int itemViewType) {
			super();
			this.itemViewType = itemViewType;
		}



		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(itemViewType == 0){
				
			}else if(1 == itemViewType){
				if(no3gList!=null && no3gList.size()!=0){
					// position - 1 suggests the list has a header row at 0, which is ignored.
					if(position > 0 && position <= no3gList.size()){
						SmAskQuestionJson bean = no3gList.get(position - 1);
						Intent intent=new Intent(getActivity(),IndexNoticeActivity.class);
						intent.putExtra("quesId",bean.getSmAskQuestionId());
						startActivity(intent);
					}
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver!=null)
			getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * 异步请求类
	 *
	 */
	private class MyAsync extends AsyncHttpResponseHandler{
		/**请求返回值*/
		private String sucContent;
		/**请求类型	0:默认状态  
		 * 				1：最多
		 * 				2：更多最多*/
		private int requestType;
		
		
		
		public MyAsync(int requestType) {
			super();
			this.requestType = requestType;
		}



		/**
		 * Nothing is done here: sucContent stays null, and onFinish decides the outcome from it
		 * alone.
		 */
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			// Decoded with the platform default charset.
			String content = new String(arg2);
			sucContent = content;
		}
		
		/**
		 * The HTTP library calls onFinish after either onSuccess or onFailure, so every branch
		 * here must also clear the spinner or the load-more footer.
		 */
		@Override
		public void onFinish() {
			if(requestType == 0){
			}else if(1 == requestType){//请求最多问题设置
				if(HasDatas(sucContent)){
					List<List<SmAskQuestionJson>> netListData = null;
					try {
						netListData = manager.getForNoticeIndex(getActivity(),syhcDao,sucContent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Continues when either new or old rows exist. For example, an empty response
					// while 4 groups are shown keeps those 4 groups, rebuilds no3gList and ends
					// loading.
					if(netListData!=null && netListData.size()!=0 || (listData!=null && listData.size()!=0)){
						// keep the data already shown when the response could not be parsed or is empty
						if(netListData!=null && netListData.size()!=0)
							listData = netListData;
						no3gList = new ArrayList<SmAskQuestionJson>();
						for (int i = 0; i < listData.size(); i++) {
							List<SmAskQuestionJson> list = listData.get(i);
							no3gList.addAll(list);
						}
						setAdapter();
						loadView.endLoading();
					}else{
						loadView.failedLoading("活动数据加载失败,请重试!", "活动数据加载中...", IndexNewsFragment.this);
					}
				}else{
					if(loadView.isLoading())
						loadView.failedLoading("活动数据加载失败,请重试!", "活动数据加载中...", IndexNewsFragment.this);
				}
				// The pull-to-refresh spinner is stopped on every type 1 outcome.
				id_swipe_ly.setRefreshing(false);
			}else if(2 == requestType){//请求更多最多
				List<List<SmAskQuestionJson>> moreData = null;
				if(HasDatas(sucContent)){
					// A body of exactly "1" means there are no further pages; the load-more footer
					// is still released below.
					if("1".equals(sucContent)){		//无更多问题
						showErrorMsg("无更多数据!");
					}else{
						try {
							moreData = manager.getForNoticeIndex(getActivity(),sucContent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(moreData!=null && moreData.size()>0){			//添加更多数据
							// New groups are appended to listData; no3gList is extended only if it
							// has already been built.
							listData.addAll(moreData);
							if(no3gList!=null){
								for (int i = 0; i < moreData.size(); i++) {
									List<SmAskQuestionJson> list = moreData.get(i);
									no3gList.addAll(list);
								}
							}
							setDataChanged();
						}else{
							// Rolls the page back, e.g. a failed page 2 returns pageid to 1, so
							// the next load-more asks for page 2 again.
							pageid--;
							showErrorMsg("加载数据失败,请重试!");
						}
					}
				}else{
					pageid--;
					showErrorMsg("加载数据失败,请重试!");
				}
				listView.getMoreComplete();
			}
		}
	}
	
	/**
	 * 刷新数据广播接收
	 *
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with fragment_tag 1 are handled. is_refresh only resets the page
			// without sending a request, ischange rebuilds the adapter for the new mode, and any
			// other broadcast reloads from the database after 500 ms if the list is empty.
			if(intent!=null && intent.hasExtra("fragment_tag") 
					&& intent.getIntExtra("fragment_tag", -1) == 1){
				if(intent.hasExtra("is_refresh")){
					pageid = 0;
				}else if(intent.hasExtra("ischange")){		//用户模式改变
					setAdapter();
				}else{
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(listData==null || listData.size()==0){
								try {
									listData = manager.getForNoticeIndexBySql(getActivity(), syhcDao);
									if(listData!=null && listData.size()>0){
										setAdapter();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, 500);
				}
			}
		}
	}

	/**
	 * Always restarts at page 0. Without an activity or user, a first load fails when there are no
	 * rows, ends when rows exist, and otherwise shows a message; the spinner is stopped in each
	 * case.
	 */
	@Override
	public void onRefresh() {
		if(getActivity()!=null && user!=null){
			pageid = 0;
			manager.getForNoticeJson(getActivity().
					getApplicationContext(),"index",pageid, user.getUserId(), new MyAsync(1));
			
		}else {
			if(loadView.isLoading()){
				if(listData==null || listData.size()==0){
					loadView.failedLoading("活动数据加载失败,请重试!", "活动数据加载中...", this);
				}else{
					loadView.endLoading();
				}
			}else
				showErrorMsg("加载失败,请重试!");
			id_swipe_ly.setRefreshing(false);
		}
	}
}
