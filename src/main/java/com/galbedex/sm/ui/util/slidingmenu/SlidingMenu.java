package com.galbedex.sm.ui.util.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Left side menu behind the activity's content: toggle slides the content right, leaving
 * behindOffset of it in view (with a shadow strip on its left edge), and back. With fading on,
 * the menu fades in by fadeDegree as it opens.
 */
public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private static final long SLIDE_MILLIS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final View shadow;
    private int behindOffset = 0;
    private boolean fadeEnabled = true;
    private float fadeDegree = 0.33f;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private boolean menuShowing = false;
    private OnOpenListener onOpenListener;
    private OnCloseListener onCloseListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        shadow = new View(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(shadow, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, behind, false));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setShadowDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        shadow.setBackground(drawable);
    }

    public void setShadowWidthRes(int resId) {
        shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
        shadow.requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Where a swipe may open the menu (TOUCHMODE_*); this menu itself opens by toggle. */
    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        this.onOpenListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /**
     * Moves the activity's content into this menu's upper layer and puts the menu in its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
        if (content != null) {
            contentParent.removeView(content);
            above.addView(content);
        }
        if (above.getBackground() == null) {
            above.setBackgroundColor(0xFFFFFFFF);
        }
        contentParent.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (menuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    public void showMenu(boolean animate) {
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        float distance = getWidth() - behindOffset;
        slideTo(distance, animate);
        if (fadeEnabled) {
            behind.setAlpha(1f - fadeDegree);
            behind.animate().alpha(1f).setDuration(animate ? SLIDE_MILLIS : 0).start();
        }
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideTo(0, animate);
        behind.setVisibility(View.INVISIBLE);
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
    }

    private void slideTo(float x, boolean animate) {
        above.animate().translationX(x).setDuration(animate ? SLIDE_MILLIS : 0).start();
        shadow.animate().translationX(x - shadow.getLayoutParams().width).setDuration(animate ? SLIDE_MILLIS : 0).start();
    }
}
