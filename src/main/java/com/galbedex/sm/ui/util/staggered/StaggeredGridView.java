package com.galbedex.sm.ui.util.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The old question wall. Its cards are laid out one under the other (a single column), with
 * header and footer rows and the usual list listeners.
 */
public class StaggeredGridView extends ListView {

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
