/*
 * Shows a paged list of paid tests in a three-column grid with pull-to-refresh. initViewsAndEvents
 * binds the views, hands the refresh layout to the base class and requests the first page. The
 * adapter is created only when the first response arrives, through adapterListener. Later
 * responses either replace or append items depending on the page number.
 */
package com.galbedex.sm.module.quesnews.test;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.galbedex.base.model.net.HttpManager;
import com.galbedex.base.model.net.callback.ResultListUICallback;
import com.galbedex.base.views.base.BaseListActivity;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.impl.SimpleOnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.RecyclerViewSpace;
import com.galbedex.comment.util.ScreenUtils;
import com.galbedex.sm.db.entity.SmPayTest;
import com.galbedex.sm.module.quesnews.adapter.PayTestListAdapter;
import com.galbedex.sm.module.quesnews.ques.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class CommentTestMoreActivity extends BaseListActivity {

    RecyclerView recyclerView;


    PtrFrameLayout refreshLayout;

    private PayTestListAdapter mApdapter;

    /**
     * This is the factory passed to initRecyclerViewOrListView. Besides returning the adapter, it
     * stores it in mApdapter, which loadData checks to avoid building the list twice.
     */
    private OnCreateListAdapterListener adapterListener = new SimpleOnCreateListAdapterListener() {
        @Override
        public IBaseAdapterImpl onCreateRecyclerViewAdapter() {
            mApdapter = new PayTestListAdapter(CommentTestMoreActivity.this);
            mApdapter.unShowFooterView();
            return mApdapter;
        }

    };

    @Override
    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_list;
    }


    @Override
    protected void initViewsAndEvents() {
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        setToolBarTitle("智能测试");
        setPtrFrameLayout(refreshLayout);
        loadData(getDefaultPageOne());
    }


    @Override
    public void initRecyclerViewOrListView(OnCreateListAdapterListener onCreateListAdapterListener) {
        super.initRecyclerViewOrListView(onCreateListAdapterListener);
        final GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new RecyclerViewSpace(1, ScreenUtils.getColorFromRes(this, R.color.line_dd)));
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    protected void loadData(final int page) {
        HttpManager.getGetModeImpl().getMorePayTest(page, new ResultListUICallback<List<SmPayTest>>(this) {
            @Override
            public void onNext(List<SmPayTest> smPayTests) {
                // The list is built on the first successful response, so later pages reuse the
                // same adapter instead of creating a new one.
                if (mApdapter == null) {
                    initRecyclerViewOrListView(adapterListener);
                }
                // A response for page 0 clears the current items first. Any other page is
                // appended; for example, page 2 adds its tests after those already shown.
                if (page == 0) {
                    mApdapter.clearData();
                }
                mApdapter.addDataList(smPayTests);
            }
        });
    }
}
