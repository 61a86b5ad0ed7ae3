/*
 * Searches questions. It sends the term from the "key" argument with kind 5 and reads the list
 * stored under key "5" of the reply with Gson. The results are paged into an AskQuestionAdapter.
 * loadData checks for a logged-in user, calls publicSearch, and parses the reply directly inside
 * the callback's onNext before clearing or appending rows. Tapping a row opens
 * QuestionDetailActivity with that question.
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
import com.galbedex.sm.module.quesnews.ques.QuestionDetailActivity;
import com.galbedex.sm.ui.adapter.AskQuestionAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAskFragment extends BaseListFragment {
    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;
    AskQuestionAdapter mAdapter;
    private String term;
    private int size = 20;
    /**
     * Category 5 in the request; it must match the key that dealWithSearchData reads.
     */
    private int kind = 5;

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
        // The fragment needs arguments holding a "key" string, otherwise getArguments() returns
        // null and this throws.
        term = getArguments().getString("key");
        // Set before loading because loadData compares page with the starting page to decide
        // between clearing and appending.
        setStartingPageNum(1);
        loadData(getStartingPageNum());
        if (getLoadingViewManager() != null)
            getLoadingViewManager().setEmptyMessage("没有找到相关信息", null);
    }

    @Override
    protected void loadData(final int page) {
        // The request carries the user id, so with no logged-in user the login prompt is shown and
        // nothing is sent.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null)
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            return;
        }
        HttpManager.getGetModeImpl().publicSearch(getLoginUser().getUserId(), page, size, term, kind, new ResultUICallback<String>(this) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                // Parsing is synchronous here, inside onNext, with no background handler.
                List<SmAskQuestionJson> ol = dealWithSearchData(s);
                if (ol == null || ol.isEmpty()) {
                    // Page 1 with no rows shows the no-match message; a later empty page shows the
                    // no-more-data message.
                    String msg = page == getStartingPageNum() ? "没有查询到相关信息" : "没有数据";
                    onLoadDataFailed(new ReturnJsonCodeException(msg));
                } else {
                    // The adapter is created on the first non-empty result; mAdapter is set only
                    // by adapterListener's onCreateRecyclerViewAdapter.
                    if (mAdapter==null)initRecyclerViewOrListView(adapterListener);
                    // Page 1 replaces existing rows; other pages append.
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
     * Returns null in every no-result case: an empty body, text that is not a JSON object, an
     * absent key "5" (get throws JSONException), or an empty value. Otherwise it returns Gson's
     * List<SmAskQuestionJson>. This is why onNext tests for both null and empty. Example:
     * {"5":"[]"} gives an empty list and {"5":""} gives null.
     */
    private List<SmAskQuestionJson> dealWithSearchData(String s) {
        List<SmAskQuestionJson> ol;
        if (!StringUtil.HasData(s)) {
            ol=null;
        } else {
            JSONObject ret = null;
            try {
                ret = new JSONObject(s);
                String m = (String) ret.get("5");
                if (StringUtil.HasData(m)) {
                    ol = GsonSingleton.getInstance().fromJson(m, new TypeToken<List<SmAskQuestionJson>>() {
                    }.getType());
                }else {
                    ol=null;
                }
                // The early return means the final return below is reached only on the empty-body
                // and exception paths.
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
            mAdapter = new AskQuestionAdapter(SearchAskFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // The bundle, stored under "sm_bundle", carries both the row position and the
                    // whole item.
                    Intent mIntent = new Intent(getActivity(), QuestionDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("smAskQuestionIndex", position);
                    // The item is cast to Serializable, so SmAskQuestionJson has to implement it
                    // or this cast throws.
                    mBundle.putSerializable("SmAskQuestionJson", (Serializable) mAdapter.getData().get(position));
                    mIntent.putExtra("sm_bundle", mBundle);
                    // Started for a result with request code 0.
                    startActivityForResult(mIntent, 0);
                }
            });
            return mAdapter;
        }
    };

}
