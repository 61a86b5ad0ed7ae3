package com.galbedex.sm.ui.util.materialdesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;

/**
 * Floating round button, hidden until {@link #show()} scales it in; the animation listener is
 * told when that ends.
 */
public class ButtonFloat extends ImageButton {

    public interface AnimationListenter {
        void animationEnd();
    }

    private boolean isShow = false;
    private AnimationListenter animationListenter;

    public ButtonFloat(Context context) {
        this(context, null);
    }

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public void setAnimationListenter(AnimationListenter listener) {
        this.animationListenter = listener;
    }

    public boolean isShow() {
        return isShow;
    }

    public void show() {
        isShow = true;
        setVisibility(View.VISIBLE);
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                if (animationListenter != null) {
                    animationListenter.animationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        startAnimation(animation);
    }
}
