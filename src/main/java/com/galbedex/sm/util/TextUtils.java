package com.galbedex.sm.util;

import com.galbedex.base.util.SMTextUtils;

/**
 * The old screens' name for the base library's SMTextUtils (same static members).
 */
public class TextUtils extends SMTextUtils {
}
