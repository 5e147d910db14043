/*
 * Turns accelerometer readings into shake callbacks: the constructor registers for events,
 * onSensorChanged compares the acceleration magnitude with a threshold and a one-second gap, and
 * stop unregisters. Until stop is called, the sensor keeps delivering events.
 */
package cn.miretec.musicflow.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction and reports a shake, at most once a second.
 */
public class ShakeListener implements SensorEventListener {

	/** Acceleration, in multiples of gravity, that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 2.0f;
	private static final long SHAKE_INTERVAL = 1000;

	private final SensorManager sensorManager;
	private OnCompleteListener onShakeListener;
	private long lastShakeTime = 0;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// With no accelerometer, or no sensor service, nothing is registered and no shake is ever
		// reported.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnCompleteListener listener) {
		onShakeListener = listener;
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// The reading includes gravity, so a phone at rest gives about 1.0, as with (0, 0, 9.81) /
		// 9.81; only a value over 2.0, about 19.6 m/s², counts.
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			// Stored even when no listener is set, so the one-second gap still applies; starting
			// from 0, the first shake always passes the gap check.
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onComplete();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// accuracy does not affect shake detection
	}
}
