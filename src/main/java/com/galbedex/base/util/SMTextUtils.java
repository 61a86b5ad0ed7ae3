package com.galbedex.base.util;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.galbedex.comment.util.StringUtil;

import java.util.regex.Pattern;

/**
 * Text helpers of the list and form screens: coloured parts, HTML to plain text, and the checks of
 * the account forms (bank card, e-mail, QQ number).
 */
public class SMTextUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern QQ = Pattern.compile("^[1-9][0-9]{4,10}$");

    /** text with the characters start..end drawn in color ("#FF0200"). */
    public static SpannableStringBuilder getBuilder(String text, String color, int start, int end) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static String ToDBC(String input) {
        return StringUtil.ToDBC(input);
    }

    /** HTML text as plain text: line-break tags become line breaks, other tags and &nbsp; go. */
    public static String splitAndFilterString(String input) {
        if (input == null) {
            return "";
        }
        String s = input.replaceAll("(?i)<br\\s*/?>", "\n");
        s = s.replaceAll("<[^>]*>", "");
        return s.replace("&nbsp;", " ").trim();
    }

    public static void loadHtml(TextView textView, String html) {
        textView.setText(html == null ? "" : Html.fromHtml(html));
    }

    /** A bank card number: 16 to 19 digits passing the Luhn check. */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = cardId.length() - 1; i >= 0; i--) {
            int d = cardId.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isQQ(String qq) {
        return qq != null && QQ.matcher(qq).matches();
    }
}
