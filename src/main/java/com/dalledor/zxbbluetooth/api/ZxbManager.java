/*
 * Turns API calls into request packets for a Bluetooth card-reader device, and turns the device's
 * replies back into listener callbacks. Each public command checks its input, builds a data field
 * (mostly as a hex string converted by FM_Bytes), wraps it with PacketsUtils.encapsulatePackets
 * under an Instruct code and hands it to the inherited sendRequest. Replies come back through
 * mResponseListener, which checks the XOR byte, splits normal from error packets and passes the
 * two-byte instruction code to dispatchData, which picks the matching handle method. Firmware
 * upgrade is a multi-step exchange: each device reply to UPGRADE_FIRMWARE triggers the next chunk
 * read from mFirmwareInput, using mFirmwareSize, until an end packet is acknowledged.
 */
package com.dalledor.zxbbluetooth.api;

import android.content.Context;

import cn.com.fmsh.util.FM_Bytes;

import com.dalledor.zxbbluetooth.sdk.BluetoothController;
import com.dalledor.zxbbluetooth.sdk.ResponseListener;
import com.dalledor.zxbbluetooth.sdk.utils.Logger;
import com.dalledor.zxbbluetooth.sdk.utils.PacketsUtils;
import com.dalledor.zxbbluetooth.sdk.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ZxbManager extends BluetoothController {
    /**
     * Process-wide single instance: getInstance creates it on first use, and destroy resets it so
     * the next getInstance builds a fresh one.
     */
    private static ZxbManager mZxbManager = null;
    /**
     * Typed copy of the listener passed to setZxbListener; every handler and every
     * input-validation branch calls it without a null check, so it must be set before any command
     * is sent.
     */
    private ZxbListener mZxbListener;
    /**
     * Firmware stream set by upgradeFirmware(InputStream) and read 1024 bytes at a time by
     * handleUpgradeFirmware; cleared once the device reports the end packet as successful.
     */
    private InputStream mFirmwareInput;
    /**
     * Total firmware size bytes, copied into bytes 1 to 4 of every upgrade data field and used as
     * the denominator of the progress percentage.
     */
    private byte[] mFirmwareSize;

    private ZxbManager(Context context) {
        super(context);
        // Instance field initializers run before the rest of the constructor body, so
        // mResponseListener is already built when it is registered here.
        setResponseListener(mResponseListener);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static ZxbManager getInstance(Context context) {
        if (mZxbManager == null) {
            mZxbManager = new ZxbManager(context);
        }
        return mZxbManager;
    }

    public void setZxbListener(ZxbListener listener) {
        // The same object is stored twice: once in the base class as its Bluetooth listener, and
        // once here so the command callbacks can be reached through the ZxbListener type.
        super.setBluetoothListener(listener);
        this.mZxbListener = listener;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the static reference lets getInstance create a new instance after teardown
        // instead of returning the destroyed one.
        mZxbManager = null;
        mZxbListener = null;
    }

    @Override
    public void setDebug(boolean isDebug) {
        super.setDebug(isDebug);
    }

    public void getDeviceInfo() {
        Logger.d("=====获取设备信息=====");
        byte[] requestData = null;
        // A null data field is passed, so the packet carries only the GET_DEVICE_INFO instruction;
        // the reply is parsed by handleGetDeviceInfo.
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.GET_DEVICE_INFO, requestData);
        sendRequest(packet);
    }

    public void updateKey(String proMainKey, String proPinKey, String proMacKey) {
        // Each key may be null (left unchanged), but a key that is given must be exactly 40 hex
        // characters; any other length reports -8 and sends nothing.
        if ((proMainKey != null && proMainKey.length() != 40) || (proPinKey != null && proPinKey.length() != 40) || (proMacKey != null && proMacKey.length() != 40)) {
            Logger.e("更新工作密钥-输入参数长度错误");
            mZxbListener.onError(-8);
            return;
        }
        StringBuilder requestSb = new StringBuilder();
        // Every key slot is a one-byte marker plus its key: "00" for an absent key, or "10"
        // followed by the 40 hex characters. With all three keys given the string is 126 hex
        // characters (63 bytes); with none it is "000000".
        requestSb.append(proMainKey == null ? ("00") : ("10" + proMainKey));
        requestSb.append(proPinKey == null ? ("00") : ("10" + proPinKey));
        requestSb.append(proMacKey == null ? ("00") : ("10" + proMacKey));

        Logger.d("=====更新工作密钥=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.UPDATE_KEY, FM_Bytes.hexStringToBytes(requestSb.toString()));
        sendRequest(packet);
    }

    public void getCheckcode(byte[] cmac) {
        // The cmac must be exactly 9 bytes and is sent unchanged as the data field; null or any
        // other length gives onError(-8).
        if (cmac == null || cmac.length != 9) {
            Logger.e("获取checkcode-输入参数长度错误");
            mZxbListener.onError(-8);
            return;
        }
        Logger.d("=====获取checkcode=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.GET_CHECKCODE, cmac);
        sendRequest(packet);
    }

    public void setFactor(String factorData) {
        // The factor must be 16 hex characters, which become 8 bytes of data.
        if (factorData == null || factorData.length() != 16) {
            Logger.e("设置分散因子-输入参数长度错误");
            mZxbListener.onError(-8);
            return;
        }
        Logger.d("=====设置分散因子=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.SET_FACTOR, FM_Bytes.hexStringToBytes(factorData));
        sendRequest(packet);
    }

    public void openCardReader(int cardMode, int delay) {
        // Only cardMode is range-checked. delay is narrowed by the byte cast, which keeps its low
        // 8 bits, so 300 would be sent as 44.
        if (cardMode < 0 || cardMode > 255) {
            Logger.e("开启读卡器-输入参数长度错误");
            mZxbListener.onError(-8);
            return;
        }
        byte[] requestData = new byte[]{(byte) cardMode, (byte) delay};

        Logger.d("=====开启读卡器=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.OPEN_CARD_READER, requestData);
        sendRequest(packet);
    }

    public void closeCardReader() {
        byte[] requestData = null;
        Logger.d("=====关闭读卡器=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.CLOSE_CARD_READER, requestData);
        // This is the only command in this class that uses the two-argument sendRequest overload,
        // passing true.
        sendRequest(packet, true);
    }

    public void readCardNumber(String roundkey, int timeout) {
        // roundkey must be 14 hex characters (7 bytes) and timeout 0 to 255. Together with the one
        // timeout byte appended below, the data field is 8 bytes.
        if (roundkey.length() != 14 || timeout < 0 || timeout > 255) {
            Logger.e("读取卡号-输入参数长度错误");
            mZxbListener.onError(-8);
            return;
        }
        byte[] timeoutBytes = FM_Bytes.intToBytes(timeout, 1);
        String timeoutStr = FM_Bytes.bytesToHexString(timeoutBytes);

        Logger.d("=====读取卡号=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.READ_CARD_NUMBER, FM_Bytes.hexStringToBytes(roundkey + timeoutStr));
        sendRequest(packet);
    }

    public void readTrackData() {
        byte[] requestData = null;
        Logger.d("=====读取磁道数据=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.READ_TRACK_DATA, requestData);
        sendRequest(packet);
    }

    public void getPbocTradeData(String transAmount, String terminalDate, int encryptIdx) {
        // transAmount may be up to 12 characters and terminalDate must be exactly 14 (7 bytes once
        // converted). encryptIdx is not checked; only the low byte written by
        // FM_Bytes.intToBytes(encryptIdx, 1) is sent.
        if (transAmount.length() > 12 || terminalDate.length() != 14) {
            mZxbListener.onError(-8);
            return;
        }
        // The amount is padded by Utils.paddingData to the width 6 given here, then placed before
        // the 7-byte date and the one index byte.
        String amountStr = Utils.paddingData(transAmount, 6, false);
        byte[] encryIdxBytes = FM_Bytes.intToBytes(encryptIdx, 1);
        String encryIdxStr = FM_Bytes.bytesToHexString(encryIdxBytes);

        Logger.d("=====执行PBOC标准流程，获取PBOC交易数据=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.EXECUTE_PBOC_PROCESS, FM_Bytes.hexStringToBytes(amountStr + terminalDate + encryIdxStr));
        sendRequest(packet);
    }

    public void encryptPin(String plainPin) {
        // The PIN is first enciphered locally by encryptPlainPin. Its hex length halved gives the
        // byte count, which is written as a length prefix ahead of the cipher.
        String pinBlock = encryptPlainPin(plainPin);

        String pinBlockLen = Utils.getHexStringLength(pinBlock.length() / 2, 2, false);

        Logger.d("=====加密PIN=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.ENCRYPT_PIN, FM_Bytes.hexStringToBytes(pinBlockLen + pinBlock));
        sendRequest(packet);
    }

    /**
     * Builds the plain PIN block: each digit becomes "0" plus the digit, padded with "0F" pairs up
     * to 28 hex characters, then prefixed with the PIN length from FM_Bytes.intToBytes(length, 2,
     * false). The whole block is DES-encoded with a fixed key. For "123456": "010203040506" (12
     * characters), then 8 × "0F" to reach 28, then the length prefix.
     */
    private String encryptPlainPin(String plainPin) {
        StringBuilder pinBlockSb = new StringBuilder();
        for (int i = 0; i < plainPin.length(); i++) {
            pinBlockSb.append('0');
            pinBlockSb.append(plainPin.charAt(i));
        }
        String pinBlockStr = pinBlockSb.toString();
        // residue is how many hex characters are still missing up to 28. A PIN longer than 14
        // digits makes it negative, so the loop adds no padding.
        int residue = 28 - pinBlockStr.length();
        for (int i = 0; i < residue; i += 2) {
            pinBlockStr += "0F";
        }
        pinBlockStr = FM_Bytes.bytesToHexString(FM_Bytes.intToBytes(plainPin.length(), 2, false)) + pinBlockStr;
        String masterKey = "1111111122222222";
        byte[] key = FM_Bytes.hexStringToBytes(masterKey);
        byte[] plainBytes = FM_Bytes.hexStringToBytes(pinBlockStr);

        String cipherStr = Utils.encodeDES(key, plainBytes);
        Logger.d("cipherPin = " + cipherStr);
        return cipherStr;
    }

    public void calculateMac(String macData) {
        // Unlike the other commands, the length prefix here uses width 4 instead of 2. It counts
        // bytes: 16 hex characters of macData give a length of 8.
        String dataLen = Utils.getHexStringLength(macData.length() / 2, 4, false);
        Logger.d("=====计算MAC=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.CALCULATE_MAC, FM_Bytes.hexStringToBytes(dataLen + macData));
        sendRequest(packet);
    }

    public void writeDeviceId(String preDeviceId, String postDeviceId) {
        // These lengths count characters of the ids, not half of them as the key commands do. Each
        // id is passed through Utils.hexStringToASCII, and the field ends with a "00" byte.
        String preDeviceIdLen = Utils.getHexStringLength(preDeviceId.length(), 2, false);
        String postDeviceIdLen = Utils.getHexStringLength(postDeviceId.length(), 2, false);
        Logger.d("=====下载终端号=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.WRITE_DEVICE_ID,
                FM_Bytes.hexStringToBytes(preDeviceIdLen + Utils.hexStringToASCII(preDeviceId)
                        + postDeviceIdLen + Utils.hexStringToASCII(postDeviceId) + "00"));
        sendRequest(packet);
    }

    public void writeMainKey(String encMainKey, String encPinKey, String encMacKey) {
        String encMainKeyLen = null;
        // The main and MAC keys are optional: null gives a "00" length and an empty key field.
        // encPinKey is always dereferenced, so it must not be null.
        if (encMainKey == null) {
            encMainKeyLen = "00";
        } else {
            encMainKeyLen = Utils.getHexStringLength(encMainKey.length() / 2, 2, false);
        }
        if (encMainKeyLen.equals("00")) {
            encMainKey = "";
        }
        // Each length is the key's hex length halved, so a 32-character key is written with a
        // length of 16 bytes.
        String encPinKeyLen = Utils.getHexStringLength(encPinKey.length() / 2, 2, false);

        String encMacKeyLen = null;
        if (encMacKey == null) {
            encMacKeyLen = "00";
        } else {
            encMacKeyLen = Utils.getHexStringLength(encMacKey.length() / 2, 2, false);
        }
        if (encMacKeyLen.equals("00")) {
            encMacKey = "";
        }

        Logger.d("=====下载主密钥=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.WRITE_MAIN_KEY,
                FM_Bytes.hexStringToBytes(encMainKeyLen + encMainKey + encPinKeyLen + encPinKey + encMacKeyLen + encMacKey));
        sendRequest(packet);
    }

    public void upgradeFirmware(InputStream inputStream) {
        mFirmwareInput = inputStream;
        try {
            // If available() throws, the exception is only printed, mFirmwareSize keeps whatever
            // value it had, and the start packet is still sent.
            mFirmwareSize = Utils.getHexStringByteLength(inputStream.available(), 8, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logger.d("=====固件升级=====");
        Logger.e("升级开始");
        byte type = 0x01;
        byte[] size = new byte[4];
        int len = 0;
        byte[] data = null;
        // The exchange starts with a type 0x01 packet that has an all-zero offset and no content.
        // The device's reply drives the next steps in handleUpgradeFirmware.
        upgradeFirmware(type, size, len, data);
    }

    /**
     * 固件升级
     *
     * @param type         升级包类型
     * @param offsetIdx    升级内容偏移量（数据偏移量）
     * @param contentSize  升级内容大小（升级内容字节大小）
     * @param updateDetail 升级内容（升级数据）
     */
    private void upgradeFirmware(byte type, byte[] offsetIdx, int contentSize, byte[] updateDetail) {
        // The data field layout is byte 0 type, bytes 1-4 total size, bytes 5-8 offset, bytes 9-10
        // content length, then the content. The field is 11 bytes when there is no content.
        byte[] data = null;
        if (updateDetail != null) {
            data = new byte[11 + updateDetail.length];
            data[0] = type;
            System.arraycopy(mFirmwareSize, 0, data, 1, mFirmwareSize.length);
            System.arraycopy(offsetIdx, 0, data, 5, offsetIdx.length);
            // Only the first 2 bytes of the width-4 result from getHexStringByteLength are copied,
            // which fills the content-length slot at bytes 9-10.
            System.arraycopy(Utils.getHexStringByteLength(contentSize, 4, false), 0, data, 9, 2);
            System.arraycopy(updateDetail, 0, data, 11, updateDetail.length);
            // Progress is offset divided by total size, as a percentage truncated to an int. An
            // offset of 51200 in a 102400-byte image reports 50. It is reported only for packets
            // that carry content.
            double percent = ((double) FM_Bytes.bytesToInt(offsetIdx)) / FM_Bytes.bytesToInt(mFirmwareSize) * 100;
            int p = (int) (percent);
            mZxbListener.onUpgradeProgress(p);
        } else {
            data = new byte[11];
            data[0] = type;
            System.arraycopy(mFirmwareSize, 0, data, 1, mFirmwareSize.length);
            System.arraycopy(offsetIdx, 0, data, 5, offsetIdx.length);
            // Start and end packets carry a zero content length and no content.
            System.arraycopy(new byte[2], 0, data, 9, 2);
        }
        byte[] dataField = data;

        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.UPGRADE_FIRMWARE, dataField);
        sendRequest(packet);
    }

    public void changeToUpgradeMode() {
        byte[] requestData = null;
        Logger.d("=====切换至升级模式=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.CHANGE_TO_UPGRADE_MODE, requestData);
        sendRequest(packet);
    }

    public void testCommunicate(int flag) {
        // Only flags 0 and 1 map to a one-byte field; any other value leaves flagStr empty.
        String flagStr = "";
        if (flag == 0) {
            flagStr = "00";
        } else if (flag == 1) {
            flagStr = "01";
        }
        Logger.d("=====蓝牙通讯测试=====");
        byte[] packet = PacketsUtils.encapsulatePackets(Instruct.TEST_COMMUNICATE, FM_Bytes.hexStringToBytes(flagStr));
        sendRequest(packet);
    }

    private void handleGetDeviceInfo(byte[] data) throws Exception {
        int index = 0;
        // The reply holds three length-prefixed fields (device version, firmware version, serial
        // number), each with a one-byte length read unsigned through & 0xFF.
        int deviceVerLen = (int) (data[index++] & 0xFF);
        byte[] deviceVerByte = new byte[deviceVerLen];
        System.arraycopy(data, index, deviceVerByte, 0, deviceVerLen);
        index += deviceVerLen;
        int firmwareVerLen = (int) (data[index++] & 0xFF);
        byte[] firmwareVerByte = new byte[firmwareVerLen];
        System.arraycopy(data, index, firmwareVerByte, 0, firmwareVerLen);
        index += firmwareVerLen;
        int deviceSnLen = (int) (data[index++] & 0xFF);
        byte[] deviceSnByte = new byte[deviceSnLen];
        System.arraycopy(data, index, deviceSnByte, 0, deviceSnLen);
        index += deviceSnLen;
        // The two bytes after the serial number are logged as the charge level and passed to the
        // listener as an int.
        byte[] ionganyByte = new byte[2];
        System.arraycopy(data, index, ionganyByte, 0, 2);

        Logger.d("设备版本号 = " + new String(deviceVerByte, "UTF-8"));
        Logger.d("固件版本号 = " + new String(firmwareVerByte, "UTF-8"));
        Logger.d("设备序列号 = " + new String(deviceSnByte, "UTF-8"));
        Logger.d("电量 = " + FM_Bytes.bytesToInt(ionganyByte));

        mZxbListener.onGetDeviceInfo(new String(deviceVerByte, "UTF-8"),
                new String(firmwareVerByte, "UTF-8"),
                new String(deviceSnByte, "UTF-8"),
                FM_Bytes.bytesToInt(ionganyByte));
    }

    private void handleUpdateKey() throws Exception {
        Logger.d("工作密钥更新成功！");
        mZxbListener.onUpdateKey();
    }

    private void handleGetCheckcode(byte[] data) throws Exception {
        String checkcodeStr = FM_Bytes.bytesToHexString(data);
        Logger.d("Checkcode = " + checkcodeStr);
        mZxbListener.onGetCheckcode(checkcodeStr);
    }

    private void handleSetFactor() throws Exception {
        Logger.d("设置分散因子成功！");
        mZxbListener.onSetFactor();
    }

    private void handleOpenCardReader(byte[] data) throws Exception {
        Logger.d("读卡状态码 = " + FM_Bytes.bytesToHexString(data));

        mZxbListener.onOpenCardReader(FM_Bytes.bytesToHexString(data));
    }

    private void handleCloseCardReader() {
        Logger.d("关闭读卡器成功！");
        mZxbListener.onCloseCardReader();
    }

    private void handleReadCardNumber(byte[] data) throws Exception {
        int index = 0;
        // The reply starts with a fixed 8-byte random value, followed by a one-byte length and
        // that many bytes of encrypted card number.
        byte[] roundKeyByte = new byte[8];
        System.arraycopy(data, index, roundKeyByte, 0, 8);
        index += 8;
        int offsetLen = (int) (data[index++] & 0xFF);
        byte[] encryptedCardNoByte = new byte[offsetLen];
        System.arraycopy(data, index, encryptedCardNoByte, 0, offsetLen);

        Logger.d("随机数 = " + FM_Bytes.bytesToHexString(roundKeyByte));
        Logger.d("加密卡号 = " + FM_Bytes.bytesToHexString(encryptedCardNoByte));

        mZxbListener.onReadCardNumber(FM_Bytes.bytesToHexString(roundKeyByte), FM_Bytes.bytesToHexString(encryptedCardNoByte));
    }

    private void handleReadTrackData(byte[] data) throws Exception {
        int index = 0;
        // The account number has a fixed width of 19 bytes and is trimmed after decoding as UTF-8.
        // Next come 8 random bytes, then the track-2 and track-3 ciphers, each with a one-byte
        // length.
        byte[] accountNoByte = new byte[19];
        System.arraycopy(data, index, accountNoByte, 0, 19);
        index += 19;
        byte[] randomByte = new byte[8];
        System.arraycopy(data, index, randomByte, 0, 8);
        index += 8;
        int secondTrackLen = (int) (data[index++] & 0xFF);
        byte[] encryptedTrack2DataByte = new byte[secondTrackLen];
        System.arraycopy(data, index, encryptedTrack2DataByte, 0, secondTrackLen);
        index += secondTrackLen;
        int thirdTrackLen = (int) (data[index++] & 0xFF);
        byte[] encryptedTrack3DataByte = new byte[thirdTrackLen];
        System.arraycopy(data, index, encryptedTrack3DataByte, 0, thirdTrackLen);
        index += thirdTrackLen;
        // 跳过1字节
        index += 1;
        // After the skipped byte come 3 bytes of validity period and one service-code byte; both
        // are reported as hex.
        byte[] validityPeriodByte = new byte[3];
        System.arraycopy(data, index, validityPeriodByte, 0, 3);
        index += 3;
        byte[] serviceCodeByte = new byte[1];
        System.arraycopy(data, index, serviceCodeByte, 0, 1);

        String accountNo = new String(accountNoByte, "UTF-8").trim();
        Logger.d("主账号 = " + accountNo);
        Logger.d("随机数 = " + FM_Bytes.bytesToHexString(randomByte));
        Logger.d("二磁道数据密文 = " + FM_Bytes.bytesToHexString(encryptedTrack2DataByte));
        Logger.d("三磁道数据密文 = " + FM_Bytes.bytesToHexString(encryptedTrack3DataByte));
        Logger.d("卡有效期 = " + FM_Bytes.bytesToHexString(validityPeriodByte));
        Logger.d("服务代码 = " + FM_Bytes.bytesToHexString(serviceCodeByte));

        mZxbListener.onReadTrackData(accountNo, FM_Bytes.bytesToHexString(randomByte), FM_Bytes.bytesToHexString(encryptedTrack2DataByte),
                FM_Bytes.bytesToHexString(encryptedTrack3DataByte), FM_Bytes.bytesToHexString(validityPeriodByte), FM_Bytes.bytesToHexString(serviceCodeByte));
    }

    private void handleGetPbocTradeData(byte[] data) throws Exception {
        int index = 0;
        // The first 16 bytes are always present: 1 result byte, 7 date bytes and 8 random bytes.
        // The rest of the reply is parsed only when the result code is neither FF nor FE.
        byte[] resultCodeByte = new byte[1];
        System.arraycopy(data, index, resultCodeByte, 0, 1);
        index += 1;
        byte[] terminalDateByte = new byte[7];
        System.arraycopy(data, index, terminalDateByte, 0, 7);
        index += 7;
        byte[] randomByte = new byte[8];
        System.arraycopy(data, index, randomByte, 0, 8);
        index += 8;
        // For FF or FE the listener receives only the result code, with null for all other fields,
        // and parsing stops.
        if (FM_Bytes.bytesToHexString(resultCodeByte).equals("FF") || FM_Bytes.bytesToHexString(resultCodeByte).equals("FE")) {
            Logger.e("执行结果 = " + FM_Bytes.bytesToHexString(resultCodeByte));
            mZxbListener.onGetPbocTradeData(FM_Bytes.bytesToHexString(resultCodeByte), null, null,
                    null, null, null, null, null);
            return;
        }
        // 跳过1字节
        index += 1;
        // The fields that follow each carry a one-byte length. The fixed skips of 1, 2, 2 and 1
        // bytes step over bytes placed between them that are not read.
        int accountNoLen = (int) (data[index++] & 0xFF);
        byte[] accountNoByte = new byte[accountNoLen];
        System.arraycopy(data, index, accountNoByte, 0, accountNoLen);
        index += accountNoLen;
        index += 2;
        int icCardSeqLen = (int) (data[index++] & 0xFF);
        byte[] icCardSeqByte = new byte[icCardSeqLen];
        System.arraycopy(data, index, icCardSeqByte, 0, icCardSeqLen);
        index += icCardSeqLen;
        index += 2;
        int legalPeriodLen = (int) (data[index++] & 0xFF);
        byte[] legalPeriodByte = new byte[legalPeriodLen];
        System.arraycopy(data, index, legalPeriodByte, 0, legalPeriodLen);
        index += legalPeriodLen;
        index += 1;
        int equiDataLen = (int) (data[index++] & 0xFF);
        byte[] equiDataByte = new byte[equiDataLen];
        System.arraycopy(data, index, equiDataByte, 0, equiDataLen);
        index += equiDataLen;
        // The final block has a two-byte length instead of one; its bytes are kept as TLV data and
        // trimmed below.
        byte[] reLenByte = new byte[2];
        System.arraycopy(data, index, reLenByte, 0, 2);
        index += 2;
        int reLen = FM_Bytes.bytesToInt(reLenByte);
        byte[] reDataByte = new byte[reLen];
        System.arraycopy(data, index, reDataByte, 0, reLen);
        String reDataStr = FM_Bytes.bytesToHexString(reDataByte);
        // findTagOffset returns a byte offset. Doubling it gives the matching position in the hex
        // string, so tag 5F34 and everything after it are dropped; when the tag is absent the
        // block is kept whole.
        int refIndex = findTagOffset(reDataByte, "5F34");
        if (refIndex != -1) {
            reDataStr = reDataStr.substring(0, refIndex * 2);
        }
        reDataByte = FM_Bytes.hexStringToBytes(reDataStr);

        Logger.d("执行结果 = " + FM_Bytes.bytesToHexString(resultCodeByte));
        Logger.d("终端交易时间 = " + FM_Bytes.bytesToHexString(terminalDateByte));
        Logger.d("随机数 = " + FM_Bytes.bytesToHexString(randomByte));
        Logger.d("主账号 = " + Utils.eraseLastF(FM_Bytes.bytesToHexString(accountNoByte)));
        Logger.d("IC卡序列号 = " + FM_Bytes.bytesToHexString(icCardSeqByte));
        Logger.d("卡有效期 = " + FM_Bytes.bytesToHexString(legalPeriodByte));
        Logger.d("等效二磁数据密文 = " + FM_Bytes.bytesToHexString(equiDataByte));
        Logger.d("55域数据 = " + FM_Bytes.bytesToHexString(reDataByte));

        mZxbListener.onGetPbocTradeData(FM_Bytes.bytesToHexString(resultCodeByte), FM_Bytes.bytesToHexString(terminalDateByte),
                FM_Bytes.bytesToHexString(randomByte), Utils.eraseLastF(FM_Bytes.bytesToHexString(accountNoByte)),
                FM_Bytes.bytesToHexString(icCardSeqByte), FM_Bytes.bytesToHexString(legalPeriodByte),
                FM_Bytes.bytesToHexString(equiDataByte), FM_Bytes.bytesToHexString(reDataByte));
    }

    /**
     * Walks BER-TLV encoded bytes and returns the start offset of the first element whose tag
     * matches tagHex, ignoring case. It returns -1 if the tag is not found or the data ends in the
     * middle of a tag or length.
     */
    private int findTagOffset(byte[] tlv, String tagHex) {
        int i = 0;
        while (i < tlv.length) {
            int start = i;
            // A first tag byte whose low five bits are all set means the tag goes on. Following
            // bytes with the high bit set continue it, and the first byte without it ends it. For
            // 5F 34, 0x5F & 0x1F is 0x1F and 0x34 has no high bit, so the tag is "5F34".
            if ((tlv[i++] & 0x1F) == 0x1F) {
                while (i < tlv.length && (tlv[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            // The increment after the continuation loop can move i one past the end when the tag
            // runs off the data.
            if (i > tlv.length) {
                return -1;
            }
            byte[] tag = new byte[i - start];
            System.arraycopy(tlv, start, tag, 0, tag.length);
            if (FM_Bytes.bytesToHexString(tag).equalsIgnoreCase(tagHex)) {
                return start;
            }
            if (i >= tlv.length) {
                return -1;
            }
            int len = tlv[i++] & 0xFF;
            // A length byte of 0x80 or more gives, in its low 7 bits, the count of big-endian
            // length bytes that follow. For 81 C8 the length is 200; for a byte below 0x80 the
            // byte itself is the length.
            if (len >= 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && i < tlv.length; k++) {
                    len = (len << 8) | (tlv[i++] & 0xFF);
                }
            }
            // Shifting in many length bytes can overflow into a negative int; the walk stops
            // rather than moving i backwards.
            if (len < 0) {
                return -1;
            }
            i += len;
        }
        return -1;
    }

    private void handleEncryptPin(byte[] data) throws Exception {
        int index = 0;
        // The layout is the same as the MAC reply: 8 random bytes, then a one-byte length and that
        // many bytes of enciphered PIN block.
        byte[] roundKeyByte = new byte[8];
        System.arraycopy(data, index, roundKeyByte, 0, 8);
        index += 8;
        int pinBlockLen = (int) (data[index++] & 0xFF);
        byte[] encryPinBlockByte = new byte[pinBlockLen];
        System.arraycopy(data, index, encryPinBlockByte, 0, pinBlockLen);

        Logger.d("随机数 = " + FM_Bytes.bytesToHexString(roundKeyByte));
        Logger.d("PIN密文数据 = " + FM_Bytes.bytesToHexString(encryPinBlockByte));

        mZxbListener.onEncryptPin(FM_Bytes.bytesToHexString(roundKeyByte), FM_Bytes.bytesToHexString(encryPinBlockByte));
    }

    private void handleCalculateMac(byte[] data) throws Exception {
        // The reply is 8 random bytes, then a one-byte length, then the MAC of that length.
        byte[] roundByte = new byte[8];
        int index = 0;
        System.arraycopy(data, index, roundByte, 0, 8);
        index += 8;
        int macLen = (int) (data[index++] & 0xFF);
        byte[] macByte = new byte[macLen];
        System.arraycopy(data, index, macByte, 0, macLen);

        Logger.d("随机数 = " + FM_Bytes.bytesToHexString(roundByte));
        Logger.d("MAC = " + FM_Bytes.bytesToHexString(macByte));
        mZxbListener.onCalculateMac(FM_Bytes.bytesToHexString(roundByte), FM_Bytes.bytesToHexString(macByte));
    }

    private void handleWriteDeviceId() throws Exception {
        Logger.d("写终端号成功！");
        mZxbListener.onWriteDeviceId();
    }

    private void handleWriteMainKey() throws Exception {
        Logger.d("写主密钥成功！");
        mZxbListener.onWriteMainKey();
    }

    private void handleUpgradeFirmware(byte[] data) throws Exception {
        byte[] errorCodeByte = new byte[2];
        // Byte 0 of the reply is the device's upgrade state, and bytes 1-2 hold the error code.
        // That code is converted by Utils.asciiToHexString before it is compared with "00", "01",
        // "02" and "04". Any other code triggers no callback.
        System.arraycopy(data, 1, errorCodeByte, 0, 2);
        String errorCode = Utils.asciiToHexString(FM_Bytes.bytesToHexString(errorCodeByte));
        if (errorCode.equals("00")) {
            byte type;
            byte[] size = new byte[4];
            int len;
            byte[] data2 = null;
            byte[] update = new byte[1024];
            int realCount;
            // Each acknowledged packet triggers the next one. State 1 sends the first chunk at
            // offset zero, state 2 sends the next chunk at the offset the device reports, and once
            // the stream is exhausted a type 0x03 end packet is sent. State 3 confirms the end.
            switch (data[0]) {
                // size is still all zeros here, so the first content packet goes out with offset
                // 0. A read can return fewer than 1024 bytes, and len carries the real count.
                case 1:
                    // 状态机为1，发送第一包数据
                    if ((realCount = mFirmwareInput.read(update)) != -1) {
                        Logger.w("升级中");
                        type = 0x02;
                        len = realCount;
                        data2 = new byte[len];
                        System.arraycopy(update, 0, data2, 0, realCount);
                        upgradeFirmware(type, size, len, data2);
                    } else {
                        Logger.w("升级结束");
                        upgradeFirmware((byte) 0x03, size, 0, null);
                    }
                    break;
                case 2:
                    // 状态机为2，数据包传输
                    if ((realCount = mFirmwareInput.read(update)) != -1) {
                        Logger.w("升级中");
                        byte[] offset = new byte[4];
                        // The offset for the next chunk is taken from bytes 23-26 of the device's
                        // reply, not counted locally.
                        System.arraycopy(data, 23, offset, 0, 4);
                        type = 0x02;
                        len = realCount;
                        data2 = new byte[len];
                        System.arraycopy(update, 0, data2, 0, realCount);
                        upgradeFirmware(type, offset, len, data2);
                    } else {
                        Logger.e("升级结束");
                        upgradeFirmware((byte) 0x03, size, 0, null);
                    }
                    break;
                // Success clears the stream and size, so the next upgrade must start again through
                // upgradeFirmware(InputStream).
                case 3:
                    Logger.w("升级结束---成功！");
                    mFirmwareInput = null;
                    mFirmwareSize = null;
                    mZxbListener.onUpgradeFirmware(true, null);
                    break;
            }
        } else if (errorCode.equals("01")) {
            Logger.e("参数错误");
            mZxbListener.onUpgradeFirmware(false, "01");
        } else if (errorCode.equals("02")) {
            Logger.e("命令失败");
            mZxbListener.onUpgradeFirmware(false, "02");
        } else if (errorCode.equals("04")) {
            Logger.e("非法命令序列");
            mZxbListener.onUpgradeFirmware(false, "04");
        }
    }

    private void handleChangeToUpgradeMode() throws Exception {
        Logger.d("切换至升级模式成功！");
        mZxbListener.onChangeToUpgradeMode();
    }

    private void handleTestCommunicate() throws Exception {
        Logger.d("蓝牙通讯测试成功！");
        mZxbListener.onTestCommunicate();
    }

    /**
     * 根据接收的指令分发数据
     *
     * @param directive  指令
     * @param data 数据域
     */
    private void dispatchData(byte[] directive, byte[] data) {
        // Compares the first two instruction bytes with each Instruct constant in turn; an
        // instruction with no match is dropped silently.
        try {
            if (directive[0] == Instruct.GET_DEVICE_INFO[0] && directive[1] == Instruct.GET_DEVICE_INFO[1]) {
                // 获取设备信息
                handleGetDeviceInfo(data);
            } else if (directive[0] == Instruct.UPDATE_KEY[0] && directive[1] == Instruct.UPDATE_KEY[1]) {
                // 更新工作密钥
                handleUpdateKey();
            } else if (directive[0] == Instruct.GET_CHECKCODE[0] && directive[1] == Instruct.GET_CHECKCODE[1]) {
                // 获取Checkcode
                handleGetCheckcode(data);
            } else if (directive[0] == Instruct.SET_FACTOR[0] && directive[1] == Instruct.SET_FACTOR[1]) {
                // 设置分散因子
                handleSetFactor();
            } else if (directive[0] == Instruct.OPEN_CARD_READER[0] && directive[1] == Instruct.OPEN_CARD_READER[1]) {
                // 开启读卡器
                handleOpenCardReader(data);
            } else if (directive[0] == Instruct.CLOSE_CARD_READER[0] && directive[1] == Instruct.CLOSE_CARD_READER[1]) {
                // 关闭读卡器
                handleCloseCardReader();
            } else if (directive[0] == Instruct.READ_CARD_NUMBER[0] && directive[1] == Instruct.READ_CARD_NUMBER[1]) {
                // 读取卡号
                handleReadCardNumber(data);
            } else if (directive[0] == Instruct.READ_TRACK_DATA[0] && directive[1] == Instruct.READ_TRACK_DATA[1]) {
                // 读取磁道数据
                handleReadTrackData(data);
            } else if (directive[0] == Instruct.EXECUTE_PBOC_PROCESS[0] && directive[1] == Instruct.EXECUTE_PBOC_PROCESS[1]) {
                // 获取PBOC交易数据
                handleGetPbocTradeData(data);
            } else if (directive[0] == Instruct.ENCRYPT_PIN[0] && directive[1] == Instruct.ENCRYPT_PIN[1]) {
                // 加密PIN
                handleEncryptPin(data);
            } else if (directive[0] == Instruct.CALCULATE_MAC[0] && directive[1] == Instruct.CALCULATE_MAC[1]) {
                // 计算MAC
                handleCalculateMac(data);
            } else if (directive[0] == Instruct.WRITE_DEVICE_ID[0] && directive[1] == Instruct.WRITE_DEVICE_ID[1]) {
                // 写终端号
                handleWriteDeviceId();
            } else if (directive[0] == Instruct.WRITE_MAIN_KEY[0] && directive[1] == Instruct.WRITE_MAIN_KEY[1]) {
                // 写主密钥
                handleWriteMainKey();
            } else if (directive[0] == Instruct.UPGRADE_FIRMWARE[0] && directive[1] == Instruct.UPGRADE_FIRMWARE[1]) {
                // 固件升级
                handleUpgradeFirmware(data);
            } else if (directive[0] == Instruct.CHANGE_TO_UPGRADE_MODE[0] && directive[1] == Instruct.CHANGE_TO_UPGRADE_MODE[1]) {
                // 切换至升级模式
                handleChangeToUpgradeMode();
            } else if (directive[0] == Instruct.TEST_COMMUNICATE[0] && directive[1] == Instruct.TEST_COMMUNICATE[1]) {
                // 通讯测试
                handleTestCommunicate();
            }
        } catch (Exception e) {
            // Any exception from a handler is reported as onError(-7). That includes an index
            // error from a reply shorter than its length fields claim, or an IOException from
            // reading firmware.
            e.printStackTrace();
            mZxbListener.onError(-7);
        }
    }

    /**
     * The negative error codes used in this class are produced locally: -8 for rejected input, -7
     * for a failing handler, -9 for a packet error with code 0000, and -10 for an XOR mismatch.
     * Device error bytes are passed on as 0 to 255.
     */
    private ResponseListener mResponseListener = new ResponseListener() {
        @Override
        public void onResponse(byte[] responseData) {
            // 校验异或值
            boolean verified = responseData[responseData.length - 3]
                    == PacketsUtils.calculateXor(responseData, 2, responseData.length - 5);
            // The received XOR byte sits third from the end of the packet and is compared with
            // PacketsUtils.calculateXor over the range given by 2 and length - 5.
            if (verified) {
                // 得包标识的值
                byte packetMarkByte = responseData[5];
                // Byte 5 marks the packet kind; a mark other than the two checked here is ignored
                // without a callback.
                if (packetMarkByte == (byte) 0x41) {
                    // 正常包
                    // 获取指令
                    byte[] directive = new byte[2];
                    System.arraycopy(responseData, 9, directive, 0, 2);
                    // 获取数据长度
                    byte[] dataLenByte = new byte[2];
                    System.arraycopy(responseData, 7, dataLenByte, 0, 2);
                    int dataLen = FM_Bytes.bytesToInt(dataLenByte);
                    // The length at bytes 7-8 includes the 2-byte instruction at bytes 9-10, so
                    // the data field starts at byte 11 and is 2 bytes shorter. A length of 5 gives
                    // 3 data bytes.
                    int len = dataLen - 2;
                    // 获取数据域
                    byte[] data = new byte[len];
                    System.arraycopy(responseData, 11, data, 0, len);

                    dispatchData(directive, data);
                } else if (packetMarkByte == (byte) 0x45) {
                    // 错误包
                    // 获取错误码
                    byte[] errorCode = new byte[2];
                    System.arraycopy(responseData, 9, errorCode, 0, 2);
                    // In an error packet, bytes 9-10 hold the failed instruction. If they are
                    // zero, the packet itself failed; otherwise byte 11 is the device's error
                    // code.
                    if (errorCode[0] == 0x00 && errorCode[1] == 0x00) {
                        // 包通讯错误
                        Logger.e("包通讯错误！");
                        mZxbListener.onError(-9);
                    } else {
                        byte[] errorInfo = new byte[1];
                        System.arraycopy(responseData, 11, errorInfo, 0, 1);
                        Logger.e("指令" + FM_Bytes.bytesToHexString(errorCode) + "，返回错误码：" + FM_Bytes.bytesToHexString(errorInfo));
                        // The device error byte is read unsigned, so it reaches the listener as 0
                        // to 255, apart from the negative codes set locally.
                        mZxbListener.onError(responseData[11] & 0xFF);
                    }
                }
            } else {
                Logger.e("CRC错误！");
                mZxbListener.onError(-10);
            }
        }
    };
}
