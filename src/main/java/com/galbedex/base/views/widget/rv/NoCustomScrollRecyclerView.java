/*
 * Makes a RecyclerView whose onTouchEvent returns false for every event, so it handles no touches
 * itself.
 */
package com.galbedex.base.views.widget.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * 该控件直接禁止 RecyclerView 滚动
 *
 */
public class NoCustomScrollRecyclerView extends RecyclerView {

    public NoCustomScrollRecyclerView(Context context) {
        super(context);
    }

    public NoCustomScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoCustomScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returning false without calling super skips RecyclerView's own touch handling, including
     * drag scrolling; onInterceptTouchEvent is not overridden.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
