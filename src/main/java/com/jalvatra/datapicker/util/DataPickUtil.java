/*
 * Left-pads a decimal number string with zeros to a width (two by default), e.g. "7" gives "07".
 */
package com.jalvatra.datapicker.util;

public class DataPickUtil {

    public static String autoGenericCode(String code, int num) {
        return String.format("%0" + num + "d", Integer.parseInt(code));
    }

    public static String autoGenericCode(String code) {
        return autoGenericCode(code, 2);
    }
}
