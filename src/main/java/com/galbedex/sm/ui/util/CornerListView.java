package com.galbedex.sm.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView (the rounded settings lists) that takes the full height of its items, for use inside a ScrollView.
 */
public class CornerListView extends ListView {

    public CornerListView(Context context) {
        super(context);
    }

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
