package com.galbedex.sm.ui.util.lazyfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the old main screen: swiping can be turned off (pages then change by the tabs), and
 * at least prepareNumber pages on each side of the current one are kept ready.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    private boolean canScroll = true;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setPrepareNumber(int prepareNumber) {
        if (prepareNumber > getOffscreenPageLimit()) {
            setOffscreenPageLimit(prepareNumber);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }
}
