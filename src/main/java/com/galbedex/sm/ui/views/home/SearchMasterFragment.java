/*
 * Searches users. It sends the term from the "key" argument with kind 2 and parses the list under
 * key "2" of the reply into TotalRank objects. The results are shown in a RankingAdapter. loadData
 * checks for a logged-in user, calls publicSearch, and hands the reply to dealWithSearchData
 * through an RxAsyncHandler, whose onNext clears or appends rows and reports completion. Tapping a
 * row opens that user's profile.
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
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.TotalRank;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.adapter.RankingAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMasterFragment extends BaseListFragment {
    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;
    RankingAdapter mAdapter;
    private String term;
    private int size = 20;
    /**
     * Category 2 in the request, matching the key that dealWithSearchData reads.
     */
    private int kind = 2;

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
        // Set before the first load because loadData compares page with getStartingPageNum.
        setStartingPageNum(1);
        loadData(getStartingPageNum());
        if (getLoadingViewManager() != null)
            getLoadingViewManager().setEmptyMessage("没有找到相关信息", null);


    }

    @Override
    protected void loadData(final int page) {
        // The request carries the user id, so a missing login shows the prompt and sends no
        // request.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null)
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            return;
        }
        HttpManager.getGetModeImpl().publicSearch(getLoginUser().getUserId(), page, size, term, kind, new ResultUICallback<String>(this) {
            @Override
            public void onNext(final String s) {
                super.onNext(s);
                // A body that HasData rejects goes to onError with a no-data exception and is
                // never parsed.
                if (!StringUtil.HasData(s)) {
                    onError(new ReturnJsonCodeException("没有数据"));
                    return;
                }

                // Parsing runs in doSomethingBackground; the resulting list reaches the handler's
                // onNext below together with the captured page.
                new RxAsyncHandler<List<TotalRank>>(SearchMasterFragment.this) {
                    @Override
                    public List<TotalRank> doSomethingBackground() {
                        return dealWithSearchData(s);
                    }

                    @Override
                    public void onNext(List<TotalRank> list) {
                        if (list == null || list.isEmpty()) {
                            // Page 1 with no rows shows the no-match message; a later empty page
                            // shows the no-more-data message.
                            String msg = page == getStartingPageNum() ? "没有查询到相关信息" : "没有数据";
                            onLoadDataFailed(new ReturnJsonCodeException(msg));
                        } else {
                            // The adapter is created on the first non-empty result; mAdapter is
                            // assigned only by adapterListener's onCreateRecyclerViewAdapter.
                            if (mAdapter==null)initRecyclerViewOrListView(adapterListener);
                            // The starting page replaces old rows; other pages append.
                            if (page == getStartingPageNum()) {
                                mAdapter.clearData();
                            }
                            mAdapter.addDataList(list);
                            // Completion is reported only after rows are added; the empty case
                            // goes through onLoadDataFailed instead.
                            onLoadDataCompleted(true);
                        }
                    }
                }.execute();

            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        }.unShowDefaultMessage());
    }

    /**
     * Returns null when the body is empty, and an empty list when the JSON is invalid or key "2" is
     * missing or empty. Otherwise it returns the TotalRank list parsed with Gson.
     */
    private List<TotalRank> dealWithSearchData(String s) {
        List<TotalRank> ol;
        if (!StringUtil.HasData(s)) {
            ol=null;
        } else {
            JSONObject ret = null;
            try {
                ret = new JSONObject(s);
                // org.json's get throws JSONException when "2" is absent, which sends control to
                // the catch below.
                String m = (String) ret.get("2");
                if (StringUtil.HasData(m)) {
                    ol = GsonSingleton.getInstance().fromJson(m, new TypeToken<List<TotalRank>>() {
                    }.getType());
                }else {
                    // An empty value gives an empty list rather than null.
                    ol=new ArrayList<>();
                }
                return ol;
            } catch (JSONException e) {
                e.printStackTrace();
                // No key "2" is no match: an empty list reaches onNext (RxAsyncHandler drops a null).
                ol=new ArrayList<>();
            }
        }
        return ol;
    }

    /**
     * Created with the fragment; this is the only place mAdapter is assigned.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new RankingAdapter(SearchMasterFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    TotalRank tota = mAdapter.getData().get(position);
                    // The user profile is opened by the TotalRank's appuserId, read from the
                    // adapter's data at the tapped position.
                    ActivityRouter.startUserInfoActivity(getContext(),tota.getAppuserId());
                }
            });
            return mAdapter;
        }
    };
}
