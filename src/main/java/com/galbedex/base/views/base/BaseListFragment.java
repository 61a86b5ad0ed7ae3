/*
 * Fragment base that adds paged list behaviour on top of the photo-taking fragment by delegating
 * page numbers, pull-to-refresh, adapter setup and load results to one IBaseListViewAgency.
 * onCreateBaseAgency creates the agency, and all other methods dereference it. Pull-to-refresh and
 * list setup hand the agency onReadyLoadDataCallback, so its page requests reach the subclass's
 * loadData. Unlike the other list bases, the loading view's refresh click is wired here directly
 * to refreshData followed by a loading state, and the abstract photo callback is stubbed so list
 * screens need not handle photos.
 */
package com.galbedex.base.views.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.utils.CommentUISetUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseListFragment<T extends BasePresenter> extends BaseTakePhotoFragment<T> implements IBaseListView {


    private IBaseListViewAgency iBaseListViewAgency;

    /**
     * The agency calls back through this with the page to fetch; refresh and list setup share it
     * so both paths end in loadData.
     */
    private IBaseListViewAgency.OnReadyLoadDataCallback onReadyLoadDataCallback = new IBaseListViewAgency.OnReadyLoadDataCallback() {
        @Override
        public void onLoadData(int nowPage) {
            loadData(nowPage);
        }
    };

    protected abstract void loadData(int nowPage);

    /**
     * 设置默认页码值
     *
     */
    public void setStartingPageNum(int startingPageNum) {
        // Writes the agency's starting page, the value getStartingPageNum reads back.
        iBaseListViewAgency.setStartingPageNum(startingPageNum);
    }

    /**
     * 获得默认页码值
     * @return 页码值
     */
    public int getStartingPageNum() {
        return iBaseListViewAgency.getStartingPageNum();
    }

    /**
     * 得到当前页码
     * @return 页码值
     */
    public int getNowPage() {
        return iBaseListViewAgency.getNowPage();
    }

    /**
     * 设置当前页码
     *
     */
    public void setNowPage(int nowPage) {
        iBaseListViewAgency.setNowPage(nowPage);
    }

    @Override
    protected IBaseViewAgency onCreateBaseAgency() {
        // Created once and cached; the parent receives the same instance every method here
        // forwards to.
        if (iBaseListViewAgency == null) iBaseListViewAgency = new IBaseListViewAgency(this);
        return iBaseListViewAgency;
    }


    /**
     * Private here, so only the pull-to-refresh Runnable and the refresh click below trigger it.
     */
    private void refreshData() {
        iBaseListViewAgency.refreshData(onReadyLoadDataCallback);
    }



    /**
     * 设置下拉刷新的刷新
     *
     * @param ptrFrameLayout PtrFrameLayout
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        setPtrFrameLayout(ptrFrameLayout, 0);
    }

    /**
     * 设置下拉刷新的刷新
     *
     * @param ptrFrameLayout PtrFrameLayout
     * @param offset         相对父控件的偏移量
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, int offset) {
        setPtrFrameLayout(ptrFrameLayout, null, offset);
    }

    /**
     * 设置下拉刷新的刷新
     *
     * @param ptrFrameLayout PtrFrameLayout
     * @param appBarLayout   兄弟控件
     * @param offset         相对父控件的偏移量
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout, int offset) {
        // The agency keeps the layout, and the Runnable maps each pull gesture to refreshData.
        iBaseListViewAgency.setPtrFrameLayout(ptrFrameLayout);
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, offset, new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    private RecyclerView mRecyclerView;

    //------------------------------fragment-------------------------------
    @Override
    protected void initLoadingView(ViewGroup viewGroup) {
        super.initLoadingView(viewGroup);

        // Null-checked because getLoadingViewManager can return null; in that case no refresh
        // click is wired.
        if (getLoadingViewManager() != null) getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the agency to restart paging first, then switches the loading view back to
                // its loading state.
                refreshData();
                // The manager is read again when the click happens rather than captured when the
                // listener was set.
                if (getLoadingViewManager() != null)
                    getLoadingViewManager().loading();
            }
        });
    }

    public IBaseAdapterImpl getAdapter() {
        return iBaseListViewAgency.getAdapter();
    }

    protected void initRecyclerViewOrListView(OnCreateListAdapterListener listener) {
        // Fetched from the subclass once and cached, so repeated setup reuses the same
        // RecyclerView.
        if (mRecyclerView == null) mRecyclerView = getRecyclerView();
        iBaseListViewAgency.initRecyclerViewOrListView(mRecyclerView, listener, onReadyLoadDataCallback);
    }

    public abstract RecyclerView getRecyclerView();


    /**
     * Empty body fulfils the abstract onGetPhoto of BaseTakePhotoFragment, so list subclasses
     * compile without handling photos.
     */
    @Override
    protected void onGetPhoto(List<String> urls) {

    }

    @Override
    public void onLoadDataFailed(Throwable t) {
        // Both kinds of failure, like the no-network state, are forwarded to the agency.
        iBaseListViewAgency.onLoadDataFailed(t);
    }

    @Override
    public void onGetDataListFailed(Throwable t) {
        iBaseListViewAgency.onGetDataListFailed(t);
    }

    @Override
    public void showNoNetWork() {
        iBaseListViewAgency.showNoNetWork();
    }

    @Override
    public void onLoadDataCompleted(boolean hasNextPage) {
        iBaseListViewAgency.onLoadDataCompleted(hasNextPage);
    }
}
