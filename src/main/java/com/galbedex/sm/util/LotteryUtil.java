package com.galbedex.sm.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The daily draws: one draw when the app starts and one after a share, each once a day. The day
 * of the last draw is kept in the "lottery" preferences.
 */
public class LotteryUtil {

    private static final String PREFS = "lottery";
    private static final String LAUNCH_DAY = "launch_day";
    private static final String SHARE_DAY = "share_day";

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether today's start-up draw is still to come. */
    public static boolean isShowLaunchLottery(Context context) {
        return !today().equals(prefs(context).getString(LAUNCH_DAY, null));
    }

    /** Whether today's share draw is still to come. */
    public static boolean isShownShareLottery(Context context) {
        return !today().equals(prefs(context).getString(SHARE_DAY, null));
    }

    /** Today's start-up draw was used; true when that was saved. */
    public static boolean modifyLaunchLotteryProperties(Context context) {
        return prefs(context).edit().putString(LAUNCH_DAY, today()).commit();
    }

    public static boolean modifyShareLotteryProperties(Context context) {
        return prefs(context).edit().putString(SHARE_DAY, today()).commit();
    }
}
