package com.galbedex.base.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that hands touches on no cell (the gaps, the space after the last cell) to a listener,
 * so that the row around the grid can take them.
 */
public class OutsideClickGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the touch
         * @return whether the grid consumes the touch
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;

    public OutsideClickGridView(Context context) {
        super(context);
    }

    public OutsideClickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onTouchInvalidPositionListener != null && !isEnabled()) {
            return isClickable() || isLongClickable();
        }
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (onTouchInvalidPositionListener != null && position == INVALID_POSITION) {
            super.onTouchEvent(ev);
            return onTouchInvalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }
}
