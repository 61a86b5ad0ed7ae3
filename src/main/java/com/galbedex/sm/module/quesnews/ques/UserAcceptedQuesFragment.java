/*
 * Lists one user's accepted questions, fetched page by page through getMyAsks, and opens
 * QuestionDetailActivity when an item is tapped. newInstance stores the user id and a
 * pull-to-refresh flag as arguments, which initViewsAndEvents reads before it sets the empty
 * message and loads the starting page. The adapter is not created up front: the first server
 * response builds the list through adapterListener. UserQuesActivity reloads page 0 through its
 * broadcast receiver, and loadUserData reloads the starting page once the view exists.
 */
package com.galbedex.sm.module.quesnews.ques;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.common.GsonSingleton;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.listener.UserDataView;
import com.galbedex.sm.module.quesnews.adapter.QuizAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UserAcceptedQuesFragment extends BaseListFragment implements UserDataView {
    private QuizAdapter adapter;
    private RecyclerView listView;
    private ArrayList<SmAskQuestionJson> smlist;
    private int userId;
    /**
     * Has to be set through setAppbarLayout before initViewsAndEvents runs, or pull-to-refresh is
     * set up without the app bar.
     */
    AppBarLayout appLayout;

    /**
     * needSwipe controls whether initViewsAndEvents turns on pull-to-refresh.
     */
    public static UserAcceptedQuesFragment newInstance(int uid, boolean needSwipe){
        UserAcceptedQuesFragment fragment = new UserAcceptedQuesFragment();
        Bundle b = new Bundle();
        b.putInt("userId",uid);
        b.putBoolean("refresh",needSwipe);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Falls back to -1 when the "userId" argument is missing.
        userId = getArguments().getInt("userId",-1);
        smlist = new ArrayList<SmAskQuestionJson>();

        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setEmptyMessage("还没有任何已采纳的提问", null);
            getLoadingViewManager().loading();
        }

        PtrFrameLayout ptrFrame = (PtrFrameLayout) view.findViewById(R.id.id_swipe_ly);
        listView = (RecyclerView) view.findViewById(R.id.rv);
        // Defaults to true, so a missing flag still turns on pull-to-refresh.
        boolean needSwipe = getArguments().getBoolean("refresh",true);
        if (needSwipe) {
            if (appLayout != null) {
                setPtrFrameLayout(ptrFrame, appLayout, 0);
            } else {
                setPtrFrameLayout(ptrFrame);
            }
        }

        loadData(getStartingPageNum());
    }

    @Override
    public int getLayoutID() {
        return R.layout.index_data_layout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listView;
    }

    /**
     * 创建Adapter的监听器
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            // Assigning the field here is what ends the null check in loadData's callback.
            adapter = new QuizAdapter(getActivity());
            adapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // The position indexes the adapter's own list, which holds every page added so
                    // far.
                    SmAskQuestionJson questionJson = adapter.getData().get(position);
                    Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("SmAskQuestionJson", questionJson);
                    intent.putExtra("sm_bundle", b);
                    startActivity(intent);
                }
            });
            adapter.hideFooter();
            return adapter;
        }
    };

    @Override
    protected void loadData(final int page) {
          // The page number is passed straight to the request.
          HttpManager.getGetModeImpl().getMyAsks(userId, page, 2, new
                ResultUICallback<String>(this) {
                    @Override
                    public void onNext(String s) {
                      super.onNext(s);
                        // Hands adapterListener to the base class on the first response. The code
                        // below uses adapter without a null check, so it relies on this call
                        // having assigned it.
                        if(adapter==null)
                            initRecyclerViewOrListView(adapterListener);
                        // A null or empty body, or JSON that parses to null, is passed to onError
                        // with "没有数据" instead of being added to the list.
                        if(s!=null&&StringUtil.HasData(s)){
                              smlist = GsonSingleton.getInstance().fromJson(s,new TypeToken<List<SmAskQuestionJson>>(){}.getType());
                            if(smlist==null){
                                  onError(new ReturnJsonCodeException("没有数据"));
                            }else{
                                // Page 0 replaces the current items and any other page is
                                // appended. For example, the receiver's loadData(0) clears the
                                // list before it adds the fresh results.
                                if(page==0)
                                    adapter.clearData();
                                adapter.addDataList(smlist);
                            }
                        }else{
                            onError(new ReturnJsonCodeException("没有数据"));
                        }
                    }
                }.unShowDefaultMessage());
    }

    @Override
    public void loadUserData() {
        // Skipped until initViewsAndEvents has found the RecyclerView, which stops a load from
        // running before the view exists.
        if (listView != null) {
            loadData(getStartingPageNum());
        }
    }

    public void setAppbarLayout(AppBarLayout appLayout) {
        this.appLayout = appLayout;
    }
}
