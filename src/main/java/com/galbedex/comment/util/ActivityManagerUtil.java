package com.galbedex.comment.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens: the base screens push themselves when created and pop when
 * destroyed; the main screen pushes itself marked as main.
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;
    private final Stack<Activity> activityStack = new Stack<>();
    private Activity mainActivity;

    public static synchronized ActivityManagerUtil getScreenManager() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        pushActivity(activity, false);
    }

    public void pushActivity(Activity activity, boolean isMain) {
        activityStack.remove(activity);
        activityStack.push(activity);
        if (isMain) {
            mainActivity = activity;
        }
    }

    public void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        if (activity == mainActivity) {
            mainActivity = null;
        }
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /** Finishes every screen on the stack. */
    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mainActivity = null;
    }

    public boolean isMainActivityOpened() {
        return mainActivity != null && !mainActivity.isFinishing();
    }
}
