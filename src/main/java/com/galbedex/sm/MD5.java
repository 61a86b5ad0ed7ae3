package com.galbedex.sm;

import com.galbedex.base.util.MD5Util;

/**
 * MD5 in lower-case hex, for the old request signatures.
 */
public class MD5 {

    public static String getMD5(String text) {
        return MD5Util.hashKeyForDisk(text);
    }
}
