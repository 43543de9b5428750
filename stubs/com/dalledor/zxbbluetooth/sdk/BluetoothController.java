// Stand-in for the ZXB card-reader SDK (not served by any registry): the Bluetooth link and the reader end.
// Discovery reports one reader (System property stub.reader.address), connect always succeeds, and every request
// packet is answered on the main looper with a reply packet; card data comes from System properties (stub.card.*).
package com.dalledor.zxbbluetooth.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.fmsh.util.FM_Bytes;

import com.dalledor.zxbbluetooth.api.Instruct;
import com.dalledor.zxbbluetooth.sdk.utils.Logger;
import com.dalledor.zxbbluetooth.sdk.utils.PacketsUtils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import standin.reader.Crypto;

public class BluetoothController {

    /** 出厂主密钥，也是 ZxbManager 加密明文 PIN 所用的传输密钥 */
    private static final String TRANSPORT_KEY = "1111111122222222";
    private static final String DEFAULT_KEY = "0123456789ABCDEFFEDCBA9876543210";

    protected final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothListener mBluetoothListener;
    private ResponseListener mResponseListener;
    private BluetoothDevice mConnectedDevice;
    private final SecureRandom random = new SecureRandom();

    // 机具内部状态
    private byte[] mainKey = FM_Bytes.hexStringToBytes(DEFAULT_KEY);
    private byte[] pinKey = mainKey;
    private byte[] macKey = mainKey;
    private byte[] factor;
    private String deviceSn;
    private String lastPan = "";
    private int atc = 0;

    public BluetoothController(Context context) {
        this.mContext = context;
    }

    public void setBluetoothListener(BluetoothListener listener) {
        this.mBluetoothListener = listener;
    }

    public void setResponseListener(ResponseListener listener) {
        this.mResponseListener = listener;
    }

    public void setDebug(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mConnectedDevice = null;
        mBluetoothListener = null;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || adapter.isEnabled();
    }

    public void openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null) {
                adapter.enable();
            }
        } catch (Exception e) {
            Logger.e("openBluetooth " + e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothListener != null) {
                    mBluetoothListener.onStateChanged(BluetoothAdapter.STATE_ON);
                }
            }
        });
    }

    public void startDiscovery() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothListener == null) {
                    return;
                }
                mBluetoothListener.onDiscoveryStarted();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    BluetoothDevice device = adapter.getRemoteDevice(System.getProperty("stub.reader.address", "00:11:22:33:44:55"));
                    mBluetoothListener.onDeviceFound(device, (short) -50);
                }
                mBluetoothListener.onDiscoveryFinished();
            }
        });
    }

    public void cancelDiscovery() {
    }

    public void connect(final BluetoothDevice device) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothListener == null) {
                    return;
                }
                mBluetoothListener.onConnectStateChanged(device, 1);
                mConnectedDevice = device;
                mBluetoothListener.onConnectStateChanged(device, 2);
            }
        });
    }

    public void disconnect() {
        final BluetoothDevice device = mConnectedDevice;
        mConnectedDevice = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothListener != null) {
                    mBluetoothListener.onConnectStateChanged(device, 0);
                }
            }
        });
    }

    public void sendRequest(byte[] packet) {
        sendRequest(packet, false);
    }

    public void sendRequest(final byte[] packet, boolean immediately) {
        if (mConnectedDevice == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mBluetoothListener != null) {
                        mBluetoothListener.onError(-1);
                    }
                }
            });
            return;
        }
        final byte[] reply;
        long delay = 0;
        byte[] directive = new byte[]{packet[9], packet[10]};
        if (packet[packet.length - 3] != PacketsUtils.calculateXor(packet, 2, packet.length - 5)) {
            reply = PacketsUtils.encapsulate(PacketsUtils.MARK_ERROR, new byte[2], null);
        } else {
            int len = ((packet[7] & 0xFF) << 8 | (packet[8] & 0xFF)) - 2;
            byte[] data = Arrays.copyOfRange(packet, 11, 11 + len);
            byte[] answer;
            try {
                answer = handle(directive, data);
            } catch (Exception e) {
                Logger.e("handle " + e);
                answer = null;
            }
            if (answer == null) {
                reply = PacketsUtils.encapsulate(PacketsUtils.MARK_ERROR, directive, new byte[]{0x02});
            } else {
                reply = PacketsUtils.encapsulate(PacketsUtils.MARK_REPLY, directive, answer);
                if (same(directive, Instruct.OPEN_CARD_READER) && answer[0] == 0x03) {
                    // 没有卡：等到超时才回 03
                    delay = (data.length > 1 ? data[1] & 0xFF : 3) * 1000L;
                }
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mResponseListener != null) {
                    mResponseListener.onResponse(reply);
                }
            }
        }, delay);
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    private static boolean same(byte[] a, byte[] b) {
        return a[0] == b[0] && a[1] == b[1];
    }

    private static String cardType() {
        return System.getProperty("stub.card.type", "swipe");
    }

    private static String pan() {
        return System.getProperty("stub.card.pan", "6222020000000000001");
    }

    private static String expiry() {
        return System.getProperty("stub.card.expiry", "3012");
    }

    private static String serviceCode(boolean ic) {
        return System.getProperty("stub.card.servicecode", ic ? "220" : "101");
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** 二磁道（D 作分隔，F 补齐）用主密钥加密 */
    private byte[] encTrack2(boolean ic) {
        String track2 = pan() + "D" + expiry() + serviceCode(ic) + "0000000000";
        if (track2.length() % 2 != 0) {
            track2 += "F";
        }
        return Crypto.des(mainKey, FM_Bytes.hexStringToBytes(track2), true);
    }

    /** 机具处理一条指令，返回数据域；null 表示命令失败 */
    private byte[] handle(byte[] directive, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (same(directive, Instruct.GET_DEVICE_INFO)) {
            byte[] ver = "ZXB-BT01".getBytes("UTF-8");
            byte[] fw = "1.0.0".getBytes("UTF-8");
            String sn = deviceSn != null ? deviceSn : System.getProperty("stub.reader.sn", "ZXB0000000000001");
            byte[] snb = sn.getBytes("UTF-8");
            out.write(ver.length);
            out.write(ver);
            out.write(fw.length);
            out.write(fw);
            out.write(snb.length);
            out.write(snb);
            out.write(FM_Bytes.intToBytes(100, 2));
        } else if (same(directive, Instruct.UPDATE_KEY)) {
            int i = 0;
            for (int k = 0; k < 3 && i < data.length; k++) {
                int flag = data[i++] & 0xFF;
                if (flag == 0x10) {
                    byte[] key = Crypto.des(mainKey, Arrays.copyOfRange(data, i, i + 16), false);
                    i += 20;
                    if (k == 0) {
                        mainKey = key;
                    } else if (k == 1) {
                        pinKey = key;
                    } else {
                        macKey = key;
                    }
                }
            }
        } else if (same(directive, Instruct.GET_CHECKCODE)) {
            out.write(Crypto.macX919(macKey, data));
        } else if (same(directive, Instruct.SET_FACTOR)) {
            factor = data;
        } else if (same(directive, Instruct.OPEN_CARD_READER)) {
            String type = cardType();
            out.write("swipe".equals(type) ? 0x00 : ("ic".equals(type) || "nfc".equals(type)) ? 0x05 : 0x03);
        } else if (same(directive, Instruct.CLOSE_CARD_READER)) {
            // 无数据
        } else if (same(directive, Instruct.READ_CARD_NUMBER)) {
            lastPan = pan();
            out.write(Arrays.copyOf(data, 8));
            byte[] enc = Crypto.des(mainKey, lastPan.getBytes("US-ASCII"), true);
            out.write(enc.length);
            out.write(enc);
        } else if (same(directive, Instruct.READ_TRACK_DATA)) {
            lastPan = pan();
            byte[] account = new byte[19];
            Arrays.fill(account, (byte) ' ');
            byte[] p = lastPan.getBytes("US-ASCII");
            System.arraycopy(p, 0, account, 0, Math.min(19, p.length));
            out.write(account);
            out.write(randomBytes(8));
            byte[] t2 = encTrack2(false);
            out.write(t2.length);
            out.write(t2);
            out.write(0);
            out.write(0);
            out.write(FM_Bytes.hexStringToBytes(expiry() + "31"));
            out.write(Integer.parseInt(serviceCode(false).substring(0, 1)));
        } else if (same(directive, Instruct.EXECUTE_PBOC_PROCESS)) {
            lastPan = pan();
            String amount = FM_Bytes.bytesToHexString(Arrays.copyOfRange(data, 0, 6));
            byte[] date = Arrays.copyOfRange(data, 6, 13);
            byte[] rnd = randomBytes(8);
            out.write(0x00);
            out.write(date);
            out.write(rnd);
            String panHex = lastPan.length() % 2 == 0 ? lastPan : lastPan + "F";
            out.write(0x5A);
            out.write(panHex.length() / 2);
            out.write(FM_Bytes.hexStringToBytes(panHex));
            out.write(0x5F);
            out.write(0x34);
            out.write(1);
            out.write(FM_Bytes.hexStringToBytes(System.getProperty("stub.card.seq", "01")));
            out.write(0x5F);
            out.write(0x24);
            out.write(3);
            out.write(FM_Bytes.hexStringToBytes(expiry() + "31"));
            byte[] t2 = encTrack2(true);
            out.write(0x57);
            out.write(t2.length);
            out.write(t2);
            byte[] f55 = field55(amount, FM_Bytes.bytesToHexString(date).substring(2, 8));
            out.write(FM_Bytes.intToBytes(f55.length, 2));
            out.write(f55);
        } else if (same(directive, Instruct.ENCRYPT_PIN)) {
            int len = data[0] & 0xFF;
            byte[] plain = Crypto.des(FM_Bytes.hexStringToBytes(TRANSPORT_KEY), Arrays.copyOfRange(data, 1, 1 + len), false);
            int pinLen = FM_Bytes.bytesToInt(Arrays.copyOfRange(plain, 0, 2));
            StringBuilder pin = new StringBuilder();
            for (int i = 0; i < pinLen; i++) {
                pin.append((char) ('0' + (plain[2 + i] & 0x0F)));
            }
            byte[] block = Crypto.des(pinKey, Crypto.pinBlock(pin.toString(), lastPan), true);
            out.write(randomBytes(8));
            out.write(block.length);
            out.write(block);
        } else if (same(directive, Instruct.CALCULATE_MAC)) {
            int len = FM_Bytes.bytesToInt(Arrays.copyOfRange(data, 0, 2));
            byte[] mac = Crypto.macX919(macKey, Arrays.copyOfRange(data, 2, 2 + len));
            out.write(randomBytes(8));
            out.write(mac.length);
            out.write(mac);
        } else if (same(directive, Instruct.WRITE_DEVICE_ID)) {
            int preLen = data[0] & 0xFF;
            deviceSn = new String(data, 1, preLen, "US-ASCII");
        } else if (same(directive, Instruct.WRITE_MAIN_KEY)) {
            int i = 0;
            int len = data[i++] & 0xFF;
            if (len > 0) {
                mainKey = Crypto.des(FM_Bytes.hexStringToBytes(TRANSPORT_KEY), Arrays.copyOfRange(data, i, i + len), false);
                i += len;
            }
            len = data[i++] & 0xFF;
            if (len > 0) {
                pinKey = Crypto.des(mainKey, Arrays.copyOfRange(data, i, i + len), false);
                i += len;
            }
            len = i < data.length ? data[i++] & 0xFF : 0;
            if (len > 0) {
                macKey = Crypto.des(mainKey, Arrays.copyOfRange(data, i, i + len), false);
            }
        } else if (same(directive, Instruct.UPGRADE_FIRMWARE)) {
            out.write(data[0]);
            out.write('0');
            out.write('0');
            if (data[0] == 0x02) {
                int offset = FM_Bytes.bytesToInt(Arrays.copyOfRange(data, 5, 9));
                int size = FM_Bytes.bytesToInt(Arrays.copyOfRange(data, 9, 11));
                out.write(new byte[20]);
                out.write(FM_Bytes.intToBytes(offset + size, 4));
            }
        } else if (same(directive, Instruct.CHANGE_TO_UPGRADE_MODE) || same(directive, Instruct.TEST_COMMUNICATE)) {
            // 无数据
        } else {
            return null;
        }
        return out.toByteArray();
    }

    /** 55 域：PBOC 交易数据 TLV，9F26 为用主密钥对交易要素算出的应用密文 */
    private byte[] field55(String amount12, String yyMMdd) {
        atc++;
        String unpredictable = FM_Bytes.bytesToHexString(randomBytes(4));
        String atcHex = String.format(Locale.US, "%04X", atc & 0xFFFF);
        String arqc = Crypto.toHex(Crypto.macX919(mainKey, Crypto.toBytes(Crypto.arqcData(amount12, yyMMdd, unpredictable, atcHex))));
        return Crypto.toBytes(Crypto.field55(arqc, amount12, yyMMdd, unpredictable, atcHex,
                "07010103A0A802010A0100000000001234", "E0E1C8", "3F0000"));
    }
}
