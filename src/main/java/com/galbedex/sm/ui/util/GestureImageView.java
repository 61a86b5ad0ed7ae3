package com.galbedex.sm.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that runs an {@link Animation} frame by frame: update is called with the time since
 * the start until it answers false.
 */
public class GestureImageView extends ImageView {

    private static final long FRAME_MILLIS = 16;

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animationStart(final Animation animation) {
        final long start = System.currentTimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                if (animation.update(GestureImageView.this, System.currentTimeMillis() - start)) {
                    postDelayed(this, FRAME_MILLIS);
                }
            }
        });
    }
}
