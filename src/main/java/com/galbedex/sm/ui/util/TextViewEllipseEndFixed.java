package com.galbedex.sm.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text of at most MAX_LINES lines that ends in "…" when longer (list rows of questions).
 */
public class TextViewEllipseEndFixed extends TextView {

    private static final int MAX_LINES = 2;

    public TextViewEllipseEndFixed(Context context) {
        this(context, null);
    }

    public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
