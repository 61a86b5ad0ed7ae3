package com.galbedex.sm.ui.util.time;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The text wheel its Text* listeners name; it draws and scrolls as {@link WheelView}.
 */
public class TextWheelView extends WheelView {

    public TextWheelView(Context context) {
        super(context);
    }

    public TextWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
