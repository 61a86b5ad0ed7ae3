package com.galbedex.base.views.widget.simplelistener;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

/**
 * Calls {@link #loadMoreData()} once when a list scrolled up shows its last item; no further call
 * until {@link #setLoadingData(boolean)} false, and none once all data is loaded. Image loading
 * pauses while the list flings.
 */
public abstract class AutoLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final Context context;
    private boolean loadingData = false;
    private boolean dataHasBeanLoadOver = false;

    public AutoLoadMoreScrollListener(Context context) {
        this.context = context;
    }

    protected abstract void loadMoreData();

    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    public boolean isDataHasBeanLoadOver() {
        return dataHasBeanLoadOver;
    }

    public void setDataHasBeanLoadOver(boolean dataHasBeanLoadOver) {
        this.dataHasBeanLoadOver = dataHasBeanLoadOver;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (context == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(context).pauseRequests();
        } else {
            Glide.with(context).resumeRequests();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loadingData || dataHasBeanLoadOver) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int lastVisible = -1;
        if (manager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            for (int position : last) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        if (lastVisible >= manager.getItemCount() - 1) {
            loadingData = true;
            loadMoreData();
        }
    }
}
