package com.ixlavex.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixlavex.base.MPApplication;

/**
 * Reads the light sensor for the scanning screens, which switch the torch on in the dark (or when a
 * hand covers the sensor).
 */
public class LightSensor implements SensorEventListener {

    /**
     * Readings below this many lux count as dark.
     */
    private static final float DARK_LUX = 10f;

    private final SensorManager sensorManager =
            (SensorManager) MPApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
    private LightListener listener;

    public void register(LightListener listener) {
        this.listener = listener;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor == null) {
            listener.onSensorUnavailable();
        } else {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            float lux = event.values[0];
            listener.onLightChanged(lux < DARK_LUX, lux);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface LightListener {
        void onLightChanged(boolean isDark, float lux);

        /**
         * The device has no light sensor.
         */
        default void onSensorUnavailable() {
        }
    }
}
