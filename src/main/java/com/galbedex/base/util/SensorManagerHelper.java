package com.galbedex.base.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shaking the phone: listens to the accelerometer from construction (or start) until stop and
 * passes the sideways acceleration (m/s², whole numbers, gravity alone stays within ±10) to the
 * listener, at most every UPDATE_INTERVAL ms.
 */
public class SensorManagerHelper implements SensorEventListener {

    public interface OnShakeListener {
        void shake(int value);
    }

    private static final long UPDATE_INTERVAL = 100;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastUpdateTime;
    private boolean started;

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    protected OnShakeListener getOnShakeListener() {
        return onShakeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        if (now - lastUpdateTime < UPDATE_INTERVAL) {
            return;
        }
        lastUpdateTime = now;
        onAcceleration(event.values[0], event.values[1], event.values[2]);
    }

    protected void onAcceleration(float x, float y, float z) {
        if (onShakeListener != null) {
            onShakeListener.shake((int) x);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
