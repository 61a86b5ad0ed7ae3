/*
 * Turns accelerometer readings into a screen rotation snapped to 0, 90, 180 or 270 degrees, and
 * passes it to the subclass's onSensorChanged(float) only when the snapped value changes. start
 * gets the SensorManager and the default accelerometer on its first call and registers at normal
 * rate; stop unregisters. A reading more than offSet degrees from every right angle is ignored, so
 * the last reported value holds.
 */
package com.jalvatra.videosdk.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public abstract class CameraRotationListener implements SensorEventListener {

    private final static int _DATA_X = 0;
    private final static int _DATA_Y = 1;
    private final static int _DATA_Z = 2;

    /**
     * Last reported angle; because it starts at 0, a first reading near 0 reports nothing.
     */
    private float newOrientation = 0;
    /**
     * Half-width in degrees of the window around each right angle.
     */
    private float offSet         = 10;

    private SensorManager sensorManager;
    private Sensor        sensor;

    private Context mContext;

    public CameraRotationListener(Context context) {
        this.mContext = context;
    }


    public void start() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }

        if (sensorManager != null && sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (sensor != null && sensorManager != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        // Nothing to unregister if start was never called, since sensorManager is still null then.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }


    public abstract void onSensorChanged(float orientation);

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float xyz[] = event.values;
        float x = -xyz[0];
        float y = -xyz[1];
        float z = -xyz[2];

        // a constant to convert from radians to degrees
        final float mTO_DEGREES = (float) (180.0 / Math.PI);
        float       orientation = 0f;

        // device held too flat: keep orientation at 0
        if (4 * (x * x + y * y) >= z * z) {
            // With x and y as negated axis values, a phone held upright (values[1] ≈ 9.8,
            // values[0] ≈ 0) gives atan2(9.8, 0) = 90 and orientation 0; values[0] ≈ 9.8 gives
            // atan2(0, -9.8) = 180 and orientation -90, which wraps to 270.
            orientation = 90 - Math.round(mTO_DEGREES * (float) Math.atan2(-y, x));
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }


        float oldMatch;

        // With the default offSet of 10, a reading of 85 snaps to 90 and a reading of 50 is
        // dropped. The windows are tested in the order 0, 90, 180, 270, so if a large offSet makes
        // them overlap, the earlier angle wins.
        if (orientation <= 0 + offSet || orientation >= 360 - offSet) {
            oldMatch = 0;
        } else if (orientation <= 90 + offSet && orientation >= 90 - offSet) {
            oldMatch = 90;
        } else if (orientation >= 180 - offSet && orientation <= 180 + offSet) {
            oldMatch = 180;
        } else if (orientation >= 270 - offSet && orientation <= 270 + offSet) {
            oldMatch = 270;
        } else {
            return;
        }

        if (newOrientation != oldMatch) {
            newOrientation = oldMatch;
            onSensorChanged(newOrientation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOffSet(float offSet) {
        this.offSet = offSet;
    }
}
