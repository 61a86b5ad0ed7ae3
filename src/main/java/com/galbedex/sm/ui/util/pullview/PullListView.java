package com.galbedex.sm.ui.util.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView that asks its OnGetMoreListener for the next page when scrolled to the bottom, with a
 * "loading" footer until {@link #getMoreComplete()}. Other scroll listeners set on it still run.
 * Its first row is the (empty) pull header, so the adapter's rows start at position 1.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnGetMoreListener {
        void onGetMore();
    }

    private OnGetMoreListener onGetMoreListener;
    private OnScrollListener outerScrollListener;
    private TextView footer;
    private boolean gettingMore = false;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
        addHeaderView(new View(context), null, false);
    }

    public void setOnGetMoreListener(OnGetMoreListener listener) {
        this.onGetMoreListener = listener;
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setText("正在加载…");
            footer.setVisibility(View.GONE);
            addFooterView(footer, null, false);
        }
    }

    /**
     * The page asked for has arrived (or failed): hide the footer and allow the next request.
     */
    public void getMoreComplete() {
        gettingMore = false;
        if (footer != null) {
            footer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        outerScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (onGetMoreListener != null && !gettingMore && totalItemCount > visibleItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            gettingMore = true;
            footer.setVisibility(View.VISIBLE);
            onGetMoreListener.onGetMore();
        }
    }
}
