package com.galbedex.sm.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Which of the app's screens are open, from the system's task list.
 */
public class RunningTaskUtil {

    private static ComponentName topActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /** Whether the screen on top is an activity of class clazz. */
    public static boolean isTopActivy(Context context, Class<? extends Activity> clazz) {
        ComponentName top = topActivity(context);
        return top != null && clazz.getName().equals(top.getClassName());
    }

    /** Whether one of the app's screens is in front. */
    public static boolean isAppOnForeground(Context context) {
        ComponentName top = topActivity(context);
        return top != null && context.getPackageName().equals(top.getPackageName());
    }

    /** Whether the app's task holds screens besides the one asking (so going back leads somewhere). */
    public static boolean isOntherActivyRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).numActivities > 1
                && context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName());
    }
}
