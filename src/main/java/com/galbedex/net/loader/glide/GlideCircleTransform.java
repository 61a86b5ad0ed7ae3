package com.galbedex.net.loader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops an image to a centred circle, with an optional ring of the given colour (0: none) and
 * width in pixels.
 */
public class GlideCircleTransform extends BitmapTransformation {

    private final int strokeColor;
    private final int strokeWidth;

    public GlideCircleTransform(Context context) {
        this(context, 0, 0);
    }

    public GlideCircleTransform(Context context, int strokeColor, int strokeWidth) {
        super(context);
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeColor == 0 ? 0 : strokeWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (strokeWidth > 0) {
            Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(strokeColor);
            ring.setStrokeWidth(strokeWidth);
            canvas.drawCircle(r, r, r - strokeWidth / 2f, ring);
        }
        return result;
    }

    @Override
    public String getId() {
        return getClass().getName() + strokeColor + "_" + strokeWidth;
    }
}
