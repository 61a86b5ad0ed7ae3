/*
 * Runs a decaying fling: each update reports to the listener the offset the current velocities
 * give over the elapsed time, then shrinks both velocities by factor (0.85 unless set). It returns
 * true to keep going, and false, after calling onComplete, once either velocity falls to 10 or
 * below.
 */
package com.galbedex.sm.ui.util;

public class FlingAnimation implements Animation{
    private float factor  = 0.85f;
    private float threshold = 10;
    private float velocityX;
    private float velocityY;
    
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView view, long millisSinceStart) {
        boolean result;
            float t = millisSinceStart / 1000.0f;
            float dX = velocityX * t;
            float dY = velocityY * t;
            velocityX *= factor;
            velocityY *= factor;
            // Both axes must stay above the threshold; starting at 20 each, velocities go 17,
            // 14.45, 12.28, 10.44, 8.87, so the fifth call stops.
            if (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold) {
                result = true;
            } else {
                result = false;
            }
            if (listener != null) {
                listener.onMove(dX, dY);
                if (!result) {
                	listener.onComplete();
                }
            }
        return result;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

   

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }

}
