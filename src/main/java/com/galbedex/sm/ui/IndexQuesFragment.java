package com.galbedex.sm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.adapter.IndexAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.view.XListView;
import com.galbedex.sm.ui.util.view.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;

/**
 * 首页提问
 */
public class IndexQuesFragment extends BaseFragment implements XListView.IXListViewListener{
	private XListView listView;
	private DataLoadingView loadView;
	private No3gAdapter no3gAdapter;
	private UserManager userManager;
	private SmAskQuestionManager manager;
	private Button askBtn;
	private IndexAdapter adapter;
	private Dao<SmAskQuestionJson, Integer> askDao;
	private int kind = 1;   //编码
	private int pageid;     //分页时使用
	private int sortType = 1;   //排序
	private int status = 0;     //是否采纳
	private Spinner sortingSpinner, adoptSpinner;
	private ArrayAdapter<String> sortAdapter, adoptAdapter;
	private String[] sortOptions = {"时间降序", "时间升序", "悬赏降序", "悬赏升序", "回复降序", "回复升序"};
	private String[] adoptOptions = {"全部", "未采纳", "已采纳"};
	private ArrayList<SmAskQuestionJson> listData;     //数据体
	private ConcurrentHashMap<Integer,SmAskQuestionJson> mapData = new ConcurrentHashMap<Integer, SmAskQuestionJson>();
	private UserSystem user;
	private MyHandler myHandler; 
	private HandlerThread handlerThread = new HandlerThread("indexquesfragment_hthread");
	private MyReceiver receiver;
	
	/**
	 * The main-thread handler. Background work posts message codes here so view updates happen on
	 * the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:     //刷新时刷新数据
				RefreshData();
				break;
			case 1:
			case 2:
				loadView.endLoading();
				listView.stopRefresh();
				break;
			case 3:
				listView.stopLoadMore();
				break;
			case 4:    //刷新完数据时刷新界面
				setAdapter();
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				break;
			case 5:     //更多时刷新界面
				setDataChanged();
				listView.stopLoadMore();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The thread has to be started before getLooper(), or no looper exists to build myHandler
		// on.
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());
		initImageLoader();
		
		userManager = FactoryManager.getUserManager();
		manager = new SmAskQuestionManagerImpl();
		try {
			askDao = getHelper().getSmAskQuestionJsonDao();
			// If this fails, user stays null and RefreshData and onLoadMore only show an error
			// until an item click reloads the user.
			user = FactoryManager.getUserManager().getUserSystem(dao, getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.refresh.fragment");
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.index_bymain_layout, container, false);
		
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setSelector(R.color.bg_item);
		
		loadView = (DataLoadingView) view.findViewById(R.id.loadingView);
		loadView.startLoading("求测数据加载中...");
		
		askBtn = (Button) view.findViewById(R.id.ask_btn);
		
		sortingSpinner = (Spinner) view.findViewById(R.id.sorting_spinner);
		sortAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_1, sortOptions);
		sortAdapter.setDropDownViewResource(R.layout.spinner_item);
		sortingSpinner.setAdapter(sortAdapter);
		
		adoptSpinner = (Spinner) view.findViewById(R.id.adopt_spinner);
		adoptAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_1, adoptOptions);
		adoptAdapter.setDropDownViewResource(R.layout.spinner_item);
		adoptSpinner.setAdapter(adoptAdapter);
		
		setListener();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (listData != null && listData.size() != 0) {
			setAdapter();
			loadView.endLoading();
		}else{
			// With no cached list, the first page is read from the local database after one second
			// on the background thread. The message 0 that follows then requests fresh data from
			// the server.
			myHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						// The arguments 0, 1, 1 are passed as they stand. The result is shown only
						// when it is non-empty.
						listData = manager.getForIndexBySql(getActivity().getApplicationContext(), askDao, 0, 1, 1);
						if (listData != null && listData.size() > 0) {
							handler.sendEmptyMessage(4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Paging restarts at page 1 so a following onLoadMore asks for page 2.
					pageid = 1;
					handler.sendEmptyMessage(0);
				}
			}, 1000);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (listData != null && listData.size() > 0) {
			loadView.endLoading();
		}
	}
	
	/** 设置监听事件 */
	private void setListener(){
		
		askBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), OfferRewardActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
			}
		});
		
		
		listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and the bean is read at position - 1, so list positions
				// are one ahead of listData indices. The upper bound keeps positions past the data
				// from being used.
				if (position != 0 && position <= listData.size()) {
					
					try {
						// The user is read again on each click, so a login made after onCreate is
						// picked up here.
						user = FactoryManager.getUserManager().getUserSystem(dao, getActivity());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (user == null) {
						LoginDialog.initDialog(getActivity(), 0);
					}else{
						SmAskQuestionJson bean = listData.get(position - 1);
						
						Intent intent = new Intent(getActivity(), AnswerQuesActivity.class);
						Bundle bundle = new Bundle();	
						bundle.putSerializable("bean", bean);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				}
			}
		});
		
		
		sortingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				loadView.setVisibility(View.VISIBLE);
				// The spinner position is zero-based and sortType is one-based: "时间降序" at position
				// 0 gives sortType 1.
				sortType = position + 1;
				RefreshData();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		
		adoptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				loadView.setVisibility(View.VISIBLE);
				// Here the position is used as is: 0 all, 1 not adopted, 2 adopted.
				status = position;
				RefreshData();
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	/** 刷新数据 */
	private void RefreshData(){
		// Without an activity or a logged-in user no request is sent, and the loading view is
		// closed so it doesn't spin forever.
		if (getActivity() == null || user == null) {
			showErrorMsg("加载失败,请重试!");
			loadView.endLoading();
		}else{
			// A refresh always resets paging to the first page.
			pageid = 1;
			manager.askSortIndex(getActivity(), pageid, kind, sortType, status, user.getUserId(), new MyAsync(0));
		}
	}
	
	private class MyAsync extends AsyncHttpResponseHandler{
		private int requestType;
		private String sucContent;
		public MyAsync(int requestType){
			this.requestType = requestType;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			if (1 == requestType) {
				pageid --;
			}
			
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			// The body is decoded with the platform default charset.
			String content = new String(responseBody);
			sucContent = content;
		}
		@Override
		public void onFinish() {
			// onFinish runs after both success and failure. On failure sucContent stays null, and
			// the background runnable has to handle a null body.
			myHandler.post(new MyRunnable(requestType, sucContent));
		}
	}
	
	private class MyRunnable implements Runnable{
		private int requestType;
		private String sucContent;
		public MyRunnable(int requestType, String content){
			this.requestType = requestType;
			sucContent = content;
		}
		
		@Override
		public void run() {
			// This runs on handlerThread, not the UI thread, so mapData is written here. listData
			// is changed here only through runnables posted to the main handler before messages 4
			// and 5 hand the list to adapters.
			if (0 == requestType) {

				// Only a refresh (type 0) rebuilds mapData. So after a pull-to-refresh, later
				// "load more" pages are de-duplicated against the fresh first page only.
				if (HasDatas(sucContent)) {
				
					ArrayList<SmAskQuestionJson> newData = null;
					try {
						newData = manager.getForIndex(getActivity(), askDao, sucContent);
					} catch (Exception e) {
						e.printStackTrace();
					}
	
					if (newData != null && newData.size() > 0) {
						mapData.clear();
						for (SmAskQuestionJson json : newData) {
							mapData.put(json.getSmAskQuestionId(), json);
						}
						final ArrayList<SmAskQuestionJson> freshData = newData;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listData = freshData;
							}
						});
						handler.sendEmptyMessage(4);
					}
					// Messages 1 and 2 end the loading view and the refresh header. Message 3
					// stops the load-more footer.
					handler.sendEmptyMessage(1);
				}else{
					showErrorMsg("加载数据失败,请重试!");
					handler.sendEmptyMessage(2);
				}
				handler.sendEmptyMessage(3);
			}else if (1 == requestType) {     //加载更多
				if (HasDatas(sucContent)) {

					// A body of exactly "1" is taken to mean there are no more pages. pageid has
					// already been incremented and is not rolled back.
					if ("1".equals(sucContent)) {
						showErrorMsg("无更多数据!");
					}else{

						List<SmAskQuestionJson> moreData = null;
						try {
							moreData = manager.getForIndex(getActivity(), askDao, sucContent);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (moreData != null && moreData.size() > 0) {

							// Duplicates are dropped by question id, checked against mapData,
							// which holds every id already shown. An item in both the first page
							// and a later page is listed once, and a repeat inside one page keeps
							// only its first copy.
							List<Integer> removePosition = new ArrayList<Integer>();
							for (int i = 0; i < moreData.size(); i++) {
								SmAskQuestionJson json = moreData.get(i);
								if (mapData.containsKey(json.getSmAskQuestionId())) {
									removePosition.add(i);
								}else{
									mapData.put(json.getSmAskQuestionId(), json);
								}
							}

							//从后往前按下标移除重复项
							for (int i = removePosition.size() - 1; i >= 0; i--) {
								// Indices are removed from the highest down so earlier removals
								// don't shift the positions still to be removed. With duplicates
								// at 1 and 3, removing 3 first leaves index 1 pointing at the same
								// item.
								moreData.remove((int) removePosition.get(i));
							}

							final List<SmAskQuestionJson> addData = moreData;
							handler.post(new Runnable() {
								@Override
								public void run() {
									listData.addAll(addData);
								}
							});
							handler.sendEmptyMessage(5);
						}else{
							showErrorMsg("加载数据失败,请重试!");
						}
					}
				}else{
					showErrorMsg("加载数据失败,请重试!");
				}

				handler.sendEmptyMessage(3);
			}
		}
	}

	/** 设置适配器 */
	private void setAdapter(){
		try {
			// The list adapter is installed when isWhatMode is false. In the other mode no3gAdapter
			// is, and setDataChanged then refreshes it.
			if (!userManager.isWhatMode(getActivity(), syhcDao)) {
				if (adapter == null) {
					adapter = new IndexAdapter(getActivity(), imageLoader, options);
				}
				listView.setAdapter(adapter);
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
			}else{
				if (no3gAdapter == null) {
					no3gAdapter = new No3gAdapter(getActivity());
				}
				listView.setAdapter(no3gAdapter);
				no3gAdapter.setListData(listData);
				no3gAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 数据刷新 */
	private void setDataChanged(){
		try {
			if (userManager.isWhatMode(getActivity(), syhcDao)) {
				no3gAdapter.setListData(listData);
				no3gAdapter.notifyDataSetChanged();
			}else{
				adapter.setData(listData);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class MyHandler extends Handler{
		public MyHandler(){
			
		}
		public MyHandler(Looper looper){
			super(looper);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver was registered on the activity in onCreate, so it is unregistered here to
		// match.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		handlerThread.quit();
	}
	
	@Override
	public void onLoadMore() { 
		if (getActivity() == null || user == null) {
			showErrorMsg("加载失败,请重试!");
		}else{
			// The page number is advanced before the request and stepped back in onFailure if
			// the request fails.
			pageid ++; 
			manager.askSortIndex(getActivity(), pageid, kind, sortType, status, user.getUserId(), new MyAsync(1));
		}
		
	}
	
	@Override
	public void onRefresh() {
		RefreshData();
	}
	
	private class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts tagged 0 are acted on. "is_refresh" takes precedence over "ischange"
			// when both are present.
			if (intent != null && intent.hasExtra("fragment_tag")) {
				int fragmentTag = intent.getIntExtra("fragment_tag", -1);
				if (0 == fragmentTag) {
					if (intent.hasExtra("is_refresh")) {
						pageid = 1;
						RefreshData();
					}else if (intent.hasExtra("ischange")) {
						setAdapter();
					}
				}
			}
		}
	}
}
