package com.galbedex.base.views.utils;

/**
 * The base library's name for com.galbedex.sm.ui.util.ImageUtil (same static members).
 */
public class ImageUtil extends com.galbedex.sm.ui.util.ImageUtil {
}
