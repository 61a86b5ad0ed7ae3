package com.galbedex.sm.ui.util.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with round ends, filled to progress out of 100 in the given colour or gradient.
 */
public class RoundCornerProgressBar extends View {

    private static final int MAX = 100;
    private int progress = 0;
    private int[] progressColors = {0xFF83E23E};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundCornerProgressBar(Context context) {
        super(context);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgressColor(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.progressColors = colors;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setShader(null);
        paint.setColor(0xFFEEEEEE);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        float right = getWidth() * progress / (float) MAX;
        if (right <= 0) {
            return;
        }
        if (progressColors.length > 1) {
            paint.setShader(new LinearGradient(0, 0, right, 0, progressColors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(progressColors[0]);
        }
        rect.set(0, 0, right, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
