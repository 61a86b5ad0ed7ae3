package com.galbedex.sm.util;

import android.content.Context;

import com.galbedex.comment.util.AppUtil;

/**
 * The installed app's version name, which the upgrade check sends.
 */
public class JudgeUtil {

    public static String getInstallApkInfo(Context context) {
        return AppUtil.getAppVersionName(context);
    }
}
