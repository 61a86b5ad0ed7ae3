package com.galbedex.sm.ui.util.custombutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Follow button that shows its state from a progress value: 0 idle, 1..99 working (a spinner
 * text in indeterminate mode, else the percentage), 100 done, -1 failed.
 */
public class CircularProgressButton extends Button {

    private int progress = 0;
    private boolean indeterminateProgressMode = false;
    private CharSequence idleText;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        idleText = getText();
    }

    public void setIndeterminateProgressMode(boolean indeterminate) {
        this.indeterminateProgressMode = indeterminate;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (progress == 0) {
            setText(idleText == null || idleText.length() == 0 ? "+ 关注" : idleText);
        } else if (progress == 100) {
            setText("已关注");
        } else if (progress < 0) {
            setText("失败，重试");
        } else {
            setText(indeterminateProgressMode ? "…" : progress + "%");
        }
    }
}
