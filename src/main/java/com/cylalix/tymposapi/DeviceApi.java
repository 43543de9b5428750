/*
 * Wraps a card-reader device manager behind the IDeviceApi interface, turning app-level calls into
 * device operations and reporting outcomes to an optional IDeviceDelegate. A single shared
 * instance from getInstance owns the manager, an error broadcast receiver, a trade-log collector
 * and a private preferences store, all set up in the constructor. Card reads run swipe, optional
 * PIN entry and trade logging in sequence, with the path chosen by the device info map or the
 * decoded PN. Raw-command helpers send short commands through transcommand and treat a trailing
 * 0x90 0x00 status as success. Other helpers assemble hex-encoded 8583 private fields 59 and 117
 * from device identity, KSN and subversion data.
 */
package com.cylalix.tymposapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.collectlog.trade.CollectTradeLog;
import com.cylalix.device.delegate.UpgradeListener;
import com.cylalix.device.facade.SalesSlip;
import com.cylalix.device.facade.TYDeviceType;
import com.cylalix.device.inter.AndroidDeviceApi;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogManager;
import com.cylalix.device.utils.TLV;
import com.cylalix.device.utils.TLVParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DeviceApi implements IDeviceApi {
    /**
     * Created lazily by getInstance; once set, the context passed to later getInstance calls is
     * ignored.
     */
    private static DeviceApi instance;
    private String tag = DeviceApi.class.getSimpleName();
    private Context context;
    private String protocolVersion = "03";
    /**
     * Parameter string from the last buildDeviceParams run, pushed to the manager by
     * connectDevice; stays empty until the first successful connection.
     */
    private String deviceParams = "";// 存储设备参数字符串
    /**
     * Receives "INTENT_ERROR" broadcasts and passes them to the handler; registered on the
     * application context in the constructor.
     */
    private BroadcastReceiver errorReceiver = null;
    /**
     * Optional callback target; every callback site in this class checks it for null, so leaving
     * it unset only silences notifications.
     */
    IDeviceDelegate delegate;
    /**
     * Trade log produced by the last readCard or readCardWithQRCode run and returned by
     * getTradeLog; null until one of them finishes.
     */
    private String lastTradeLog = null;
    /**
     * Set after the first successful initDevice so later calls skip manager initialisation.
     */
    private boolean deviceInitialized = false;

    private CollectTradeLog tradeLogCollector;

    /**
     * Last 10 bytes of a successful "008800520a" response, handed back when transCommandForIDCard
     * later sees "0084000008"; it must be filled by the first command before the second is sent.
     */
    byte[] cachedCardData;

    /**
     * Set by requestQRcodePayResult and cleared near the start of readCardWithQRCode; a PIN result
     * of 8005 seen while it is set makes readCardWithQRCode return null instead of a cancel code.
     */
    private boolean qrCodeCancelled = false;
    /**
     * Decimal amount ceiling for no-PIN magnetic-stripe reads in readCard; it is parsed with
     * Long.valueOf on each read, so it must hold digits only.
     */
    private String limitAmount = "0";//默认为0
    private DeviceManager2 deviceManager;
    private AndroidDeviceApi androidDeviceApi;
    private Handler handler;
    private SharedPreferences preferences;

    public DeviceApi(Context context) {
        // The handler is created before anything else because the ErrorReceiver built below takes
        // it.
        handler =  new DeviceHandler(this);
        this.context = context;
        this.deviceManager=DeviceManager2.getInstance(context);
        deviceManager.setDebugLevel(true, false, false);
        // This lower-level API is also handed to the trade-log collector below, so the manager
        // must be obtained first.
        androidDeviceApi=deviceManager.getAndroidDeviceApi();

        errorReceiver = new ErrorReceiver(this.handler);
        IntentFilter errorFilter = new IntentFilter("INTENT_ERROR");
        // -1000 is the lowest priority allowed for ordered broadcasts, so this receiver runs after
        // any other receiver of the same intent.
        errorFilter.setPriority(-1000);
        // Registering on the application context ties the receiver to the process rather than to
        // whatever context the caller passed in.
        this.context.getApplicationContext().registerReceiver(errorReceiver, errorFilter);
        tradeLogCollector = new CollectTradeLog(context, androidDeviceApi, true);
        
        // Private preferences store that backs getParam and setParam.
        this.preferences = context.getSharedPreferences("kuaiqian_param",Context.MODE_PRIVATE);
    }

    // 根据子应用参数拼装设备参数
    private String buildDeviceParams(int enablePin) {
        // Builds the device parameter string from defaults, then overwrites parts from the
        // sub-application hex string read from the device. enablePin only selects the keypad byte,
        // "80" when positive and "00" otherwise; connectDevice always passes 0. The result is also
        // kept in deviceParams.
        String eciMode = "F0F1A6EB";
        String capKey = "07";
        String capICC = "00";
        String capKeypad = "00";
        if (enablePin > 0)
            capKeypad = "80";
        else
            capKeypad = "00";
        String capCamera = "00";
        String capPrinter = "00";
        String capLCD = "01";
        try {
            String subApplicationInfo = deviceManager.getDeviceSubApplicationParams();
            Log.d(tag, "subApplicationInfo:" + subApplicationInfo);

            int len = 0;
            // An empty or null sub-application string keeps every default, so the result is built
            // from the literal values above.
            if (subApplicationInfo != null && subApplicationInfo.length() > 0) {
                len = subApplicationInfo.length();
                // len is the string length minus 4; the capKey check below therefore needs at
                // least 226 characters before reading offsets 220-222.
                len -= 4;
                // Offsets are character positions in the hex string: eciMode 8-16, eci 18-20,
                // eciType 22-54 (16 two-character slots), camera 54-56, printer 58-60, LCD 62-64.
                eciMode = subApplicationInfo.substring(8, 16);
                String eci = "";
                eci = subApplicationInfo.substring(18, 20);
                String eciType = subApplicationInfo.substring(22, 54);
                int eciWay = 0;

                // 统计eciType中与eci相同的字节个数
                for (int i = 0, j = 0; i < 16; i++, j += 2) {
                    // Example: eci "01" found in 3 of the 16 slots gives eciWay 3; a match in all
                    // 16 gives 16.
                    if (eci.equals(eciType.substring(j, j + 2))) {
                        eciWay++;
                    }
                }
                // Keeps capICC two hex characters wide: 3 becomes "03", while 16 already gives
                // "10".
                if (eciWay < 16) {
                    capICC = "0" + Integer.toHexString(eciWay);
                } else {
                    capICC = Integer.toHexString(eciWay);
                }

                capCamera = subApplicationInfo.substring(54, 56);
                capPrinter = subApplicationInfo.substring(58, 60);
                capLCD = subApplicationInfo.substring(62, 64);
                if (222 <= len) {
                    capKey = subApplicationInfo.substring(220, 222);
                }
            }
        } catch (Exception e) {
            // A string too short for one of the substrings throws here; fields assigned before the
            // throw keep their device values and the rest keep their defaults.
            e.printStackTrace();
        }
        // capICC appears three times in the layout; with an 8-character eciMode the result is 24
        // hex characters.
        deviceParams = eciMode + capKeypad + capICC + capCamera + capPrinter + capICC + capICC + capKey
                + capLCD;

        Log.d(tag, "deviceParams:" + deviceParams);
        return deviceParams;
    }

    /**
     * Left-pads with '0' to fill*2 characters, e.g. ("37", 2) gives "0037"; input already that
     * long or longer comes back unchanged.
     */
    public static String leftPadZeros(String paramString, int fill) {
        String str1 = "";
        int j = fill * 2 - paramString.length();
        for (int i = 0;; i++) {
            if (i >= j) {
                String str2 = str1 + paramString;
                return str2;
            }
            str1 += "0";
        }
    }

    // 拼接117域数据包，返回整个117域的16进制字符串
    private String buildField117Data(HashMap field117Map) {
        // Each sub-field is a one-byte tag (04-08), a one-byte length and the hex value, taken
        // from the map keys deviceType, ksn, factor, cipher and subVersion. Any missing key throws
        // a NullPointerException, which is caught and turns the whole result into null.
        try {
            String field117_a_Len = "";
            String field117_b_Len = "";
            String field117_c_Len = "";
            String field117_d_Len = "";
            String field117_e_Len = "";

            // Example: deviceType "0123" (4 hex characters, 2 bytes) gives "04" + "02" + "0123".
            // The byte cast keeps only the low 8 bits, so a value over 255 bytes gets a wrapped
            // length.
            field117_a_Len = "04" + GPMethods.bytesToHexString(new byte[]{
                    (byte) (((String) field117Map.get("deviceType")).length() / 2)}) + (String)
                    field117Map.get("deviceType");

            field117_b_Len = "05" + GPMethods.bytesToHexString(new byte[]{
                    (byte) (((String) field117Map.get("ksn")).length() / 2)}) + (String) field117Map
                    .get("ksn");

            field117_c_Len = "06" + GPMethods.bytesToHexString(new byte[]{
                    (byte) (((String) field117Map.get("factor")).length() / 2)}) + (String)
                    field117Map.get("factor");

            field117_d_Len = "07" + GPMethods.bytesToHexString(new byte[]{
                    (byte) (((String) field117Map.get("cipher")).length() / 2)}) + (String)
                    field117Map.get("cipher");

            field117_e_Len = "08" + GPMethods.bytesToHexString(new byte[]{
                    (byte) (((String) field117Map.get("subVersion")).length() / 2)}) + (String)
                    field117Map.get("subVersion");

            String field117 = field117_a_Len + field117_b_Len + field117_c_Len + field117_d_Len + field117_e_Len;
            // The outer header is "5049" followed by the total byte count as a decimal string of
            // at least three digits, hex-encoded by str2HexStr; a 40-byte body gives "040" before
            // encoding.
            field117 = "5049" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf(field117.length() / 2))) +
                    field117;
            return field117;
        } catch (Exception ex) {
            return null;
        }
    }

    // 拼接59域数据包，返回整个59域的16进制字符串
    private String buildField59Data(HashMap field59Map) {
        // Same five map keys as field 117, but each tag is "3031".."3035" and each length is a
        // three-digit decimal string hex-encoded by str2HexStr instead of a raw length byte. A
        // missing key makes the result null through the catch.
        try {
            String field59_a_Len = "";
            String field59_b_Len = "";
            String field59_c_Len = "";
            String field59_d_Len = "";
            String field59_e_Len = "";

            // Example: a 2-byte deviceType has its count padded to "002", which str2HexStr encodes
            // before the value is appended.
            field59_a_Len = "3031" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf
                    (((String) field59Map.get("deviceType")).length() / 2))) + (String) field59Map.get("deviceType");

            field59_b_Len = "3032" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf
                    (((String) field59Map.get("ksn")).length() / 2))) + (String) field59Map.get("ksn");

            field59_c_Len = "3033" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf
                    (((String) field59Map.get("factor")).length() / 2))) + (String) field59Map.get("factor");

            field59_d_Len = "3034" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf
                    (((String) field59Map.get("cipher")).length() / 2))) + (String) field59Map.get("cipher");

            field59_e_Len = "3035" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf
                    (((String) field59Map.get("subVersion")).length() / 2))) + (String) field59Map.get("subVersion");

            String field59 = field59_a_Len + field59_b_Len + field59_c_Len + field59_d_Len + field59_e_Len;
            // The body is wrapped as "41" "32" plus its own encoded decimal byte count.
            field59 = "41" + "32" + GPMethods.str2HexStr(padLeftToMultipleOf3(String.valueOf
                    (field59.length() / 2))) + field59;
            // The outer prefix is the total byte count as plain decimal padded to four digits, not
            // hex-encoded, e.g. 45 bytes gives "0045".
            field59 = leftPadZeros(String.valueOf(field59.length() / 2), 2) + field59;
            return field59;
        } catch (Exception ex) {
            return null;
        }
    }

    // 右补空格，使长度为8的倍数
    private String padWithSpaces(String str) {
        // Right-pads with spaces to the next multiple of 8: "V3.0" becomes "V3.0" plus four
        // spaces. Strings whose length is already a multiple of 8, including the empty string,
        // come back unchanged.
        int len = str.length() % 8;
        len = 8 - len;
        int pad = len;
        String spaceStr = "";
        if (pad != 8) {
            for (int i = 0; i < pad; i++) {
                spaceStr += " ";
            }
            str += spaceStr;
        }
        return str;
    }

    // 左补0，使长度为3的倍数
    private String padLeftToMultipleOf3(String str) {
        // Left-pads with zeros to a multiple of 3, so "5" becomes "005" and "40" becomes "040".
        // There is no upper cap: "1234" becomes "001234".
        int len = str.length() % 3;
        len = 3 - len;
        int pad = len;
        String zeroStr = "";
        if (pad != 3) {
            for (int i = 0; i < pad; i++) {
                zeroStr += "0";
            }
            str = zeroStr + str;
        }
        return str;
    }

    /**
     * Returns the shared instance, creating it on the first call; later callers share its manager,
     * receiver and stored state.
     */
    public static DeviceApi getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceApi(context);
        }
        return instance;
    }

    // 获取设备PN，并将每个字节当作字符解码
    private String getDecodedPn() {
        // The device returns the PN as hex; each byte is turned into one char. A null PN is
        // returned as null, and callers that call endsWith or contains on it need a non-null
        // value.
        String pnNum = deviceManager.getDevicePN();
        if (pnNum != null) {
            Log.e("devicePN：", pnNum);
            byte[] pns = GPMethods.str2bytes(pnNum);
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < pns.length; i++) { // 将每一个字节当ASCII处理成char，并追加到result中
                result.append((char) pns[i]);
            }
            pnNum = result.toString();
        }
        return pnNum;
    }

    // 芯片卡交易结果发送，回发发卡行认证数据及脚本
    @Override
    public String ICTradeResponse(String responseCode, String tlvData) {
        // Sends the chip-card online result back to the device. Only a response code of "3030", or
        // "00" once passed through str2HexStr, reaches the device; any other code returns null
        // without a device call.
        if ("00".equals(responseCode)) {
            responseCode = GPMethods.str2HexStr(responseCode);
        }
        if (!"3030".equals(responseCode)) {
            return null;
        }
        // The parser is given the chip tag list, but only tags 91, 71 and 72 are used below.
        TLVParser parser = new TLVParser(new String[]{"84", "9f26", "9f27", "9f10",
                "9f37", "9f36", "95", "9a", "9c", "9f02", "5f2a", // 芯片卡数据
                "5f34", "82", "9f1a", "9f03", "9f33", "9f34", "9f35", "9f1e", "9f09", "9f41", // 芯片卡数据
                "9b", "50", "91", "71", "72",// 9b-TSI,50-AID;91-发卡行认证数据,71-发卡行脚本1;72-发卡行脚本2
        });
        // Default issuer authentication block: tag 91, length 0x0a and 20 zero hex characters,
        // sent when no tag 91 is found.
        String data = "910a00000000000000000000";
        if (tlvData != null && tlvData.length() > 0) {
            // Odd-length TLV hex cannot split into bytes, so it is skipped and the default block
            // is sent alone.
            if (tlvData.length() % 2 == 0) {
                String s91 = "";
                String s71 = "";
                String s72 = "";
                TLV[] tar = parser.getTLVs(GPMethods.str2bytes(tlvData));
                for (int i = 0; i < tar.length; i++) {
                    if ("91".equalsIgnoreCase(tar[i].getTag())) {
                        String dataStr = GPMethods.bytesToHexString(tar[i]
                                .getData());
                        // Tag 91 data is forced to exactly 10 bytes: shorter data is padded with
                        // '0' characters, longer data is cut to 20 hex characters.
                        while (dataStr.length() < 20) {
                            dataStr = dataStr + "0";
                        }
                        if (dataStr.length() > 20) {
                            dataStr = dataStr.substring(0, 20);
                        }
                        s91 = "910a" + dataStr;
                    }
                    if ("71".equalsIgnoreCase(tar[i].getTag())) {

                        String dataStr = GPMethods.bytesToHexString(tar[i]
                                .getData());
                        // Scripts 71 and 72 are re-encoded with a single length byte from getLen;
                        // if a tag appears more than once, the last one wins.
                        s71 = "71"
                                + GPMethods.bytesToHexString(new byte[]{(byte) tar[i]
                                .getLen()})
                                + dataStr;
                    }
                    if ("72".equalsIgnoreCase(tar[i].getTag())) {
                        String dataStr = GPMethods.bytesToHexString(tar[i]
                                .getData());
                        s72 = "72"
                                + GPMethods.bytesToHexString(new byte[]{(byte) tar[i]
                                .getLen()})
                                + dataStr;
                    }

                }
                // The result order is always 91, then 71, then 72, whatever order the input TLVs
                // had.
                if (s91.length() != 0) {
                    data = s91;
                }
                data = data + s71 + s72;
            }
        }
        // The command sent is "3030" followed by the assembled TLV data.
        String cmd = responseCode + data;
        return deviceManager.tradeResponse(cmd);
    }

    @Override
    public String getBatchFlowNum() {
        return deviceManager.getBatchFlowNum();
    }

    @Override
    public String tradeResponse(String tradeData) {
        return deviceManager.tradeResponse(tradeData);
    }

    @Override
    public void setLogPrintEnabled(boolean isPrint) {
        LogManager.setAllowLogPrint(isPrint);

    }

    @Override
    public boolean printCustomSalesSlip(byte printMode, Object printData) {
        return deviceManager.printCustomSalesSlip(printMode, printData);
    }

    @Override
    public HashMap getMerTerNum() {
        return deviceManager.getMerTerNum();
    }

    @Override
    public boolean updateBatchFlowNum(String batchFlowNum) {
        return deviceManager.updateBatchFlowNum(batchFlowNum);
    }

    @Override
    public String getBatchFlowNumTail() {
        // Drops the first six characters of the stored batch/flow number, undoing the "000000"
        // prefix added by updateBatchFlowNumPadded; e.g. "000000123456" gives "123456".
        String batchFlowNum = deviceManager.getBatchFlowNum();
        if (null != batchFlowNum) {
            return batchFlowNum.substring(6);
        }
        return null;
    }

    @Override
    public boolean updateMerTerNum(String merTerNum) {
        return deviceManager.updateMerTerNum(merTerNum);
    }

    @Override
    public void cancel() {
        deviceManager.cancel();
    }

    @Override
    public boolean closeChannel(Byte sessionByte) {
        byte[] commands = GPMethods.str2bytes("F0B2000200");
        commands[3] = sessionByte;
        byte[] retdata = new byte[300];
        // The reply goes into a 300-byte buffer; count is the number of bytes the manager wrote,
        // and zero or less means no reply.
        int count = deviceManager.transcommand(commands, commands.length, retdata, 3000);
        if (count > 0) {
            byte[] receiveArray = new byte[count];
            System.arraycopy(retdata, 0, receiveArray, 0, count);

            // Success means the reply ends in the 0x90 0x00 status word; anything else returns
            // false.
            if (receiveArray[receiveArray.length - 2] == (byte) 0x90 && retdata[receiveArray.length - 1] == (byte)
                    0x00) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean confirmTransaction() {
        return deviceManager.confirmTransaction();
    }

    @Override
    public boolean confirmTransaction(String sn) {
        return deviceManager.confirmTransaction(sn);
    }

    @Override
    public boolean connectDevice(String address) {
        // After a successful connection the device parameters are rebuilt with PIN flag 0 and
        // pushed to the manager before the delegate is told.
        boolean connected = deviceManager.connectDevice(address, true);
        if (connected == true) {
            deviceParams = buildDeviceParams(0);// 返回设备参数
            deviceManager.setDeviceParams(deviceParams);
        }

        // The delegate is notified of both success and failure.
        if (delegate != null) {
            delegate.onConnectedDevice(connected);
        }

        return connected;
    }

    @Override
    public int queryPower() {
        return deviceManager.queryPower();
    }

    @Override
    public boolean updateBatchFlowNumPadded(String batchFlowNum) {
        // Prefixes six zeros before storing; getBatchFlowNumTail removes them again.
        String paddedBatchFlowNum = "000000" + batchFlowNum;
        return deviceManager.updateBatchFlowNum(paddedBatchFlowNum);
    }

    @Override
    public boolean disconnectDevice() {
        // The delegate hears the manager's result, whether or not the disconnect succeeded.
        boolean ret = deviceManager.disconnectDevice();
        if (delegate != null) {
            delegate.onDisconnectedDevice(ret);
        }
        return ret;
    }

    // 刷卡并返回卡号
    @Override
    public String swipeCardNumber() {
        try {
            // 获取系统时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String currentSystemDate = sdf.format(new Date());
            // 刷卡获取卡号
            String cardSwipeErrorCode = "0";
            // "0" goes in the amount slot, the time string in the interval slot, 0x00 as card type
            // and 100 as the last byte; only the card number is kept from the result.
            HashMap<String, String> cardInformation = deviceManager.swipeCard(cardSwipeErrorCode, currentSystemDate
                    .substring(2), (byte) 0x00, (byte) 100);
            if (null != cardInformation) {
                String cardNumber = cardInformation.get("cardNumber");
                return cardNumber;
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure during the swipe makes the method return null.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean openDefaultChannel() {
        byte[] commands = GPMethods.str2bytes("F0B1000200");
        byte[] retdata = new byte[300];
        int count = deviceManager.transcommand(commands, commands.length, retdata, 3000);
        if (count > 0) {
            byte[] receiveArray = new byte[count];
            System.arraycopy(retdata, 0, receiveArray, 0, count);
            if (receiveArray[receiveArray.length - 2] == (byte) 0x90 && retdata[receiveArray.length - 1] == (byte)
                    0x00) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean closeDefaultChannel() {
        byte[] commands = GPMethods.str2bytes("F0B2000200");
        byte[] retdata = new byte[300];
        int count = deviceManager.transcommand(commands, commands.length, retdata, 3000);
        if (count > 0) {
            byte[] receiveArray = new byte[count];
            System.arraycopy(retdata, 0, receiveArray, 0, count);
            if (receiveArray[receiveArray.length - 2] == (byte) 0x90 && retdata[receiveArray.length - 1] == (byte)
                    0x00) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public String getDeviceCSN() {
        return deviceManager.getDeviceCSN();
    }

    @Override
    public HashMap getDeviceIdentifyInfo() {
        return deviceManager.getDeviceIdentifyInfo();
    }

    @Override
    public HashMap getDeviceKSNInfo() {
        HashMap map = new HashMap();
        String ksnInfo = deviceManager.getDeviceKSN();
        if (ksnInfo == null) {
            return null;
        }
        String isOld = "00";
        // A KSN of "00" is replaced by a fixed hex prefix plus the hex-encoded serial number, and
        // the device is marked old with "01".
        if (ksnInfo.equals("00")) {
            ksnInfo = "3030303032343033" + GPMethods.str2HexStr(deviceManager.getDeviceSN());
            isOld = "01";
        }
        // deviceType is hex characters 12-16 of the KSN; a KSN shorter than 16 characters leaves
        // both ksn and deviceType out of the map.
        if (ksnInfo.length() >= 16) {
            map.put("ksn", ksnInfo);
            map.put("deviceType", ksnInfo.substring(12, 16));
        }
        String subversion = deviceManager.getDeviceSubversion();
        if (subversion != null) {
            // Example: subversion "V1.0R123" splits into "V1.0" and "123"; "123" is padded with
            // spaces to 8 characters and then hex-encoded.
            String[] mys = subversion.split("R");
            if (mys.length >= 2) {
                map.put("subVersion", GPMethods.str2HexStr(padWithSpaces(mys[1])));
            } else {
                return null;
            }
        }
        // deviceModel and company are fixed hex strings, the same for every device.
        map.put("isOldDevice", isOld);
        map.put("deviceModel", "54594865737469613731312056332E30");
        map.put("company", "577568616E205469616E797520496E666F726D6174696F6E20496E64757374727920436F2E2C204C7464");
        return map;
    }

    @Override
    public String getDeviceSN() {
        return deviceManager.getDeviceSN();
    }

    // 返回子应用参数和设备版本，以换行分隔
    public String getDeviceSubApplicationParams() {
        // Returns the sub-application parameters and the device version separated by a newline.
        // Only when both are null is null returned; if just one is null, Java string concatenation
        // puts the text "null" in its place.
        String deviceVersion = deviceManager.getDeviceVersion();

        Log.d(tag, "deviceVersion：" + deviceVersion);
        String subApplicationParams = deviceManager.getDeviceSubApplicationParams();

        Log.d(tag, "subAppParam：" + subApplicationParams);

        if (subApplicationParams == null && deviceVersion == null) {
            return null;
        }
        return subApplicationParams + "\n" + deviceVersion;
    }

    @Override
    public HashMap getEncPinblock(String amount, byte sessionByte, Object... objs) {
        HashMap<String, String> map = new HashMap<String, String>();
        String pnNum = getDecodedPn();

        HashMap deviceInfo = deviceManager.getDeviceInfo();// 设备是通过getDeviceInfo判断是否有键盘

        if (deviceInfo == null) {
            // PN以63250结尾的设备
            if (pnNum.endsWith("63250")) {
                // In the keypad-less paths, amount carries the entered PIN digits.
                if (amount == null) {
                    return null;
                }

                // Empty input skips the device and returns an all-F block with success code 9000,
                // using the manager's key names encPinblock and pinErrorCode.
                if (amount.length() == 0) {
                    map = new HashMap<>();
                    map.put("encPinblock", "FFFFFFFFFFFFFFFF");

                    map.put("pinErrorCode", "9000");
                    return map;
                } else {
                    // The block is the digit count as two hex digits, the digits, then 'F' up to
                    // 16 characters: "123456" becomes "06123456FFFFFFFF". More than 14 digits
                    // gives a block longer than 16.
                    String pin = Integer.toHexString(amount.length());
                    if (pin.length() < 2) {
                        pin = "0" + pin;
                    }
                    pin = pin + amount;
                    int len = pin.length();
                    for (int i = len; i < 16; i++) {
                        pin += "F";
                    }
                    return deviceManager.getEncPinblock(pin, sessionByte, objs);
                }

            } else {
                // A null PIN argument makes the device prompt on its own keypad.
                HashMap pinMap = deviceManager.getEncPinblock(null, sessionByte);
                if (pinMap != null) {
                    Log.d(tag, "pinErrorCode:" + (String) pinMap.get("pinErrorCode"));
                    // Device codes are mapped to app codes: 9000 stays 9000 and adds the encrypted
                    // block, 8005 becomes 0015, 0021 becomes 0016, 0020 becomes 0010, anything
                    // else 0014, and a null reply 0013.
                    if ("9000".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "9000");
                        map.put("pin", (String) pinMap.get("encPinblock"));// 加密的pinblock

                        String pinRandom = (String) pinMap.get("generalRandom");// 随机数
                        // The random value is added only when the device supplies a non-empty one.
                        if (pinRandom.length() != 0) {
                            Log.d(tag, "有随机数");
                            map.put("pinRandom", pinRandom);
                        }
                    } else if ("8005".equals(pinMap.get("pinErrorCode"))) {
                        // 用户取消输入
                        map.put("errorCode", "0015");
                    } else if ("0021".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "0016");
                    } else if ("0020".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "0010");
                    } else {
                        map.put("errorCode", "0014");
                    }
                } else {
                    Log.d(tag, "get pin failed!");
                    // pin结果为空
                    map.put("errorCode", "0013");
                }

                if (delegate != null) {
                    delegate.onGetPinBlock(map);
                }
                return map;

            }

        } else if ("1".equals(deviceInfo.get("isKeyboard"))) {
            // 带键盘的设备

            HashMap pinMap = deviceManager.getEncPinblock(null, sessionByte);
            if (pinMap != null) {
                Log.d(tag, "pinErrorCode:" + (String) pinMap.get("pinErrorCode"));
                if ("9000".equals(pinMap.get("pinErrorCode"))) {
                    map.put("errorCode", "9000");
                    map.put("pin", (String) pinMap.get("encPinblock"));// 加密的pinblock

                    String pinRandom = (String) pinMap.get("generalRandom");// 随机数
                    if (pinRandom.length() != 0) {
                        Log.d(tag, "有随机数");
                        map.put("pinRandom", pinRandom);
                    }
                } else if ("8005".equals(pinMap.get("pinErrorCode"))) {
                    // 用户取消输入
                    map.put("errorCode", "0015");
                } else if ("0021".equals(pinMap.get("pinErrorCode"))) {
                    map.put("errorCode", "0016");
                } else if ("0020".equals(pinMap.get("pinErrorCode"))) {
                    map.put("errorCode", "0010");
                } else {
                    map.put("errorCode", "0014");
                }
            } else {
                Log.d(tag, "get pin failed!");
                // pin结果为空
                map.put("errorCode", "0013");
            }

            if (delegate != null) {
                delegate.onGetPinBlock(map);
            }
            return map;

        } else {

            // Reached when device info exists but isKeyboard is not "1"; the device is handled
            // like the keypad-less PN branch above.
            if (amount == null) {
                return null;
            }

            if (amount.length() == 0) {
                map = new HashMap<>();
                map.put("encPinblock", "FFFFFFFFFFFFFFFF");

                map.put("pinErrorCode", "9000");
                return map;

            } else {

                String pin = Integer.toHexString(amount.length());
                if (pin.length() < 2) {
                    pin = "0" + pin;
                }
                pin = pin + amount;
                int len = pin.length();
                for (int i = len; i < 16; i++) {
                    pin += "F";
                }
                return deviceManager.getEncPinblock(pin, sessionByte, objs);
            }
        }
    }

    @Override
    public String getIso8583Feild117() {
        // The device identity map supplies ksn, factor and cipher; deviceType and subVersion are
        // then overwritten before building field 117.
        HashMap field117Map = deviceManager.getDeviceIdentifyInfo();
        if (field117Map == null) {
            return null;
        }

        HashMap identifyMap = getDeviceKSNInfo();
        if (identifyMap == null) {
            return null;
        }

        // deviceType comes from the KSN-derived map, not from the identity map.
        field117Map.put("deviceType", identifyMap.get("deviceType"));

        String subVersionStr = deviceManager.getDeviceSubversion();
        // If the device has no subversion, the identity map's own subVersion is used; when it has
        // none either, the builder throws and the method returns null.
        if (subVersionStr != null) {
            String[] mys = subVersionStr.split("R");
            if (mys.length >= 2) {
                String subVersion = GPMethods.str2HexStr(padWithSpaces(mys[1]));
                field117Map.put("subVersion", subVersion);
            } else {
                return null;
            }
        }

        String privateDomain = buildField117Data(field117Map);
        return privateDomain;
    }

    @Override
    public String getIso8583Feild59() {
        HashMap field59Map = deviceManager.getDeviceIdentifyInfo();
        if (field59Map == null) {
            return null;
        }

        HashMap identifyMap = getDeviceKSNInfo();
        if (identifyMap == null) {
            return null;
        }

        field59Map.put("deviceType", identifyMap.get("deviceType"));

        // Field 59 always uses the fixed subversion "V3.0", padded to 8 characters and
        // hex-encoded, instead of the device subversion.
        String subVersion = GPMethods.str2HexStr(padWithSpaces("V3.0"));
        field59Map.put("subVersion", subVersion);

        String privateDomain = buildField59Data(field59Map);
        return privateDomain;
    }

    @Override
    public String getMacWithMKIndex(int keyIndex, byte[] strMac) {

        int mkIndex = 0;
        // Data of 256 bytes or more selects index byte 0x80 (-128), shorter data index 0; keyIndex
        // is not passed on.
        if (strMac.length >= 256) {
            mkIndex = -128;
        }

        // The MAC is read from the resultMac key; a null map from the manager gives a null result
        // and a null delegate callback.
        HashMap<String, String> hashMap = deviceManager.calculateMac(strMac, (byte) mkIndex);
        String retMac;
        if (hashMap != null) {
            retMac = hashMap.get("resultMac");
            if (delegate != null) {
                // The delegate receives the hex MAC converted back to bytes.
                delegate.onGetMacWithMKIndex((GPMethods.str2bytes(retMac)));
            }
            return retMac;
        } else {
            if (delegate != null) {
                delegate.onGetMacWithMKIndex(null);
            }
            return null;
        }
    }

    @Override
    public String getParam(String name) {
        // Missing names return an empty string, not null.
        return this.preferences.getString(name, "");
    }

    // 返回设备SN及是否带键盘
    @Override
    public HashMap getPosInfo() {
        // On an exception the map can be left with only sn, or empty, and is still returned.
        HashMap posInfo = new HashMap();
        try {
            String sn = deviceManager.getDeviceSN();
            HashMap deviceInfo = deviceManager.getDeviceInfo();
            posInfo.put("sn", sn);
            String isKeyboard;
            // getDeviceInfo为空时从pn中判断
            if (deviceInfo == null) {
                String pnNum = getDecodedPn();
                // With no device info the keypad flag comes from the PN: "6325" anywhere in it
                // means no keypad ("0").
                isKeyboard = pnNum.contains("6325") ? "0" : "1";// 通过pnNum是否包含6325判断是否有键盘
            } else {
                isKeyboard = (String) deviceInfo.get("isKeyboard");
            }
            posInfo.put("sn", sn);
            posInfo.put("isKeyboard", isKeyboard);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posInfo;
    }

    @Override
    public String getVersion() {
        // Fixed version text, also written into every trade log by the read methods.
        return "V1.00.00.R6750";
    }

    @Override
    public boolean hasDeviceSN() {
        // Any exception from the manager is treated as having no serial number.
        boolean hasDeviceSN = false;
        try {
            if (deviceManager.getDeviceSN() != null) {
                hasDeviceSN = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasDeviceSN;
    }

    /***
     * 是否支持获取设备CSN
     ***/
    @Override
    public boolean hasDeviceCSN() {
        // Any exception from the manager is treated as having no CSN.
        boolean hasDeviceCSN = false;
        try {
            if (deviceManager.getDeviceCSN() != null) {
                hasDeviceCSN = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasDeviceCSN;
    }

    /**
     * 设备初始化，只执行一次
     *
     * @param deviceInitType AudioDevice、BlueToothDevice 或 USBDevice
     */
    @Override
    public boolean initDevice(String deviceInitType) {
        // Null or empty type fails at once without touching the manager.
        if (TextUtils.isEmpty(deviceInitType)) {
            return false;
        }
        TYDeviceType tyDeviceType = null;

        // Only the three exact type names are mapped; any other non-empty text leaves the type
        // null, and null is passed to the manager.
        if ("AudioDevice".equals(deviceInitType)) {
            tyDeviceType = TYDeviceType.AUDIO_DEVICE;
        } else if ("BlueToothDevice".equals(deviceInitType)) {
            tyDeviceType = TYDeviceType.BT_DEVICE;
        } else if ("USBDevice".equals(deviceInitType)) {
            tyDeviceType = TYDeviceType.USB_DEVICE;
        }

        // After the first success later calls return true without initialising again, even if a
        // different type is requested; a failed attempt leaves the flag clear so a later call
        // retries.
        if (!deviceInitialized) {
            boolean ret = deviceManager.initDevice(tyDeviceType);
            if (ret) {
                deviceInitialized = true;
            } else {
                return false;
            }
        }
        return true;

    }

    @Override
    public boolean isConnected() {
        return deviceManager.isDeviceConnected();
    }

    @Override
    public boolean[] isKeyUpdate() {
        // Slot 0 holds the main-key flag and slots 1-3 the work-key flags; all start false.
        boolean[] isKeyboard = {false, false, false, false};
        try {
            boolean mainKeyStatus = deviceManager.queryMainKeyUpdated();
            boolean[] workKeyUpdateStatus = deviceManager.queryWorkKeysUpdated();
            isKeyboard[0] = mainKeyStatus;
            // If the device reports more than three work-key flags, the copy throws before
            // copying, the exception is caught, and only slot 0 is filled.
            System.arraycopy(workKeyUpdateStatus, 0, isKeyboard, 1,
                    workKeyUpdateStatus.length);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return isKeyboard;
    }

    @Override
    public String getTradeLog() {
        // Not cleared between reads, so a read that ends without writing a new log leaves the
        // previous one in place.
        return lastTradeLog;
    }

    @Override
    public HashMap onlyReadCard(String amount, String interval, byte cardType, byte gunTime, Object... others) {
        // Accepts at most 12 amount characters; a null amount returns null before the delegate
        // hears anything.
        if (amount == null || amount.length() > 12) {
            Log.d(tag, "amount is not consistent with format");
            return null;
        }
        if (delegate != null) {
            delegate.onWaitingcard();
        }
        HashMap<String, String> map = deviceManager.swipeCard(amount, interval, cardType, gunTime, others);
        // A successful read whose service code starts with 2 or 6 marks a chip card read by its
        // stripe and triggers onDownGradeTransaction before onReadCardData. No PIN entry and no
        // trade log happen here.
        if (delegate != null && map != null && "9000".equals(map.get("errorCode")) && map.get("serviceCode") != null && (map.get("serviceCode").startsWith("2") || map.get("serviceCode").startsWith("6"))) {

            delegate.onDownGradeTransaction(map);
        }
        if (delegate != null) {
            delegate.onReadCardData(map);
        }
        return map;
    }

    @Override
    public boolean openChannel(Byte sessionByte) {
        byte[] commands = GPMethods.str2bytes("F0B1000200");
        commands[3] = sessionByte;
        byte[] retdata = new byte[300];
        int count = deviceManager.transcommand(commands, commands.length, retdata, 3000);
        if (count > 0) {
            byte[] receiveArray = new byte[count];
            System.arraycopy(retdata, 0, receiveArray, 0, count);
            if (receiveArray[receiveArray.length - 2] == (byte) 0x90 && retdata[receiveArray.length - 1] == (byte)
                    0x00) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean printSalesSlip(SalesSlip sales, HashMap encInfo, byte needEncode) {
        return deviceManager.printSalesSlip(sales, encInfo, needEncode);
    }

    @Override
    public HashMap readCard(String amount, String interval, byte cardType, byte gunTime, Object... others) {
        // Full card read: validate amount, read the PN and device info, open a trade log, swipe,
        // run the fallback check, optionally take a PIN, then close the log and notify the
        // delegate.
        if (amount == null || amount.length() > 12) {
            Log.d(tag, "amount is not consistent with format");
            return null;
        }

        // A null PN ends the read before the waiting-card callback, so no trade log is opened.
        String pnNum = getDecodedPn();
        if (pnNum == null) {
            Log.d(tag, "pn number is null");
            return null;
        }
        Log.d(tag, "pnNum:" + pnNum);

        HashMap deviceInfo = deviceManager.getDeviceInfo();// 设备是通过getDeviceInfo判断是否有键盘
        // 先进行刷卡
        if (delegate != null) {
            delegate.onWaitingcard();
        }

        // The serial number returned here ties the later getTradeLog calls to this read.
        String serial_number = tradeLogCollector.openTradeLog();

        // 开启刷卡
        HashMap<String, String> map = deviceManager.swipeCard(amount, interval, cardType, gunTime, others);
        // Chip cards read by stripe (service code starting with 2 or 6) trigger
        // onDownGradeTransaction, which comes before onReadCardData in the branches below.
        if (delegate != null && map != null && "9000".equals(map.get("errorCode")) && map.get("serviceCode") != null &&
                (map.get("serviceCode").startsWith("2") || map.get("serviceCode").startsWith("6"))) {

            delegate.onDownGradeTransaction(map);
        }

        // Both values are parsed as decimal longs; a non-numeric limit or amount, including an
        // empty amount, throws NumberFormatException here.
        long limitPay = Long.valueOf(limitAmount);
        long amountTran = Long.valueOf(amount);
        // Paths: no device info with a PN not ending in 63250, or keypad "1", takes a PIN; a PN
        // ending in 63250 or device info without keypad skips PIN entry and goes straight to the
        // trade log.
        if (deviceInfo == null) {
            // PN以63250结尾的设备在此不取pin
            if (!pnNum.endsWith("63250")) {
                if (map != null && "9000".equals(map.get("errorCode"))) {
                    if (delegate != null) {
                        Log.d(tag, "onReadCardData");
                        delegate.onReadCardData(map);
                    }

                    // Example: limit "30000", amount "20000", card type "02" takes the no-PIN
                    // path, stores flag "01", writes the log and returns early; amount "40000"
                    // falls through to PIN entry with flag "00".
                    if (map.get("cardType").equals("02") && limitPay >= amountTran) {// 磁条卡且未超限额
                        map.put("isNoPinAndNoSign", "01");// 免密免签
                        lastTradeLog = tradeLogCollector.getTradeLog(getVersion(), map.get("errorCode"),
                                serial_number);
                        if (delegate != null) {
                            delegate.onReadCard(map);
                        }
                        return map;
                    }
                    map.put("isNoPinAndNoSign", "00");

                    // The PIN is taken on the device keypad with session byte 0x00; its codes map
                    // to the app codes used by getEncPinblock, and on success the block goes under
                    // pin.
                    HashMap pinMap = deviceManager.getEncPinblock(null, (byte) 0x00);
                    if (pinMap != null) {
                        Log.d(tag, "pinErrorCode:" + (String) pinMap.get("pinErrorCode"));
                        if ("9000".equals(pinMap.get("pinErrorCode"))) {
                            map.put("pin", (String) pinMap.get("encPinblock"));// 加密的pinblock
                            String pinRandom = (String) pinMap.get("generalRandom");// 随机数
                            if (pinRandom.length() != 0) {
                                Log.d(tag, "有随机数");
                                map.put("pinRandom", pinRandom);
                            }
                        } else if ("8005".equals(pinMap.get("pinErrorCode"))) {
                            // 用户取消输入
                            map.put("errorCode", "0015");
                        } else if ("0021".equals(pinMap.get("pinErrorCode"))) {
                            map.put("errorCode", "0016");
                        } else if ("0020".equals(pinMap.get("pinErrorCode"))) {
                            map.put("errorCode", "0010");
                        } else {
                            map.put("errorCode", "0014");
                        }

                    } else {
                        Log.d(tag, "get pin failed!");
                        // pin结果为空
                        map.put("errorCode", "0013");
                    }
                } else {
                    Log.d(tag, "get card infomation failed!");
                }
            }

        } else if ("1".equals(deviceInfo.get("isKeyboard"))) {
            // 带键盘的设备
            if (map != null && "9000".equals(map.get("errorCode"))) {
                if (delegate != null) {
                    delegate.onReadCardData(map);
                }

                if (map.get("cardType").equals("02") && limitPay >= amountTran) {// 磁条卡且未超限额
                    map.put("isNoPinAndNoSign", "01");// 免密免签
                    lastTradeLog = tradeLogCollector.getTradeLog(getVersion(), map.get("errorCode"),
                            serial_number);
                    if (delegate != null) {
                        delegate.onReadCard(map);
                    }
                    return map;
                }
                map.put("isNoPinAndNoSign", "00");
                HashMap pinMap = deviceManager.getEncPinblock(null, (byte) 0x00);
                if (pinMap != null) {
                    Log.d(tag, "pinErrorCode:" + (String) pinMap.get("pinErrorCode"));
                    if ("9000".equals(pinMap.get("pinErrorCode"))) {
                        map.put("pin", (String) pinMap.get("encPinblock"));// 加密的pinblock
                        String pinRandom = (String) pinMap.get("generalRandom");// 随机数
                        if (pinRandom.length() != 0) {
                            Log.d(tag, "有随机数");
                            map.put("pinRandom", pinRandom);
                        }
                    } else if ("8005".equals(pinMap.get("pinErrorCode"))) {
                        // 用户取消输入
                        map.put("errorCode", "0015");
                    } else if ("0021".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "0016");
                    } else if ("0020".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "0010");
                    } else {
                        map.put("errorCode", "0014");
                    }

                } else {
                    Log.d(tag, "get pin failed!");
                    // pin结果为空
                    map.put("errorCode", "0013");
                }
            } else {
                Log.d(tag, "get card infomation failed!");

            }
        }

        // The trade log is closed with whatever errorCode the map ends with, so PIN failures are
        // recorded as the mapped code.
        lastTradeLog = tradeLogCollector.getTradeLog(getVersion(), map.get("errorCode"), serial_number);

        if (delegate != null) {
            delegate.onReadCard(map);
        }
        return map;
    }

    @Override
    public HashMap readCardWithQRCode(String amount, String interval, byte cardType, byte gunTime,
                                      String Leg1, String Leg3, Object... other) {
        String QRtlv = null;


        // The device is first asked with mode 0x02; only when that succeeds is a QR TLV built,
        // otherwise null is passed to the swipe.
        boolean flag = deviceManager.requestQRcodePayResult((byte) 0x02, null, 0);
        if (flag == true) {
            String hexLegThree = GPMethods.str2HexStr(Leg3);
            // The length byte covers the hex-encoded Leg3 bytes plus one: a Leg3 encoding to 3
            // bytes gives "04", then Leg1, then the Leg3 hex.
            QRtlv = GPMethods.bytesToHexString(new byte[]{(byte) (hexLegThree.length() / 2 + 1)});

            QRtlv = QRtlv + Leg1 + hexLegThree;
        }

        // Cleared before the amount check, so even a rejected call resets a cancel flag set
        // earlier.
        qrCodeCancelled = false;
        if (amount == null || amount.length() > 12) {
            Log.d(tag, "amount is not consistent with format");
            return null;
        }

        String pnNum = getDecodedPn();
        if (pnNum == null) {
            Log.d(tag, "pn number is null");
            return null;
        }
        Log.d(tag, "pnNum:" + pnNum);

        HashMap deviceInfo = deviceManager.getDeviceInfo();// 设备是通过getDeviceInfo判断是否有键盘
        // 先进行刷卡
        if (delegate != null) {
            delegate.onWaitingcard();
        }

        String serial_number = tradeLogCollector.openTradeLog();

        // 开启带二维码的刷卡
        HashMap<String, String> map = deviceManager.swipeCardWithQR(amount, interval, cardType, gunTime, QRtlv,
                other);
        if (delegate != null && map != null && "9000".equals(map.get("errorCode")) && map.get("serviceCode") != null &&
                (map.get("serviceCode").startsWith("2") || map.get("serviceCode").startsWith("6"))) {

            delegate.onDownGradeTransaction(map);
        }

        // Same branching as readCard, but there is no limit-amount check, so every successful read
        // with a keypad goes to PIN entry.
        if (deviceInfo == null) {
            // PN以63250结尾的设备在此不取pin
            if (!pnNum.endsWith("63250")) {
                if (map != null && "9000".equals(map.get("errorCode"))) {
                    if (delegate != null) {
                        Log.d(tag, "onReadCardData");
                        delegate.onReadCardData(map);
                    }
                    HashMap pinMap = deviceManager.getEncPinblock(null, (byte) 0x00);
                    if (pinMap != null) {
                        Log.d(tag, "pinErrorCode:" + (String) pinMap.get("pinErrorCode"));
                        if ("9000".equals(pinMap.get("pinErrorCode"))) {
                            map.put("pin", (String) pinMap.get("encPinblock"));// 加密的pinblock
                            String pinRandom = (String) pinMap.get("generalRandom");// 随机数
                            if (pinRandom.length() != 0) {
                                Log.d(tag, "有随机数");
                                map.put("pinRandom", pinRandom);
                            }
                        } else if ("8005".equals(pinMap.get("pinErrorCode"))) {
                            // When requestQRcodePayResult has run during PIN entry, the device
                            // cancel arrives as 8005 and the read ends with null, skipping the
                            // trade log and onReadCard.
                            if (qrCodeCancelled == true) {
                                // 已请求二维码支付结果，取消本次读卡
                                return null;
                            } else {
                                // 用户取消输入
                                map.put("errorCode", "0015");
                            }
                        } else if ("0021".equals(pinMap.get("pinErrorCode"))) {
                            map.put("errorCode", "0016");
                        } else if ("0020".equals(pinMap.get("pinErrorCode"))) {
                            map.put("errorCode", "0010");
                        } else {
                            map.put("errorCode", "0014");
                        }

                    } else {
                        Log.d(tag, "get pin failed!");
                        // pin结果为空
                        map.put("errorCode", "0013");
                    }
                } else {
                    Log.d(tag, "get card infomation failed!");
                }
            }

        } else if ("1".equals(deviceInfo.get("isKeyboard"))) {
            // 带键盘的设备
            if (map != null && "9000".equals(map.get("errorCode"))) {
                if (delegate != null) {
                    delegate.onReadCardData(map);
                }
                HashMap pinMap = deviceManager.getEncPinblock(null, (byte) 0x00);
                if (pinMap != null) {
                    Log.d(tag, "pinErrorCode:" + (String) pinMap.get("pinErrorCode"));
                    if ("9000".equals(pinMap.get("pinErrorCode"))) {
                        map.put("pin", (String) pinMap.get("encPinblock"));// 加密的pinblock
                        String pinRandom = (String) pinMap.get("generalRandom");// 随机数
                        if (pinRandom.length() != 0) {
                            Log.d(tag, "有随机数");
                            map.put("pinRandom", pinRandom);
                        }
                    } else if ("8005".equals(pinMap.get("pinErrorCode"))) {
                        if (qrCodeCancelled == true) {
                            // 已请求二维码支付结果，取消本次读卡
                            return null;
                        } else {
                            // 用户取消输入
                            map.put("errorCode", "0015");
                        }
                    } else if ("0021".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "0016");
                    } else if ("0020".equals(pinMap.get("pinErrorCode"))) {
                        map.put("errorCode", "0010");
                    } else {
                        map.put("errorCode", "0014");
                    }

                } else {
                    Log.d(tag, "get pin failed!");
                    // pin结果为空
                    map.put("errorCode", "0013");
                }
            } else {
                Log.d(tag, "get card infomation failed!");
            }
        }

        lastTradeLog = tradeLogCollector.getTradeLog(getVersion(), map.get("errorCode"), serial_number);

        if (delegate != null) {
            delegate.onReadCard(map);
        }
        return map;
    }

    @Override
    public Boolean requestQRcodePayResult(String errCode, int j) {
        try {
            // The flag is set before the cancel so a PIN entry cut short by it is seen by
            // readCardWithQRCode as a QR cancel rather than a user cancel.
            qrCodeCancelled = true;
            deviceManager.cancel();

            boolean flag = false;
            // The text is encoded as GBK bytes and then hex; the byte count must be 1 to 21,
            // otherwise the device is not asked.
            errCode = GPMethods.bytesToHexString(errCode.getBytes("GBK"));

            if (errCode.length() / 2 < 1 || errCode.length() / 2 > 21) {
                Log.e(this.tag, "数据长度有误");
                flag = false;
            } else {
                flag = deviceManager.requestQRcodePayResult((byte) 0x01, errCode, j);
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean resetCard(Byte sessionByte) {
        // Same framing as openChannel: byte 3 of the template is replaced by the session byte and
        // a reply ending in 0x90 0x00 means success.
        byte[] commands = GPMethods.str2bytes("F0C2000200");
        commands[3] = sessionByte;
        byte[] retdata = new byte[300];
        int count = deviceManager.transcommand(commands, commands.length, retdata, 3000);
        if (count > 0) {
            byte[] receiveArray = new byte[count];
            System.arraycopy(retdata, 0, receiveArray, 0, count);
            if (receiveArray[receiveArray.length - 2] == (byte) 0x90 && retdata[receiveArray.length - 1] == (byte)
                    0x00) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void setDelegate(IDeviceDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setLimitAmount(String limit) {
        // Stored as given and parsed only when readCard runs.
        this.limitAmount = limit;
    }

    @Override
    public void setParam(String name, String value) {
        // commit writes synchronously and its boolean result is discarded.
        this.preferences.edit().putString(name, value).commit();
    }

    @Override
    public Boolean showQRcode(String type, String QRcode, int j) {
        try {
            // A null type is rejected before the length check.
            if (type == null) {
                Log.e(this.tag, "二维码类型有误");
                return false;
            } else {
                boolean flag = false;
                // QR text must be 1 to 150 characters; a null QRcode throws here, is caught, and
                // returns false.
                if (QRcode.length() < 1 || QRcode.length() > 150) {
                    Log.e(this.tag, "数据长度有误");
                    flag = false;
                    return flag;
                } else {
                    // Mode 0x00 shows a QR code; the payload is the type text followed by the
                    // hex-encoded QR text.
                    flag = deviceManager.requestQRcodePayResult((byte) 0x00, type + GPMethods.str2HexStr(QRcode), j);
                    return flag;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int transCommand(byte[] command, int commandLen, byte[] respondData, int overTime) {
        return deviceManager.transcommand(command, commandLen, respondData, overTime);
    }

    @Override
    public int transCommandForIDCard(byte[] command, int commandLen, byte[] respondData, int overTime) {
        byte[] comm = new byte[5];
        // The first 5 command bytes pick the handling, so command must hold at least 5 bytes.
        System.arraycopy(command, 0, comm, 0, 5);
        String cmd = Utils.bytesToHexString(comm, 5);
        Log.d("WX", cmd);
        // This header is forwarded; on a 0x90 0x00 reply longer than 10 bytes, the last 10 bytes
        // are cached and the returned count drops by 10.
        if (cmd.equals("008800520a")) {
            int count = deviceManager.transcommand(command, commandLen, respondData, overTime);
            if (count > 0) {
                byte[] receiveArray = new byte[count];
                System.arraycopy(respondData, 0, receiveArray, 0, count);

                if (receiveArray[receiveArray.length - 2] == (byte) 0x90 && receiveArray[receiveArray.length - 1] ==
                        (byte) 0x00 && count > 10) {
                    // 缓存末尾10字节，供后续0084000008指令返回
                    cachedCardData = new byte[10];
                    count -= 10;
                    byte[] respData = new byte[count];

                    System.arraycopy(receiveArray, 0, respData, 0, count);
                    // Example: a 30-byte reply caches bytes 20-29, which include the 90 00 status
                    // word, and the method returns 20.
                    System.arraycopy(receiveArray, count, cachedCardData, 0, 10);
                    // Only the first 10 bytes of the shortened reply are copied to the start of
                    // respondData; the rest of the buffer keeps the device's bytes.
                    System.arraycopy(respData, 0, respondData, 0, 10);
                    Utils.bytesToHexString(respondData, respondData.length);
                }
            }
            return count;
        } else if (cmd.equals("0084000008")) {

            // Answered from the cache without reaching the device, and always reported as 10
            // bytes.
            System.arraycopy(cachedCardData, 0, respondData, 0, 10);
            Utils.bytesToHexString(respondData, respondData.length);

            return 10;
        } else {
            // Any other header goes straight to the device.
            return deviceManager.transcommand(command, commandLen, respondData, overTime);
        }
    }

    @Override
    public boolean updateAID(String aidStr) {
        return deviceManager.updateAID(aidStr);
    }

    @Override
    public boolean updateMainKey(byte[] mainKey) {
        String mainKeyString = GPMethods.bytesToHexString(mainKey);
        // A 12-byte key (24 hex characters) becomes 40 characters: the first 8 bytes twice, then
        // the last 4 bytes.
        if (mainKey != null && mainKey.length == 12) {
            mainKeyString = mainKeyString.substring(0, 16) + mainKeyString.substring(0, 16) + mainKeyString.substring
                    (16, 24);
        }
        // 超过56个字符的部分截掉
        if (mainKeyString.length() > 56){
            // Keys longer than 28 bytes are cut to their first 56 hex characters before sending.
            mainKeyString= mainKeyString.substring(0, 56);
        }
        return deviceManager.updateMainKey(mainKeyString);
    }

    @Override
    public boolean updateRID(String ridStr) {
        return deviceManager.updateRID(ridStr);
    }

    @Override
    public boolean[] updateWorkingKey(String MK, String PINK, String MACK) {
        // The status array comes straight from the manager and is also sent to onUpdateWorkingKey.
        boolean[] workStatues = deviceManager.updateWorkKeys(MK, PINK, MACK);
        if (delegate != null) {
            delegate.onUpdateWorkingKey(workStatues);
        }
        return workStatues;
    }

    @Override
    public boolean upgrade(byte[] firmWare, UpgradeListener listener) {
        // The listener is handed to the manager unchanged to receive upgrade progress.
        return deviceManager.upgradeDevice(firmWare, listener);
    }
}
