/*
 * Detects the device being turned face down and then face up again, and reports it to a Listener.
 * The accelerometer callback registered in the constructor stamps when z first drops below −8 and
 * when it later rises above 8. Once both stamps exist, it calls trigOn if the rise came more than
 * 400 ms after the drop, then clears both. unregister stops the callbacks.
 */
package com.pritalio.fw.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.pritalio.core.tools.PritalioLogUtil;

public class SwitchByMotion {
	private Listener listener;
	private SensorManager mSensorManager;
	private long time_zn = -1;
	private long time_zp = -1;
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 翻面偵測: z 軸先小於 -8 再大於 8
			double z = event.values[SensorManager.DATA_Z];
			// Only the first reading below −8 is stamped, so the gap counts from the first
			// face-down reading. For example, down at 1000 ms and up at 1500 ms gives 500 and
			// fires, while up at 1300 ms gives 300 and only resets.
			if (z < -8 && time_zn == -1) {
				time_zn = System.currentTimeMillis();
			} else if (z > 8 && time_zn != -1) {
				time_zp = System.currentTimeMillis();
			}
			
			// Both stamps are cleared whether or not the gap passed, so the next cycle must begin
			// with a fresh reading below −8.
			if (time_zn != -1 && time_zp != -1) {
				if (time_zp - time_zn > 400) {
					PritalioLogUtil.logD("onSensorChanged, trig on");
					if (listener != null) {
						listener.trigOn();
					}
				}
				time_zn = -1;
				time_zp = -1;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	/**
	 * The listener is null-checked on every trigger, so passing null only produces the log line.
	 * Readings can arrive before the field is set on the last line.
	 */
	public SwitchByMotion(Context context, Listener listener) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(sensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		this.listener = listener;
	}

	/** Stops listening to the accelerometer; the owner calls it when it discards this instance. */
	public void unregister() {
		mSensorManager.unregisterListener(sensorEventListener);
	}

	public interface Listener {
		void trigOn();
	}
}
