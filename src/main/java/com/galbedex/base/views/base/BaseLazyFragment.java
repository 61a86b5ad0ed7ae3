/*
 * Fragment base for pager pages that defers first loading. onFirstUserVisible runs 300 ms after
 * both onActivityCreated and the first setUserVisibleHint(true) have happened, in either order.
 * isFirstVisible, isFirstInvisible and isPrepared carry that state across the callbacks, and
 * onDestroyView resets preparation for pages never shown. View creation, presenter binding, the
 * loading view, Umeng tracking and permission forwarding otherwise follow BaseFragment. The
 * agency, unlike there, is created once per instance.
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
import com.galbedex.net.impl.RxDelayHandler;
import com.galbedex.net.loader.ImageLoader;
import com.galbedex.sm.db.entity.UserSystem;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.TimeUnit;

/**
 * A simple {@link c} subclass.
 */
public abstract class BaseLazyFragment<T extends BasePresenter> extends RxFragment  implements IBaseView{


    private T mPresenter;
    private View rootView;
    /**
     * Created once per fragment instance and kept across view recreation.
     */
    protected IBaseViewAgency mIBaseViewHandler ;

    /**
     * True until the first setUserVisibleHint(true), which clears it for good.
     */
    private boolean isFirstVisible = true;
    /**
     * True until the first setUserVisibleHint(false), which clears it for good.
     */
    private boolean isFirstInvisible = true;
    /**
     * Set by the first of the two initPrepare calls, so the second one knows to schedule
     * onFirstUserVisible.
     */
    private boolean isPrepared;

    private boolean analyze = true;        //是否进行友盟统计

    protected UserSystem mUser;

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewsAndEvents(View view);

    /**
     * Runs on the pager's first show, 300 ms after both triggers have fired; see initPrepare.
     */
    protected abstract void onFirstUserVisible();




    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            // Inflated with no parent, so the root's layout_ attributes are dropped; reused when
            // the view is recreated.
            rootView = inflater.inflate(getContentViewLayoutID(), null);
        }
        if (null == mIBaseViewHandler) {
            mIBaseViewHandler = onCreateBaseAgency();
        }
        // Attached and put in the loading state on every view creation.
        initLoadingView((ViewGroup) rootView);

        mPresenter = getPresenter();
        if (null != mPresenter) {
            mPresenter.bindView(this);
        }
        return rootView;
    }

    protected IBaseViewAgency onCreateBaseAgency() {
        return new IBaseViewAgency();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has returned, whereas BaseFragment calls it inside onCreateView.
        initViewsAndEvents(rootView);
    }

    public T getPresenter() {
        return (T) mIBaseViewHandler.getPresenter(AnnotationProcessor.getPresenterAnnation(this.getClass()));
    }

    public void setAnalyze(boolean anaylse) {
        this.analyze = anaylse;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One of the two triggers initPrepare waits for.
        initPrepare();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 初始化的Prepare方法
     * 第二次调用时，子Fragment的初始化工作放在300ms后
     */
    private synchronized void initPrepare() {
        // Trace: a page created off-screen gets isPrepared from onActivityCreated, and its later
        // first show finds it set and schedules the call; if the hint comes first, it sets the
        // flag and onActivityCreated schedules. The returned 1 is unused, onNext only calls
        // onFirstUserVisible. Once shown, isPrepared stays true, so a recreated view schedules
        // onFirstUserVisible again from onActivityCreated.
        if (isPrepared) {
            new RxDelayHandler<Integer>(300, TimeUnit.MILLISECONDS) {
                @Override
                public Integer doSomethingBackground() {
                    return 1;
                }

                @Override
                public void onNext(Integer result) {
                    onFirstUserVisible();
                }

            }.execute();

        } else {
            isPrepared = true;
        }
    }

    /**
     * 此方法用来让ViewPagerFragment向其中的子Fragment分发显示影藏事件
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first show goes to initPrepare, later shows to onUserVisible; the first hide goes to
        // onFirstUserInvisible, later hides to onUserInvisible.
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * Hook for every show after the first; empty by default.
     */
    protected void onUserVisible() {
    }

    private void onFirstUserInvisible() {
    }

    /**
     * Hook for every hide after the first; empty by default.
     */
    protected void onUserInvisible() {
    }

    //-------------------loading
    public ILoadingView getLoadingViewManager() {
        return mIBaseViewHandler.getLoadingViewManager();
    }

    protected void initLoadingView(ViewGroup container) {
        // No null check on container here, unlike the other two bases.
        mIBaseViewHandler.setLoadingView(container, null);
        if (null != getLoadingViewManager()) {
            getLoadingViewManager().loading();
        }

    }
    public void setOnLoadingViewButtonClickListener(View.OnClickListener listener) {
        // Does nothing when the agency has no loading manager.
        if (null != mIBaseViewHandler.getLoadingViewManager()) {
            mIBaseViewHandler.getLoadingViewManager().setOnRefreshClickListener(listener);
        }
    }

    public void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout,Runnable refreshRunnable) {
        // Delegates with a null AppBarLayout.
        initPtrFrameLayout(ptrFrameLayout,null,refreshRunnable);
    }

    public void initPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout,
                                   Runnable refreshRunnable) {
        // Registers the layout with the agency first, so this works only after onCreateView;
        // unlike BaseFragment's version it is not static.
        mIBaseViewHandler.setPtrFrameLayout(ptrFrameLayout);
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, 0, refreshRunnable);
    }

    //----------------------------------loading
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Not shown yet: the view made again (a pager page or the back stack) is prepared anew and
        // waits for the first show, not loaded unseen and then again when shown.
        if (isFirstVisible) {
            isPrepared = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unbinds the presenter bound in the latest onCreateView, before super.onDestroy.
        if (null != mPresenter) {
            mPresenter.unBindView();
        }
        super.onDestroy();
    }



    @Override
    public void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume(this);
        // Page named after the concrete class, started only while analyze is true.
        if (analyze) {
            MobclickAgent.onPageStart(this.getClass().getName());
        }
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
        PermissionUtil.onRequestPermissionsResult(getActivity(),requestCode, permissions, grantResults);
    }

    /**
     * Reads the UserDataManager singleton on each call; mUser is not filled here.
     */
    public UserSystem getLoginUser() {
        return UserDataManager.getInstance().getUserSystem();
    }

}
