/*
 * Receives Bluetooth broadcasts and logs every extra of each one. It forwards a found device to
 * the UI handler as message 97 and a disconnection as message 100. A connection is only logged.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galriren.hs.pay.utils.L;

/**
 * 蓝牙设备广播的接收器
 */
public class BlueToothDeviceReceiver extends BroadcastReceiver{
	private String tag = BlueToothDeviceReceiver.class.getSimpleName();
	// 主UI线程
	private Handler handler;

	/**
	 * The handler receives codes 97 and 100 and runs on whatever thread it was created for.
	 */
	public BlueToothDeviceReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		//分情况来处理
		Bundle bunde = intent.getExtras();
		Object[] lstName = bunde.keySet().toArray();
		// 显示所有收到的消息及其细节
		for (int i = 0; i < lstName.length; i++) {
			String keyName = lstName[i].toString();
			// Each value goes through String.valueOf, so a null extra logs as "null".
			L.d(keyName, String.valueOf(bunde.get(keyName)));
		}

		//如果是发现设备
		if(BluetoothDevice.ACTION_FOUND.equals(action)){
			BluetoothDevice deviceFound = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// The found BluetoothDevice travels as the message object for the handler to read.
			handler.obtainMessage(97,deviceFound).sendToTarget();
		}
		//设备已经连接
		if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
			L.e(tag, "收到连接蓝牙的广播");
		}
		//设备已经断开连接
		if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
			L.e(tag, "收到蓝牙连接断开的广播");
			handler.obtainMessage(100).sendToTarget();
		}
	}
	

}
