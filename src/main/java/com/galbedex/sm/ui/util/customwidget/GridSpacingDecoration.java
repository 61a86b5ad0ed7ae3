/*
 * Gives every item `spacing` pixels above it, the first row included, and sets no left offset for
 * the items at layout positions 0, 4, 8 and so on.
 */
package com.galbedex.sm.ui.util.customwidget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = spacing;
        // Uses the layout position rather than the adapter position, so the test follows where the
        // item sits in the current layout.
        int position = parent.getChildLayoutPosition(view);
        if (position % 4 == 0)
            outRect.left = 0;
    }
}
