/*
 * Shows one user's questions as a paged list, loaded through getMyAsks, with optional
 * pull-to-refresh, auto-loading of later pages on scroll, and a tap that opens the question's
 * detail screen. One shared callback handles every reply. It uses the pageid field, read when the
 * reply arrives, to decide between replacing the list (page 0) and appending to it. smlist mirrors
 * what the adapter holds, and loadMore reads it to pick the next page. setAppbarLayout must run
 * before initViewsAndEvents for pull-to-refresh to be tied to the app bar.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseLazyListFragment;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.base.views.widget.simplelistener.AutoLoadMoreScrollListener;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.adapter.QuizAdapter;
import com.galbedex.sm.module.quesnews.listener.UserDataView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UserUnAcceptQuesFragment extends BaseLazyListFragment implements UserDataView {

    private String TAG                = "UserUnAcceptQuesFragment";
    private RecyclerView          listView;
    private int                     userId;
    private List<SmAskQuestionJson> smlist;
    private int pageid;

    private AppBarLayout mAppBarLayout;

    /**
     * The userId and refresh flags travel in the arguments bundle; onCreate reads userId and
     * initViewsAndEvents reads refresh.
     */
    public static UserUnAcceptQuesFragment newInstance(int userId,boolean refresh) {
        UserUnAcceptQuesFragment fragment = new UserUnAcceptQuesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId",userId);
        bundle.putBoolean("refresh",refresh);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing userId key yields -1, which is still sent to the server unchanged.
        userId = getArguments().getInt("userId",-1);
        // Starting empty means a loadMore before any reply requests page 0.
        smlist = new ArrayList<>();
    }
    @Override
    protected void onFirstUserVisible() {

    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.index_data_layout;
    }

    private QuizAdapter adapter;
    private AutoLoadMoreScrollListener       loadMoreScrollListener;
    private PtrFrameLayout id_swipe_ly = null;

    @Override
    protected void initViewsAndEvents(View view) {
        // The loading view stays up until the callback's onComplete either dismisses it or swaps
        // it for an empty message.
        if(getLoadingViewManager()!=null){
            getLoadingViewManager().setEmptyMessage("没有未采纳的提问", null);
            getLoadingViewManager().loading();
        }
        id_swipe_ly = (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);
        boolean isRefresh = getArguments().getBoolean("refresh",true);
        // Pull-to-refresh is attached only when the refresh argument is true, which is also the
        // default.
        if(isRefresh) {
            if(mAppBarLayout!=null) {
                setPtrFrameLayout(id_swipe_ly, mAppBarLayout, 0);
            }else {
                setPtrFrameLayout(id_swipe_ly);
            }
        }
        listView = (RecyclerView) view.findViewById(R.id.rv);
        adapter = new QuizAdapter(getActivity());
        listView.setAdapter(adapter);
        // The footer stays hidden until the scroll listener asks for another page.
        adapter.hideFooter();
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onComplete calls setLoadingData(false) so this listener can fire again after each reply.
        loadMoreScrollListener = new AutoLoadMoreScrollListener(getActivity()) {
            @Override
            protected void loadMoreData() {
                adapter.showFooterLoading();
                loadMore();
            }
        };
        listView.addOnScrollListener(loadMoreScrollListener);
        adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                SmAskQuestionJson bean = adapter.getData().get(position);
                Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                /*生成并封装要传递的数据*/
                Bundle bundle = new Bundle();
                // The tapped item goes as a Serializable inside a nested bundle; the detail
                // activity must read the same two keys.
                bundle.putSerializable("SmAskQuestionJson", bean);
                intent.putExtra("sm_bundle", bundle);
                startActivity(intent);
            }
        });
        // The first request is made as soon as the views exist, not in onFirstUserVisible.
        onRefresh();
    }

    private void initRefreshLayout(PtrFrameLayout id_swipe_ly) {
        CommentUISetUtil.initPtrFrameLayout(id_swipe_ly, new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Always asks for page 0; the third argument, 1, is passed through unchanged.
     */
    public void loadData() {
        HttpManager.getGetModeImpl().getMyAsks(userId, 0/*page*/, 1, callback);
    }

    /**
     * Holds only the most recent later page; each reply replaces it.
     */
    List<SmAskQuestionJson> new_ask_smlist = new ArrayList<>();

    private void loadMore() {
        // Example: with 10 items shown and pageid 0, the request is for page 1. With nothing
        // loaded yet, it falls back to page 0 and the reply is treated as a refresh.
        if (smlist != null && smlist.size() != 0) {
            pageid = pageid + 1;
        } else {
            pageid = 0;
        }
        HttpManager.getGetModeImpl().getMyAsks(userId, pageid/*page*/, 1, callback);
    }

    /**
     * Resetting pageid first makes the shared callback take the replace branch.
     */
    public void onRefresh() {
        pageid = 0;
        loadData();
    }

    ResultUICallback<String> callback = new ResultUICallback<String>(this) {
        @Override
        public void onNext(String result) {
            super.onNext(result);
            // A pageid of 0 or less means this reply replaces the whole list rather than adding to
            // it.
            if (pageid <= 0) {
                if (result != null && StringUtil.HasData(result)) {
                    // A decode result of null is routed to onError rather than cleared from the
                    // screen.
                    smlist = GsonSingleton.getInstance().fromJson(result,
                            new TypeToken<List<SmAskQuestionJson>>() {
                            }.getType());
                    if (smlist == null) {
                        onError(new ReturnJsonCodeException("没有数据"));
                    } else {
                        // An empty reply before may have hidden the list views: they show again.
                        id_swipe_ly.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        adapter.clearData();
                        adapter.addDataList(smlist);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // If an empty reply arrives while items from an earlier load are still held,
                    // the list stays as it was. Only a list with nothing in it is hidden.
                    if (smlist == null || smlist.size() == 0) {
                        id_swipe_ly.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        if(getLoadingViewManager()!=null){
                            getLoadingViewManager().loading_empty("暂时没有待解答提问");
                        }
                    }
                }
            } else {
                if (result != null && StringUtil.HasData(result)) {
                    new_ask_smlist = GsonSingleton.getInstance().fromJson(result,
                            new TypeToken<List<SmAskQuestionJson>>() {}.getType());
                    if (new_ask_smlist == null) {
                        onError(new ReturnJsonCodeException("没有数据"));
                    } else {
                        // Appending to smlist keeps its size non-zero, so the next loadMore keeps
                        // counting pages upward.
                        smlist.addAll(new_ask_smlist);
                        adapter.addDataList(new_ask_smlist);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The page number is rolled back so the next scroll asks for the same page
                    // again. For example, page 3 returns nothing, pageid goes back to 2, and the
                    // next loadMore requests 3 again.
                    if (pageid != 0) pageid = pageid - 1;
                    Toast.makeText(getContext(), "无更多数据", Toast.LENGTH_SHORT).show();
                    adapter.showFooterLoadCompleted();
                }
            }
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // Re-arms auto-loading whether the reply succeeded or failed.
            loadMoreScrollListener.setLoadingData(false);
            // Ends the pull-to-refresh animation, even for a load-more request.
            id_swipe_ly.refreshComplete();
            if(getLoadingViewManager()!=null) {
                // The loading view is dismissed only if the adapter has items. An empty result
                // keeps the empty message a reply showed, else (super.onComplete took the loading
                // message away: the base never holds this adapter) shows the screen's empty text.
                if (!adapter.getData().isEmpty())
                getLoadingViewManager().dismiss();
                else if (!getLoadingViewManager().isLoadingViewShow())
                getLoadingViewManager().loading_empty();
            }
        }
    };

    @Override
    public void loadUserData() {
        // Refreshes only once initViewsAndEvents has found the views, since the callback touches
        // them.
        if (id_swipe_ly != null)
            onRefresh();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected void loadData(int page) {
        // The base class's page number only chooses between refresh and load more; loadMore works
        // out its own page from pageid.
        if (page == this.getDefaultPageOne()) {
            onRefresh();
        } else {
            loadMore();
        }
    }
    /**
     * Has effect only if called before initViewsAndEvents reads mAppBarLayout.
     */
    public void setAppbarLayout(AppBarLayout mAppBarLayout){
        this.mAppBarLayout = mAppBarLayout;
    }

}
