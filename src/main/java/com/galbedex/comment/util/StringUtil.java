package com.galbedex.comment.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * String checks and conversions shared by the screens.
 */
public class StringUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_NUM = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]*>");

    /** 1 becomes "01": month, day, hour and minute fields show two digits. */
    public static String numberComplement(int number) {
        return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
    }

    /** True for a string with content: not null, not blank and not the text "null". */
    public static boolean HasData(String s) {
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }

    public static boolean hasDatas(String s) {
        return HasData(s);
    }

    public static int integerValueOf(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Full-width forms of ASCII characters, so mixed Chinese and Latin text lines up. */
    public static String ToDBC(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /** Drops characters outside the Basic Multilingual Plane (emoji), which the server can't store. */
    public static String emojiFilter(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if (Character.isSurrogate(ch)) {
                continue;
            }
            sb.append(ch);
        }
        return sb.toString();
    }

    /** Emoji written as "[e:XXXX]" code points so the text survives the server. */
    public static String converStringWithEmojiToMsg(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)) {
                sb.append("[e:").append(Integer.toHexString(cp)).append(']');
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    public static String randomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static String replaceAllHtml(String html) {
        if (html == null) {
            return null;
        }
        return HTML_TAG.matcher(html).replaceAll("").replace("&nbsp;", " ");
    }

    /** The query parameters of a url ("a?x=1&y=2" gives x=1, y=2). */
    public static Map<String, String> urlRequest(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                params.put(pair, "");
            }
        }
        return params;
    }

    /** Keeps the first front and last end characters and stars the rest: 138****5678. */
    public static String getStarString2(String content, int front, int end) {
        if (content == null || front + end >= content.length()) {
            return content;
        }
        StringBuilder sb = new StringBuilder(content.substring(0, front));
        for (int i = front; i < content.length() - end; i++) {
            sb.append('*');
        }
        return sb.append(content.substring(content.length() - end)).toString();
    }

    /** Letters, digits, underscores and Chinese characters, min to max long. */
    public static boolean nickNameRegExMatches(String name, int min, int max) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{" + min + "," + max + "}$");
    }

    public static boolean checkInputNameWithToast(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!name.matches("^[\\u4e00-\\u9fa5A-Za-z]{1,10}$")) {
            Toast.makeText(context, "姓名只能是中文或英文", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean checkMobilePhoneWithToast(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isMobileNO(phone)) {
            Toast.makeText(context, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isIDNum(String idNum) {
        return idNum != null && ID_NUM.matcher(idNum).matches();
    }
}
