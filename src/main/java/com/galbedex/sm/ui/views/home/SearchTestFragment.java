/*
 * Runs a paged search for the term passed in the fragment arguments, with kind 4, and shows the
 * matching questions as a list. initViewsAndEvents wires the refresh layout and recycler view,
 * then requests the first page. loadData sends the request only when a user is logged in, and its
 * callback parses the reply through dealWithSearchData. The adapter is built lazily by
 * adapterListener the first time a page comes back non-empty, and mAdapter is shared by that
 * listener, the callback and the click handler. Tapping a row opens InformationActivity for that
 * item's question id.
 */
package com.galbedex.sm.ui.views.home;

import android.content.Intent;
import android.os.Bundle;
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
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.SmAskQuestionJson;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.module.quesnews.news.InformationActivity;
import com.galbedex.sm.ui.adapter.SelfTestingResultAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自测
 */
public class SearchTestFragment extends BaseListFragment {

    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;
    SelfTestingResultAdapter mAdapter;

    private String term;
    /**
     * Page size sent with every request, so each call asks for up to 20 items of the given page.
     */
    private int size = 20;
    /**
     * Search kind sent to publicSearch; dealWithSearchData reads the reply field named "4" to
     * match it, so the two must change together.
     */
    private int kind = 4;


    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        setPtrFrameLayout(refreshLayout);

        // Read once here, so every later page and refresh searches the same term; the fragment
        // must be created with an arguments Bundle.
        term = getArguments().getString("key");

        // Page 1 counts as the first page; loadData compares against it to decide between
        // replacing and appending.
        setStartingPageNum(1);
        loadData(getStartingPageNum());

        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setEmptyMessage("没有找到相关信息", null);
        }
    }

    @Override
    protected void loadData(final int page) {

        // Without a logged-in user no request is sent and the failure message asks the user to log
        // in before searching.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            }
            return;
        }

        HttpManager.getGetModeImpl().publicSearch(getLoginUser().getUserId(), page, size, term, kind, new ResultUICallback<String>(this) {
            @Override
            public void onNext(String rs) {
                super.onNext(rs);

                List<SmAskQuestionJson> results = dealWithSearchData(rs);
                if (results != null && !results.isEmpty()) {
                    // The next lines dereference mAdapter, which is assigned only inside
                    // adapterListener, so this relies on initRecyclerViewOrListView invoking that
                    // listener.
                    if (mAdapter == null) {
                        initRecyclerViewOrListView(adapterListener);
                    }
                    // A first-page load replaces the list, as on a refresh, while pages 2, 3 and
                    // so on are appended below it.
                    if (page == getStartingPageNum()) {
                        mAdapter.clearData();
                    }
                    mAdapter.addDataList(results);
                } else {
                    // An empty or unparsable reply on page 1 reports that nothing was found; on
                    // page 2 or later it reports that there is no more data.
                    String errorMess = (page == getStartingPageNum()) ? "没有查询到相关信息" : "没有数据";
                    onLoadDataFailed(new ReturnJsonCodeException(errorMess));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }.unShowDefaultMessage());
    }

    /**
     * Returns null when the reply fails StringUtil.HasData, is not valid JSON or lacks the "4"
     * field, because get then throws a JSONException that is caught here; the caller treats null
     * like an empty list.
     */
    private List<SmAskQuestionJson> dealWithSearchData(String rs) {
        if (!StringUtil.HasData(rs)) {
            return null;
        }

        List<SmAskQuestionJson> results = null;
        try {
            JSONObject testing = new JSONObject(rs);

            String jsonTesting = (String) testing.get("4");
            if (StringUtil.HasData(jsonTesting)) {
                results = GsonSingleton.getInstance().fromJson(jsonTesting, new TypeToken<List<SmAskQuestionJson>>() {
                }.getType());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new SelfTestingResultAdapter(SearchTestFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder viewHolder, int pos) {
                    SmAskQuestionJson questionTesting = mAdapter.getData().get(pos);
                    Intent intent = new Intent(getContext(), InformationActivity.class);
                    Bundle bundle = new Bundle();
                    // The id travels inside a nested Bundle stored under "sm_bundle", so
                    // InformationActivity has to read it from there and not from the top-level
                    // extras.
                    bundle.putInt("smAskQuestionId", questionTesting.getSmAskQuestionId());
                    intent.putExtra("sm_bundle", bundle);
                    startActivity(intent);
                }
            });
            return mAdapter;
        }
    };
}
