/*
 * Adapts one communication interface over several transports. init picks an audio, SPP Bluetooth,
 * BLE or USB manager from a type tag in its first argument and keeps it as the target. Every other
 * call is forwarded to that target, and before a target exists each call returns a fixed result
 * instead, so init must run first. Calling init again disconnects and drops the previous target.
 */
package com.cylalix.device.inter;

import android.content.Context;
import android.os.Build;

import com.cylalix.audio.manage.AudioManager;
import com.cylalix.audio.manage.AudioManager_ICBC;
import com.cylalix.bluetooth.manage.BlueToothManage;
import com.cylalix.comm.inter.ICommunication;
import com.cylalix.tyblelib.DeviceBLEApi;
import com.cylalix.usb.manage.USBManage;

/**
 * 功能描述：适配接口
 * 
 */
public class AndroidDeviceApi<T, V, D> implements ICommunication<Boolean, Context, Object> {
    /**
     * Null until init recognises a type tag; the forwarding methods check it before each call.
     */
    private ICommunication<Boolean, Context, Object> target = null;
	
	private Context context = null;
	
    private static int NOT_INIT_ERROR = -15;
	
	public static void main(String args[]){		
	}
		
	@Override
	public Object callMethod(Object[] obj) {
		Object ret = false;
        if (target != null) {
            ret = target.callMethod(obj);
        }
        return ret;
	}

	@Override
	public boolean cancel() {
		boolean ret = false;
        if (target != null) {
            ret = target.cancel();
        }
        return ret;
	}

	@Override
	public boolean connect(Object device) {
		boolean ret = false;
        if (target != null) {
            ret = target.connect(device);
        }
        return ret;
	}

	@Override
	public boolean disConnect() {
		boolean ret = false;
        if (target != null) {
            ret = target.disConnect();
        }
        return ret;
	}
	
	/**
	 * 获取当前委托的通信对象
	 * @return Object 通信对象
	 */
	public Object getDelegate()
	{
		return target;
	}
	
	@Override
	public Boolean init(Context contextTemp , Object ...arg0) {
		Boolean ret = false;

        // The old target is disconnected and cleared before the new arguments are checked, so even
        // a failed init leaves no target.
        if (target != null) {
            target.disConnect();
            target = null;
        }
        
        context = contextTemp;
    	if( arg0 == null || arg0.length == 0){
    		return false;
    	}	
    	
    	// 音频设备
    	if("AudioDevice".equals(arg0[0])){
    		if(arg0.length >= 2){
    			Object model = arg0[1];
    			// A second argument equal to ICBC_DRIVER selects the alternate audio manager;
    			// anything else, or no second argument, gets the default one, and neither receives
    			// the caller's extra arguments.
    			if(model != null && model.equals("ICBC_DRIVER")){
    				target = new AudioManager_ICBC();
    			}
    		}
    		if(target == null){
    			target = new AudioManager<>();
    		}
    		ret  = target.init(contextTemp, "");
    	} 
    	// SPP蓝牙设备
    	else if("BlueToothDevice".equals(arg0[0])){
    		target = new BlueToothManage<>();
    		// Bluetooth and USB receive the full argument array, type tag included, and their init
    		// result is returned directly.
    		return target.init(contextTemp, arg0);
    	} // BLE设备
    	else if("BleDevice".equals(arg0[0])){
    		String versionNum =  Build.VERSION.SDK_INT + "" ;
    		String systemVersion = Build.VERSION.RELEASE + "";
    		System.out.println("检测到Android SDK版本号:" + versionNum + "\n系统版本:" + systemVersion);
    		// BLE needs Android API level 18 or newer; older systems return false with no target
    		// set.
    		if (Build.VERSION.SDK_INT < 18) {
    		    System.out.println("当前系统版本不支持BLE");
    		    return false;
    		} else {
    			target = new DeviceBLEApi();
    			ret = target.init(contextTemp,"");
    		}
    	}// OTG设备 USBDevice  
    	else if("USBDevice".equals(arg0[0])){
    		target = new USBManage<>();
    		return target.init(contextTemp, arg0);
    	}
        // An unrecognised type tag leaves target null and returns false.
        return ret;
	}

	@Override
	public int transCommand(byte[] indata, int inOffset , byte[] outdata, long timeOut) {
		int ret = -1;
        if (target != null) {
            ret = target.transCommand(indata, inOffset, outdata, timeOut);
        }else{
        	// -15 reports that no transport was initialised, set apart from the codes a target
        	// returns.
        	ret = NOT_INIT_ERROR;
        }
        return ret;
	}
}
