/*
 * Listens to the accelerometer while the host activity is in front and answers shakeEnable the
 * first time a reading is strong enough. Lifecycle callbacks registered on the whole Application,
 * filtered to this activity, manage the listener. They unregister it on pause and register it
 * again on resume while shakeSensor is set, and they tear everything down on destroy. stopShake
 * clears shakeSensor, which stops a later resume from restarting the listener.
 */
package com.drabetro.cloud.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

/**
 * shakeEnable: the page hears shakeEnable once the device is shaken (then listening stops).
 */
public class ShakeHandler implements SensorEventListener {

    /**
     * Amount in m/s² by which total acceleration must exceed gravity to count as a shake.
     */
    private static final float SHAKE_ACCELERATION = 15f;
    private Activity activity;
    private SensorManager sensorManager;
    private Sensor shakeSensor;
    /**
     * These callbacks see every activity of the Application, so each one first compares against
     * the bridged activity.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            // shakeSensor is null before enableShake and after a shake, so resuming at those times
            // does not start listening.
            if (a == activity && shakeSensor != null) {
                sensorManager.registerListener(ShakeHandler.this, shakeSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            if (a == activity && sensorManager != null) {
                sensorManager.unregisterListener(ShakeHandler.this);
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Unregistering the callbacks stops the Application from holding this handler and,
            // through it, the activity.
            if (a == activity) {
                stopShake();
            }
        }
    };

    public ShakeHandler(Activity activity) {
        this.activity = activity;
    }

    public void enableShake() {
        // Fails the command when the device has no accelerometer. On success the page hears
        // nothing until a shake happens.
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            JsResult.fail("shakeEnable", "设备不支持摇一摇");
            return;
        }
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        shakeSensor = sensor;
        // Unregistering first stops repeated enableShake calls from adding the same callbacks
        // twice to the Application's list.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void stopShake() {
        shakeSensor = null;
        // sensorManager is set here, because both callers can only be reached after enableShake
        // registered something.
        sensorManager.unregisterListener(this);
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The reading's magnitude minus standard gravity is about 0 at rest. A reading of (20, 10,
        // 5) gives about 22.9 − 9.81 ≈ 13.1, which is no shake. A reading of (25, 10, 0) gives
        // about 26.9 − 9.81 ≈ 17.1, which is a shake.
        if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > SHAKE_ACCELERATION) {
            // Stopping before answering keeps the rest of the same shake from answering again.
            stopShake();
            JSONObject data = new JSONObject(true);
            data.put("state", true);
            JsResult.send("shakeEnable", data);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
