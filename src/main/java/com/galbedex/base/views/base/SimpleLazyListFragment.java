/*
 * A pull-to-refresh list screen built on the lazy list base class: it inflates the base list
 * layout, wires the refresh container (tied to an app bar if one was set) and starts loading the
 * first time the user sees it. Subclasses put their cache-then-network loading in
 * loadDataFromCacheAndNet.
 */
package com.galbedex.base.views.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galbedex.base.R;
import com.galbedex.base.presenter.BasePresenter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 简单list fragment
 */

public class SimpleLazyListFragment<T extends BasePresenter> extends BaseLazyListFragment<T> {
    private RecyclerView listRv;
    PtrFrameLayout refreshLayout;
    private AppBarLayout appBarLayout;
    private boolean ptrFrameLayoutEnable;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViewsAndEvents(View rootView) {
        // Called during view setup, so setAppBarLayout must be called before this runs for the app
        // bar to be linked to refreshing.
        listRv = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.refresh_layout);
        if (appBarLayout != null) {
            setPtrFrameLayout(refreshLayout, appBarLayout);
        } else {
            setPtrFrameLayout(refreshLayout);
        }
    }

    /**
     * Only valid after initViewsAndEvents has assigned refreshLayout.
     */
    public void setPtrFrameLayoutEnable(boolean ptrFrameLayoutEnable) {
        refreshLayout.setEnabled(ptrFrameLayoutEnable);
    }

    @Override
    protected void onFirstUserVisible() {
        // Fires once on first visibility, deferring the load until the page is actually shown.
        loadDataFromCacheAndNet();
    }

    @Override
    protected void loadData(int pageIndex) {

    }

    @Override
    public RecyclerView getRecyclerView() {
        // The white background is reapplied on every call.
        listRv.setBackgroundResource(android.R.color.white);
        return listRv;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    protected void loadDataFromCacheAndNet() {

    }
}
