/*
 * Shows a pull-to-refresh, paged list of question entries, fetched by keyword search, by a content
 * string, or by the signed-in user's impression string. onCreateView wires the views and registers
 * a close receiver, builds the adapter for the current mode and posts the first load. onRefresh
 * reloads page 0, and reaching the list end calls onLoadMore for the next page. Every request
 * shares one response handler. That handler reads ispullUp to decide whether the response replaces
 * the list or is appended to it, rolls pageid back when a page fails, and clears all loading
 * indicators when it finishes. Pausing, or a "com.close.fragment" broadcast, stops recorder
 * playback and clears the adapter.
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

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

	private static final String TAG = "SearchFragment";
	private static final int SIZE = 400;

	private UserManager userManager;
	
	/**
	 * Current rows; replaced whole on refresh and grown in place on load more, and handed to
	 * whichever adapter is active.
	 */
	ArrayList<SmAskQuestionJson> listData;
	ArrayList<SmAskQuestionJson> new_listData;
	SmAskQuestionManager manager;
	Recorder mRecorder;

	String record_btn_tag;
	CustomAdapter adapter;
	private No3gAdapter no3gAdapter;

	ImageView imageView;
	/**
	 * Page index sent with each request: 0 for refresh, raised by onLoadMore and lowered again
	 * when a load-more page fails or is empty.
	 */
	int pageid;

	/**
	 * Overwritten in onCreate from the arguments, or set to -1 when there are none; it is sent as
	 * a string type filter with every request.
	 */
	int tag = 1;
	String content;
	int search;// 判断是否为搜索
	int position;
	TextView toast_text;

	LinearLayout networkLinear = null;

	Button checkBtn = null;
	private SwipeRefreshLayout id_swipe_ly = null;

	Handler mHandler;

	CloseReceiver receiver;

	private RelativeLayout footView;
	
	private LoadStateView loadStateView;

	 /**
	  * Packs the display text, type filter and search flag into arguments that onCreate reads
	  * back.
	  */
	 static SearchFragment newInstance(String hello,int tag,int search) {
		 SearchFragment newFragment = new SearchFragment();
	        Bundle bundle = new Bundle();  
	        bundle.putString("hello", hello);
	        bundle.putInt("typetag", tag);//搜索时的类别
	        bundle.putInt("searchtag", search);// 判断是否是搜索 1：是
	        newFragment.setArguments(bundle);
	        return newFragment;
	    }
	 private String defaultHello = "default value";

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Log.d(TAG, "TestFragment-----onCreate");
	        Bundle args = getArguments();
	        // Bundle.getInt returns 0 for a missing key, so arguments without "searchtag" select
	        // the non-search path rather than -1.
	        tag = args!=null?args.getInt("typetag"):-1;
	        search = args!=null?args.getInt("searchtag"):-1;
	        content = args!=null?args.getString("hello"):defaultHello;
	        mHandler = new Handler();
	        initImageLoader();
	        mRecorder = new Recorder(getActivity());
	        manager = new SmAskQuestionManagerImpl();
	        userManager = new UserManagerImpl();
	    }

	 @Override
	    public void onResume() {
	        super.onResume();
	        if (adapter!=null)adapter.clear();
	    }
	 
	 /**
	  * Shared by onPause and the close broadcast: clears the adapter, stops playback only if it is
	  * running and always leaves the recorder in the idle state.
	  */
	 private void closePlay_btn(){
		 if(adapter!=null)adapter.clear();
		// 2: playing, 0: idle
		if (mRecorder.state() == 2) {
			mRecorder.stop();
		}
		mRecorder.setState(0);
	 }
	 
	 @Override
	    public void onPause() {
	        super.onPause();
	        closePlay_btn();
	        if(adapter!=null)adapter.clear();
	    }

	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	        super.onActivityCreated(savedInstanceState);
	    }

	    
	    /**
	     * Always requests page 0. With search set to 1, content goes in the search slot. When
	     * content equals the fixed interest-topic label, the user's impression string is sent
	     * instead. Otherwise content goes in the first slot.
	     */
	    private void loadData(){
	      if (search == 1) {
				manager.getSearchJson(getActivity(), null, content, null,
						tag + "", 0, async);
			} else {
				if ("我感兴趣的话题".equals(content)) {// 我感兴趣的话题
					try {
						// If the user lookup throws SQLException, no request is sent and onFinish
						// never runs. The loading indicators are then reset in the catch below.
						String impr = FactoryManager.getUserManager().getUserSystem(dao, getActivity()).getImpression();
						manager.getSearchJson(getActivity(), null,null,
								impr, tag + "", 0, async);
					} catch (SQLException e) {
						e.printStackTrace();
						loadStateView.stopLoad();
						id_swipe_ly.setRefreshing(false);
					}
				} else {
					manager.getSearchJson(getActivity(), content, null,
							null, tag + "", 0, async);
				}
			} 
	    }
	    
	    /**
	     * Uses the same mode check as controlListView. If the mode changed since, controlListView
	     * builds the missing adapter.
	     */
	    private void setAdapter(){
	    	try {
				if (userManager.isWhatMode(getActivity(), syhcDao)) {
						if (no3gAdapter == null) controlListView();
						// The list is passed again on every update because a refresh assigns a new
						// ArrayList, and the adapter would otherwise keep showing the old one.
						no3gAdapter.setListData(listData);
						no3gAdapter.notifyDataSetChanged();
				}else{
					if (adapter == null) controlListView();
					adapter.setData(listData);
	    			adapter.notifyDataSetChanged();
				}
	    		
			} catch (SQLException e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * The mode check decides which adapter type is built and attached. Either branch makes the
	     * list dividers transparent, and the No3g branch also sets their height to 0.
	     */
	    private void controlListView(){
	    	try {
	    		if (userManager.isWhatMode(getActivity(),syhcDao)) {
	    			no3gAdapter = new No3gAdapter(getActivity(), listData);
					listView.setAdapter(no3gAdapter);
					listView.setCacheColorHint(0);
					listView.setDivider(getDrawablebydiv(android.R.color.transparent));
					   listView.setDividerHeight(0);
				}else{
	    		adapter = new CustomAdapter(getActivity(), mRecorder, listData,
						imageLoader, options, 1);
	    		   listView.setDivider(getDrawablebydiv(android.R.color.transparent));
				   listView.setCacheColorHint(0);
	    		   if(adapter!=null)adapter.clear();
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
	        View view =  inflater.inflate(R.layout.index_data_layout, container, false);
	        loadStateView = (LoadStateView) view.findViewById(R.id.downloadStatusBox);
	        // The indicator started here is stopped in onFinish, or in loadData's catch when no
	        // request is sent.
	        loadStateView.startLoad();
	        if (receiver!=null)getActivity().unregisterReceiver(receiver);
	        receiver = new CloseReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.close.fragment");
			// Registered on every view creation. An earlier one is unregistered first, the last in onDestroy.
			getActivity().registerReceiver(receiver, filter);
			
			 // 下拉刷新界面
	        id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
	        id_swipe_ly.setOnRefreshListener(this);
	        id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light,
	            android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	        
	        listView = (PullListView) view.findViewById(R.id.listView);
	        // Posting the first load means controlListView below attaches the adapter before any
	        // response can arrive; ispullUp true makes that response replace the list.
	        handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ispullUp = true;
					pageid = 0;
					loadData();
				}
			}, 100);
	        controlListView();
	        listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
	            @Override
	            public void onGetMore() {
	                onLoadMore();
	            }
	        });

	        imageView = (ImageView) view.findViewById(R.id.imageView);
			toast_text = (TextView) view.findViewById(R.id.toast_text);// 提示
			toast_text.setText("暂时没有数据");
			networkLinear = (LinearLayout) view
					.findViewById(R.id.networktoast_linear);// 检查网络Layout
			checkBtn = (Button) view.findViewById(R.id.checknetwork_btn);
	        setListener();
	        return view;
	    }

	    private void setListener(){
	    	  listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		            @Override
		            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            	// The list index is position - 1. Position 0 and positions past the end do
		            	// not map to an item.
		            	if (listData!=null&&(position<1||position>listData.size()))return;
		            // Only a user-win result of 10 opens the item; any other result shows the
		            // login dialog instead. A SQLException here is logged and the item still
		            // opens.
		            try {
		            	UserSystem user = FactoryManager.getUserManager().getUserSystem(dao, getActivity());
		            	int ret = FactoryManager.getUserManager().getUserWin(getActivity(), user);
		            	if (ret!=10) {
							LoginDialog.initDialog(getActivity(), 0);
							return;
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
		            	SmAskQuestionJson bean = listData.get(position-1);
		                parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		                Intent intent = new Intent(getActivity(), AnswerQuesActivity.class);
		                Bundle bundle = new Bundle();
		                bundle.putSerializable("bean", bean);
		                intent.putExtra("bundle", bundle);
		                intent.putExtra("fragment_tag", 0);// 传给具体页面(AnswerQuesActivity)判断是哪个fragment的信息
		                // The receiving activity gets the zero-based list index, matching the bean
		                // taken from listData.
		                intent.putExtra("position", position-1);
		                startActivity(intent);
		            }
		        });
	    	
	    	checkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});
	    }
	    
	    /**
	     * One handler serves every request, so the ispullUp value set before the call decides how
	     * the response is used.
	     */
	    AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1,
					byte[] arg2) {
				// The body is decoded with the platform default charset before being checked and
				// parsed.
				String content = new String(arg2);
				try {
					if (ispullUp) {
						System.out.println("ispullup:" + ispullUp + "," + content
								+ "," + HasData(content));
						// A refresh with data replaces the list. Without data, an error is shown
						// if rows are already on screen; otherwise the empty-state text appears.
						if (content != null && HasData(content)) {
							listData = (ArrayList<SmAskQuestionJson>) manager
									.getSearchData(content);
							setAdapter();
						} else {
							if (listData != null && listData.size() > 0) {
								showErrorMsg("网络连接出错,请您检查网络!");
							} else {
								toast_text.setVisibility(View.VISIBLE);
								if (footView != null) {
									footView.setVisibility(View.GONE);
								}
							}
						}
					} else {// 上拉加载更多
						if(content != null && HasData(content)){
							new_listData = (ArrayList<SmAskQuestionJson>) manager
									.getSearchData(content);
							// Load more can land before any refresh filled the list, so an empty
							// list is created to append to.
							if (listData == null)
								listData = new ArrayList<SmAskQuestionJson>();
							if (new_listData != null)
								listData.addAll(new_listData);
							setAdapter();
						}else {// 没有更多数据
							// Stepping back makes the next load more ask for the same page again.
							// Example: page 3 comes back empty, pageid returns to 2, and the next
							// onLoadMore requests 3 again.
							if(pageid!=0)pageid--;
							showErrorMsg("无更多数据");
						}
					}	
			} catch (BearException e) {
				e.printStackTrace();
				// A parse failure rolls pageid back only for load more; a refresh stays on page 0.
				if(!ispullUp&&pageid!=0)pageid--;
				showErrorMsg("网络连接出错,请您检查网络!");
			}
		}

			// Failures undo the load-more page step and show an error. onFinish still clears the
			// refresh and load-more indicators.
			@Override
			public void onFailure(int arg0, Header[] arg1,
					byte[] arg2, Throwable arg3) {
				if(!ispullUp&&pageid!=0)pageid--;
				showErrorMsg("网络连接出错,请您检查网络!");
			}
			
			@Override
			public void onFinish() {
				// 停止刷新数据
				 id_swipe_ly.setRefreshing(false);
				listView.getMoreComplete();
				loadStateView.stopLoad();
				super.onFinish();
			}
		};
		
		/**
		 * Used here only to post the delayed first load; it handles no messages.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};

	    @Override
	    public void onDestroy() {
	        // Removes the receiver registered by the latest onCreateView.
	        super.onDestroy();
	        if (receiver!=null)
	          getActivity().unregisterReceiver(receiver);
	    }

		public void onImageLoaded(ImageView imageView) {
		}

       /**
        * pageid is raised before the request and ispullUp cleared so the response is appended. If
        * the user lookup throws, no request is sent, so the page is rolled back and the footer is
        * finished here because onFinish will not run.
        */
       public void onLoadMore(){
    	   pageid++;
    	   ispullUp = false;
    	   if (search == 1) {
   			manager.getSearchJson(getActivity(), null, content, null,
   					tag + "", pageid, async);
   		} else {
   			if ("我感兴趣的话题".equals(content)) {// 我感兴趣的话题
   				try {
					String impr = FactoryManager.getUserManager().getUserSystem(dao, getActivity()).getImpression();
					manager.getSearchJson(getActivity(), null,null,
   					impr, tag + "", pageid, async);
				} catch (SQLException e) {
					e.printStackTrace();
					pageid--;
					listView.getMoreComplete();
				}
   			} else {
   				manager.getSearchJson(getActivity(), content, null,
   						null, tag + "", pageid, async);
   			}
   		} 
       }


	@Override
	public void onRefresh() {
		ispullUp = true;
		pageid = 0;
		loadData();
	}
	
	 private class CloseReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A tag of 0 stops playback and clears the adapter; any other value, including -1
				// when the extra is missing, only clears the adapter.
				int close_tag = intent.getIntExtra("fragment_close_tag", -1);
				if(close_tag==0){
					closePlay_btn();// 关闭播音
				}else{
					if(adapter!=null)adapter.clear();
				}
			}
		}
}
