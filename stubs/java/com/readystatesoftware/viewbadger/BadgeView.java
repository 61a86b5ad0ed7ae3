// Stand-in for com.readystatesoftware.viewbadger.BadgeView (android-viewbadger, not on Maven Central): a
// small red count label. Put in a layout it is a plain view; made for a target view it wraps the target
// in a frame and sits on the corner chosen by setBadgePosition. show() and hide() toggle it.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private View target;
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style();
    }

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        style();
        setVisibility(GONE);
    }

    public void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity();
            requestLayout();
        }
    }

    public void show() {
        if (target != null && getParent() == null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(-1, -1));
            frame.addView(this, new FrameLayout.LayoutParams(-2, -2, gravity()));
            parent.addView(frame, index, targetParams);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private int gravity() {
        switch (badgePosition) {
            case POSITION_TOP_LEFT: return Gravity.LEFT | Gravity.TOP;
            case POSITION_BOTTOM_LEFT: return Gravity.LEFT | Gravity.BOTTOM;
            case POSITION_BOTTOM_RIGHT: return Gravity.RIGHT | Gravity.BOTTOM;
            case POSITION_CENTER: return Gravity.CENTER;
            default: return Gravity.RIGHT | Gravity.TOP;
        }
    }

    private void style() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(Color.RED);
        if (getBackground() == null) {
            setBackground(background);
        }
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = Math.round(5 * density);
        setPadding(pad, 0, pad, 0);
    }
}
