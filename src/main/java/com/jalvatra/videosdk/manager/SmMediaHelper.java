package com.jalvatra.videosdk.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Free storage for a video recording, in MB.
 */
public class SmMediaHelper {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableExternalMemorySize(Context context) {
        return freeMb(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getAvailableInternalMemorySize(Context context) {
        return freeMb(context.getFilesDir().getPath());
    }

    private static long freeMb(String path) {
        try {
            StatFs fs = new StatFs(path);
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong() / (1024 * 1024);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
