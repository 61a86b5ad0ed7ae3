package com.galbedex.base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Face expressions in text: a face is written as its drawable's name (f000 … f110) and shown
 * as that picture.
 */
public class ExpressionUtil {

    /** Face drawable names in text. */
    public static final String FACE_PATTERN = "f0[0-9]{2}|f10[0-9]|f110";

    /** Text a face is typed as, by drawable name; a face without an entry is typed as its name. */
    public static final Map<String, String> FACE_MAP_FIELD_NAME = new HashMap<>();

    public static class ExpressionBean {
        public String key;
        public int value;
    }

    /** A face picture sized to a line of text. */
    public static ImageSpan getImageSpanForTextView(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    public static SpannableString getExpressionString(Context context, String text) {
        return getExpressionString(context, text, FACE_PATTERN);
    }

    /** text with every match of regex that names a drawable shown as that drawable. */
    public static SpannableString getExpressionString(Context context, String text, String regex) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = Pattern.compile(regex).matcher(spannable);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier(matcher.group(), "drawable", context.getPackageName());
            if (resId != 0) {
                spannable.setSpan(getImageSpanForTextView(context, resId), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
