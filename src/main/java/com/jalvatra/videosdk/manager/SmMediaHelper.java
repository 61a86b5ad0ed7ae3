package com.jalvatra.videosdk.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储空间检查（单位 MB）
 */
public class SmMediaHelper {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外部存储可用空间，MB */
    public static long getAvailableExternalMemorySize(Context context) {
        File dir = context.getExternalCacheDir();
        return getAvailableSize(dir != null ? dir : Environment.getExternalStorageDirectory());
    }

    /** 内部存储可用空间，MB */
    public static long getAvailableInternalMemorySize(Context context) {
        return getAvailableSize(context.getCacheDir());
    }

    private static long getAvailableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
    }
}
