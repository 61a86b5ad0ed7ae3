package com.galbedex.sm.util;

import com.galbedex.comment.util.StringUtil;

/**
 * The old screens' name for com.galbedex.comment.util.StringUtil (same static members).
 */
public class StringUtils extends StringUtil {
}
