// Stand-in for the RuiFu (VelvaFen) BLE card-reader SDK (not served by any registry): the reader link and commands; card data come from standin.reader.CardSource.
package com.VelvaFen.bluetooth.setting;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import standin.reader.CardSource;
import standin.reader.Crypto;

/**
 * BLE 刷卡器：连接、读写 SN、灌主密钥/工作密钥、加密 PIN、算 MAC、刷卡。
 * 结果都在主线程上通过 {@link BuletoothBLEListenter} 回调；状态变化同时发给构造时的 Handler
 * （what = {@link #MESSAGE_STATE_CHANGE}，arg1 = 状态）。
 */
public class BlueToothBleUtils {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;

    public interface BuletoothBLEListenter {
        void cennecttingBuletoothDevice();

        void cennectBuletoothDeviceName(String name);

        void peripheralIsCannect(boolean isConnect);

        void WriteMainKeyIsSucess(boolean isSuccess, String message);

        void writeWorkKeyIsSucess(boolean isSuccess, String message);

        void EMVProcessWithCode(int code);

        void onEncryPin(String pinBlock);

        void onCalculateMac(String mac);

        void onComandError(String error);

        void getSN(String sn);

        void writeSNIsSucess(boolean isSuccess);

        /**
         * 刷卡成功：是否 IC 卡、卡号、有效期、二磁道密文、三磁道密文、二磁道明文、三磁道明文、
         * 55 域密文、55 域、IC 卡序列号、随机数
         */
        void onSwiperSuccess(boolean isIC, String pan, String expireDate, String encTrack2, String encTrack3,
                             String track2, String track3, String encIcData, String icData, String icSeq,
                             String random);

        void didReturnDeviceInfo(String info);

        void errorCode(int code, String reason);

        void onMessage(String message);
    }

    private final Context context;
    private final Handler handler;
    private BuletoothBLEListenter listener;
    private volatile int state = STATE_NONE;
    private String sn;
    private byte[] mainKey;
    private byte[] pinKey;
    private byte[] macKey;
    private byte[] trackKey;

    public BlueToothBleUtils(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setOnBuletoothBLEListenter(BuletoothBLEListenter listener) {
        this.listener = listener;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int s) {
        state = s;
        if (handler != null) {
            handler.obtainMessage(MESSAGE_STATE_CHANGE, s, -1).sendToTarget();
        }
    }

    /** 开始服务（等待连接） */
    public void start() {
        setState(STATE_LISTEN);
    }

    public void stop() {
        setState(STATE_NONE);
    }

    public void cennectDevice(final BluetoothDevice device) {
        setState(STATE_CONNECTING);
        final BuletoothBLEListenter l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.cennecttingBuletoothDevice();
                if (device == null) {
                    setState(STATE_LISTEN);
                    l.peripheralIsCannect(false);
                    return;
                }
                String name = device.getName();
                l.cennectBuletoothDeviceName(name != null ? name : device.getAddress());
                setState(STATE_CONNECTED);
                l.peripheralIsCannect(true);
            }
        });
    }

    public void disCannect() {
        boolean was = state == STATE_CONNECTED;
        setState(STATE_LISTEN);
        if (was) {
            final BuletoothBLEListenter l = listener;
            CardSource.post(new Runnable() {
                public void run() {
                    l.peripheralIsCannect(false);
                }
            });
        }
    }

    public void GetSN() {
        if (!connected()) {
            return;
        }
        final String s = sn != null ? sn : CardSource.terminalId("RF0000000001");
        final BuletoothBLEListenter l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.getSN(s);
            }
        });
    }

    public void writeSN(final String newSn) {
        if (!connected()) {
            return;
        }
        final boolean ok = newSn != null && newSn.length() > 0;
        if (ok) {
            sn = newSn;
        }
        final BuletoothBLEListenter l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.writeSNIsSucess(ok);
            }
        });
    }

    /** 主密钥：16 字节明文 hex */
    public void writeMainKey(String key) {
        if (!connected()) {
            return;
        }
        final boolean ok = Crypto.isHex(key) && key.length() == 32;
        if (ok) {
            mainKey = CardSource.hexToBytes(key);
        }
        final BuletoothBLEListenter l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.WriteMainKeyIsSucess(ok, ok ? "" : "主密钥格式错误");
            }
        });
    }

    /** 工作密钥：主密钥加密的 PIN 密钥、MAC 密钥、磁道密钥依次拼接（每个 16 字节，hex） */
    public void writeWorkKey(String keys) {
        if (!connected()) {
            return;
        }
        String err = null;
        if (!Crypto.isHex(keys) || keys.length() % 32 != 0 || keys.length() > 96) {
            err = "工作密钥格式错误";
        }
        if (err == null) {
            byte[] tmk = mainKey != null ? mainKey : CardSource.mainKey();
            for (int i = 0; i * 32 < keys.length(); i++) {
                byte[] clear = Crypto.des(tmk, CardSource.hexToBytes(keys.substring(i * 32, i * 32 + 32)), false);
                if (i == 0) {
                    pinKey = clear;
                } else if (i == 1) {
                    macKey = clear;
                } else {
                    trackKey = clear;
                }
            }
        }
        final String e = err;
        final BuletoothBLEListenter l = listener;
        CardSource.post(new Runnable() {
            public void run() {
                l.writeWorkKeyIsSucess(e == null, e == null ? "" : e);
            }
        });
    }

    /** 用 PIN 密钥加密密码（ISO 9564 格式 0，卡号取当前卡） */
    public void encryPin(String pin) {
        if (!connected()) {
            return;
        }
        final BuletoothBLEListenter l = listener;
        if (pin == null || !pin.matches("[0-9]{4,12}")) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.onComandError("密码格式错误");
                }
            });
            return;
        }
        final String pb = Crypto.toHex(
                CardSource.encryptPin(pin, CardSource.pan(), pinKey != null ? pinKey : CardSource.pinKey()));
        CardSource.post(new Runnable() {
            public void run() {
                l.onEncryPin(pb);
            }
        });
    }

    /** 对 hex 数据算 MAC */
    public void calculateMac(String data) {
        if (!connected()) {
            return;
        }
        final BuletoothBLEListenter l = listener;
        if (!Crypto.isHex(data) || data.length() % 2 != 0) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.onComandError("MAC 数据格式错误");
                }
            });
            return;
        }
        final String mac = Crypto.toHex(
                CardSource.mac(macKey != null ? macKey : CardSource.macKey(), CardSource.hexToBytes(data)));
        CardSource.post(new Runnable() {
            public void run() {
                l.onCalculateMac(mac);
            }
        });
    }

    /** 刷卡/插卡，amount 单位元 */
    public void startAutoSwiperWithAmount(final String amount, String type) {
        final BuletoothBLEListenter l = listener;
        if (state != STATE_CONNECTED) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.errorCode(-1, "设备未连接");
                }
            });
            return;
        }
        CardSource.post(new Runnable() {
            public void run() {
                l.EMVProcessWithCode(0);
                if (CardSource.failRead()) {
                    l.errorCode(-2, "刷卡超时");
                    return;
                }
                byte[] tdk = trackKey != null ? trackKey : CardSource.trackKey();
                boolean chip = CardSource.isChip();
                String random = CardSource.random(8);
                String track2 = CardSource.track2();
                String track3 = CardSource.track3();
                String icData = "";
                String encIcData = "";
                String seq = "";
                if (chip) {
                    icData = CardSource.icData(CardSource.yuanToCents(amount), random);
                    encIcData = CardSource.encryptTrack(icData, tdk);
                    seq = CardSource.cardSeq();
                }
                l.onSwiperSuccess(chip, CardSource.pan(), CardSource.expiry(),
                        CardSource.encryptTrack(track2, tdk), CardSource.encryptTrack(track3, tdk),
                        track2, track3, encIcData, icData, seq, random);
            }
        });
    }

    private boolean connected() {
        if (state == STATE_CONNECTED) {
            return true;
        }
        final BuletoothBLEListenter l = listener;
        if (l != null) {
            CardSource.post(new Runnable() {
                public void run() {
                    l.onComandError("设备未连接");
                }
            });
        }
        return false;
    }
}
