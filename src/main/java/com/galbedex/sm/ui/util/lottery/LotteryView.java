package com.galbedex.sm.ui.util.lottery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Prize wheel. The prizes are drawn as equal sectors turned by startAngle; the pointer is at
 * 225 degrees less the sector's angle, so startAngle = 225 - (360 / n) * i shows prize i.
 * rotateEnable spins it at the speed given by setDirection; after setAwards(i) and
 * setRoating(true) it slows down over at least `round` more turns and stops on prize i, then
 * tells the RotateListener.
 */
public class LotteryView extends View {

    private static final long FRAME_MILLIS = 16;
    private static final int[] SECTOR_COLORS = {0xFFF9E79F, 0xFFF5B041};

    private String[] items = new String[0];
    private float startAngle = 0;
    private float speed = 10;
    private float currentSpeed = 10;
    private int round = 1;
    private boolean accelerate = false;
    private boolean rotateEnabled = false;
    private boolean roating = false;
    private int award = 0;
    private float remaining = -1;
    private boolean running = false;
    private RotateListener rotateListener;

    private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step();
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public LotteryView(Context context) {
        this(context, null);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void initAll(String[] items) {
        this.items = items == null ? new String[0] : items;
        invalidate();
    }

    public void setRotateListener(RotateListener listener) {
        this.rotateListener = listener;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    /**
     * @param angle        degrees turned a frame at full speed
     * @param round        whole turns made at least while slowing down
     * @param isAccelerate start slowly and speed up
     */
    public void setDirection(float angle, int round, boolean isAccelerate) {
        this.speed = angle;
        this.round = Math.max(0, round);
        this.accelerate = isAccelerate;
    }

    /** Starts the drawing loop. */
    public void start() {
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void rotateEnable() {
        rotateEnabled = true;
        roating = false;
        remaining = -1;
        currentSpeed = accelerate ? 1 : speed;
        start();
    }

    public void rotateDisable() {
        rotateEnabled = false;
        running = false;
        removeCallbacks(frame);
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public boolean isRoating() {
        return roating;
    }

    public void setAwards(int award) {
        this.award = award;
    }

    /** true: slow down and stop on the prize set by setAwards. */
    public void setRoating(boolean roating) {
        this.roating = roating;
        if (roating && items.length > 0) {
            float target = 225f - (360f / items.length) * award;
            float toTarget = ((target - startAngle) % 360 + 360) % 360;
            remaining = toTarget + 360f * round;
        }
    }

    private void step() {
        if (!rotateEnabled) {
            return;
        }
        if (roating && remaining >= 0) {
            // Ease out: a fixed share of what is left, at least a little, so it ends on the prize.
            float move = Math.min(remaining, Math.max(0.5f, Math.min(currentSpeed, remaining * 0.04f)));
            startAngle += move;
            remaining -= move;
            if (remaining <= 0.01f) {
                rotateEnabled = false;
                roating = false;
                remaining = -1;
                if (rotateListener != null && award >= 0 && award < items.length) {
                    rotateListener.showEndRotate(items[award]);
                }
            }
        } else {
            if (currentSpeed < speed) {
                currentSpeed = Math.min(speed, currentSpeed + 0.5f);
            }
            startAngle += currentSpeed;
        }
        startAngle %= 360;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.length;
        if (n == 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float sweep = 360f / n;
        float radius = size / 2;
        textPaint.setTextSize(size / 16);
        for (int i = 0; i < n; i++) {
            float angle = startAngle + i * sweep;
            sectorPaint.setColor(SECTOR_COLORS[i % SECTOR_COLORS.length]);
            canvas.drawArc(oval, angle, sweep, true, sectorPaint);
            double middle = Math.toRadians(angle + sweep / 2);
            float x = (float) (oval.centerX() + radius * 0.65 * Math.cos(middle));
            float y = (float) (oval.centerY() + radius * 0.65 * Math.sin(middle));
            canvas.drawText(items[i], x, y, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        rotateDisable();
        super.onDetachedFromWindow();
    }
}
