package com.galbedex.sm.ui.util;

import android.content.Context;

/**
 * The base library's shake helper that also tells a real shake: acceleration above
 * SHAKE_THRESHOLD (m/s², gravity included) calls onShake.
 */
public class SensorManagerHelper extends com.galbedex.base.util.SensorManagerHelper {

    public interface OnShakeListener extends com.galbedex.base.util.SensorManagerHelper.OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD = 17f;

    public SensorManagerHelper(Context context) {
        super(context);
    }

    @Override
    protected void onAcceleration(float x, float y, float z) {
        super.onAcceleration(x, y, z);
        if (getOnShakeListener() instanceof OnShakeListener
                && Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD) {
            ((OnShakeListener) getOnShakeListener()).onShake();
        }
    }
}
