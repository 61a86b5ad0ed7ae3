package com.galbedex.sm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * "Loading" box of the old list screens: visible between startLoad and stopLoad.
 */
public class LoadStateView extends LinearLayout {

    public LoadStateView(Context context) {
        this(context, null);
    }

    public LoadStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载…");
        addView(text);
        setVisibility(View.GONE);
    }

    public void startLoad() {
        setVisibility(View.VISIBLE);
    }

    public void stopLoad() {
        setVisibility(View.GONE);
    }
}
