/*
 * Gives RecyclerView items spacing chosen per view type: a SparseArray maps each type to a
 * SpacingConfig. getItemOffsets reads column index, span size, column count and direction from a
 * grid or staggered manager, and treats any other manager as one vertical column. It then splits
 * the cross-axis spacing between columns so each gap sums to the configured value. Along the
 * scroll axis it compares neighbouring view types to find where a block of one type starts and
 * ends, and only there applies optional outer edges.
 */
package com.galbedex.hb.sign;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

/**
 * 可以配置列表的距离上下左右的距离
 */

public class SignSpacingDecoration extends RecyclerView.ItemDecoration {
    private SparseArray<SpacingConfig> configs;

    public SignSpacingDecoration(SparseArray<SpacingConfig> configs) {
        this.configs = configs;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int type = adapter.getItemViewType(pos);
        // Without a map, or with no entry for this type, outRect is left untouched and this
        // decoration adds no spacing.
        if (configs == null) {
            return;
        }

        //配置 spacingConfig空的话不设置距离
        SpacingConfig config = configs.get(type);
        if (config == null) {
            return;
        }

        //列数
        int spanCount;
        //spanIndex当前位置是第几列
        int spanIndex;
        //占多少列
        int spanSize;
        //方向
        int orientation;
        //判断布局类型
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            //网格布局
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // For grid items, the span index and size come from the item's layout params, and the
            // column count and direction come from the manager.
            spanIndex = params.getSpanIndex();
            //网格布局的情况 占几列
            spanSize = params.getSpanSize();
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
            orientation = manager.getOrientation();
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            //瀑布流布局
            StaggeredGridLayoutManager.LayoutParams params =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            //瀑布流布局在第几列
            spanIndex = params.getSpanIndex();
            //瀑布流布局占1列还是全部 true表明占全部
            boolean isFull = params.isFullSpan();
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
            // A full-span staggered item counts as covering every column; otherwise it covers one.
            spanSize = isFull ? spanCount : 1;
            orientation = manager.getOrientation();
        } else {
            //线性布局
            spanCount = 1;
            // Any other manager, a horizontal LinearLayoutManager included, is handled as one
            // vertical column.
            spanIndex = 0;
            spanSize = 1;
            orientation = RecyclerView.VERTICAL;
        }
        //判断是否是相同类型的items用于判断对应item的边属性是否成立
        //获取前一个位置；没有则标志位置为-1
        int preInRowIndex = pos > 0 ? pos - 1 : -1;
        //获取后一个位置；没有则标志位置为-1
        int nextInRowIndex = pos < adapter.getItemCount() - 1 ? pos + 1 : -1;
        //获取前一个行（或列）的位置标志；
        int prePreRowIndex = pos > spanIndex ? pos - (spanIndex + 1) : -1;
        //获取后一个行(或列)的位置标志位
        int nextNextRowIndex = pos < adapter.getItemCount() - (spanCount - spanIndex) ? pos + (spanCount - spanIndex) : -1;

        //起始边是否成立：起始位置，或前一个位置、前一行（列）的item类型与当前不同
        boolean drawUpDivider = !(pos != 0 && preInRowIndex != -1 && type == adapter.getItemViewType(preInRowIndex)
                && prePreRowIndex != -1 && type == adapter.getItemViewType(prePreRowIndex));
        //结束边是否成立：结束位置，或后一个位置、后一行（列）的item类型与当前不同
        boolean drawDownDivider = !(pos != adapter.getItemCount() - 1 && nextInRowIndex != -1
                && type == adapter.getItemViewType(nextInRowIndex) && nextNextRowIndex != -1
                && type == adapter.getItemViewType(nextNextRowIndex));

        // drawUpDivider is true at position 0, or when the item before or the item a row back has
        // another type. drawDownDivider works the same way for the item after and the one a row
        // ahead. For example, with spanCount 3 and pos 4 at spanIndex 1, items 3 and 2 are checked
        // before, and 5 and 6 after.
        if (orientation == RecyclerView.VERTICAL) {
            // With outer edges, spacing 30 over 3 columns gives left/right shares of 30/10, 20/20
            // and 10/30, so every gap and both sides get 30. Without them the shares are 0/20,
            // 10/10 and 20/0, so only the inner gaps sum to 30.
            if (config.isIncludeLeft()) {
                outRect.left = config.getHorizontalSpacing() * (spanCount - spanIndex) / spanCount;
                outRect.right = config.getHorizontalSpacing() * (spanIndex + spanSize - 1 + 1) / spanCount;
            } else {
                //计算左侧边的距离 根据当前spanIndex在第几列 占spanIndex/列数
                outRect.left = config.getHorizontalSpacing() * spanIndex / spanCount;
                //右侧边距离 占总距离的 总共列数-spanIndex-1/总共列数
                outRect.right = config.getHorizontalSpacing() * (spanCount - (spanIndex + spanSize - 1) - 1) / spanCount;
            }
            //顶部边距
            if (drawUpDivider && config.isIncludeTop()) {
                // The outer top edge is added only on the first row of a type block, and only when
                // includeTop is set.
                outRect.top = config.getVerticalSpacing();
            } else {
                outRect.top = 0;
            }
            //底部边距 是否要画到底部
            if (drawDownDivider) {
                // At the block's end the bottom gets spacing only with includeTop; inside the
                // block every item gets it, forming the gap to the next row.
                outRect.bottom = config.isIncludeTop() ? config.getVerticalSpacing() : 0;
            } else {
                outRect.bottom = config.getVerticalSpacing();
            }
        } else {
            //水平布局
            if (config.isIncludeTop()) {
                // Horizontal layouts mirror the vertical case: rows split the vertical spacing the
                // way columns split the horizontal spacing.
                outRect.top = config.getVerticalSpacing() * (spanCount - spanIndex) / spanCount;
                outRect.bottom = config.getVerticalSpacing() * (spanIndex + spanSize - 1 + 1) / spanCount;
            } else {
                outRect.top = config.getVerticalSpacing() * spanIndex / spanCount;
                outRect.bottom = config.getVerticalSpacing() * (spanCount - (spanIndex + spanSize - 1) - 1) / spanCount;
            }
            //左侧边距
            if (drawUpDivider && config.isIncludeLeft()) {
                // The left and right block ends depend on includeLeft, just as top and bottom
                // depend on includeTop in vertical layouts.
                outRect.left = config.getHorizontalSpacing();
            } else {
                outRect.left = 0;
            }
            //右侧边距 是否要画到最右侧
            if (drawDownDivider) {
                outRect.right = config.isIncludeLeft() ? config.getHorizontalSpacing() : 0;
            } else {
                outRect.right = config.getHorizontalSpacing();
            }
        }

    }

    /**
     * Spacing values for one view type; the constructor takes vertical spacing before horizontal.
     * includeTop controls the outer edges on the vertical axis, and includeLeft the outer edges on
     * the horizontal axis.
     */
    public static class SpacingConfig {
        private int verticalSpacing;
        private int horizontalSpacing;
        private boolean includeTop;
        private boolean includeLeft;

        public SpacingConfig(int verticalSpacing, int horizontalSpacing, boolean includeTop, boolean includeLeft) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
            this.includeTop = includeTop;
            this.includeLeft = includeLeft;
        }

        public int getVerticalSpacing() {
            return verticalSpacing;
        }


        public int getHorizontalSpacing() {
            return horizontalSpacing;
        }


        public boolean isIncludeTop() {
            return includeTop;
        }


        public boolean isIncludeLeft() {
            return includeLeft;
        }
    }
}
