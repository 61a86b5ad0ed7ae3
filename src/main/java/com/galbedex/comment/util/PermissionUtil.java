package com.galbedex.comment.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: runs the success callback at once when every permission is held, else asks
 * for the missing ones and answers when the screen passes on the system's result.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_PERMISSION = 0x5301;
    public static final int REQUEST_CODE_SETTING = 0x5302;

    public static abstract class SimpleOnPermissionRequestCallback {
        public abstract void onSuccess();

        public void onFailed() {
        }
    }

    private static SimpleOnPermissionRequestCallback pendingCallback;
    private static String[] pendingPermissions;

    public static void checkAndRequestPermissions(Activity activity, final Runnable grantedRunnable,
                                                  final Runnable deniedRunnable, String... permissions) {
        checkAndRequestPermissions(activity, new SimpleOnPermissionRequestCallback() {
            @Override
            public void onSuccess() {
                if (grantedRunnable != null) {
                    grantedRunnable.run();
                }
            }

            @Override
            public void onFailed() {
                if (deniedRunnable != null) {
                    deniedRunnable.run();
                }
            }
        }, permissions);
    }

    public static void checkAndRequestPermissions(Activity activity, SimpleOnPermissionRequestCallback callback,
                                                  String... permissions) {
        String[] missing = missing(activity, permissions);
        if (missing.length == 0) {
            callback.onSuccess();
            return;
        }
        pendingCallback = callback;
        pendingPermissions = permissions;
        ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE_PERMISSION);
    }

    private static String[] missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing.toArray(new String[0]);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION || pendingCallback == null) {
            return;
        }
        SimpleOnPermissionRequestCallback callback = pendingCallback;
        pendingCallback = null;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }

    /** Back from the settings page: answers a request still waiting with what is held now. */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SETTING || pendingCallback == null || pendingPermissions == null) {
            return;
        }
        SimpleOnPermissionRequestCallback callback = pendingCallback;
        pendingCallback = null;
        if (missing(activity, pendingPermissions).length == 0) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }

    public static void openPermissionSettingActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE_SETTING);
    }
}
