// Stand-in for the BLX Bluetooth card-reader SDK (not served by any registry): the reader manager; card data come from standin.reader.CardSource.
package com.torbezo.blxswipersdk;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import standin.reader.CardSource;
import standin.reader.Crypto;

/**
 * 蓝牙刷卡器管理（单例）：蓝牙开关、搜索、连接、取终端号、刷卡。回调都在主线程。
 */
public class BlxBlueAndCardManage {

    public static final int CONNECTED = 4097;
    public static final int CONNECT_FAILED = 4098;
    public static final int PREVIOUS_CONNECTED = 4099;
    public static final int DISCONNECTED = 4100;
    public static final int DISCONNECT_FAILED = 4101;
    /** 刷卡超时 */
    public static final int ERROR_SWIPE_TIMEOUT = 0x6F00;

    private static BlxBlueAndCardManage instance;

    private BlxBluelistener listener;
    private Context receiverContext;
    private volatile String connected;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (listener != null) {
                listener.onGetBtState(state);
            }
        }
    };

    private BlxBlueAndCardManage() {
    }

    public static synchronized BlxBlueAndCardManage getInstanceManager() {
        if (instance == null) {
            instance = new BlxBlueAndCardManage();
        }
        return instance;
    }

    public void addInterfaceManager(BlxBluelistener listener) {
        this.listener = listener;
    }

    /** 监听蓝牙开关状态 */
    public void registerBroadcastReceiver(Context context) {
        unRegisterBroadcastReceiver();
        receiverContext = context;
        context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unRegisterBroadcastReceiver() {
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException e) {
                // 那个页面已经不在了，登记随之失效
            }
            receiverContext = null;
        }
    }

    public boolean btIsOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** 打开蓝牙，结果通过 onGetBtState 回调 */
    public void openBT(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final int state;
        if (adapter != null && (adapter.isEnabled() || adapter.enable())) {
            state = BluetoothAdapter.STATE_ON;
        } else {
            state = BluetoothAdapter.STATE_OFF;
        }
        final BlxBluelistener l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.onGetBtState(state);
            }
        });
    }

    /** 搜索设备，每找到一台回调 onFindDevice */
    public void startScan() {
        final BlxBluelistener l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                Map<String, String> device = new HashMap<String, String>();
                device.put("name", CardSource.deviceName("BLX-STUB"));
                device.put("identifier", CardSource.deviceAddress());
                l.onFindDevice(device);
            }
        });
    }

    /** 连接设备，timeout 秒 */
    public void connectDevice(String address, int timeout) {
        final int result;
        if (connected != null && !connected.equalsIgnoreCase(address)) {
            result = PREVIOUS_CONNECTED;
        } else if (address != null && BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            connected = address;
            result = CONNECTED;
        } else {
            result = CONNECT_FAILED;
        }
        final BlxBluelistener l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.onGetConnectedRes(result);
            }
        });
    }

    public void disconnectDevice() {
        final int result = connected != null ? DISCONNECTED : DISCONNECT_FAILED;
        connected = null;
        final BlxBluelistener l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.onGetDisconnectedRes(result);
            }
        });
    }

    /** 读终端号：onGetTermSerialNum，再 onDidGetTerminalInfo（ASCII 字节） */
    public void getTerminalInfo() {
        final BlxBluelistener l = listener;
        if (connected == null) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.onGetConnectedRes(CONNECT_FAILED);
                }
            });
            return;
        }
        final String sn = CardSource.terminalId("BLX0000000001");
        CardSource.post(new Runnable() {
            public void run() {
                l.onGetTermSerialNum(sn);
                l.onDidGetTerminalInfo(sn.getBytes(Charset.forName("US-ASCII")));
            }
        });
    }

    /**
     * 刷卡：amount 元，time 为 yyMMddHHmmss，needPin 要求输密码，allowIC 为假时只收磁条卡
     */
    public void startSwiper(final double amount, String time, final boolean needPin, final boolean allowIC) {
        final BlxBluelistener l = listener;
        if (connected == null) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.onGetConnectedRes(CONNECT_FAILED);
                }
            });
            return;
        }
        CardSource.post(new Runnable() {
            public void run() {
                if (CardSource.failRead()) {
                    l.onDidError(ERROR_SWIPE_TIMEOUT);
                    return;
                }
                String type = allowIC ? CardSource.cardType() : "mag";
                boolean chip = !"mag".equals(type);
                l.onDidGetCardType(chip ? 1 : 0);
                String pan = CardSource.pan();
                String random = CardSource.random(8);
                byte[] tdk = CardSource.trackKey();
                String enc2 = CardSource.encryptTrack(CardSource.track2(), tdk);
                JSONObject out = new JSONObject();
                try {
                    out.put("cardType", "mag".equals(type) ? "01" : ("rf".equals(type) ? "03" : "02"));
                    out.put("cardNum", pan);
                    String pin = "";
                    if (needPin) {
                        byte[] pb = CardSource.encryptPin(CardSource.pin(), pan, CardSource.pinKey(), random);
                        pin = pb == null ? "" : Crypto.toHex(pb);
                    }
                    out.put("pinBlock", pin);
                    out.put("randomNum", random);
                    if (chip) {
                        long cents = Math.round(amount * 100);
                        String seq = CardSource.cardSeq();
                        out.put("track2", enc2);
                        out.put("icNumber", seq.length() > 2 ? seq.substring(seq.length() - 2) : seq);
                        out.put("icdata", CardSource.icData(cents, random));
                    } else {
                        out.put("trackData", enc2 + CardSource.encryptTrack(CardSource.track3(), tdk));
                    }
                } catch (JSONException e) {
                    l.onDidError(ERROR_SWIPE_TIMEOUT);
                    return;
                }
                l.onDidPurchaseDone(out);
            }
        });
    }
}
