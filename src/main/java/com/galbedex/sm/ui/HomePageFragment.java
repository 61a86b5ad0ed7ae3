/*
 * Shows a paged list of questions that can be sorted and filtered, and opens the other screens
 * from its buttons and rows. onCreate loads the user, the question manager and the local DAO, and
 * registers a refresh receiver. onActivityCreated first shows rows read through the DAO, then
 * after one second initAll asks the server for page 1. Scrolling to the bottom requests the next
 * page. MyAsync.onFinish either replaces the list (refresh) or appends deduplicated rows (load
 * more). pageid, sortType, status, mHasRequestedMore, listData and mapData are shared between
 * these paths, and all of them run on the main thread.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.FloatDeskApplication;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.manager.SmAskQuestionManager;
import com.galbedex.sm.manager.impl.SmAskQuestionManagerImpl;
import com.galbedex.sm.ui.util.DataLoadingView;
import com.galbedex.sm.ui.util.adapter.ChoiceAdapter;
import com.galbedex.sm.ui.util.adapter.HomePageListAdapter;
import com.galbedex.sm.ui.util.materialdesign.ButtonFloat;
import com.galbedex.sm.util.Logger;
import com.galbedex.sm.util.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Handler.Callback is only implemented so that mHandler can be built with this fragment.
 * DataLoadingView.OnLoadingAgain is passed to failedLoading as the retry target.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener,Handler.Callback,DataLoadingView.OnLoadingAgain,SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener{
    
    private final static String TAG = "HomePageFragment";
    private RoundImageView rivUserHead;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;
    private LinearLayout sortingLinear,adoptLinear;
    private TextView sortingText,adoptText;
    private ImageView sortingImg,adoptImg;
    private TextView load_more_text;
    private ProgressBar footer_loading;
    private DataLoadingView loadView;
    private MainFragmentActivity mainFragmentActivity;
    private PopupWindow popupWindow;
    private Handler mHandler;
    private SmAskQuestionManager manager;
    /**
     * The same list instance is handed to the adapter in notifyAdapter. A refresh replaces it, and
     * load more appends to it in place.
     */
    private List<SmAskQuestionJson> listData;
    private HomePageListAdapter listAdapter;
    /**
     * The page last requested from the server. A refresh resets it to 1, load more advances it,
     * and a failed load rolls it back.
     */
    private int pageid;
    private LinearLayout choiceLinear;
    private ButtonFloat buttonFloat;
    private Dao<SmAskQuestionJson,Integer> askDao;
    private UserSystem user;
    private MyReceiver receiver;
    private DisplayImageOptions userHeadOption;
    private DisplayImageOptions quesOptions;
    /**
     * The label at index i in str1 selects sortType i + 1 in OnItemClick. The label index in str2
     * becomes the status filter directly.
     */
    private String[] str1 = {"时间降序","时间升序","悬赏降序","悬赏升序","回复降序","回复升序"};
    private String[] str2 = {"全部","未采纳","已采纳"};
    
    /**
     * Not changed anywhere in this class; it is always sent as 1 to askSortIndex.
     */
    private int kind = 1;
    private int sortType = 1;//排序方式
    private int status = 0;//是否被采用,0全部,1未采用,2已采用
    
    /**
     * Returning false hands messages on to the Handler. mHandler is only used for postDelayed, and
     * posted Runnables run without passing through this callback.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        // Clicks, the adapter and toasts rely on this reference.
        mainFragmentActivity = (MainFragmentActivity) activity;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mHandler = new Handler(this);
        userHeadOption = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.default_user_red_head)
        .showImageForEmptyUri(R.drawable.default_user_red_head)
        .showImageOnFail(R.drawable.default_user_red_head)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .resetViewBeforeLoading(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(100))//百毫秒显示
        .build();
        
        // A failure here is only printed. Fields assigned after the failing call stay null, and
        // when user is null pullDownToRefreshData shows the failed state instead of requesting.
        try{
            FactoryManager.getUserManager();
            Dao<UserSystem, Integer> userDao = FloatDeskApplication.getHelper().getUserSystemDao();
            user = FactoryManager.getUserManager().getUserSystem(userDao,getActivity());
            manager = new SmAskQuestionManagerImpl();
            askDao = FloatDeskApplication.getHelper().getSmAskQuestionJsonDao();
        }catch(Exception e){
            e.printStackTrace();
        }
        
        // Registered on the host activity here and unregistered in onDestroy, so the receiver
        // lives as long as the fragment instance, not its view.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.refresh.fragment");
        getActivity().registerReceiver(receiver, filter);
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home_page, container, false);
        rivUserHead = (RoundImageView) view.findViewById(R.id.riv_user_head);
        rivUserHead.setOnClickListener(this);
        ImageView ivPackage = (ImageView) view.findViewById(R.id.iv_package);
        // The background of iv_package must be an AnimationDrawable, or this cast throws while the
        // view is being created.
        AnimationDrawable ad = (AnimationDrawable) ivPackage.getBackground();
        ad.start();
        ivPackage.setOnClickListener(this);
        view.findViewById(R.id.search_btn).setOnClickListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        /** 刷新监听 */
        mSwipeRefreshLayout.setOnRefreshListener(this);
        
        listView = (ListView) view.findViewById(R.id.listView);
        // The header takes list position 0, which is why onItemClick subtracts one before indexing
        // listData.
        View headerView = inflater.inflate(R.layout.index_head_view, null);
        choiceLinear = (LinearLayout) headerView.findViewById(R.id.choice_linear);
        sortingLinear = (LinearLayout) headerView.findViewById(R.id.sorting_linear);
        sortingLinear.setOnClickListener(this);
        sortingText = (TextView) headerView.findViewById(R.id.sorting_txt);
        sortingText.setText(str1[0]);
        sortingImg = (ImageView) headerView.findViewById(R.id.sorting_img);
        adoptLinear = (LinearLayout) headerView.findViewById(R.id.adopt_linear);
        adoptLinear.setOnClickListener(this);
        adoptText = (TextView) headerView.findViewById(R.id.adopt_txt);
        adoptText.setText(str2[0]);
        adoptImg = (ImageView) headerView.findViewById(R.id.adopt_img);
        // Header and footer are added before setAdapter runs in onActivityCreated; older platform
        // versions reject addHeaderView after an adapter is set.
        listView.addHeaderView(headerView);
        View footerView = inflater.inflate(R.layout.ablistview_footview, null);
        load_more_text = (TextView) footerView.findViewById(R.id.footview_text);
        footer_loading = (ProgressBar) footerView.findViewById(R.id.footer_loading);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(this);
        
        buttonFloat = (ButtonFloat) view.findViewById(R.id.buttonFloat);
        buttonFloat.setOnClickListener(this);
        Logger.d(TAG,"setAnimationListenter");
        final GifImageView gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // When the floating button's animation ends, the GIF is loaded from a raw resource into
        // gifImageView. Failures from either step are only logged.
        try{
            buttonFloat.setAnimationListenter(new ButtonFloat.AnimationListenter() {
                @Override
                public void animationEnd() {
                    Logger.d(TAG,"animationEnd");
                    try{
                        GifDrawable gd = new GifDrawable(mainFragmentActivity.getResources().openRawResourceFd(R.raw.huo));
                        gifImageView.setImageDrawable(gd);
                    }catch(Exception e){
                        Logger.d(TAG,"设置火动画出错");
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            Logger.d(TAG,"设置buttonfloat动画监听器出错");
        }
        
        loadView = (DataLoadingView) view.findViewById(R.id.loadingView);
        // The loading view stays up until notifyAdapter first receives data; that same call also
        // reveals buttonFloat.
        loadView.startLoading("求测数据加载中...");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so listView and loadView already exist.
        listAdapter = new HomePageListAdapter(mainFragmentActivity,userHeadOption);
        listView.setAdapter(listAdapter);
        listData = new ArrayList<SmAskQuestionJson>();
        try{
            // Cached rows are shown before any network reply. If nothing is cached or the read
            // throws, listData stays empty and the loading view remains.
            List<SmAskQuestionJson> localListData = manager.getForIndexBySql(getActivity().getApplicationContext(), askDao, 0, 1,1);
            if(localListData != null && localListData.size() > 0){
                listData = localListData;
                notifyAdapter();
            }
        }catch(Exception e){
            Log.d(TAG, "onActivityCreated "+e.toString());
            e.printStackTrace();
        }
        // initAll is delayed by one second. The scroll listener is only installed inside it, so no
        // load more can happen before then.
        mHandler.postDelayed(new Runnable(){

            @Override
            public void run() {
                initAll();
                
            }
            
        }, 1000);
    }
    
    private void initAll(){
        // A head URL is only displayed when user exists and the URL is non-empty; otherwise the
        // RoundImageView keeps its layout image.
        if(user != null){
            String headurl = user.getUserHeadUrl();
            if(headurl != null && headurl.length() > 0){
                // A head URL without an "http:" or "https:" prefix is treated as a relative media
                // path and prefixed with the media host.
                if(!headurl.startsWith("http:") && !headurl.startsWith("https:")){
                    headurl = "http://test.media-host.example/sm/media/"+headurl;
                }
                ImageLoader.getInstance().displayImage(headurl,rivUserHead, userHeadOption);
            }
        }
        pullDownToRefreshData();
        // The UniversalImageLoader arguments keep image loading running during a slow scroll and
        // pause it during a fling. Pausing is still done in onScrollStateChanged.
        PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true){
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // mHasRequestedMore keeps a single load-more request in flight; onScroll fires
                // many times while the last row stays visible. It is cleared in MyAsync.onFinish
                // for reqType 1 unless the server reports no more pages, and after a successful
                // refresh, so a request whose callback never finishes stops paging until then.
                if(!mHasRequestedMore){
                    // totalItemCount includes the header and footer. For example, first 10,
                    // visible 5, total 15 gives 15 >= 15, so a load starts once the footer shows.
                    // A short list that fits on screen triggers a load at once.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                      if(lastInScreen >= totalItemCount){
                          mHasRequestedMore = true;
                          onLoadMore();
                      }
                }
            }
            
        };
        listView.setOnScrollListener(scrollListener);
    }
    
    /**
     * The loading view is ended at most once per loading phase, and the floating button is only
     * shown on that transition.
     */
    private void notifyAdapter(){
        listAdapter.setListData(listData);
        listAdapter.notifyDataSetChanged();
        if(loadView.isLoading()){
            loadView.endLoading();
            if(!buttonFloat.isShow()){
                buttonFloat.show();
            }
        }
    }

    //DataLoadingView再次加载事件
    @Override
    public void againLoading() {
        // Called by DataLoadingView's retry, because this fragment is passed to failedLoading.
        pullDownToRefreshData();
    }
    
    @Override
    public void onRefresh() {
        // The swipe spinner is stopped in MyAsync.onFinish for reqType 0, whatever the outcome.
        pullDownToRefreshData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.search_btn:
            Intent intent0 = new Intent(getActivity(),NewIndexSearchActivity.class);
            startActivity(intent0);
            break;
        case R.id.riv_user_head:
            // Hands control to the host activity's sliding menu.
            mainFragmentActivity.toggleSlidingMenu();
            break;
        case R.id.sorting_linear:
            // 0 opens the sort choices and 1 opens the adoption filter; showPopup and OnItemClick
            // both use this code.
            showPopup(0);
            break;
        case R.id.adopt_linear:
            showPopup(1);
            break;
        case R.id.iv_package:
            Intent intent = new Intent(getActivity(),ActivityListActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            break;
        case R.id.buttonFloat:
            Intent ask = new Intent(getActivity(),OfferRewardActivity.class);
            startActivity(ask);
            getActivity().overridePendingTransition(R.anim.roll_up, R.anim.roll);
            break;
        }
    }
    
    //ListView点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Position 0 is the header, and the footer sits at listData.size() + 1. With 5 rows,
        // tapping the footer gives position 6, and 5 < 5 fails, so it is ignored.
        if(position > 0 && position - 1 < listData.size()){
            SmAskQuestionJson bean = listData.get(position-1);
            Intent intent = new Intent(getActivity(),AnswerQuesActivity.class);
            Bundle bundle = new Bundle();
            // The question is passed as a Serializable inside a nested Bundle stored under the
            // "bundle" extra.
            bundle.putSerializable("bean", bean);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    /**
     * 显示popup窗口
     * @param from 标记哪个线性布局调用
     */
    private void showPopup(final int from) {
        // A new view and PopupWindow are built on every open, and the popupWindow field always
        // points to the latest one.
        View view=LayoutInflater.from(getActivity()).inflate(R.layout.index_choice,null);  
        popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background is what lets outside touches and the back key dismiss a focusable
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ListView choiceList = (ListView) view.findViewById(R.id.choice_list);
        ChoiceAdapter choiceAdapter = new ChoiceAdapter(getActivity());
        // The matching arrow switches to the close image while the popup is open, and onDismiss
        // switches it back.
        if(from == 0){
            choiceAdapter.setStrs(str1);
            sortingImg.setImageResource(R.drawable.index_close_img);
        }else if(from == 1){
            choiceAdapter.setStrs(str2);
            adoptImg.setImageResource(R.drawable.index_close_img);
        }
        choiceList.setAdapter(choiceAdapter);
        choiceList.setOnItemClickListener(new OnItemClick(from));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(from == 0){
                    sortingImg.setImageResource(R.drawable.index_open_img);
                }else if(from == 1){
                    adoptImg.setImageResource(R.drawable.index_open_img);
                }
            }
        });
        // The popup drops down under the header's choice row, so it scrolls with the list header.
        popupWindow.showAsDropDown(choiceLinear);
    }

    /**
     * 从最新位置加载数据
     */
    private void pullDownToRefreshData() {
        Log.d(TAG, "pullDownToRefreshData");
        // Resets to page 1 and requests with the current kind, sortType and status; reqType 0
        // makes onFinish replace the list. mHasRequestedMore is only cleared once this refresh
        // succeeds.
        if(mainFragmentActivity != null && user != null){
            pageid = 1;
            manager.askSortIndex(mainFragmentActivity, pageid,kind,sortType,status,user.getUserId(), new MyAsync(0));
        }else{
            // Without an activity or user, the loading view shows the failure text with this
            // fragment as its retry target.
            loadView.failedLoading("加载失败,请重试!", "求测数据加载中...", this);
        }
    }

    /**
     * 加载更多
     */
    private boolean mHasRequestedMore;
    public void onLoadMore() {
        if(getActivity() != null && user != null){
            // pageid is advanced before the request and rolled back in MyAsync.onFinish when it
            // fails, so a retry after a failed page asks for the same page again.
            pageid++;
            // reqType 1 makes onFinish append the reply and deduplicate it against mapData.
            manager.askSortIndex(getActivity(), pageid,kind,sortType,status,user.getUserId(), new MyAsync(1));
        }else{
            // mHasRequestedMore stays true on this path, so onScroll calls onLoadMore again only
            // after a refresh succeeds.
            Toast.makeText(mainFragmentActivity, "加载数据失败,请重试!", Toast.LENGTH_SHORT).show();
            setFootViewStates(2);
        }
    }
    
    /**
     * 设置foot加载事件
     * @param status
     */
    private void setFootViewStates(int status){
        switch(status){
        case 0://加载中
            footHandler.sendEmptyMessage(0);
            break;
        case 1://加载完成
            footHandler.sendEmptyMessage(1);
             break;
        case 2://失败
            footHandler.sendEmptyMessage(2);
            break;
        }
    }
    
    //仅为显示toast消息使用
    private void showToastMessage(String message){
        Toast.makeText(mainFragmentActivity, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override  
    public void onDestroy() {  
        super.onDestroy();      
        if(receiver != null){
            // Uses the activity captured in onAttach, which is the same activity the receiver was
            // registered on in onCreate.
            mainFragmentActivity.unregisterReceiver(receiver);
        }
    }
    
    
    /******************************************************************************异步处理*********************************************************************/
    private class MyAsync extends AsyncHttpResponseHandler{
        private int reqType;
        private String response;
        
        /**
         * @param reqType 0 刷新数据
         * @param reqType 1 加载更多
         */
        public MyAsync(int reqType){
            this.reqType = reqType;
        }
        
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset.
            response = new String(responseBody);
        }
        
        @Override
        public void onFinish() {
            switch(reqType){
            case 0:
                mSwipeRefreshLayout.setRefreshing(false);
                if(!TextUtils.isEmpty(response)){
                    List<SmAskQuestionJson> list = null;
                    try {
                        list = manager.getForIndex(getActivity(), askDao, response);
                        // An empty parsed list counts as failure. On success, mapData is rebuilt
                        // from this page so that load more deduplicates against the fresh list;
                        // null rows are skipped.
                        if(list!= null && list.size() > 0){
                            listData = list;
                            mapData.clear();
                            for(SmAskQuestionJson json:listData){
                                if(json != null){
                                    mapData.put(json.getSmAskQuestionId(), json);
                                }
                            }
                            mHasRequestedMore = false;
                            notifyAdapter();
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "MyAsync onFinish requType "+reqType +" "+ e.toString());
                        e.printStackTrace();
                    }
                }
                // While the loading view is still up, the failure is shown there with a retry;
                // otherwise only a toast appears.
                if(loadView.isLoading()){
                    loadView.failedLoading("加载失败,请重试!", "求测数据加载中...", HomePageFragment.this);
                }else{
                    showToastMessage("加载数据失败,请重试!");
                }
                break;
            case 1:
                mHasRequestedMore = false;
                if(!TextUtils.isEmpty(response)){
                    // A body of exactly "1" means there are no more pages. The flag is set back to
                    // true so that onScroll makes no further requests until a refresh succeeds.
                    if("1".equals(response)){//加载完成
                        mHasRequestedMore = true;
                        showToastMessage("无更多数据!");
                        setFootViewStates(1);
                        return;
                    }
                    setFootViewStates(0);
                    List<SmAskQuestionJson> moreData = null;
                    try {
                        moreData = manager.getForIndex(getActivity(), askDao, response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(moreData != null && moreData.size() > 0){
                        List<Integer> removePosition = new ArrayList<Integer>();
                        // Example: mapData holds ids 7 and 8, and the reply ids are [8, 9, 7, 10].
                        // removePosition becomes [0, 2]; removing index 2 then index 0 leaves [9,
                        // 10]. Removing from the back keeps the earlier indexes valid.
                        for(int i =0;i<moreData.size();i++){
                            SmAskQuestionJson json = moreData.get(i);
                            if(mapData.containsKey(json.getSmAskQuestionId())){
                                removePosition.add(i);
                            }else{
                                mapData.put(json.getSmAskQuestionId(), json);
                            }
                        }
                        //从后往前按下标移除重复项
                        for(int i =removePosition.size()-1;i>=0;i--){
                            // The (int) cast selects remove by index instead of remove by object.
                            moreData.remove((int) removePosition.get(i));
                        }
                        // The size check happens before duplicates are removed, so a page made
                        // only of duplicates still counts as success and adds nothing.
                        listData.addAll(moreData);
                        notifyAdapter();
                        return;
                    }
                }
                // Reached when the body is empty or parses to no rows. For example, a failed page
                // 3 sets pageid back to 2, so the next scroll asks for page 3 again.
                pageid--;
                setFootViewStates(2);
                showToastMessage("加载数据失败,请重试!");
                break;
            }
        }
    }
    /**
     * Question ids of the rows fetched from the server, used only for deduplicating load more.
     * Rows shown from the local cache in onActivityCreated are not added here.
     */
    private ConcurrentHashMap<Integer,SmAskQuestionJson> mapData = new ConcurrentHashMap<Integer,SmAskQuestionJson>();
    
    //foot加载事件的
    private Handler footHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                footer_loading.setVisibility(View.VISIBLE);
                load_more_text.setText("获取数据中···");
                break;
            case 1:
                footer_loading.setVisibility(View.GONE);
                load_more_text.setText("数据已获取完毕");
                break;
            case 2:
                footer_loading.setVisibility(View.GONE);
                load_more_text.setText("获取数据失败");
                break;
            }
        };
    };
    
    //popup的listview选项监听器
    private class OnItemClick implements AdapterView.OnItemClickListener{
        /**
         * Which popup opened this listener: 0 for sort, 1 for adoption filter.
         */
        private int pos;
        public OnItemClick(int pos){
            this.pos = pos;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            // The popup is dismissed and the field cleared before refreshing; onDismiss then
            // restores the arrow image.
            if(popupWindow != null){
                popupWindow.dismiss();
                popupWindow = null;
            }

            if(pos == 0){
                sortingText.setText(""+str1[position]);
                loadView.setVisibility(View.VISIBLE);
                // Example: choosing index 2 sets sortType 3.
                sortType = position+1;//排序方式
            }else if(pos == 1){
                adoptText.setText(""+str2[position]);
                loadView.setVisibility(View.VISIBLE);
                status = position;//是否被采用,0全部,1未采用,2已采用
            }
            // The other filter keeps its earlier value, and the list restarts from page 1 under
            // the new combination.
            pullDownToRefreshData();
        }
        
    }
    
    private class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the presence of the "is_refresh" extra is checked; its value is ignored. The
            // filter in onCreate limits which broadcasts arrive here.
            if(intent != null && intent.hasExtra("is_refresh")){
                pageid = 1;
                pullDownToRefreshData();
            }
        }
        
    }
    
}
