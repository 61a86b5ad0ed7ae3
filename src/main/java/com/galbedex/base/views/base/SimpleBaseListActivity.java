package com.galbedex.base.views.base;

import android.support.v7.widget.RecyclerView;

import com.galbedex.base.R;
import com.galbedex.base.presenter.BasePresenter;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A list screen with the plain layout: toolbar, pull-to-refresh and one RecyclerView. Subclasses
 * give loadData and usually loadDataFromCacheAndNet, which runs once the screen is set up.
 */
public abstract class SimpleBaseListActivity<T extends BasePresenter> extends BaseListActivity<T> {

    protected RecyclerView listRv;
    protected PtrFrameLayout ptrFrameLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_base_list;
    }

    @Override
    protected void initViewsAndEvents() {
        listRv = (RecyclerView) findViewById(R.id.simple_list_rv);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.simple_list_ptr);
        setPtrFrameLayout(ptrFrameLayout);
        loadDataFromCacheAndNet();
    }

    /**
     * First load of the screen; the default shows the loading overlay.
     */
    protected void loadDataFromCacheAndNet() {
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().loading();
        }
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return listRv;
    }
}
