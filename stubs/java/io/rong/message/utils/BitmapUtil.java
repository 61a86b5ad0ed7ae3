// Stand-in for the Rong Cloud IM SDK 2.x (io.rong.message.utils.BitmapUtil): thumbnails of local images.
package io.rong.message.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapUtil {
    /** Scales the local image at uri so that its longer side is at most sizeLimit (and not below minSize). */
    public static Bitmap getThumbBitmap(Context context, Uri uri, int sizeLimit, int minSize) {
        Bitmap src = BitmapFactory.decodeFile(uri.getPath());
        if (src == null) return null;
        int longer = Math.max(src.getWidth(), src.getHeight());
        if (longer <= sizeLimit) return src;
        float scale = (float) sizeLimit / longer;
        int w = Math.max(Math.round(src.getWidth() * scale), Math.min(minSize, src.getWidth()));
        int h = Math.max(Math.round(src.getHeight() * scale), Math.min(minSize, src.getHeight()));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }
}
