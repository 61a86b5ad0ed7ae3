/*
 * Lazy-loading fragment base that turns a screen into a paged, pull-to-refresh list by forwarding
 * page numbers, adapter setup and load results to one IBaseListViewAgency. onCreateBaseAgency
 * creates that agency, and every page, adapter or refresh method here dereferences it, so none can
 * run before it. Pull-to-refresh, the loading view's default button and list setup all pass the
 * same onReadyLoadDataCallback, so each page request the agency makes ends in the subclass's
 * loadData. Outcomes come back through onLoadDataCompleted and the failure callbacks, which go
 * partly to the agency and partly to the inherited mIBaseViewHandler.
 */
package com.galbedex.base.views.base;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galbedex.base.presenter.BasePresenter;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.utils.CommentUISetUtil;
import com.galbedex.base.views.widget.simplelistener.AutoLoadMoreScrollListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseLazyListFragment<T extends BasePresenter> extends BaseLazyFragment<T> implements IBaseListView {

    private IBaseListViewAgency iBaseListViewAgency;
    private RecyclerView mRecyclerView;
    /**
     * One shared bridge from the agency back into the subclass; the agency decides which page to
     * ask for and this turns the request into a loadData call.
     */
    private IBaseListViewAgency.OnReadyLoadDataCallback onReadyLoadDataCallback = new IBaseListViewAgency.OnReadyLoadDataCallback() {
        @Override
        public void onLoadData(int nowPage) {
            loadData(nowPage);
        }
    };

    //--------------------------------list-------------------------------------------
    protected abstract void loadData(int nowPage);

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
    public void setNowPage(int pageNum) {
        iBaseListViewAgency.setNowPage(pageNum);
    }

    /**
     *
     * 得到默认页码值
     */
    public int getDefaultPageOne() {
        return iBaseListViewAgency.getStartingPageNum();
    }

    /**
     * 设置默认页码值
     * @param startingPageNum 页码值
     */
    public void setStartingPageNum(int startingPageNum) {
        iBaseListViewAgency.setStartingPageNum(startingPageNum);
    }

    /**
     * 设置下拉刷新的刷新
     * @param ptrFrameLayout PtrFrameLayout
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        // With no AppBarLayout and a zero offset, this behaves like the three-argument overload
        // called with null and 0.
        setPtrFrameLayout(ptrFrameLayout, null, 0);
    }

    /**
     * 获得加载更多设置的滚动监听事件
     */
    public AutoLoadMoreScrollListener getLoadMoreScrollListener() {
        return iBaseListViewAgency.getLoadMoreScrollListener();
    }

    /**
     * 设置下拉刷新的刷新
     * @param ptrFrameLayout PtrFrameLayout
     * @param offset 相对父控件的偏移量
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, int offset) {
        setPtrFrameLayout(ptrFrameLayout, null, offset);
    }

    /**
     * 设置下拉刷新的刷新
     * @param ptrFrameLayout PtrFrameLayout
     * @param appBarLayout 兄弟控件
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout) {
        setPtrFrameLayout(ptrFrameLayout, appBarLayout, 0);
    }

    /**
     * 设置下拉刷新的刷新
     * @param ptrFrameLayout PtrFrameLayout
     * @param appBarLayout 兄弟控件
     * @param offset 相对父控件的偏移量
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout, int offset) {
        // Unlike the list activity and the non-lazy list fragment, the layout is kept by the
        // inherited view handler rather than the agency; the Runnable then turns each pull gesture
        // into refreshData.
        mIBaseViewHandler.setPtrFrameLayout(ptrFrameLayout);
        CommentUISetUtil.initPtrFrameLayout(ptrFrameLayout, appBarLayout, offset, new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    public void refreshData() {
        iBaseListViewAgency.refreshData(onReadyLoadDataCallback);
    }

    @Override
    protected IBaseViewAgency onCreateBaseAgency() {
        // Created on the first call and cached, so repeated calls return the same agency that
        // every method here forwards to.
        if (iBaseListViewAgency == null) {
            iBaseListViewAgency = new IBaseListViewAgency(this);
        }
        return iBaseListViewAgency;
    }

    //------------------------------fragment-------------------------------
    @Override
    protected void initLoadingView(ViewGroup viewGroup) {
        super.initLoadingView(viewGroup);
        // Runs after the parent has built the loading view, so the agency's default button can be
        // attached to it and re-enter loadData through the shared callback.
        iBaseListViewAgency.setDefaultButtonClickListener(onReadyLoadDataCallback);
    }

    public IBaseAdapterImpl getAdapter() {
        return iBaseListViewAgency.getAdapter();
    }

    protected void initRecyclerViewOrListView(OnCreateListAdapterListener listener) {
        // The RecyclerView is taken from the subclass once and cached; later calls hand the same
        // view to the agency again.
        if (mRecyclerView == null) mRecyclerView = getRecyclerView();
        iBaseListViewAgency.initRecyclerViewOrListView(mRecyclerView, listener, onReadyLoadDataCallback);
    }

    public abstract RecyclerView getRecyclerView();

    @Override
    public void onLoadDataFailed(Throwable e) {
        // General load failures and the no-network state go to the inherited view handler, while
        // list-page failures go to the agency.
        mIBaseViewHandler.onLoadDataFailed(e);
    }

    @Override
    public void onGetDataListFailed(Throwable e) {
        iBaseListViewAgency.onGetDataListFailed(e);
    }

    @Override
    public void showNoNetWork() {
        mIBaseViewHandler.showNoNetWork();
    }

    @Override
    public void onLoadDataCompleted(boolean hasNextPage) {
        // The flag is passed on unchanged; any paging decision based on it is made inside the
        // agency.
        iBaseListViewAgency.onLoadDataCompleted(hasNextPage);
    }
}
