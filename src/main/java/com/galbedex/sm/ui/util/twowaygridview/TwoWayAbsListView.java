package com.galbedex.sm.ui.util.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * List level of the strips; its LayoutParams are those of its item views.
 */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    public static class LayoutParams extends AbsListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public TwoWayAbsListView(Context context) {
        super(context);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
