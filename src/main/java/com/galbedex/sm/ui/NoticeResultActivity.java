/*
 * Shows a list of search results that are fetched page by page from the server through searchZX
 * and shown in one of two list adapters. onRefresh resets the page to zero and marks the request
 * as a pull-up, so the response replaces the list. loadMore moves to the next page and marks it
 * otherwise, so the response is appended. Both requests share one response handler, whose onFinish
 * stops the progress views and posts to myHandler, which redraws the adapters and shows or hides
 * the empty-data text. Tapping a row opens the detail screen only when getUserWin returns 10; any
 * other value shows the login dialog.
 */
package com.galbedex.sm.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galbedex.sm.FactoryManager;
import com.galbedex.sm.LoadStateView;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.manager.SearchManager;
import com.galbedex.sm.manager.UserManager;
import com.galbedex.sm.ui.util.AbListViewActivity;
import com.galbedex.sm.ui.util.BaseFragment;
import com.galbedex.sm.ui.util.LoginDialog;
import com.galbedex.sm.ui.util.Recorder;
import com.galbedex.sm.ui.util.adapter.InfoAdapter;
import com.galbedex.sm.ui.util.adapter.No3gAdapter;
import com.galbedex.sm.ui.util.pullview.PullListView;
import com.galbedex.sm.util.BearException;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The fragment is a static nested class, so the fragment manager can create it again when the
 * activity is recreated; it reaches the activity through getActivity().
 */
@SuppressLint("ValidFragment")
public class NoticeResultActivity extends AbListViewActivity   {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager has already restored the fragment
        // in the content container, so a new one is added only when none is found; otherwise two
        // fragments would stack.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
             NoticeResultFragment noticeFragment=new   NoticeResultFragment ();
            fm.beginTransaction().add(android.R.id.content,noticeFragment).commit();
        }
    }
    /**
     * The swipe layout calls onRefresh on this fragment, and the same method also loads the first
     * page when the view is built.
     */
    public static class NoticeResultFragment  extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener{

        private InfoAdapter adapter;
        private SwipeRefreshLayout id_swipe_ly = null;
        private  LoadStateView loadStateView;
        private TextView toast_text;
        private ImageButton back_btn;
        private String TAG="NoticeResultFragment";
        private ArrayList<SmAskQuestionJson> quesList;
        Handler handler=new Handler();
        private No3gAdapter no3gAdapter;
        private SearchManager searchManager;
        /**
         * Zero-based page index sent with each request. onRefresh sets it to 0, loadMore
         * increments it before sending, and an empty or failed load-more steps it back.
         */
        private int pageid;
        private int SIZE=300;
        private String search_content;
        /**
         * Read from the intent only when search_tag is 1, so it stays null for any other tag.
         */
        private Integer search_id;
        int search_tag;
        private UserManager userManager;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mRecorder =new Recorder(getActivity());
            searchManager= FactoryManager.getSearchManager();
            // Defaults to -1 when the extra is missing. The request methods treat only 0 as a text
            // search, and every other value as a search by id.
            search_tag= getActivity().getIntent().getIntExtra("search_tag", -1);
            if(search_tag==1)
            {
                search_id = getActivity().getIntent().getIntExtra("search_id", -1);
            }
            search_content=getActivity().getIntent().getStringExtra("search_content");
            userManager = FactoryManager.getUserManager();
            initImageLoader();
        }
        @Override
        public void onPause() {
            // Only the InfoAdapter gets clear here; the No3gAdapter is left as it is.
            if(adapter!=null){
                adapter.clear();
            }
            super.onPause();
        }
        /**
         * Created on the thread that builds the fragment, so messages posted from onFinish are
         * handled there. Each message refreshes whichever adapters exist and then decides whether
         * to show the empty-data text.
         */
        private Handler myHandler = new Handler() { // handler就是接收器
            public void handleMessage(Message msg) {
                try{
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    if(no3gAdapter!=null){
                        no3gAdapter.notifyDataSetChanged();
                    }
                    if (quesList!=null&&quesList.size()>0) {
                        // Reached only when the list has at least one item, so get(0) is in range.
                        Log.d("TestData",   quesList.size() + "  " + quesList.get(0).get_id());
                        toast_text.setVisibility(View.GONE);
                    } else {
                        toast_text.setText("无活动数据");
                        toast_text.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            };
        };
        //判断当前设置是属于2/3g查询还是2/3g不查询
        private void setAdapter(){
            try {
                if(userManager.isWhatMode(getActivity(),syhcDao)){
                    no3gAdapter.setListData(quesList);
                    no3gAdapter.notifyDataSetChanged();
                }else {
                    adapter.setInfoList(quesList);
                    adapter.notifyDataSetChanged();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        //根据是否查看图片来设置Listview相应的adapter
        private void controlListView(){
            try {
                if(userManager.isWhatMode(getActivity(),syhcDao)){
                    no3gAdapter=new No3gAdapter(getActivity(),quesList);
                    listView.setAdapter(no3gAdapter);
                    listView.setCacheColorHint(0);
                    listView.setDivider(getDrawablebydiv(android.R.color.transparent)); // 设置分割线为空
                    listView.setDividerHeight(0);
                }else{
                    adapter = new InfoAdapter(getActivity(), mRecorder, quesList, imageLoader, options);
                    listView.setDivider(getDrawablebydiv(android.R.color.transparent)); // 设置分割线为空
                    listView.setCacheColorHint(0);
                    listView.setAdapter(adapter);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view=inflater.inflate(R.layout.notice_result_layout,null);
            toast_text=(TextView)view.findViewById(R.id.toast_text);
            loadStateView=(LoadStateView)view.findViewById(R.id.downloadStatusBox);
            // The loading indicator stays on until onFinish stops it, after success or failure.
            loadStateView.startLoad();
            TextView titlename_text=(TextView)view.findViewById(R.id.titlename_text);
            titlename_text.setText(search_content);
            back_btn=(ImageButton)view.findViewById(R.id.back_btn);
            id_swipe_ly=(SwipeRefreshLayout)view.findViewById(R.id.id_swipe_ly);
            id_swipe_ly.setOnRefreshListener(this);
            id_swipe_ly.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                    android.R.color.holo_orange_light, android.R.color.holo_red_light);
            listView=(PullListView)view.findViewById(R.id.listView);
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
            // The adapter must exist before the first response arrives, so it is built before
            // onRefresh starts the initial request.
            controlListView();
            onRefresh();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    UserManager userManager= FactoryManager.getUserManager();
                    int hasWin=0;
                    hasWin = userManager
                            .getUserWin(getActivity(), getUserSystem(getActivity()));
                    // Any value other than 10 from getUserWin shows the login dialog instead of
                    // the detail screen.
                    if(hasWin==10){
                        // The row position is shifted down by one before indexing the list, so row
                        // 1 opens the first item and row 0 has no item of its own.
                        SmAskQuestionJson bean = quesList.get(position - 1);
                        Intent intent = new Intent(getActivity(), IndexNoticeActivity.class);
                        Bundle bundle=new Bundle();
                        // The whole item is passed as a Serializable inside a nested bundle under
                        // the key "bundle".
                        bundle.putSerializable("bean", bean);
                        intent.putExtra("bundle",bundle);
                        startActivity(intent);
                    }else {
                        LoginDialog.initDialog(getActivity(), 0);
                    }
                }
            });


            return view;
        }
        AsyncHttpResponseHandler asyncHttp = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                // The flag is true for a refresh, so the parsed page replaces the whole list and
                // the adapter is given the new list object.
                if (ispullUp) {
                    Log.d(TAG, content);
                    if (content != null && HasData(content)){
                        try {
                            quesList = searchManager.getZXdata(content);
                            setAdapter();
                        } catch (BearException e) {
                            showErrorMsg(e);
                            e.printStackTrace();
                        }
                    } else {
                        // When a refresh returns no data, the network error is shown only if older
                        // items are still listed. With an empty list, myHandler shows the no-data
                        // text instead.
                        if (quesList != null&&quesList.size()>0) {
                            showErrorMsg("网络连接出错,请您检查网络!");
                        }
                    }
                } else {
                    if (content != null && HasData(content)) {
                        try {
                            // A load-more can arrive before any refresh has filled the list, so
                            // the list is created before appending.
                            if (quesList == null) {
                                quesList = new ArrayList<SmAskQuestionJson>();
                            }
                            quesList.addAll(searchManager.getZXdata(content));
                            setAdapter();
                        } catch (BearException e) {
                            showErrorMsg(e);
                            e.printStackTrace();
                        }
                    } else {
                        // The empty page is stepped back so the next load-more asks for it again.
                        // For example, pageid 3 becomes 4 in loadMore and returns to 3 here. It
                        // never drops below 0.
                        if (pageid != 0) {
                            pageid--;
                        }
                        showErrorMsg("无更多数据");
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String errString= responseBody != null ? new String(responseBody) : "";
                // A failed "load more" steps the page back so the same page is requested again.
                if (!ispullUp && pageid != 0) {
                    pageid--;
                }
                showErrorMsg(errString+"");
            }
            //finish在请求执行结束时候调用.
            @Override
            public void onFinish() {
                if (adapter!=null) {
                    adapter.clear();
                }
                id_swipe_ly.setRefreshing(false);
                listView.getMoreComplete();
                myHandler.sendEmptyMessage(0);
                loadStateView.stopLoad();
                super.onFinish();
            }
        };

        /**
         * Increments the page before the request, so the first load-more after a refresh asks for
         * page 1. A tag of 0 sends the search text with a null id; any other tag sends search_id
         * as a string with null text.
         */
        public void loadMore(){
            ispullUp = false;
            pageid++;

            if (search_tag==0){
                FactoryManager.getPostObject().searchZX(getActivity(), getUserSystem(getActivity()), null, search_content, pageid, asyncHttp);
            }else {
                FactoryManager.getPostObject().searchZX(getActivity(), getUserSystem(getActivity()), search_id + "", null, pageid, asyncHttp);
            }

        }

        @Override
        public void onRefresh() {
            // Setting the flag before the request tells the shared handler to replace the list,
            // not append to it, when this response arrives.
            ispullUp = true;
            pageid=0;
            if (search_tag == 0) {
                FactoryManager.getPostObject().searchZX(getActivity(), getUserSystem(getActivity()), null, search_content, pageid, asyncHttp);
            } else {
                FactoryManager.getPostObject().searchZX(getActivity(), getUserSystem(getActivity()), search_id + "", null, pageid, asyncHttp);
            }
        }
    }
}
