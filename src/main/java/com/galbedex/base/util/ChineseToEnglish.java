package com.galbedex.base.util;

/**
 * Whether a search key is typed in Latin letters (then it is matched against pinyin).
 */
public class ChineseToEnglish {

    public static boolean JudgeIsEnglist(String key) {
        return key != null && key.matches("[a-zA-Z]+");
    }
}
