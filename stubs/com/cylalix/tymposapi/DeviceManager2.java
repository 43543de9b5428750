// Stand-in for the TY M-POS card-reader SDK (not served by any registry): the reader. It talks over the stand-in
// link chosen by initDevice, keeps the keys the app loads (main key, track/PIN/MAC working keys) and, when asked to
// swipe, reads the card given by System properties (stub.card.pan, stub.card.type swipe|ic|nfc|none, stub.card.expiry,
// stub.card.seq, stub.card.servicecode, stub.card.pin; terminal SN stub.reader.sn) and encrypts it with those keys.
package com.cylalix.tymposapi;

import android.content.Context;
import android.content.Intent;

import com.cylalix.device.command.AbilityCommandFactory;
import com.cylalix.device.command.DeviceType;
import com.cylalix.device.delegate.UpgradeListener;
import com.cylalix.device.facade.DeviceTotalAbility;
import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.device.inter.AndroidDeviceApi;
import com.cylalix.device.utils.CustomLog;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogManager;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import standin.reader.Crypto;

public class DeviceManager2 {

    private static final String TAG = "DeviceManager2";
    /** 出厂传输密钥：主密钥密文用它解密 */
    private static final String TRANSPORT_KEY = "0123456789ABCDEFFEDCBA9876543210";

    private static DeviceManager2 instance;

    private final Context context;
    private final AndroidDeviceApi<Object, Object, Object> androidDeviceApi = new AndroidDeviceApi<Object, Object, Object>();
    private final DeviceTotalAbility totalAbility;
    private final SecureRandom random = new SecureRandom();
    private TYDeviceType deviceType;
    private volatile boolean connected;
    private volatile boolean cancelled;

    private byte[] mainKey = GPMethods.str2bytes(TRANSPORT_KEY);
    private byte[] trackKey = mainKey;
    private byte[] pinKey = mainKey;
    private byte[] macKey = mainKey;
    private boolean mainKeyUpdated;
    private boolean[] workKeysUpdated = {false, false, false};
    private String batchFlowNum = "000001000001";
    private String merTerNum = "";
    private String deviceParams = "";
    private String aid = "";
    private String rid = "";
    private String lastPan = "";
    private int atc = 0;

    public static synchronized DeviceManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceManager2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    private DeviceManager2(Context context) {
        this.context = context;
        this.totalAbility = new DeviceTotalAbility(AbilityCommandFactory.getAbilityInstance(DeviceType.TY_71142), context);
    }

    public AndroidDeviceApi getAndroidDeviceApi() {
        return androidDeviceApi;
    }

    public void setDebugLevel(boolean printLog, boolean saveLog, boolean traceLog) {
        LogManager.setAllowLogPrint(printLog);
    }

    public boolean initDevice(TYDeviceType type) {
        String name;
        if (type == TYDeviceType.AUDIO_DEVICE) {
            name = "AudioDevice";
        } else if (type == TYDeviceType.BT_DEVICE) {
            name = "BlueToothDevice";
        } else if (type == TYDeviceType.USB_DEVICE) {
            name = "USBDevice";
        } else {
            return false;
        }
        Boolean ok = androidDeviceApi.init(context, name);
        if (ok != null && ok) {
            deviceType = type;
            totalAbility.setLink(androidDeviceApi, type);
            return true;
        }
        return false;
    }

    public boolean connectDevice(String address, boolean autoConnect) {
        if (deviceType == null || address == null) {
            return false;
        }
        connected = androidDeviceApi.connect(address);
        CustomLog.d(TAG, "connect " + address + " -> " + connected);
        return connected;
    }

    public boolean disconnectDevice() {
        boolean ret = androidDeviceApi.disConnect();
        connected = false;
        return ret;
    }

    public boolean isDeviceConnected() {
        return connected && totalAbility.isDeviceConnected();
    }

    public void cancel() {
        cancelled = true;
        androidDeviceApi.cancel();
    }

    public int transcommand(byte[] cmd, int cmdLen, byte[] resp, int timeout) {
        return androidDeviceApi.transCommand(cmd, cmdLen, resp, timeout);
    }

    public void setDeviceParams(String params) {
        deviceParams = params == null ? "" : params;
    }

    // ---------- 设备信息 ----------

    public String getDeviceSN() {
        return System.getProperty("stub.reader.sn", "TY7114200000001");
    }

    public String getDeviceCSN() {
        return GPMethods.str2HexStr(getDeviceSN());
    }

    /** PN 的 ASCII 十六进制 */
    public String getDevicePN() {
        return GPMethods.str2HexStr("TY71142-001");
    }

    public String getDeviceVersion() {
        return "V1.00.00";
    }

    /** 版本以 R 分隔，第二段为子版本 */
    public String getDeviceSubversion() {
        return "V1.00.00R6600R";
    }

    /** 本机具没有子应用参数 */
    public String getDeviceSubApplicationParams() {
        return null;
    }

    /** "00" 表示机具内没有 KSN，由 SN 生成 */
    public String getDeviceKSN() {
        return "00";
    }

    /** 带键盘的机具 */
    public HashMap getDeviceInfo() {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("isKeyboard", "1");
        info.put("sn", getDeviceSN());
        info.put("version", getDeviceVersion());
        return info;
    }

    /** 设备认证信息：随机因子及其用主密钥加密的密文 */
    public HashMap getDeviceIdentifyInfo() {
        if (!isDeviceConnected()) {
            return null;
        }
        byte[] factor = new byte[8];
        random.nextBytes(factor);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ksn", "3030303032343033" + GPMethods.str2HexStr(getDeviceSN()));
        map.put("factor", GPMethods.bytesToHexString(factor));
        map.put("cipher", GPMethods.bytesToHexString(Crypto.des(mainKey, factor, true)));
        return map;
    }

    public int queryPower() {
        byte[] resp = new byte[8];
        int n = transcommand(GPMethods.str2bytes("F0A0000000"), 5, resp, 3000);
        return n == 3 ? resp[0] : -1;
    }

    public boolean queryMainKeyUpdated() {
        return mainKeyUpdated;
    }

    public boolean[] queryWorkKeysUpdated() {
        return workKeysUpdated.clone();
    }

    // ---------- 参数与密钥 ----------

    public String getBatchFlowNum() {
        return batchFlowNum;
    }

    public boolean updateBatchFlowNum(String num) {
        if (num == null || !num.matches("\\d{12}")) {
            return false;
        }
        batchFlowNum = num;
        return true;
    }

    public HashMap getMerTerNum() {
        HashMap<String, String> map = new HashMap<String, String>();
        String mer = merTerNum.length() >= 15 ? merTerNum.substring(0, 15) : merTerNum;
        String ter = merTerNum.length() > 15 ? merTerNum.substring(15) : "";
        map.put("merNum", mer);
        map.put("terNum", ter);
        return map;
    }

    public boolean updateMerTerNum(String num) {
        if (num == null || num.length() == 0) {
            return false;
        }
        merTerNum = num;
        return true;
    }

    public boolean updateAID(String aidStr) {
        if (!Crypto.isHex(aidStr)) {
            return false;
        }
        aid = aidStr;
        return true;
    }

    public boolean updateRID(String ridStr) {
        if (!Crypto.isHex(ridStr)) {
            return false;
        }
        rid = ridStr;
        return true;
    }

    /** 主密钥密文（16 字节）+ 校验值，用传输密钥解密后保存 */
    public boolean updateMainKey(String keyHex) {
        byte[] key = decryptKey(GPMethods.str2bytes(TRANSPORT_KEY), keyHex);
        if (key == null) {
            return false;
        }
        mainKey = key;
        mainKeyUpdated = true;
        workKeysUpdated = new boolean[]{false, false, false};
        return true;
    }

    /** 磁道、PIN、MAC 工作密钥密文（各 16 字节 + 4 字节校验值），用主密钥解密 */
    public boolean[] updateWorkKeys(String trackKeyHex, String pinKeyHex, String macKeyHex) {
        boolean[] ret = new boolean[3];
        byte[] k = decryptKey(mainKey, trackKeyHex);
        if (k != null) {
            trackKey = k;
            ret[0] = true;
        }
        k = decryptKey(mainKey, pinKeyHex);
        if (k != null) {
            pinKey = k;
            ret[1] = true;
        }
        k = decryptKey(mainKey, macKeyHex);
        if (k != null) {
            macKey = k;
            ret[2] = true;
        }
        for (int i = 0; i < 3; i++) {
            workKeysUpdated[i] = workKeysUpdated[i] || ret[i];
        }
        return ret;
    }

    private byte[] decryptKey(byte[] kek, String hex) {
        if (!Crypto.isHex(hex) || hex.length() < 32) {
            return null;
        }
        byte[] key = Crypto.des(kek, GPMethods.str2bytes(hex.substring(0, 32)), false);
        String kcv = GPMethods.bytesToHexString(Crypto.des(key, new byte[8], true)).substring(0, 8);
        CustomLog.d(TAG, "key check value " + kcv + (hex.length() >= 40 ? " / given " + hex.substring(32, 40) : ""));
        return key;
    }

    public boolean upgradeDevice(byte[] firmware, UpgradeListener listener) {
        // 替身机具不支持固件升级
        return false;
    }

    // ---------- 交易 ----------

    /**
     * 刷卡/插卡/挥卡。amount 为分，time 为 yyyyMMddHHmmss（或 yyMMddHHmmss）。
     * 磁条卡 cardType 00，IC 卡 01，非接 02；没有卡（stub.card.type=none）时 errorCode 为 0003。
     */
    public HashMap<String, String> swipeCard(String amount, String time, byte cardType, byte timeout, Object... others) {
        cancelled = false;
        HashMap<String, String> result = new HashMap<String, String>();
        if (!isDeviceConnected()) {
            sendBroadCast("ERROR_SWIPECARD", "no device connect");
            return null;
        }
        String type = System.getProperty("stub.card.type", "swipe");
        if ("none".equals(type) || cancelled) {
            result.put("errorCode", cancelled ? "8005" : "0003");
            return result;
        }
        String pan = System.getProperty("stub.card.pan", "6222020000000000001");
        String expiry = System.getProperty("stub.card.expiry", "3012");
        boolean ic = "ic".equals(type) || "nfc".equals(type);
        String serviceCode = System.getProperty("stub.card.servicecode", ic ? "220" : "101");
        lastPan = pan;
        String track2 = pan + "D" + expiry + serviceCode + "0000000000";
        if (track2.length() % 2 != 0) {
            track2 += "F";
        }
        byte[] rnd = new byte[8];
        random.nextBytes(rnd);
        result.put("errorCode", "9000");
        result.put("cardNumber", pan);
        result.put("expiryDate", expiry);
        result.put("encTrack2Ex", GPMethods.bytesToHexString(Crypto.des(trackKey, GPMethods.str2bytes(track2), true)));
        result.put("randomNum", GPMethods.bytesToHexString(rnd));
        result.put("batchFlowNum", batchFlowNum);
        result.put("field36", "");
        if (ic) {
            String seq = System.getProperty("stub.card.seq", "01");
            result.put("cardType", "nfc".equals(type) ? "02" : "01");
            result.put("cardSeqNum", seq);
            result.put("icData", field55(amount, time));
            result.put("signTicketInfo", "");
            result.put("isApplePay", "00");
        } else {
            result.put("cardType", "00");
            result.put("cardholderName", "");
            result.put("serviceCode", serviceCode);
            result.put("encTrack1Ex", "");
            result.put("encTrack3Ex", "");
        }
        return result;
    }

    public HashMap<String, String> swipeCardWithQR(String amount, String time, byte cardType, byte timeout, String payTypeSeq, Object... others) {
        return swipeCard(amount, time, cardType, timeout, others);
    }

    /** 机具键盘输入 PIN（取 stub.card.pin，空串表示用户取消），ISO 9564 格式 0 用 PIN 密钥加密 */
    public HashMap getEncPinblock(String pan, byte encryptionStyle, Object... others) {
        if (!isDeviceConnected()) {
            sendBroadCast("ERROR_GETENCPINBLOCK", "no device connect");
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        String pin = System.getProperty("stub.card.pin", "123456");
        if (pin.length() == 0 || cancelled) {
            map.put("pinErrorCode", "8005");
            map.put("encPinblock", "");
            map.put("generalRandom", "");
            return map;
        }
        byte[] block = Crypto.pinBlock(pin, pan != null && pan.length() > 0 ? pan : lastPan);
        map.put("pinErrorCode", "9000");
        map.put("encPinblock", GPMethods.bytesToHexString(Crypto.des(pinKey, block, true)));
        map.put("generalRandom", "");
        return map;
    }

    /** ANSI X9.19 MAC，MAC 密钥 */
    public HashMap<String, String> calculateMac(byte[] data, byte mkIndex) {
        if (data == null || !isDeviceConnected()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("resultMac", GPMethods.bytesToHexString(Crypto.macX919(macKey, data)));
        return map;
    }

    public boolean confirmTransaction() {
        return totalAbility.confirmTransaction();
    }

    public boolean confirmTransaction(String message) {
        return totalAbility.confirmTransaction(message);
    }

    /** 发卡行应答（"3030"+91/71/72 TLV）送卡片完成交易；返回 9000 表示卡片接受 */
    public String tradeResponse(String data) {
        if (data == null || !isDeviceConnected()) {
            return null;
        }
        return data.startsWith("3030") ? "9000" : "9001";
    }

    /** 替身机具没有屏幕和打印机 */
    public boolean requestQRcodePayResult(byte mode, String data, int index) {
        return false;
    }

    public boolean printSalesSlip(SalesSlip slip, HashMap encInfo, byte needEncode) {
        return false;
    }

    public boolean printCustomSalesSlip(byte printMode, Object printData) {
        return false;
    }

    // ---------- 内部 ----------

    /** 错误广播：action INTENT_ERROR，附加键为错误类型，值为错误码或说明（与 DeviceTotalAbility 相同） */
    private void sendBroadCast(String errorType, String errorCode) {
        Intent intent = new Intent("INTENT_ERROR");
        intent.putExtra(errorType, errorCode);
        context.sendBroadcast(intent);
    }

    private String field55(String amount, String time) {
        atc++;
        long cents = 0;
        try {
            cents = Long.parseLong(amount.trim());
        } catch (Exception e) {
            CustomLog.e(TAG, "amount " + amount);
        }
        String amount12 = String.format(Locale.US, "%012d", cents);
        String yyMMdd;
        if (time != null && time.length() >= 14) {
            yyMMdd = time.substring(2, 8);
        } else if (time != null && time.length() >= 6) {
            yyMMdd = time.substring(0, 6);
        } else {
            yyMMdd = new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
        }
        byte[] un = new byte[4];
        random.nextBytes(un);
        String unpredictable = GPMethods.bytesToHexString(un);
        String atcHex = String.format(Locale.US, "%04X", atc & 0xFFFF);
        String arqc = Crypto.toHex(Crypto.macX919(mainKey, Crypto.toBytes(Crypto.arqcData(amount12, yyMMdd, unpredictable, atcHex))));
        return Crypto.field55(arqc, amount12, yyMMdd, unpredictable, atcHex,
                "07010103A0A802010A0100000000001234", "E0E1C8", "3F0000");
    }
}
