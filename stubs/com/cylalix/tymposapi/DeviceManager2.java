// Stand-in for the TY M-POS card-reader SDK (not served by any registry): the device manager. It talks over the stand-in
// link chosen by initDevice: keys go to the reader as UPDATE_MAINKEY / UPDATE_TDK / PIK / MAK commands, swipe and PIN
// run through the SDK's DeviceTotalAbility, and the reader at the far end (standin.reader.TyReader) answers them with
// the card of the settings (stub.card.*); the terminal SN is stub.reader.sn.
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
import java.util.HashMap;

import standin.reader.Crypto;
import standin.reader.TyReader;

public class DeviceManager2 {

    private static final String TAG = "DeviceManager2";

    private static DeviceManager2 instance;

    private final Context context;
    private final AndroidDeviceApi<Object, Object, Object> androidDeviceApi = new AndroidDeviceApi<Object, Object, Object>();
    private final DeviceTotalAbility totalAbility;
    private final SecureRandom random = new SecureRandom();
    private TYDeviceType deviceType;
    private volatile boolean connected;
    private volatile boolean cancelled;

    private boolean mainKeyUpdated;
    private boolean[] workKeysUpdated = {false, false, false};
    private String batchFlowNum = "000001000001";
    private String merTerNum = "";
    private String deviceParams = "";
    private String aid = "";
    private String rid = "";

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
        map.put("cipher", GPMethods.bytesToHexString(Crypto.des(TyReader.mainKey(), factor, true)));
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

    /** 主密钥密文（16 字节）+ 校验值：UPDATE_MAINKEY 命令灌进读卡器 */
    public boolean updateMainKey(String keyHex) {
        if (!Crypto.isHex(keyHex) || keyHex.length() < 32) {
            return false;
        }
        boolean ok = load("F0EB000014", keyHex);
        if (ok) {
            mainKeyUpdated = true;
            workKeysUpdated = new boolean[]{false, false, false};
        }
        return ok;
    }

    /** 磁道、PIN、MAC 工作密钥密文（各 16 字节 + 4 字节校验值）：UPDATE_TDK / PIK / MAK 命令灌进读卡器 */
    public boolean[] updateWorkKeys(String trackKeyHex, String pinKeyHex, String macKeyHex) {
        boolean[] ret = {load("F0A5020014", trackKeyHex), load("F0A5030014", pinKeyHex), load("F0A5040014", macKeyHex)};
        for (int i = 0; i < 3; i++) {
            workKeysUpdated[i] = workKeysUpdated[i] || ret[i];
        }
        return ret;
    }

    /** 命令头 + 密钥数据（密文 16 字节 + 校验值 4 字节），读卡器回 90 00 为成功 */
    private boolean load(String header, String keyHex) {
        if (!Crypto.isHex(keyHex) || keyHex.length() < 32) {
            return false;
        }
        byte[] data = GPMethods.str2bytes(keyHex.length() >= 40 ? keyHex.substring(0, 40) : keyHex.substring(0, 32));
        byte[] cmd = GPMethods.str2bytes(header);
        cmd[4] = (byte) data.length;
        byte[] send = new byte[cmd.length + data.length];
        System.arraycopy(cmd, 0, send, 0, cmd.length);
        System.arraycopy(data, 0, send, cmd.length, data.length);
        byte[] resp = new byte[8];
        int n = transcommand(send, send.length, resp, 3000);
        return n >= 2 && resp[n - 2] == (byte) 0x90 && resp[n - 1] == 0x00;
    }

    public boolean upgradeDevice(byte[] firmware, UpgradeListener listener) {
        // 替身机具不支持固件升级
        return false;
    }

    // ---------- 交易 ----------

    /**
     * 刷卡/插卡/挥卡：由 DeviceTotalAbility 组 F0F0 命令经链路发给读卡器并解析应答。amount 为分，time 为 yyMMddHHmmss。
     */
    public HashMap<String, String> swipeCard(String amount, String time, byte cardType, byte timeout, Object... others) {
        cancelled = false;
        return totalAbility.swipeCard(amount, time, cardType, timeout, others);
    }

    public HashMap<String, String> swipeCardWithQR(String amount, String time, byte cardType, byte timeout, String payTypeSeq, Object... others) {
        cancelled = false;
        return totalAbility.swipeCardWithQR(amount, time, cardType, timeout, payTypeSeq, others);
    }

    /** 机具键盘输入 PIN：由 DeviceTotalAbility 组 F0F1 命令经链路发给读卡器 */
    public HashMap getEncPinblock(String pan, byte encryptionStyle, Object... others) {
        return totalAbility.getEncPinblock(pan, encryptionStyle, others);
    }

    /** ANSI X9.19 MAC，MAC 密钥 */
    public HashMap<String, String> calculateMac(byte[] data, byte mkIndex) {
        if (data == null || !isDeviceConnected()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("resultMac", GPMethods.bytesToHexString(Crypto.macX919(TyReader.macKey(), data)));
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
}
