/*
 * Shows a paged list of question replies for a given user, fetched from the server as JSON.
 * newInstance stores userId and a refresh flag in the arguments. initViewsAndEvents sends a user
 * who is not logged in to the login screen; otherwise it sets up pull-to-refresh, attached to the
 * app bar when one was given through setAppbarLayout beforehand, and requests the first page. Each
 * response is parsed with Gson into smlist: the adapter is built on the first response, page 0
 * replaces its data and later pages append. Tapping a row opens a question or information detail
 * screen depending on the reply's kind.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.ActivityRouter;
import com.galbedex.base.views.base.BaseListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskReplyJson;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.listener.UserDataView;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.adapter.AskReplyAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 我的提问回复
 */
public class MyAskReplyFragment extends BaseListFragment implements UserDataView {
    /**
     * True when the listed userId differs from the logged-in user's id; it is handed to the
     * adapter through setOtherSide.
     */
    private boolean isFromOther;
    private AskReplyAdapter adapter;
    /**
     * Takes effect only if setAppbarLayout is called before initViewsAndEvents wires
     * pull-to-refresh.
     */
    private AppBarLayout appBarLayout;
    private PtrFrameLayout id_swipe_ly;
    private RecyclerView listView;
    /**
     * Holds the most recently parsed page; it is also the initial data given to the adapter when
     * the adapter is created.
     */
    private List<SmAskReplyJson> smlist;
    private int userId;

    /**
     * Invoked through initRecyclerViewOrListView when the first response arrives; it also sets the
     * adapter on listView directly.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener(){

        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            adapter = new AskReplyAdapter(MyAskReplyFragment.this,
                    0);
            adapter.addDataList(smlist);
            adapter.setOtherSide(isFromOther);
            listView.setAdapter(adapter);

            adapter.hideFooter();
            adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // Ignores positions beyond the data, such as a footer row.
                    if (position < adapter.getData().size()) {
                        SmAskReplyJson model = (SmAskReplyJson) adapter.getData().get(position);
                        // Kind 1 opens QuestionDetailActivity with the reply id as a string extra;
                        // any other kind opens InformationActivity with only the question id.
                        if (model.getKind().intValue() == 1) {
                            Intent intent =
                                    new Intent(getActivity(), QuestionDetailActivity.class);
                            intent.putExtra("replyid", "" + model.getSmAskReplyId());
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", model.getSmAskQuestionId());
                            intent.putExtra("sm_bundle", bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), InformationActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("smAskQuestionId", model.getSmAskQuestionId());
                            intent.putExtra("sm_bundle", bundle);
                            startActivity(intent);
                        }
                    }
                }
            });

            return adapter;
        }
    };

    /**
     * 初始化我的提问回复
     */
    public static MyAskReplyFragment newInstance(int userId, boolean refresh) {
        // Arguments survive fragment recreation; refresh is read with a default of true if it is
        // missing.
        MyAskReplyFragment fragmentB = new MyAskReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putBoolean("refresh", refresh);
        fragmentB.setArguments(bundle);
        return fragmentB;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // userId is -1 when no argument was given.
        userId = getArguments().getInt("userId", -1);
        UserSystem userSystem = getLoginUser();
        if(userSystem == null){
            // Without a login nothing else is set up: listView and id_swipe_ly stay null and no
            // data is requested.
            ActivityRouter.goToLoginActivity(getContext());
        } else {
            if(getLoadingViewManager() != null){
                getLoadingViewManager().setEmptyMessage("没有任何提问回复", null);
                getLoadingViewManager().loading();
            }
            // For example, a logged-in id of 5 with userId 5 gives false, and userId 8 gives true.
            isFromOther = userSystem.getUserId() != userId;
            if(getLoadingViewManager() != null){
                getLoadingViewManager().isLoading();
            }
            id_swipe_ly = (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);

            // Pull-to-refresh is wired only when refresh is true, but autoRefresh below is called
            // in either case.
            if(getArguments().getBoolean("refresh", true))
                if(appBarLayout != null)
                    setPtrFrameLayout(id_swipe_ly, appBarLayout, 0);
                else
                    setPtrFrameLayout(id_swipe_ly);

            listView = (RecyclerView) view.findViewById(R.id.rv);
            id_swipe_ly.autoRefresh();
            // Starts at the base class's getStartingPageNum(); a page-0 response clears the
            // adapter in onNext.
            loadData(getStartingPageNum());
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.index_data_layout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listView;
    }

    @Override
    protected void loadData(final int page) {
        // Each request sends the page, userId and getReplyKind(); results arrive in onNext on the
        // callback.
        HttpManager.getGetModeImpl()
                .getMyReplys30(page, userId, getReplyKind(),
                        new ResultUICallback<String>(this){
                            @Override
                            public void onNext(String m) {
                                super.onNext(m);
                                // The adapter is created on the first response, not in
                                // initViewsAndEvents.
                                if(adapter == null){
                                    initRecyclerViewOrListView(adapterListener);
                                }
                                // A null body, a body StringUtil.HasData rejects, or JSON that
                                // parses to null is routed to onError with a "no data" exception.
                                if (m != null && StringUtil.HasData(m)) {
                                    smlist = GsonSingleton.getInstance().fromJson(
                                            m, new TypeToken<List<SmAskReplyJson>>(){}.getType());
                                    if (smlist == null) {
                                        onError(new ReturnJsonCodeException("没有数据"));
                                    }else{
                                        // Page 0 replaces the list, so a refresh does not
                                        // duplicate rows; every other page appends.
                                        if(page == 0){
                                            adapter.clearData();
                                        }
                                        adapter.addDataList(smlist);
                                    }
                                } else {
                                    onError(new ReturnJsonCodeException("没有数据"));
                                }
                            }
                        }.unShowDefaultMessage());
    }

    @Override
    public void loadUserData() {
        // id_swipe_ly is only set after a logged-in setup, so this skips the reload before the
        // view exists or when there was no login.
        if (id_swipe_ly != null) {
            loadData(getStartingPageNum());
        }
    }

    /**
     * The kind of replies listed: 1 replies to questions.
     */
    protected int getReplyKind() {
        // Sent with every getMyReplys30 request; a subclass that overrides it lists a different
        // kind.
        return 1;
    }

    public void setAppbarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }
}
