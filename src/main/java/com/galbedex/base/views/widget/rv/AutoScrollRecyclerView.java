/*
 * A RecyclerView that shows a window of showItemCount rows and moves on by one row at a fixed
 * period. setAdapter registers a data observer, and on each full data change it measures the row
 * height on the UI thread, resizes the view to fit showItemCount rows and restarts the timer. The
 * timer ticks on its own thread and posts a smooth scroll of one row height back to the UI thread.
 * Detaching cancels the timer. Touches are ignored unless setCanScroll(true) has been called.
 */
package com.galbedex.base.views.widget.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollRecyclerView extends RecyclerView {

    private RecyclerViewDataObserver mObserver;
    private Timer                    mTimer;
    private boolean canScroll     = false;
    private int     itemHeight;
    /**
     * Read only when the observer resizes the view, so a new value takes effect at the next data
     * change.
     */
    private int     showItemCount = 2;
    /**
     * Read only by setupTimer, so a new period applies only when the timer is next restarted by a
     * data change.
     */
    private long    periodTime    = 2000;

    public AutoScrollRecyclerView(Context context) {
        super(context);
        init();
    }

    public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mObserver = new RecyclerViewDataObserver();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!canScroll) {
            // Returning false leaves the touch unconsumed, so the list cannot be dragged by hand.
            return false;
        }
        return super.onTouchEvent(e);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setShowItemCount(int showItemCount) {
        this.showItemCount = showItemCount;
    }

    public int getShowItemCount() {
        return showItemCount;
    }

    public void setPeriodTime(long time){
        periodTime = time;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            // The observer is detached from the old adapter so that it reacts to the current
            // adapter only.
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            // This fires onChanged at once, so sizing and the timer start for the new adapter
            // without waiting for real data changes; item-range notifications do not trigger a
            // resize, because only onChanged is overridden.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After every data change, works out the row height from the first two visible rows (or the
     * one shown) and sets the view height to hold showItemCount of them.
     */
    private class RecyclerViewDataObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            // This is deferred to a later UI loop turn, so the rows for the new data can be laid
            // out before they are looked up.
            post(new Runnable() {
                @Override
                public void run() {
                    LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                        Adapter adapter = getAdapter();
                        // When no row is visible, for example with an empty adapter, the height
                        // and any running timer are left as they are.
                        if (position != -1 && adapter != null) {
                            View view1 = layoutManager.findViewByPosition(position);
                            View view2 = layoutManager.findViewByPosition(position + 1);
                            // The height is the gap between the two rows' bottoms: bottoms at 80
                            // and 160 give 80. With no second row, it is the first row's own.
                            int top = view1 != null ? view1.getBottom() : 0;
                            int bottom = view2 != null ? view2.getBottom() : top + (view1 != null ? view1.getHeight() : 0);
                            itemHeight = bottom - top;
                            ViewGroup.LayoutParams params = getLayoutParams();
                            // With rows 80 px high and the default count of 2, the view becomes
                            // 160 px tall.
                            params.height = itemHeight * showItemCount;
                            setLayoutParams(params);
                            requestLayout();

                            setupTimer();
                        }
                    }
                }
            });
        }
    }

    private void setupTimer() {
        if (mTimer != null) {
            // The old timer is cancelled so that each data change leaves only one timer running.
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Posted from the timer thread to the UI thread; any exception is swallowed, so a
                // failed tick is just skipped.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LayoutManager layoutManager = getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                if (position != -1) {
                                    // Each tick moves the list up by one measured row height.
                                    smoothScrollBy(0, itemHeight);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }, 0, periodTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ticks stop here, but the timer is not recreated when the view is reattached; only a
        // later data change starts a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
