package com.galbedex.sm.util;

import android.content.Context;
import android.text.SpannableString;

/**
 * Face expressions in the old chat and answer screens (same drawable names as the base library's).
 */
public class ExpressionUtil {

    public static SpannableString getExpressionString(Context context, String text, String regex) {
        return com.galbedex.base.util.ExpressionUtil.getExpressionString(context, text, regex);
    }

    /** A single answer's text, faces placed the same way. */
    public static SpannableString getAnswerExpressionString(Context context, String text, String regex) {
        return getExpressionString(context, text, regex);
    }
}
