/*
 * Activity base that adds paged list behaviour on top of the photo-taking activity by delegating
 * page numbers, pull-to-refresh, adapter setup and load outcomes to one IBaseListViewAgency.
 * onCreateBaseAgency creates that agency on its first call; every other method dereferences it, so
 * none may run earlier. Refresh, the loading view's default button and list setup share
 * onReadyLoadDataCallback, which routes each page the agency requests into the subclass's
 * loadData. Success, failure and no-network results are all forwarded to the agency.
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

public abstract class BaseListActivity<T extends BasePresenter> extends BaseTakePhotoActivity<T> implements IBaseListView {


    protected abstract void loadData(int nowPage);

    private IBaseListViewAgency iBaseListViewAgency;

    /**
     * Passed to the agency in refreshData, initLoadingView and initRecyclerViewOrListView, so
     * every one of those paths reaches loadData with the agency's page number.
     */
    private IBaseListViewAgency.OnReadyLoadDataCallback onReadyLoadDataCallback = new IBaseListViewAgency.OnReadyLoadDataCallback() {
        @Override
        public void onLoadData(int nowPage) {
            loadData(nowPage);
        }
    };

    /**
     * 设置默认页码值
     *
     */
    public void setDefaultPageOne(int defaultPageOne) {
        // Writes the agency's starting page, the same value getDefaultPageOne reads back.
        iBaseListViewAgency.setStartingPageNum(defaultPageOne);
    }

    /**
     * 得到默认页码值
     * @return 页码值
     */
    public int getDefaultPageOne() {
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

    /**
     * 获得加载更多设置的滚动监听事件
     */
    public AutoLoadMoreScrollListener getOnScrollListener() {
        return  iBaseListViewAgency.getLoadMoreScrollListener();
    }

    @Override
    protected IBaseViewAgency onCreateBaseAgency() {
        // Lazily created and cached, so the parent and this class always work with the same agency
        // instance.
        if (iBaseListViewAgency == null) iBaseListViewAgency = new IBaseListViewAgency(this);
        return iBaseListViewAgency;
    }


    /**
     * 设置下拉刷新的刷新
     * @param ptrFrameLayout PtrFrameLayout
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout) {
        // Chains to the two-argument overload, which passes a null AppBarLayout; the offset here
        // is 0.
        setPtrFrameLayout(ptrFrameLayout, 0);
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
     * @param offset 相对父控件的偏移量
     */
    public void setPtrFrameLayout(PtrFrameLayout ptrFrameLayout, AppBarLayout appBarLayout, int offset) {
        // The agency keeps the layout; the Runnable then turns each pull gesture into refreshData,
        // which asks the agency to restart paging through the shared callback.
        iBaseListViewAgency.setPtrFrameLayout(ptrFrameLayout);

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

    private RecyclerView mRecyclerView;

    @Override
    protected void initLoadingView(ViewGroup viewGroup) {
        super.initLoadingView(viewGroup);

        // Attached only after super.initLoadingView has built the loading view that the default
        // button belongs to.
        iBaseListViewAgency.setDefaultButtonClickListener(onReadyLoadDataCallback);
    }

    public IBaseAdapterImpl getAdapter() {
        return iBaseListViewAgency.getAdapter();
    }

    public void initRecyclerViewOrListView(OnCreateListAdapterListener listener) {
        // The view is taken from the subclass once and cached; repeated calls give the agency the
        // same RecyclerView.
        if (mRecyclerView == null) mRecyclerView = getRecyclerView();
        iBaseListViewAgency.initRecyclerViewOrListView(mRecyclerView, listener, onReadyLoadDataCallback);
    }

    protected abstract RecyclerView getRecyclerView();

    @Override
    public void onGetDataListFailed(Throwable t) {
        iBaseListViewAgency.onGetDataListFailed(t);
    }

    @Override
    public void onLoadDataCompleted(boolean hasNextPage) {
        iBaseListViewAgency.onLoadDataCompleted(hasNextPage);
    }

    /**
     * Forwards to the agency, which owns the adapter it set up in initRecyclerViewOrListView.
     */
    public void releaseAdapter() {
        iBaseListViewAgency.releaseAdapter();
    }

    @Override
    public void showNoNetWork() {
        // Here, unlike the lazy list fragment, the no-network state is handled by the agency.
        iBaseListViewAgency.showNoNetWork();
    }
}
