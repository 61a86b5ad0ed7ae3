package com.galbedex.base.views.base;

import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.util.StatusBarUtil;
import com.galbedex.base.views.widget.loading.DefaultLoadingViewManager;
import com.galbedex.base.views.widget.loading.ILoadingView;
import com.galbedex.net.tool.ExceptionUtl;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * What the base screens share: the presenter named by their @Presenter annotation, the loading
 * overlay and the pull-to-refresh layout, and the answers to IBaseView's load callbacks.
 */
public class IBaseViewAgency {

    private ILoadingView loadingView;
    private PtrFrameLayout ptrFrameLayout;
    private BasePresenter presenter;

    /** The screen's one presenter: made on the first call, the same one on every later call. */
    public BasePresenter getPresenter(Class<?> presenterClass) {
        if (presenterClass == null) {
            return null;
        }
        if (presenterClass.isInstance(presenter)) {
            return presenter;
        }
        try {
            return presenter = (BasePresenter) presenterClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create presenter " + presenterClass, e);
        }
    }

    public void setLoadingView(ViewGroup container, ILoadingView loadingView) {
        this.loadingView = loadingView != null ? loadingView : new DefaultLoadingViewManager(container);
    }

    public void setLoadingManager(View rootView, ILoadingView loadingView) {
        if (this.loadingView != null && this.loadingView != loadingView) {
            this.loadingView.dismiss();
        }
        this.loadingView = loadingView;
    }

    public ILoadingView getLoadingViewManager() {
        return loadingView;
    }

    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        this.ptrFrameLayout = ptrFrameLayout;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    public void setStatusBarPadding(View root) {
        setStatusBarPadding(root, 0);
    }

    public void setStatusBarPadding(View root, int color) {
        if (root == null) {
            return;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(root.getContext());
        root.setPadding(root.getPaddingLeft(), root.getPaddingTop() + statusBarHeight,
                root.getPaddingRight(), root.getPaddingBottom());
        if (color != 0) {
            root.setBackgroundColor(color);
        }
    }

    protected void refreshComplete() {
        if (ptrFrameLayout != null && ptrFrameLayout.isRefreshing()) {
            ptrFrameLayout.refreshComplete();
        }
    }

    public void onLoadDataFailed(Throwable e) {
        refreshComplete();
        if (loadingView != null && loadingView.isLoadingViewShow()) {
            loadingView.loading_failed(ExceptionUtl.catchTheError(e));
        }
    }

    public void showNoNetWork() {
        refreshComplete();
        if (loadingView != null) {
            loadingView.loading_noNet();
        }
    }

    public void onLoadCacheSuccess() {
        if (loadingView != null && loadingView.isLoadingViewShow()) {
            loadingView.dismiss();
        }
    }

    public void onLoadDataCompleted(boolean hideLoading) {
        refreshComplete();
        if (hideLoading && loadingView != null && loadingView.isLoadingViewShow()) {
            loadingView.dismiss();
        }
    }
}
