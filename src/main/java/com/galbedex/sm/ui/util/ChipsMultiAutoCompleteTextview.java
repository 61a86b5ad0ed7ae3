package com.galbedex.sm.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * Question text box whose "@name " mentions are shown as chips after the typed text.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

    public ChipsMultiAutoCompleteTextview(Context context) {
        super(context);
    }

    public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text to content followed by the mentions (each "@name ", space-separated), each
     * mention drawn as a chip, and puts the cursor at the end.
     */
    public void setChips(String content, String mentions) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        int start = builder.length();
        builder.append(mentions);
        int i = start;
        while (i < builder.length()) {
            int end = builder.toString().indexOf(' ', i);
            if (end < 0) {
                end = builder.length();
            }
            if (end > i) {
                builder.setSpan(new BackgroundColorSpan(0xFFE8F0FE), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.rgb(41, 128, 185)), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end + 1;
        }
        setText(builder);
        setSelection(builder.length());
    }
}
