// Stand-in for the DC P27 card-reader SDK (not served by any registry): the reader end. It "connects" to any
// address and, when a transaction starts, reads the card given by System properties (stub.card.*) and answers in TLV.
package com.zaldalia.p27.lib.bluemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.reader.Crypto;
import standin.reader.CardSource;

public class BlueManager {

    /** 机具状态、搜索结果回调 */
    public interface Callback {
        /** type 1：搜到设备；type 0：搜索结束 */
        void notifyDevice(int type, DcBleDevice device);

        /** state 1：连接成功；0：连接失败；2：断开 */
        void notifyState(int state, DcBleDevice device);
    }

    /** 连接通道：替身机具，任何地址都能连上 */
    public static class Client {
        private volatile boolean connected;
        private DcBleDevice device;

        public void connect(String address, int mode, long timeoutMs) {
            device = new DcBleDevice(nameOf(address), address, "");
            connected = true;
        }

        public boolean isConnected() {
            return connected;
        }

        public DcBleDevice getDevice() {
            return device;
        }

        public void close() {
            connected = false;
        }
    }

    public static final String DEFAULT_KEY = "0123456789ABCDEFFEDCBA9876543210";
    static int CONNECT_MODE = 1;

    Callback callback;
    Client client = new Client();
    volatile boolean connectSuccess;
    volatile DcBleDevice connectedDevice;
    volatile boolean connecting;
    volatile boolean delayPending;
    volatile boolean isConnected;
    List<DcBleDevice> foundDevices = new ArrayList<DcBleDevice>();
    String[] uuidFilters;

    private final Context context;
    private final BlueBroadcastReceiver receiver;
    private final DelayHandler delayHandler;
    private String lastAddress;
    private long lastTimeout = 20000;

    private byte[] mainKey = DCCharUtils.hexStringToByteArray(DEFAULT_KEY);
    private byte[] pinKey = CardSource.pinKey();
    private byte[] macKey = mainKey;
    private String lastPan = "";
    private int atc = 0;

    public BlueManager(Context context, Callback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        this.receiver = new BlueBroadcastReceiver(this);
        this.delayHandler = new DelayHandler(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        this.context.registerReceiver(receiver, filter);
    }

    static String readerAddress() {
        return System.getProperty("stub.reader.address", "27:00:00:00:00:01");
    }

    static String nameOf(String address) {
        if (address != null && address.equalsIgnoreCase(readerAddress())) {
            return System.getProperty("stub.reader.name", "DC-P27");
        }
        return address == null ? "" : address.replace(":", "");
    }

    static boolean hasDeviceAddress(BlueManager manager, String address) {
        for (DcBleDevice d : manager.foundDevices) {
            if (d.getAddress().equalsIgnoreCase(address)) {
                return true;
            }
        }
        return false;
    }

    boolean isAcceptedName(String name) {
        return name != null && name.length() > 0;
    }

    /** 搜索机具：替身机具总能被搜到 */
    public void startScan(String[] filterUUIDs) {
        uuidFilters = filterUUIDs;
        foundDevices.clear();
        DcBleDevice device = new DcBleDevice(nameOf(readerAddress()), readerAddress(), "");
        if (isAcceptedName(device.getDeviceName())) {
            foundDevices.add(device);
            callback.notifyDevice(1, device);
        }
        callback.notifyDevice(0, null);
    }

    public void stopScan() {
        callback.notifyDevice(0, null);
    }

    public void connect(String address, long timeoutMs) {
        if (connecting) {
            return;
        }
        lastAddress = address;
        lastTimeout = timeoutMs;
        connecting = true;
        new Thread(new ConnectThread(this, address, timeoutMs)).start();
    }

    void autoReconnect() {
        delayPending = false;
        if (!connectSuccess && lastAddress != null) {
            connect(lastAddress, lastTimeout);
        }
    }

    public void disconnect() {
        delayHandler.removeMessages(1);
        client.close();
        isConnected = false;
        connectSuccess = false;
        DcBleDevice device = connectedDevice;
        connectedDevice = null;
        if (device != null) {
            callback.notifyState(2, device);
        }
    }

    public void release() {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DcBleDevice getConnectedDevice() {
        return connectedDevice;
    }

    /** 设备信息 */
    public Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("KSN", System.getProperty("stub.reader.sn", "P27000000000001"));
        info.put("DEVICETYPE", "P27");
        info.put("FIRMWAREVERSION", "1.0.0");
        return info;
    }

    /** 导入主密钥（明文） */
    public boolean importMainKey(String key) {
        if (key == null || (key.length() != 16 && key.length() != 32 && key.length() != 48)) {
            return false;
        }
        mainKey = DCCharUtils.hexStringToByteArray(key);
        return true;
    }

    /** 导入工作密钥（主密钥加密的密文） */
    public boolean importWorkingKey(String keyIndex, String pin, String mac) {
        try {
            if (pin != null && pin.length() >= 16) {
                pinKey = Crypto.des(mainKey, DCCharUtils.hexStringToByteArray(pin.length() > 32 ? pin.substring(0, 32) : pin), false);
            }
            if (mac != null && mac.length() >= 16) {
                macKey = Crypto.des(mainKey, DCCharUtils.hexStringToByteArray(mac.length() > 32 ? mac.substring(0, 32) : mac), false);
            }
            return true;
        } catch (Exception e) {
            DCCharUtils.showLogE("BlueManager", "importWorkingKey " + e);
            return false;
        }
    }

    public String calcMac(String hexData) {
        return DCCharUtils.showResult16Str(Crypto.macX919(macKey, DCCharUtils.hexStringToByteArray(hexData)));
    }

    public String encryptPin(String pin) {
        // 本笔交易的密钥加密，随机数跟在后面
        String random = CardSource.random(8);
        return DCCharUtils.showResult16Str(CardSource.encryptPin(pin, lastPan, pinKey, random)) + random;
    }

    /**
     * 交易：pinMode 为 0 时读卡，否则在机具上输密码（取 stub.card.pin）。
     * 读卡结果：RESCODE、CARDTYPE（1 磁条，2 接触 IC，3 非接，0 超时）以及 TLV（十六进制）。
     */
    public Map<String, String> startTransaction(int pinMode, int transType, String amount, int pinOption) {
        Map<String, String> res = new HashMap<String, String>();
        if (pinMode != 0) {
            String pin = System.getProperty("stub.card.pin", "123456");
            res.put("RESCODE", "00");
            res.put("PINBLOCK", pin.length() == 0 ? "" : encryptPin(pin));
            return res;
        }
        String type = System.getProperty("stub.card.type", "swipe");
        if ("none".equals(type)) {
            res.put("RESCODE", "01");
            res.put("CARDTYPE", "0");
            return res;
        }
        String pan = CardSource.pan();
        String expiry = CardSource.expiry();
        boolean ic = "ic".equals(type) || "nfc".equals(type);
        String service = CardSource.serviceCode(ic);
        lastPan = pan;
        String track2 = CardSource.track2Bcd(service);
        byte[] random = new byte[4];
        new SecureRandom().nextBytes(random);
        Map<String, String> tags = new LinkedHashMap<String, String>();
        String pan5A = pan.length() % 2 == 0 ? pan : pan + "F";
        tags.put("5A", pan5A);
        tags.put("57", track2);
        tags.put("5F24", expiry + "31");
        tags.put("9F37", DCCharUtils.showResult16Str(random));
        if (ic) {
            atc++;
            tags.put("5F34", System.getProperty("stub.card.seq", "01"));
            tags.put("9F02", amount12(amount));
            tags.put("9F03", "000000000000");
            tags.put("9F1A", "0156");
            tags.put("95", "0000000000");
            tags.put("5F2A", "0156");
            tags.put("9A", new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date()));
            tags.put("9C", "00");
            tags.put("82", "7C00");
            tags.put("9F36", String.format(Locale.US, "%04X", atc & 0xFFFF));
            tags.put("84", "A000000333010101");
            tags.put("9F33", "E0E1C8");
            tags.put("9F34", "3F0000");
            tags.put("9F35", "22");
            tags.put("9F10", "07010103A0A802010A0100000000001234");
            tags.put("9F27", "80");
            tags.put("9F41", String.format(Locale.US, "%08d", atc));
            String arqcData = tags.get("9F02") + tags.get("9F03") + tags.get("9F1A") + tags.get("95") + tags.get("5F2A")
                    + tags.get("9A") + tags.get("9C") + tags.get("9F37") + tags.get("82") + tags.get("9F36");
            tags.put("9F26", DCCharUtils.showResult16Str(Crypto.macX919(mainKey, DCCharUtils.hexStringToByteArray(arqcData))));
        }
        StringBuilder tlv = new StringBuilder();
        for (Map.Entry<String, String> e : tags.entrySet()) {
            tlv.append(Crypto.tlv(e.getKey(), e.getValue()));
        }
        res.put("RESCODE", "00");
        res.put("CARDTYPE", "nfc".equals(type) ? "3" : ic ? "2" : "1");
        res.put("TLV", tlv.toString());
        return res;
    }

    /** 金额（元）转 12 位分 */
    static String amount12(String amount) {
        long cents = 0;
        try {
            cents = new BigDecimal(amount.trim()).movePointRight(2).longValue();
        } catch (Exception e) {
            DCCharUtils.showLogE("BlueManager", "amount " + amount);
        }
        return String.format(Locale.US, "%012d", cents);
    }
}
