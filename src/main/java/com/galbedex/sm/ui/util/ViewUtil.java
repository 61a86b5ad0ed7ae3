package com.galbedex.sm.ui.util;

import com.galbedex.comment.util.StringUtil;

/**
 * Text shaping of the old screens.
 */
public class ViewUtil {

    /** Full-width forms, so dialog text of mixed Chinese and Latin wraps evenly. */
    public static String ToDBC(String input) {
        return StringUtil.ToDBC(input);
    }
}
