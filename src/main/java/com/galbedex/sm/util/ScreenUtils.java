package com.galbedex.sm.util;

/**
 * The old screens' name for com.galbedex.comment.util.ScreenUtils (same static members).
 */
public class ScreenUtils extends com.galbedex.comment.util.ScreenUtils {
}
