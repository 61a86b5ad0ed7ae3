package com.galbedex.sm.ui.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * Whether external storage has room for a voice recording.
 */
public class RemainingTimeCalculator {

    /** Recording needs at least this much free space. */
    private static final long MIN_FREE_BYTES = 1024 * 1024;

    public static boolean diskSpaceAvailable() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong() > MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
