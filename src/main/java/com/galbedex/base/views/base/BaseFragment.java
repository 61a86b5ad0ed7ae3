/*
 * Fragment base matching BaseActivity: onCreateView inflates the layout once, creates an
 * IBaseViewAgency, attaches a loading view already in its loading state and binds the annotated
 * presenter. It then calls initViewsAndEvents with the root view. The agency backs presenter
 * lookup, status bar padding and every IBaseView callback, so these work only after onCreateView.
 * Lifecycle overrides pair Umeng page tracking and ImageLoader with resume and pause, and unbind
 * the presenter in onDestroy.
 */
package com.galbedex.base.views.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.util.annotation.AnnotationProcessor;
import com.galbedex.base.views.impl.IBaseView;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.loading.ILoadingView;
import com.galbedex.comment.util.PermissionUtil;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.UserSystem;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseFragment<T extends BasePresenter> extends RxFragment implements IBaseView {
    /**
     * Replaced on every onCreateView, even when rootView is reused.
     */
    private IBaseViewAgency mIBaseViewHandler;
    private View rootView;
    private T mPresenter;
    private boolean analyze = true;        //是否进行友盟统计
    //1s间隔点击
    private long lastClickTime;

    protected IBaseViewAgency onCreateBaseAgency() {
        return new IBaseViewAgency();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated only the first time; when the fragment instance survives and its view is
        // recreated, as from the back stack, the same view is returned and initViewsAndEvents runs
        // on it again.
        if (null == rootView) {
            // Inflated against container without attaching, so container-based layout params apply
            // while the fragment manager does the attaching.
            rootView = inflater.inflate(getLayoutID(), container, false);
        }
        // Created before initLoadingView and getPresenter, which both use it.
        mIBaseViewHandler = onCreateBaseAgency();
        initLoadingView((ViewGroup) rootView);
        // Looked up and bound again on each view creation; only onDestroy unbinds.
        mPresenter = getPresenter();
        if (null != mPresenter) {
            mPresenter.bindView(this);
        }
        initViewsAndEvents(rootView);
        return rootView;
    }

    public T getPresenter() {
        return (T) mIBaseViewHandler.getPresenter(AnnotationProcessor.getPresenterAnnation(this.getClass()));
    }

    public abstract int getLayoutID();

    protected abstract void initViewsAndEvents(View view);

    public View getRootView() {
        return rootView;
    }

    public void setStatusBarPadding(View root) {
        mIBaseViewHandler.setStatusBarPadding(root);
    }

    public void setStatusBarPadding(View root, int color) {
        mIBaseViewHandler.setStatusBarPadding(root, color);
    }

    //------------------------------loading

    public void setloadingManager(ILoadingView loadingView) {
        mIBaseViewHandler.setLoadingManager(rootView, loadingView);
    }

    @Nullable
    public ILoadingView getLoadingViewManager() {
        return mIBaseViewHandler.getLoadingViewManager();
    }



    protected void initLoadingView(ViewGroup container) {
        if (null != container) {
            mIBaseViewHandler.setLoadingView(container, null);
            // Unlike BaseActivity, the loading state starts at once whenever the agency provides a
            // manager.
            if (null != getLoadingViewManager()) {
                getLoadingViewManager().loading();
            }
        }
    }

    public void setAnalyze(boolean analyze) {
        this.analyze = analyze;
    }

    public static void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout,
                                          Runnable refreshRunnable) {
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, null, 0, refreshRunnable);
    }

    public static void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout,
                                          Runnable refreshRunnable) {
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, 0, refreshRunnable);
    }

//----------------------------------loading

    @Override
    public void onDestroy() {
        // Unbinds before super.onDestroy, the reverse of the activity's order.
        if (null != mPresenter) {
            mPresenter.unBindView();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page named after the concrete class; no MobclickAgent.onResume session call here, unlike
        // BaseActivity.
        if (analyze) {
            MobclickAgent.onPageStart(this.getClass().getName());
        }
        ImageLoader.getInstance().resume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        ImageLoader.getInstance().pause(this);

        if (analyze) {
            MobclickAgent.onPageEnd(this.getClass().getName());
        }
    }

    @Override
    public void onLoadDataFailed(Throwable e) {
        mIBaseViewHandler.onLoadDataFailed(e);
    }

    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    @Override
    public void onLoadCacheSuccess() {
        mIBaseViewHandler.onLoadCacheSuccess();
    }

    @Override
    public void onLoadDataCompleted(boolean hideLoading) {
        mIBaseViewHandler.onLoadDataCompleted(hideLoading);
    }

    protected void requestPermission(Runnable grantedRunnable,
                                     Runnable deniedRunnable, String... permissions) {
        // Passes the host activity, so this needs the fragment to be attached.
        PermissionUtil.checkAndRequestPermissions(this.getActivity(), grantedRunnable,
                deniedRunnable, permissions);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.onActivityResult(getActivity(),requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only; no denial toast here, unlike BaseActivity.
        PermissionUtil.onRequestPermissionsResult(getActivity(),requestCode, permissions, grantResults);
    }

    //---------get---------
    public UserSystem getLoginUser() {
        return UserDataManager.getInstance().getUserSystem();
    }

    public boolean checkDoubleClick(){
        // Returns true when under 1000 ms passed since the previous call, the opposite sense of
        // BaseActivity.checkDoubleClick; the first call returns false. The time is stored on every
        // call.
        long currentClickTime=System.currentTimeMillis();
        long timeD = currentClickTime - lastClickTime;
        boolean b = timeD < 1000;
        lastClickTime = currentClickTime;
        return b;
    }


    public boolean getActivityByCheck() {
        // True only while attached to an activity that is not finishing.
        return getActivity() != null && !getActivity().isFinishing();
    }

}
