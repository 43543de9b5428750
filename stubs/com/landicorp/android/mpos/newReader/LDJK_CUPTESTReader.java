// Stand-in for the Landi mPOS SDK (not served by any registry): the Bluetooth M35/M36 reader; card data come from standin.reader.CardSource.
package com.landicorp.android.mpos.newReader;

import android.content.Context;

import com.landicorp.robert.comm.api.CommunicationManagerBase;

import java.util.Arrays;

import standin.reader.CardSource;
import standin.reader.Crypto;

/**
 * 蓝牙读卡器：搜索、连接、灌密钥、读卡。回调都在主线程。
 * 灌入的工作密钥是主密钥（stub.reader.tmk）加密的密文，校验值对得上才接受；
 * 读卡时用灌入的磁道密钥/PIN 密钥加密（没灌过就用 stub.reader.tdk / stub.reader.pik）。
 */
public class LDJK_CUPTESTReader extends LandiReader {

    private static LDJK_CUPTESTReader instance;

    private PublicInterface.ConnectDeviceListener connectListener;
    private byte[] macKey;

    private LDJK_CUPTESTReader(Context context) {
        super(context);
    }

    public static synchronized LDJK_CUPTESTReader getInstance(Context context) {
        if (instance == null) {
            instance = new LDJK_CUPTESTReader(context);
        }
        return instance;
    }

    public void setLogCtrl(boolean on) {
        CommunicationManagerBase.getLogCtrl().setDebugLevel(on ? -1 : 0);
    }

    /** 搜索蓝牙设备，timeout 毫秒 */
    public void startSearchDev(int timeout, CommunicationManagerBase.DeviceSearchListener listener) {
        CommunicationManagerBase.searchDevices(listener, true, false, timeout, context);
    }

    public void stopSearchDev() {
        CommunicationManagerBase.stopSearchDevices();
    }

    public void connectDeviceWithBluetooth(final String address, final PublicInterface.ConnectDeviceListener listener) {
        connectListener = listener;
        final boolean ok = openDevice(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH, address);
        CardSource.post(new Runnable() {
            public void run() {
                if (ok) {
                    listener.connectSuccess();
                } else {
                    listener.connectFailed("连接设备失败: " + address);
                }
            }
        });
    }

    /** 断开蓝牙连接，正在进行的读卡作废 */
    public void disconnectLink() {
        session++;
        boolean was = isConnect();
        closeDevice();
        final PublicInterface.ConnectDeviceListener l = connectListener;
        if (was && l != null) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.deviceDisconnect();
                }
            });
        }
    }

    /**
     * 灌工作密钥：key 为主密钥加密的密文，checkValue 为明文密钥加密 8 字节 0 的前几字节
     */
    public boolean loadKey(PublicInterface.KeyType type, byte[] key, byte[] checkValue) {
        if (!isConnect() || key == null || (key.length != 8 && key.length != 16 && key.length != 24)) {
            return false;
        }
        byte[] clear = Crypto.des(CardSource.mainKey(), key, false);
        byte[] cv = CardSource.checkValue(clear);
        int n = checkValue == null ? 0 : Math.min(checkValue.length, cv.length);
        if (n == 0 || !Arrays.equals(Arrays.copyOf(cv, n), Arrays.copyOf(checkValue, n))) {
            return false;
        }
        if (clear.length == 8) {
            byte[] k = new byte[16];
            System.arraycopy(clear, 0, k, 0, 8);
            System.arraycopy(clear, 0, k, 8, 8);
            clear = k;
        }
        switch (type) {
            case TDK_KEY:
                trackKey = clear;
                break;
            case PIN_KEY:
                pinKey = clear;
                break;
            default:
                macKey = clear;
                break;
        }
        return true;
    }
}
