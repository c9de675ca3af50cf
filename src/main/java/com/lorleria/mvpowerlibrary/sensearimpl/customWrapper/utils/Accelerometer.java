/*
 * Keeps the last device direction in a static volatile field that any thread can read through
 * getDirection. start and stop register and remove one accelerometer listener, and mStarted makes
 * repeated calls do nothing.
 */
package com.lorleria.mvpowerlibrary.sensearimpl.customWrapper.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Which way up the phone is held, from gravity: 0 landscape left, 1 portrait, 2 landscape right,
 * 3 upside down.
 */
public class Accelerometer {
    /**
     * Stays at 1, portrait, until a reading is strong enough to change it.
     */
    private static volatile int sDirection = 1;
    private final SensorManager mSensorManager;
    private boolean mStarted;

    private final SensorEventListener mListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            // When both axes are at or below 3, for example a phone lying near flat, the last
            // direction is kept. Otherwise the larger axis decides: x=-8, y=2 gives 2.
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    sDirection = x > 0 ? 0 : 2;
                } else {
                    sDirection = y > 0 ? 1 : 3;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public Accelerometer(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (!mStarted && mSensorManager != null) {
            mStarted = true;
            mSensorManager.registerListener(mListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (mStarted) {
            mStarted = false;
            mSensorManager.unregisterListener(mListener);
        }
    }

    public static int getDirection() {
        return sDirection;
    }
}
