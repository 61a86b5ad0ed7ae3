package com.galbedex.sm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * Decoded drawables kept softly, so the large guide pictures are decoded once while memory lasts.
 */
public class BitmapCache {

    private static BitmapCache instance;
    private final SparseArray<SoftReference<Bitmap>> cache = new SparseArray<>();

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public Bitmap getBitmap(int resId, Context context) {
        SoftReference<Bitmap> ref = cache.get(resId);
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            cache.put(resId, new SoftReference<>(bitmap));
        }
        return bitmap;
    }
}
