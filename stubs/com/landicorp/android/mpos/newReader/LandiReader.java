// Stand-in for the Landi mPOS SDK (not served by any registry): base reader that owns the link to the device.
package com.landicorp.android.mpos.newReader;

import android.content.Context;

import com.landicorp.robert.comm.api.CommunicationManagerBase;

/**
 * 读卡器基类：持有到设备的通讯通道
 */
public class LandiReader {

    private static LandiReader instance;

    protected final Context context;
    protected CommunicationManagerBase manager;

    protected LandiReader(Context context) {
        this.context = context;
    }

    public static synchronized LandiReader getInstance(Context context) {
        if (instance == null) {
            instance = new LandiReader(context);
        }
        return instance;
    }

    /** 打开设备，成功返回 true */
    protected boolean openDevice(CommunicationManagerBase.DeviceCommunicationChannel channel, String identifier) {
        closeDevice();
        manager = CommunicationManagerBase.getInstance(channel, context);
        if (manager.openDevice(identifier, null, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX) != 0) {
            manager = null;
            return false;
        }
        return true;
    }

    public boolean isConnect() {
        return manager != null && manager.isConnected();
    }

    public void closeDevice() {
        if (manager != null) {
            manager.closeDevice();
            manager.closeResource();
            manager = null;
        }
    }
}
