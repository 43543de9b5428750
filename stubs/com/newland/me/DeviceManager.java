// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the device manager; connect() creates the (simulated) device.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

public class DeviceManager {

    public enum DeviceConnState {
        NOT_INIT, DEVICE_DISCONNECTED, DEVICE_CONNECTED
    }

    private Context context;
    private String driverName;
    private DeviceConnParams connParams;
    private DeviceEventListener<ConnectionCloseEvent> closeListener;
    private volatile Device device;

    DeviceManager() {
    }

    public synchronized void init(Context context, String driverName, DeviceConnParams connParams,
                                  DeviceEventListener<ConnectionCloseEvent> listener) {
        this.context = context;
        this.driverName = driverName;
        this.connParams = connParams;
        this.closeListener = listener;
    }

    /** 连接设备（模拟设备总能连上）；未 init 时抛出异常 */
    public synchronized void connect() {
        if (driverName == null) {
            throw new DeviceRTException(-1, "device manager not init!");
        }
        if (device == null) {
            device = new Device(driverName, connParams);
        }
    }

    /** 断开连接，并以成功的关闭事件通知 init 时的监听器 */
    public void disconnect() {
        DeviceEventListener<ConnectionCloseEvent> listener;
        synchronized (this) {
            if (device == null) {
                return;
            }
            device = null;
            listener = closeListener;
        }
        StandIn.deliver(listener, new ConnectionCloseEvent(true, null));
    }

    public synchronized void destroy() {
        device = null;
        closeListener = null;
        connParams = null;
        driverName = null;
        context = null;
    }

    public Device getDevice() {
        return device;
    }

    public synchronized DeviceConnState getDeviceConnState() {
        if (driverName == null) {
            return DeviceConnState.NOT_INIT;
        }
        return device == null ? DeviceConnState.DEVICE_DISCONNECTED : DeviceConnState.DEVICE_CONNECTED;
    }

    public int getDriverMajorVersion() {
        return 1;
    }

    public int getDriverMinorVersion() {
        return 0;
    }
}
