/*
 * Detects shakes from accelerometer readings and calls back a registered OnShakeListener. The
 * constructor calls start, which registers with the platform SensorManager at game rate; stop
 * unregisters. Each accepted reading is compared with the previous one, and the change is scaled
 * by elapsed time. The callback fires when the result reaches SPEED_SHRESHOLD. setOnShakeListener
 * must be called before any fast movement, because onShake is invoked without a null check.
 */
package com.galriren.hs.pay.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值，当摇晃速度达到这值后产生作用
		private static final int SPEED_SHRESHOLD = 3000;
		// 两次检测的时间间隔
		private static final int UPTATE_INTERVAL_TIME = 70;
		// 传感器管理器
		private SensorManager sensorManager;
		// 传感器
		private Sensor sensor;
		// 上下文
		private Context mContext;
		// 手机上一个位置时重力感应坐标
		private float lastX;
		private float lastY;
		private float lastZ;
		// 上次检测时间
		private long lastUpdateTime;

		// 摇一摇监听器
		private OnShakeListener onShakeListener;
		
		
	public interface OnShakeListener {
		public void onShake();
	}
	
	/**
	 * 构造器
	 * 
	 * @param mContext
	 */
	public ShakeListener(Context mContext) {
		this.mContext = mContext;
		// Registration happens immediately, so readings can arrive before a shake callback is set.
		start();
	}

	/**
	 * 开启
	 */
	public void start() {

		// 获得传感器管理器
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// 获得重力传感器
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// 注册
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}

	}

	/**
	 * 停止检测
	 */
	public void stop() {
		// Removes this listener from every sensor it was registered for; start can register it
		// again.
		sensorManager.unregisterListener(this);
	}

	/**
	 * 设置重力感应监听器
	 * 
	 * @param listener
	 */
	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
				long currentUpdateTime = System.currentTimeMillis();
				// 两次检测的时间间隔
				long timeInterval = currentUpdateTime - lastUpdateTime;
				// 判断是否达到了检测时间间隔
				if (timeInterval < UPTATE_INTERVAL_TIME){
					// Readings closer than 70 ms to the last accepted one are dropped without
					// touching lastX/Y/Z, so the next delta spans the full interval.
					return;
				}
				// 现在的时间变成last时间
				lastUpdateTime = currentUpdateTime;
				// 获得x,y,z坐标
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				float deltaX = x - lastX;
				float deltaY = y - lastY;
				float deltaZ = z - lastZ;

				// 将现在的坐标变成last坐标
				lastX = x;
				lastY = y;
				lastZ = z;

				// Change in acceleration per millisecond, times 10000. A delta of 21 over 70 ms
				// gives 21/70*10000 = 3000, which just triggers. The first reading compares
				// against zeros but divides by a huge interval since lastUpdateTime starts at 0,
				// so it stays far below the threshold.
				double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
						+ deltaZ * deltaZ)
						/ timeInterval * 10000;

				// 达到有反应的条件
				if (speed >= SPEED_SHRESHOLD) {
					// 达到速度阀值，发出提示
					onShakeListener.onShake();
				}
	}
	
}
