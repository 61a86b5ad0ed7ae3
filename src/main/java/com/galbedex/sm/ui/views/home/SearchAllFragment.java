/*
 * Runs a combined search for the term passed in the "key" argument, sending kind 0, and shows one
 * row per result category found in the reply. loadData checks for a logged-in user and calls
 * publicSearch for the requested page. It then hands the raw reply to dealWithSearchData through
 * an RxAsyncHandler, whose onNext fills the adapter. Each row holds a category number from 1 to 5
 * and that category's raw JSON text, in key order. Tapping a row asks the hosting SearchActivity
 * to search again in that row's category.
 */
package com.galbedex.sm.ui.views.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultUICallback;
import com.galbedex.base.views.base.BaseListFragment;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.comment.util.StringUtil;
import com.galbedex.net.impl.RxAsyncHandler;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.OverallSituation;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;
import com.galbedex.sm.ui.adapter.OverallSituationAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllFragment extends BaseListFragment {
    RecyclerView recyclerView;
    PtrFrameLayout refreshLayout;
    OverallSituationAdapter mAdapter;
    private String term;
    /**
     * Page size sent with every request: 20 items per page.
     */
    private int size = 20;
    /**
     * Category sent to publicSearch. It starts at 0 but is overwritten when a row is tapped (see
     * the click listener), so later loads from this fragment send the tapped category.
     */
    private int kind = 0;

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
        // The fragment needs arguments holding a "key" string; without arguments, getArguments()
        // returns null and this line throws.
        term = getArguments().getString("key");
        // Set before the first load because loadData compares page with getStartingPageNum to
        // choose between replacing and appending rows.
        setStartingPageNum(1);
        loadData(getStartingPageNum());
        if (getLoadingViewManager() != null)
            getLoadingViewManager().setEmptyMessage("没有找到相关信息", null);
    }

    @Override
    protected void loadData(final int page) {
        // The user id is part of the request, so without a logged-in user no request is made and
        // the loading view shows the login prompt instead.
        if (getLoginUser() == null) {
            if (getLoadingViewManager() != null)
                getLoadingViewManager().loading_failed("您未登录，请先登录后再搜索");
            return;
        }
        HttpManager.getGetModeImpl().publicSearch(getLoginUser().getUserId(), page, size, term, kind, new ResultUICallback<String>(this) {
            @Override
            public void onNext(final String s) {
                super.onNext(s);
                // A body that hasDatas rejects goes straight to onError with a no-data exception
                // and is never parsed.
                if (!StringUtil.hasDatas(s)) {
                    onError(new ReturnJsonCodeException("没有数据"));
                    return;
                }
                // Parsing runs in doSomethingBackground, and its list arrives in this handler's
                // onNext, where the captured page decides how the list is shown.
                new RxAsyncHandler<List<OverallSituation>>(SearchAllFragment.this) {
                    @Override
                    public List<OverallSituation> doSomethingBackground() {
                        return dealWithSearchData(s);
                    }

                    @Override
                    public void onNext(List<OverallSituation> list) {
                        if (list == null || list.isEmpty()) {
                            // An empty first page gets the no-match message and an empty later
                            // page gets the no-more-data message; for example, page 1 empty gives
                            // the first message and page 3 empty gives the second.
                            String msg = page == getStartingPageNum() ? "没有查询到相关信息" : "没有数据";
                            onLoadDataFailed(new ReturnJsonCodeException(msg));
                        } else {
                            // The adapter is built lazily on the first non-empty result. mAdapter
                            // is assigned only inside adapterListener, so the following lines rely
                            // on initRecyclerViewOrListView invoking that listener.
                            if (mAdapter==null)initRecyclerViewOrListView(adapterListener);
                            // The starting page (first load or pull-to-refresh) replaces the old
                            // rows; every other page appends to them.
                            if (page == getStartingPageNum()) {
                                mAdapter.clearData();
                            }
                            mAdapter.addDataList(list);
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
     * Returns null for a body that HasData rejects and an empty list for text that is not a JSON
     * object. Otherwise it adds one OverallSituation for each key "1" to "5" whose value passes
     * HasData, always in that key order. isNull is true for absent keys as well as JSON null, so
     * missing categories are skipped. Example: {"1":"[...]","3":"","4":null} yields one item of
     * kind 1, because "3" fails HasData and "4" is null.
     */
    private List<OverallSituation> dealWithSearchData(String json) {
        List<OverallSituation> ol = new ArrayList<>();
        if (!StringUtil.HasData(json)) {
            ol = null;
        } else {
            JSONObject ret = null;
            try {
                ret = new JSONObject(json);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return ol;
            }
            try {
                if (!ret.isNull("1")) {
                    // The category's value is kept as raw JSON text; no parsing of it happens in
                    // this class.
                    String m = (String) ret.get("1");
                    if (StringUtil.HasData(m)) {
                        OverallSituation os = new OverallSituation();
                        os.setKind(1);
                        os.setJson(m);
                        ol.add(os);
                    }
                }
                if (!ret.isNull("2")) {
                    String m = (String) ret.get("2");
                    if (StringUtil.HasData(m)) {
                        OverallSituation os = new OverallSituation();
                        os.setKind(2);
                        os.setJson(m);
                        ol.add(os);
                    }
                }
                if (!ret.isNull("3")) {
                    String m = (String) ret.get("3");
                    if (StringUtil.HasData(m)) {
                        OverallSituation os = new OverallSituation();
                        os.setKind(3);
                        os.setJson(m);
                        ol.add(os);
                    }
                }
                if (!ret.isNull("4")) {
                    String m = (String) ret.get("4");
                    if (StringUtil.HasData(m)) {
                        OverallSituation os = new OverallSituation();
                        os.setKind(4);
                        os.setJson(m);
                        ol.add(os);
                    }
                }
                if (!ret.isNull("5")) {
                    String m = (String) ret.get("5");
                    if (StringUtil.HasData(m)) {
                        OverallSituation os = new OverallSituation();
                        os.setKind(5);
                        os.setJson(m);
                        ol.add(os);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ol;
    }


    /**
     * Created with the fragment. Its onCreateRecyclerViewAdapter is the only place mAdapter is
     * assigned.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mAdapter = new OverallSituationAdapter(SearchAllFragment.this);
            mAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
                @Override
                public void onClick(RecyclerView.ViewHolder holder, int position) {
                    // position indexes the adapter's data list directly.
                    OverallSituation item = mAdapter.getData().get(position);
                    // Because the tapped kind is stored in the field, this fragment's next
                    // loadData (refresh or next page) queries that category instead of 0.
                    kind = item.getKind() ;
                    // Only a SearchActivity host is told about the tap; with any other host, the
                    // tap only changes kind.
                    if (getActivity() instanceof SearchActivity) {
                        ((SearchActivity)getActivity()).onResearch(kind);
                    }
                }
            });
            return mAdapter;
        }
    };
}
