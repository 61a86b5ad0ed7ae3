/*
 * Runs a paged user search for the term passed in the fragment arguments and lists the matching
 * users. After the views are bound, the first page is requested at once. Each reply is parsed by
 * dealWithSearchData and either fills the adapter or is reported as a failure. mAdapter is created
 * lazily through adapterListener on the first non-empty page and is shared with the callback and
 * the click handler. Tapping a user opens that user's info screen through ActivityRouter.
 */
package com.galbedex.sm.ui.views.home;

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
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.adapter.UserResultAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchUserFragment extends BaseListFragment {

    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;

    UserResultAdapter mAdapter;

    private String term;
    /**
     * Up to 20 users are requested per page.
     */
    private int size = 20;
    /**
     * Must match the "1" field read in dealWithSearchData, since the reply is looked up by the
     * same key.
     */
    private int kind = 1; // kind = 1 用户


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

        // Fixed for the life of the fragment, so paging and refresh keep searching the same term;
        // getArguments must not be null.
        term = getArguments().getString("key");

        // Page 1 is the first page, and loadData uses it to tell a refresh from a load-more.
        setStartingPageNum(1);
        loadData(getStartingPageNum());

        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setEmptyMessage("没有找到相关信息", null);
        }
    }

    @Override
    protected void loadData(final int page) {

        // No request is made for a logged-out user; the failure view asks them to log in first.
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

                List<UserSystem> results = dealWithSearchData(rs);
                if (results != null && !results.isEmpty()) {
                    // mAdapter is only set inside adapterListener, so this call must create it
                    // before clearData and addDataList below run.
                    if (mAdapter == null) {
                        initRecyclerViewOrListView(adapterListener);
                    }
                    // Page 1 clears the old results before adding, so a refresh does not duplicate
                    // rows; later pages append.
                    if (page == getStartingPageNum()) {
                        mAdapter.clearData();
                    }
                    mAdapter.addDataList(results);
                } else {
                    // For example, no users on page 1 gives the nothing-found message, while an
                    // empty page 3 gives the no-data message.
                    String errorMess = (page == getStartingPageNum()) ? "没有查询到相关信息" : "没有数据";
                    onLoadDataFailed(new ReturnJsonCodeException(errorMess));
                }
            }
        }.unShowDefaultMessage());
    }

    /**
     * A blank reply, invalid JSON or a missing "1" field all end in null, because the
     * JSONException from get is caught; the caller treats null like an empty list.
     */
    private List<UserSystem> dealWithSearchData(String rs) {
        if (!StringUtil.HasData(rs)) {
            return null;
        }

        List<UserSystem> results = null;
        try {
            JSONObject testing = new JSONObject(rs);

            String jsonTesting = (String) testing.get("1");
            if (StringUtil.HasData(jsonTesting)) {
                results = GsonSingleton.getInstance().fromJson(jsonTesting, new TypeToken<List<UserSystem>>() {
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
            mAdapter = new UserResultAdapter(SearchUserFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder viewHolder, int pos) {
                    // pos indexes the adapter's current data, and only the user id is handed on to
                    // the info screen.
                    UserSystem user = mAdapter.getData().get(pos);
                    ActivityRouter.startUserInfoActivity(getContext(), user.getUserId());
                }
            });
            return mAdapter;
        }
    };
}
