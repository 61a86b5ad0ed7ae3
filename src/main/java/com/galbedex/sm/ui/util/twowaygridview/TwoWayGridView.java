package com.galbedex.sm.ui.util.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of photos or signs whose rows all have the height set by {@link #setRowHeight(int)}.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    private int rowHeight = 0;

    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        if (rowHeight > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params != null && params.height != rowHeight) {
                    params.height = rowHeight;
                    child.setLayoutParams(params);
                }
            }
        }
        super.layoutChildren();
    }
}
