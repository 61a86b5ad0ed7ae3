/*
 * Searches information entries. It sends the term from the "key" argument with kind 3, reads the
 * list under key "3" of the reply into SmAskQuestionJson objects with Gson, and pages them into an
 * InformationResultAdapter. loadData checks for a logged-in user, calls publicSearch, and parses
 * in the callback's onNext before clearing or appending rows. Tapping a row opens
 * InformationActivity with the entry's id.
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
import com.galbedex.sm.ui.adapter.InformationResultAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchInfoFragment extends BaseListFragment {
    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;
    InformationResultAdapter mAdapter;
    private String term;
    private int size = 20;
    /**
     * Category 3 in the request, matching the key that dealWithSearchData reads.
     */
    private int kind = 3;

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View mView) {
        refreshLayout = (PtrFrameLayout) mView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);

        setPtrFrameLayout(refreshLayout);
        // The fragment needs arguments holding a "key" string, otherwise getArguments() is null
        // and this throws.
        term = getArguments().getString("key");
        // Set before the first load because loadData compares page with the starting page.
        setStartingPageNum(1);
        loadData(getStartingPageNum());
        if (getLoadingViewManager() != null)
            getLoadingViewManager().setEmptyMessage("没有找到相关信息", null);

    }

    @Override
    protected void loadData(final int page) {
        // The user id is part of the request, so a missing login shows the prompt and sends
        // nothing.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null)
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            return;
        }
        HttpManager.getGetModeImpl().publicSearch(getLoginUser().getUserId(), page, size, term, kind, new ResultUICallback<String>(this) {
            @Override
            public void onNext(final String s) {
                // Parsing is done synchronously in onNext.
                List<SmAskQuestionJson> ol = dealWithSearchData(s);
                if (ol == null || ol.isEmpty()) {
                    // An empty first page shows the no-match message; an empty later page shows
                    // the no-more-data message.
                    String msg = page == getStartingPageNum() ? "没有查询到相关信息" : "没有数据";
                    onLoadDataFailed(new ReturnJsonCodeException(msg));
                } else {
                    // The adapter is created lazily on the first non-empty result; mAdapter is set
                    // only by adapterListener.
                    if (mAdapter==null)initRecyclerViewOrListView(adapterListener);
                    // Page 1 replaces earlier rows; later pages append.
                    if (page == getStartingPageNum()) {
                        mAdapter.clearData();
                    }
                    mAdapter.addDataList(ol);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }.unShowDefaultMessage());
    }

    /**
     * Returns null for an empty body, non-object text, an absent key "3" (get throws
     * JSONException), or an empty value; otherwise it returns the Gson-parsed list. Example:
     * {"3":"[{...}]"} gives a one-item list and {"3":""} gives null, and both the null and empty
     * cases lead onNext to report no data.
     */
    private List<SmAskQuestionJson> dealWithSearchData(String s) {
        List<SmAskQuestionJson> ol;
        if (!StringUtil.HasData(s)) {
            ol=null;
        } else {
            JSONObject ret = null;
            try {
                ret = new JSONObject(s);
                String m = (String) ret.get("3");
                if (StringUtil.HasData(m)) {
                    ol = GsonSingleton.getInstance().fromJson(m, new TypeToken<List<SmAskQuestionJson>>() {
                    }.getType());
                }else {
                    ol=null;
                }
                // The early return leaves the last return for the empty-body and exception paths
                // only.
                return ol;
            } catch (JSONException e) {
                e.printStackTrace();
                ol=null;
            }
        }
        return ol;
    }

    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new InformationResultAdapter(SearchInfoFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // position indexes the adapter's data list directly.
                    SmAskQuestionJson sjq = mAdapter.getData().get(position);
                    Intent infor = new Intent(getContext(),
                            InformationActivity.class);
                    Bundle b=new Bundle();
                    // Only the id travels, under "smAskQuestionId" in the "sm_bundle" bundle,
                    // unlike the question search, which passes the whole item.
                    b.putInt("smAskQuestionId",sjq.getSmAskQuestionId());
                    infor.putExtra("sm_bundle",b);
                    // Started without a result.
                    startActivity(infor);
                }
            });
            return mAdapter;
        }
    };
}
