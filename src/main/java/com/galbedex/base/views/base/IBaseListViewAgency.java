package com.galbedex.base.views.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.galbedex.base.views.impl.IBaseAdapterImpl;
import com.galbedex.base.views.impl.IBaseListView;
import com.galbedex.base.views.impl.OnCreateListAdapterListener;
import com.galbedex.base.views.widget.rv.BaseVLayoutAdapter;
import com.galbedex.base.views.widget.rv.RecyclerViewVLayoutAdapter;
import com.galbedex.base.views.widget.simplelistener.AutoLoadMoreScrollListener;
import com.galbedex.net.tool.ExceptionUtl;
import com.galbedex.sm.db.exception.ReturnJsonCodeException;

import java.util.ArrayList;
import java.util.List;

/**
 * The list screens' share of IBaseViewAgency: page numbers, the adapter made by the screen's
 * OnCreateListAdapterListener, load-more on scroll, and the footer state after each load.
 */
public class IBaseListViewAgency extends IBaseViewAgency {

    public interface OnReadyLoadDataCallback {
        void onLoadData(int nowPage);
    }

    private final IBaseListView listView;
    private int startingPageNum = 0;
    private int nowPage = 0;
    private int pendingPage = 0;
    private IBaseAdapterImpl adapter;
    private AutoLoadMoreScrollListener loadMoreScrollListener;

    public IBaseListViewAgency(IBaseListView listView) {
        this.listView = listView;
    }

    public int getStartingPageNum() {
        return startingPageNum;
    }

    public void setStartingPageNum(int startingPageNum) {
        this.startingPageNum = startingPageNum;
        this.nowPage = startingPageNum;
        this.pendingPage = startingPageNum;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
        this.pendingPage = nowPage;
    }

    public IBaseAdapterImpl getAdapter() {
        return adapter;
    }

    public AutoLoadMoreScrollListener getLoadMoreScrollListener() {
        return loadMoreScrollListener;
    }

    public void refreshData(OnReadyLoadDataCallback callback) {
        nowPage = startingPageNum;
        pendingPage = startingPageNum;
        if (loadMoreScrollListener != null) {
            loadMoreScrollListener.setDataHasBeanLoadOver(false);
        }
        callback.onLoadData(nowPage);
    }

    public void setDefaultButtonClickListener(final OnReadyLoadDataCallback callback) {
        if (getLoadingViewManager() != null) {
            getLoadingViewManager().setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLoadingViewManager().loading();
                    refreshData(callback);
                }
            });
        }
    }

    public void initRecyclerViewOrListView(RecyclerView recyclerView, OnCreateListAdapterListener listener,
                                           final OnReadyLoadDataCallback callback) {
        if (recyclerView == null || listener == null) {
            return;
        }
        Context context = recyclerView.getContext();
        IBaseAdapterImpl rvAdapter = listener.onCreateRecyclerViewAdapter();
        if (rvAdapter != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter((RecyclerView.Adapter) rvAdapter);
            adapter = rvAdapter;
        } else {
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            RecyclerViewVLayoutAdapter vLayoutAdapter = new RecyclerViewVLayoutAdapter(layoutManager);
            List<BaseVLayoutAdapter> subAdapters = new ArrayList<>();
            listener.onBindVLayoutAdapter(vLayoutAdapter, subAdapters);
            vLayoutAdapter.setAdapters(new ArrayList<>(subAdapters));
            if (!subAdapters.isEmpty()) {
                vLayoutAdapter.setMainDataAdapter(subAdapters.get(subAdapters.size() - 1));
            }
            recyclerView.setAdapter(vLayoutAdapter);
            adapter = vLayoutAdapter;
        }
        if (loadMoreScrollListener != null) {
            recyclerView.removeOnScrollListener(loadMoreScrollListener);
        }
        loadMoreScrollListener = new AutoLoadMoreScrollListener(context) {
            @Override
            protected void loadMoreData() {
                int footer = adapter != null ? adapter.getFooterStatus() : IBaseAdapterImpl.FOOTER_LOADING;
                if (adapter != null) {
                    adapter.notifyFooterStateChanged(IBaseAdapterImpl.FOOTER_LOADING);
                }
                // after a failure, which the footer shows, the page that failed is asked again
                if (footer != IBaseAdapterImpl.FOOTER_LOAD_ERROR && footer != IBaseAdapterImpl.FOOTER_NET_ERROR) {
                    pendingPage = nowPage + 1;
                }
                callback.onLoadData(pendingPage);
            }
        };
        recyclerView.addOnScrollListener(loadMoreScrollListener);
        if (adapter != null) {
            adapter.setFooterClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.notifyFooterStateChanged(IBaseAdapterImpl.FOOTER_LOADING);
                    // the footer is tapped after a failure: the page that failed again
                    callback.onLoadData(pendingPage);
                }
            });
        }
    }

    public void releaseAdapter() {
        adapter = null;
    }

    /** Whether the list shows rows (items or headers) besides its footer. */
    private boolean hasRows() {
        return adapter != null && adapter.getAdapterItemCount() > (adapter.isShowFooter() ? 1 : 0);
    }

    /** Whether the screen set its own empty text on the loading view. */
    private boolean hasEmptyMessage() {
        return getLoadingViewManager() != null && getLoadingViewManager().getEmptyMessage() != null;
    }

    /**
     * A request ended: the loading view goes (a message a failure showed over an empty list stays;
     * a list left empty shows the screen's own empty text there) and the page number moves on to
     * it; the footer keeps the state the adapter took from the page (more to come, all loaded,
     * empty), or reads all loaded where the page itself ended the list.
     */
    @Override
    public void onLoadDataCompleted(boolean hideLoading) {
        if (adapter != null && !hasRows() && adapter.getFooterStatus() == IBaseAdapterImpl.FOOTER_NODATA && hasEmptyMessage()) {
            refreshComplete();
            getLoadingViewManager().loading_empty();
        } else {
            super.onLoadDataCompleted(hideLoading && (hasRows()
                    || getLoadingViewManager() == null || getLoadingViewManager().isLoading()));
        }
        nowPage = pendingPage;
        if (loadMoreScrollListener != null) {
            loadMoreScrollListener.setLoadingData(false);
            if (loadMoreScrollListener.isDataHasBeanLoadOver() && adapter != null
                    && adapter.getFooterStatus() == IBaseAdapterImpl.FOOTER_LOADING) {
                adapter.notifyFooterStateChanged(IBaseAdapterImpl.FOOTER_LOAD_COMPLETE);
            }
            loadMoreScrollListener.setDataHasBeanLoadOver(adapter != null
                    && adapter.getFooterStatus() != IBaseAdapterImpl.FOOTER_LOADING);
        }
    }

    public void onGetDataListFailed(Throwable t) {
        refreshComplete();
        boolean noData = t instanceof ReturnJsonCodeException;
        if (noData && pendingPage == startingPageNum && adapter != null) {
            // the starting page has no data now: the rows it listed before go
            adapter.clearData();
        }
        if (loadMoreScrollListener != null) {
            loadMoreScrollListener.setLoadingData(false);
            // the server's no-data answer ends the list: no page is asked after it
            loadMoreScrollListener.setDataHasBeanLoadOver(noData);
        }
        if (hasRows() || noData && adapter != null && adapter.isShowFooter() && !hasEmptyMessage()) {
            // the footer ends the list on the server's no-data answer (with the adapter's text where
            // the list has no rows and the screen set none, the loading view gone); after another
            // failure it offers the page again
            super.onLoadDataCompleted(true);
            adapter.notifyFooterStateChanged(noData ? IBaseAdapterImpl.FOOTER_NODATA : IBaseAdapterImpl.FOOTER_LOAD_ERROR);
        } else if (!noData) {
            // no rows: the failure takes the list's place
            onLoadDataFailed(t);
        } else if (getLoadingViewManager() != null) {
            // no rows: the screen's empty text
            getLoadingViewManager().loading_empty();
        }
    }

    @Override
    public void onLoadDataFailed(Throwable e) {
        if (loadMoreScrollListener != null) {
            loadMoreScrollListener.setLoadingData(false);
        }
        if (hasRows()) {
            refreshComplete();
            adapter.notifyFooterStateChanged(IBaseAdapterImpl.FOOTER_LOAD_ERROR);
        } else {
            // No rows: the failure's message takes the list's place, also after the loading view went.
            refreshComplete();
            if (getLoadingViewManager() != null) {
                getLoadingViewManager().loading_failed(ExceptionUtl.catchTheError(e));
            }
        }
    }

    @Override
    public void showNoNetWork() {
        if (hasRows()) {
            refreshComplete();
            adapter.notifyFooterStateChanged(IBaseAdapterImpl.FOOTER_NET_ERROR);
            if (loadMoreScrollListener != null) {
                // the footer offers the page again, which a scroll asks too (its cached copy may have ended the list)
                loadMoreScrollListener.setLoadingData(false);
                loadMoreScrollListener.setDataHasBeanLoadOver(false);
            }
        } else {
            super.showNoNetWork();
        }
    }
}
