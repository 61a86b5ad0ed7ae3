package com.galbedex.sm.ui.util.cloudtags;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tag cloud of hot search words: keywords fed in are shown at random places with random sizes
 * and colours, flying in from the centre (go2Show ANIMATION_IN) or from outside (ANIMATION_OUT).
 * A tap on a keyword goes to the item click listener with its TextView.
 */
public class KeywordsFlow extends FrameLayout {

    public static final int ANIMATION_IN = 1;
    public static final int ANIMATION_OUT = 2;
    public static final int MAX = 10;
    private static final int[] COLORS = {0xFFC0392B, 0xFF2980B9, 0xFF27AE60, 0xFF8E44AD, 0xFFD35400, 0xFF16A085};

    private final List<String> keywords = new ArrayList<>();
    private final Random random = new Random();
    private long duration = 800;
    private View.OnClickListener itemClickListener;

    public KeywordsFlow(Context context) {
        super(context);
    }

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public boolean feedKeyword(String keyword) {
        if (keywords.size() >= MAX) {
            return false;
        }
        keywords.add(keyword);
        return true;
    }

    /**
     * Clears the fed keywords and the shown ones.
     */
    public void rubKeywords() {
        keywords.clear();
        removeAllViews();
    }

    /**
     * Lays out the fed keywords and animates them in.
     */
    public boolean go2Show(int animType) {
        if (getWidth() == 0 || getHeight() == 0 || keywords.isEmpty()) {
            return false;
        }
        removeAllViews();
        int rows = keywords.size();
        int rowHeight = getHeight() / rows;
        for (int i = 0; i < rows; i++) {
            TextView text = new TextView(getContext());
            text.setText(keywords.get(i));
            text.setTextColor(COLORS[random.nextInt(COLORS.length)]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + random.nextInt(8));
            text.setOnClickListener(itemClickListener);
            text.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int maxX = Math.max(1, getWidth() - text.getMeasuredWidth());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = random.nextInt(maxX);
            params.topMargin = i * rowHeight;
            addView(text, params);
            text.startAnimation(buildAnimation(animType, params.leftMargin, params.topMargin));
        }
        return true;
    }

    private AnimationSet buildAnimation(int animType, int x, int y) {
        AnimationSet set = new AnimationSet(true);
        float dx = getWidth() / 2f - x;
        float dy = getHeight() / 2f - y;
        boolean fromCentre = animType != ANIMATION_OUT;
        set.addAnimation(new TranslateAnimation(fromCentre ? dx : -dx, 0, fromCentre ? dy : -dy, 0));
        set.addAnimation(new ScaleAnimation(fromCentre ? 0f : 2f, 1f, fromCentre ? 0f : 2f, 1f));
        set.addAnimation(new AlphaAnimation(0f, 1f));
        set.setDuration(duration);
        return set;
    }
}
