package com.galbedex.sm.ui.util.cutphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture with a square frame in its middle; {@link #clip()} returns what the frame shows.
 */
public class ClipImageView extends ImageView {

    private final Paint framePaint = new Paint();

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        setScaleType(ScaleType.CENTER_CROP);
    }

    private int getFrameSize() {
        return Math.min(getWidth(), getHeight()) * 4 / 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getFrameSize();
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        canvas.drawRect(left, top, left + size, top + size, framePaint);
    }

    public Bitmap clip() {
        int size = getFrameSize();
        Bitmap view = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view);
        super.onDraw(canvas);
        return Bitmap.createBitmap(view, (getWidth() - size) / 2, (getHeight() - size) / 2, size, size);
    }
}
