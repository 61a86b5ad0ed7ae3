package com.galbedex.sm.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that takes the full height of its items, for use inside a ScrollView.
 */
public class SelfListView extends ListView {

    public SelfListView(Context context) {
        super(context);
    }

    public SelfListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelfAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
