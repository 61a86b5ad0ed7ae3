package com.galbedex.base.views.widget.rv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Item spacing: {@link #VERTICAL_LIST} puts a line below each item of a vertical list,
 * {@link #HORIZONTAL_LIST} one right of each item of a horizontal list, {@link #GRID} a gap between
 * the cells of a grid. A colour resource of 0 leaves the gap undrawn.
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;
    public static final int GRID = 2;

    private final int mode;
    private final int size;
    private Paint paint;

    public RecyclerViewItemDecoration(Context context, int mode, int colorRes, int size) {
        this.mode = mode;
        this.size = size;
        if (colorRes != 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(context, colorRes));
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mode == VERTICAL_LIST) {
            outRect.set(0, 0, 0, size);
        } else if (mode == HORIZONTAL_LIST) {
            outRect.set(0, 0, size, 0);
        } else {
            int spanCount = getSpanCount(parent);
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            // Each cell takes its share of the gaps so that all columns stay the same width.
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            outRect.top = position >= spanCount ? size : 0;
        }
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mode == HORIZONTAL_LIST) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else if (mode == VERTICAL_LIST) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
