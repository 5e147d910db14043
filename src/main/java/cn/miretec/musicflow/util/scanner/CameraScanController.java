/*
 * Drives the camera torch from ambient light: start registers for light-sensor events and keeps
 * the CameraManager, each event compares the lux value with two thresholds, and stop unregisters
 * and drops the manager.
 */
package cn.miretec.musicflow.util.scanner;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.miretec.musicflow.util.camera.CameraManager;

/** Turns the torch on in the dark and off in bright light, from the light sensor (if any). */
public final class CameraScanController implements SensorEventListener {

	private static final float TOO_DARK_LUX = 45.0f;
	/**
	 * The gap between the thresholds keeps the torch from flickering: from 45 to 450 lux the torch
	 * keeps its state, so a reading of 100 lux changes nothing.
	 */
	private static final float BRIGHT_ENOUGH_LUX = 450.0f;

	private final Activity activity;
	private CameraManager cameraManager;
	private Sensor lightSensor;

	public CameraScanController(Activity activity) {
		this.activity = activity;
	}

	public void start(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// A device without a light sensor registers nothing, so the torch is never switched
		// automatically.
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		if (lightSensor != null) {
			sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void stop() {
		if (lightSensor != null) {
			((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
			lightSensor = null;
		}
		cameraManager = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float lux = event.values[0];
		// An event that arrives after stop has cleared the manager is ignored.
		if (cameraManager == null) {
			return;
		}
		if (lux <= TOO_DARK_LUX) {
			cameraManager.setTorch(true);
		} else if (lux >= BRIGHT_ENOUGH_LUX) {
			cameraManager.setTorch(false);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// the lux value alone decides
	}
}
