package com.galbedex.sm.ui.util.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Banner that shows one view of its adapter at a time and, while its timer runs, moves to the
 * next every few seconds, wrapping after mSideBuffer items (the real item count of an adapter
 * that repeats its items).
 */
public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private static final long FLOW_INTERVAL = 3000;

    private Adapter adapter;
    private int mSideBuffer = 0;
    private int currentPosition = 0;
    private ViewSwitchListener viewSwitchListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable flowRunnable = new Runnable() {
        @Override
        public void run() {
            setSelection(currentPosition + 1);
            handler.postDelayed(this, FLOW_INTERVAL);
        }
    };

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        setSelection(0);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        this.viewSwitchListener = listener;
    }

    public void setmSideBuffer(int sideBuffer) {
        this.mSideBuffer = sideBuffer;
    }

    private int getFlowCount() {
        if (adapter == null) {
            return 0;
        }
        return mSideBuffer > 0 ? Math.min(mSideBuffer, adapter.getCount()) : adapter.getCount();
    }

    public void setSelection(int position) {
        int count = getFlowCount();
        if (count == 0) {
            return;
        }
        currentPosition = ((position % count) + count) % count;
        View view = adapter.getView(currentPosition, getChildCount() > 0 ? getChildAt(0) : null, this);
        if (getChildCount() == 0 || getChildAt(0) != view) {
            removeAllViews();
            addView(view);
        }
        if (viewSwitchListener != null) {
            viewSwitchListener.onSwitched(view, currentPosition);
        }
    }

    public void startAutoFlowTimer() {
        handler.removeCallbacks(flowRunnable);
        handler.postDelayed(flowRunnable, FLOW_INTERVAL);
    }

    public void stopAutoFlowTimer() {
        handler.removeCallbacks(flowRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoFlowTimer();
        super.onDetachedFromWindow();
    }
}
