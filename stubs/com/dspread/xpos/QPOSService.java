// Stand-in for the dspread QPOS card-reader SDK (not served by any registry): a plain reader that "connects" and reports the test card of SimCard (System properties) through QPOSServiceListener on the main looper; it keeps the keys loaded into it (the main key comes under the factory transport key) and takes a firmware update, reporting its progress.
package com.dspread.xpos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.reader.CardSource;
import standin.reader.Crypto;
import standin.reader.SimCard;

/**
 * QPOS 读卡器的替身。连接后按 stub.card.type 交出一张卡：
 * swipe / nfc：先要密码(onRequestSetPin)，sendPin 后 onDoTradeResult(MCR / NFC_ONLINE)；
 * icc：onDoTradeResult(ICC) → doEmvApp → 金额 → 时间 → 密码 → 联机确认 → 联机报文 → 批上送数据 + 交易结果。
 * 终端号来自 stub.qpos.posid；stub.reader.present=false 时表现为没有读卡器。
 */
public class QPOSService {

    public enum CardTradeMode {
        ONLY_INSERT_CARD, ONLY_SWIPE_CARD, SWIPE_INSERT_CARD, TAP_INSERT_CARD, SWIPE_TAP_INSERT_CARD
    }

    public enum CommunicationMode {
        AUDIO, BLUETOOTH_2Mode, BLUETOOTH, UART, USB
    }

    public enum Display {
        TRY_ANOTHER_INTERFACE, PLEASE_WAIT, REMOVE_CARD, CLEAR_DISPLAY_MSG, PROCESSING, TRANSACTION_TERMINATED,
        PIN_OK, INPUT_PIN_ING, MAG_TO_ICC_TRADE, INPUT_OFFLINE_PIN_ONLY, CARD_REMOVED
    }

    public enum DoTradeResult {
        NONE, MCR, ICC, BAD_SWIPE, NO_RESPONSE, NOT_ICC, NO_UPDATE_WORK_KEY, NFC_ONLINE, NFC_OFFLINE, NFC_DECLINED
    }

    public enum EmvOption {
        START, START_WITH_FORCE_ONLINE, START_WITH_FORCE_PIN
    }

    public enum Error {
        TIMEOUT, MAC_ERROR, CMD_TIMEOUT, CMD_NOT_AVAILABLE, DEVICE_RESET, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE,
        INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR
    }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR, CARD_NOT_SUPPORTED,
        MISSING_MANDATORY_DATA, CARD_BLOCKED_OR_NO_EMV_APPS, INVALID_ICC_DATA, FALLBACK, NFC_TERMINATED
    }

    public enum TransactionType {
        GOODS, SERVICES, CASH, CASHBACK, INQUIRY, TRANSFER, ADMIN, CASHDEPOSIT, PAYMENT
    }

    public enum UpdateInformationResult {
        UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR, UPDATE_LOWPOWER, UPDATING
    }

    public interface QPOSServiceListener {
        void onRequestSetAmount();
        void onRequestSelectEmvApp(ArrayList<String> arg0);
        void onDoTradeResult(DoTradeResult arg0, Hashtable<String, String> arg1);
        void onReturnApduResult(boolean arg0, String arg1, int arg2);
        void onReturnDownloadRsaPublicKey(HashMap<String, String> arg0);
        void onRequestIsServerConnected();
        void onRequestOnlineProcess(String arg0);
        void onRequestTime();
        void onRequestBatchData(String arg0);
        void onRequestTransactionLog(String arg0);
        void onRequestTransactionResult(TransactionResult arg0);
        void onRequestWaitingUser();
        void onLcdShowCustomDisplay(boolean arg0);
        void onQposInfoResult(Hashtable<String, String> arg0);
        void onQposIdResult(Hashtable<String, String> arg0);
        void onQposIsCardExist(boolean arg0);
        void onRequestDisplay(Display arg0);
        void onRequestFinalConfirm();
        void onRequestNoQposDetected();
        void onRequestQposConnected();
        void onRequestQposDisconnected();
        void onError(Error arg0);
        void onReturnReversalData(String arg0);
        void onReturnGetPinResult(Hashtable<String, String> arg0);
        void onReturnSetSleepTimeResult(boolean arg0);
        void onGetCardNoResult(String arg0);
        void onRequestCalculateMac(String arg0);
        void onRequestUpdateWorkKeyResult(UpdateInformationResult arg0);
        void onReturnCustomConfigResult(boolean arg0, String arg1);
        void onRequestSetPin();
        void onReturnSetMasterKeyResult(boolean arg0);
        void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> arg0);
        void onBluetoothBondFailed();
        void onBluetoothBondTimeout();
        void onBluetoothBonded();
        void onBluetoothBonding();
        void onWaitingforData(String arg0);
        void onGetInputAmountResult(boolean arg0, String arg1);
        void onPinKey_TDES_Result(String arg0);
        void onReturniccCashBack(Hashtable<String, String> arg0);
        void onUpdatePosFirmwareResult(UpdateInformationResult arg0);
        void onReadBusinessCardResult(boolean arg0, String arg1);
        void onWriteBusinessCardResult(boolean arg0);
        void onReturnNFCApduResult(boolean arg0, String arg1, int arg2);
        void onReturnPowerOffNFCResult(boolean arg0);
        void onReturnPowerOnNFCResult(boolean arg0, String arg1, String arg2, int arg3);
        void onReturnPowerOffIccResult(boolean arg0);
        void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);
        void onReturnGetEMVListResult(String arg0);
        void onReturnUpdateEMVRIDResult(boolean arg0);
        void onReturnUpdateEMVResult(boolean arg0);
        void onGetPosComm(int arg0, String arg1, String arg2);
        void onSearchMifareCardResult(Hashtable<String, String> arg0);
        void onSetBuzzerResult(boolean arg0);
        void onSetManagementKey(boolean arg0);
        void onEmvICCExceptionData(String arg0);
        void onSetSleepModeTime(boolean arg0);
        void onSetParamsResult(boolean arg0, Hashtable<String, Object> arg1);
        void onUpdateMasterKeyResult(boolean arg0, Hashtable<String, String> arg1);
        void onCbcMacResult(String arg0);
        void onConfirmAmountResult(boolean arg0);
        void onBluetoothBoardStateResult(boolean arg0);
        void onDeviceFound(BluetoothDevice arg0);
        void onReturnUpdateIPEKResult(boolean arg0);
        void onRequestSignatureResult(byte[] arg0);
    }

    /** 交易进行到哪一步 */
    private enum Step {
        IDLE, SWIPE_PIN, ICC_INSERTED, EMV_AMOUNT, EMV_TIME, EMV_PIN, EMV_SERVER, EMV_ONLINE
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static QPOSService instance;

    private final CommunicationMode mode;
    private Context context;
    private QPOSServiceListener listener;
    private Handler handler = MAIN;
    private boolean connected;
    private Step step = Step.IDLE;
    private DoTradeResult swipeResult = DoTradeResult.MCR;
    private String amount = "0";
    private String terminalTime = "";
    private String pin = "";
    private String trackRandom = "";
    private String pinRandom = "";
    private String nfcBatch = "";
    /** 出厂传输密钥：主密钥密文用它解密 */
    private static final String TRANSPORT_KEY = "0123456789ABCDEFFEDCBA9876543210";
    /** 读卡器里存着的密钥，换个连接也还在 */
    private static String masterKey = SimCard.key();
    private static String pinKey = SimCard.key();
    private static String trackKey = SimCard.key();
    private static String macKey = SimCard.key();
    private volatile int updateProgress = 0;

    private QPOSService(CommunicationMode mode) {
        this.mode = mode;
    }

    public static QPOSService getInstance(CommunicationMode mode) {
        instance = new QPOSService(mode);
        return instance;
    }

    public static String getSdkVersion() {
        return "2.5.0-standin";
    }

    public void setConext(Context context) {
        this.context = context;
    }

    public void initListener(QPOSServiceListener listener) {
        this.listener = listener;
        this.handler = MAIN;
    }

    public void initListener(Handler handler, QPOSServiceListener listener) {
        this.listener = listener;
        this.handler = handler == null ? MAIN : handler;
    }

    /** 回调都排到 handler 的消息队列里，取用的是执行时的 listener */
    private interface Call {
        void on(QPOSServiceListener l);
    }

    private void post(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    call.on(listener);
                }
            }
        });
    }

    private static boolean readerPresent() {
        return Boolean.parseBoolean(SimCard.prop("stub.reader.present", "true"));
    }

    private String posId() {
        return SimCard.prop("stub.qpos.posid", "QP0820180517001");
    }

    // ---------------------------------------------------------------- 连接

    private void open() {
        if (!readerPresent()) {
            connected = false;
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onRequestNoQposDetected();
                }
            });
            return;
        }
        connected = true;
        step = Step.IDLE;
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestQposConnected();
            }
        });
    }

    private void close() {
        boolean was = connected;
        connected = false;
        step = Step.IDLE;
        if (was) {
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onRequestQposDisconnected();
                }
            });
        }
    }

    public void openAudio() {
        open();
    }

    public void openUart() {
        open();
    }

    public void openUsb() {
        open();
    }

    public void closeAudio() {
        close();
    }

    public void closeUart() {
        close();
    }

    public void closeUsb() {
        close();
    }

    public boolean connectBluetoothDevice(boolean autoConnect, int timeout, String address) {
        if (address == null || address.length() == 0) {
            return false;
        }
        open();
        return connected;
    }

    public void disconnectBT() {
        close();
    }

    public void disconnectBT(String address) {
        close();
    }

    public void onDestroy() {
        connected = false;
        step = Step.IDLE;
        listener = null;
    }

    public void resetPosStatus() {
        step = Step.IDLE;
    }

    public void getQposId() {
        if (!checkConnected()) {
            return;
        }
        final Hashtable<String, String> table = new Hashtable<String, String>();
        table.put("posId", posId());
        table.put("csn", posId());
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onQposIdResult(table);
            }
        });
    }

    public void getQposInfo() {
        if (!checkConnected()) {
            return;
        }
        final Hashtable<String, String> table = new Hashtable<String, String>();
        table.put("isSupportedTrack1", "false");
        table.put("isSupportedTrack2", "true");
        table.put("isSupportedTrack3", "true");
        table.put("bootloaderVersion", "1.0");
        table.put("firmwareVersion", SimCard.prop("stub.qpos.firmware", "3.1.0"));
        table.put("isUsbConnected", String.valueOf(mode == CommunicationMode.USB));
        table.put("isCharging", "false");
        table.put("batteryLevel", "4.1V");
        table.put("hardwareVersion", SimCard.prop("stub.qpos.hardware", "A19HM01"));
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onQposInfoResult(table);
            }
        });
    }

    private boolean checkConnected() {
        if (connected) {
            return true;
        }
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestNoQposDetected();
            }
        });
        return false;
    }

    // ---------------------------------------------------------------- 交易

    public void doTrade(int timeout) {
        startTrade();
    }

    public void doTrade(Hashtable<String, Object> options) {
        if (options != null && options.get("TransactionTime") != null) {
            terminalTime = String.valueOf(options.get("TransactionTime"));
        }
        startTrade();
    }

    private void startTrade() {
        if (!checkConnected()) {
            return;
        }
        pin = "";
        trackRandom = SimCard.randomHex(10);
        pinRandom = SimCard.randomHex(10);
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestWaitingUser();
            }
        });
        String type = SimCard.cardType();
        if ("icc".equals(type)) {
            step = Step.ICC_INSERTED;
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onDoTradeResult(DoTradeResult.ICC, null);
                }
            });
        } else {
            swipeResult = "nfc".equals(type) ? DoTradeResult.NFC_ONLINE : DoTradeResult.MCR;
            step = Step.SWIPE_PIN;
            requestPin();
        }
    }

    private void requestPin() {
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestSetPin();
            }
        });
    }

    public void sendPin(String pin) {
        this.pin = pin == null ? "" : pin;
        if (step == Step.SWIPE_PIN) {
            step = Step.IDLE;
            final Hashtable<String, String> data = swipeData();
            final DoTradeResult result = swipeResult;
            if (result == DoTradeResult.NFC_ONLINE) {
                nfcBatch = SimCard.tlv("5A", SimCard.pan().length() % 2 == 0 ? SimCard.pan() : SimCard.pan() + "F")
                        + SimCard.iccData(amount12(), date6(), SimCard.randomHex(4));
            }
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onDoTradeResult(result, data);
                }
            });
        } else if (step == Step.EMV_PIN) {
            step = Step.EMV_SERVER;
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onRequestIsServerConnected();
                }
            });
        }
    }

    public void cancelPin() {
        if (step == Step.IDLE) {
            return;
        }
        step = Step.IDLE;
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestTransactionResult(TransactionResult.CANCEL);
            }
        });
    }

    private Hashtable<String, String> swipeData() {
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("formatID", SimCard.prop("stub.qpos.formatid", "31"));
        data.put("maskedPAN", SimCard.maskedPan('X'));
        data.put("expiryDate", SimCard.expiry());
        data.put("cardholderName", SimCard.holderName());
        data.put("serviceCode", SimCard.serviceCode());
        String track2 = SimCard.track2();
        String track3 = SimCard.track3();
        String enc2 = SimCard.encTrack(trackKey, track2);
        String enc3 = SimCard.encTrack(trackKey, track3);
        data.put("track1Length", "0");
        data.put("track2Length", String.valueOf(track2.length()));
        data.put("track3Length", String.valueOf(track3.length()));
        data.put("encTrack1", "");
        data.put("encTrack2", enc2);
        data.put("encTrack3", enc3);
        data.put("encTracks", enc2 + enc3);
        data.put("trackRandomNumber", trackRandom);
        data.put("pinRandomNumber", pinRandom);
        data.put("pinBlock", pin.length() == 0 ? "" : Crypto.toHex(CardSource.encryptPin(pin, SimCard.pan(), Crypto.toBytes(SimCard.usableKey(pinKey)), pinRandom)));
        return data;
    }

    public void doEmvApp(EmvOption option) {
        if (step != Step.ICC_INSERTED) {
            return;
        }
        step = Step.EMV_AMOUNT;
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestSetAmount();
            }
        });
    }

    /** amount 为最小货币单位（分）；带小数点时按元处理 */
    public void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType) {
        this.amount = amount == null || amount.length() == 0 ? "0" : amount;
        if (step == Step.EMV_AMOUNT) {
            step = Step.EMV_TIME;
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onRequestTime();
                }
            });
        }
    }

    public void selectEmvApp(int index) {
    }

    public void sendTime(String time) {
        terminalTime = time == null ? "" : time;
        if (step == Step.EMV_TIME) {
            step = Step.EMV_PIN;
            requestPin();
        }
    }

    public void finalConfirm(boolean confirmed) {
        if (!confirmed && step != Step.IDLE) {
            cancelPin();
        }
    }

    public void isServerConnected(boolean isConnected) {
        if (step != Step.EMV_SERVER) {
            return;
        }
        if (!isConnected) {
            step = Step.IDLE;
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onRequestTransactionResult(TransactionResult.TERMINATED);
                }
            });
            return;
        }
        step = Step.EMV_ONLINE;
        String track2 = SimCard.track2();
        StringBuilder tlv = new StringBuilder();
        tlv.append(SimCard.tlv("C1", trackRandom));
        tlv.append(SimCard.tlv("C2", SimCard.encTrack(trackKey, track2)));
        tlv.append(SimCard.tlv("C3", pinRandom));
        tlv.append(SimCard.tlv("C7", pin.length() == 0 ? "" : Crypto.toHex(CardSource.encryptPin(pin, SimCard.pan(), Crypto.toBytes(SimCard.usableKey(pinKey)), pinRandom))));
        tlv.append(SimCard.tlv("C4", Crypto.toHex(SimCard.maskedPan('X').getBytes())));
        tlv.append(SimCard.expiryAndSeqTlv());
        tlv.append(SimCard.tlv("55", SimCard.iccData(amount12(), date6(), SimCard.randomHex(4))));
        final String online = tlv.toString();
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestOnlineProcess(online);
            }
        });
    }

    /** 8A 授权响应码 "00"(3030) 为批准 */
    public void sendOnlineProcessResult(String tlv) {
        if (step != Step.EMV_ONLINE) {
            return;
        }
        step = Step.IDLE;
        String arc = SimCard.authCode(tlv);
        final boolean approved = SimCard.approved(arc);
        final String batch = SimCard.batchData(arc,
                SimCard.tlv("95", "0000000000") + SimCard.tlv("9F36", SimCard.prop("stub.card.atc", "0001")));
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestBatchData(batch);
                l.onRequestTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
            }
        });
    }

    /** 拆开 onRequestOnlineProcess 的报文 */
    public Hashtable<String, String> anlysEmvIccData(String tlv) {
        Map<String, String> t = Crypto.parseTlv(tlv);
        Hashtable<String, String> out = new Hashtable<String, String>();
        putIf(out, "trackRandomNumber", t.get("C1"));
        putIf(out, "encTracks", t.get("C2"));
        putIf(out, "pinRandomNumber", t.get("C3"));
        putIf(out, "pinBlock", t.get("C7"));
        if (t.get("C4") != null) {
            out.put("maskedPAN", new String(Crypto.toBytes(t.get("C4"))));
        }
        putIf(out, "expiryDate", t.get("5F24"));
        putIf(out, "cardSquNo", t.get("5F34"));
        putIf(out, "iccdata", t.get("55"));
        return out;
    }

    private static void putIf(Hashtable<String, String> table, String key, String value) {
        if (value != null) {
            table.put(key, value);
        }
    }

    public Hashtable<String, String> getNFCBatchData() {
        Hashtable<String, String> out = new Hashtable<String, String>();
        out.put("tlv", nfcBatch);
        return out;
    }

    private String amount12() {
        String a = amount.trim();
        if (a.contains(".")) {
            return SimCard.amount12(a);
        }
        try {
            return String.format("%012d", Long.parseLong(a));
        } catch (NumberFormatException e) {
            return "000000000000";
        }
    }

    private String date6() {
        if (terminalTime != null && terminalTime.length() >= 8 && terminalTime.startsWith("20")) {
            return terminalTime.substring(2, 8);
        }
        if (terminalTime != null && terminalTime.length() >= 6) {
            return terminalTime.substring(0, 6);
        }
        return new SimpleDateFormat("yyMMdd").format(new Date());
    }

    // ---------------------------------------------------------------- 密钥 / MAC / APDU

    private static String checkValue(String keyHex) {
        return SimCard.encrypt(keyHex, "0000000000000000");
    }

    private static boolean cvMatches(String clearKey, String cv) {
        if (cv == null || cv.length() == 0) {
            return true;
        }
        return checkValue(clearKey).startsWith(cv.toUpperCase());
    }

    /** 主密钥密文用传输密钥解密后装入，带校验值时用 3DES(key, 0…0) 的前几位核对 */
    public void setMasterKey(String key, String checkValue) {
        String clear = Crypto.isHex(key) && (key.length() == 16 || key.length() == 32)
                ? Crypto.toHex(Crypto.des(Crypto.toBytes(TRANSPORT_KEY), Crypto.toBytes(key), false)) : null;
        final boolean ok = clear != null && cvMatches(clear, checkValue);
        if (ok) {
            masterKey = clear;
        }
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onReturnSetMasterKeyResult(ok);
            }
        });
    }

    /** 工作密钥是主密钥加密过的密文：先解密，再核对校验值 */
    public void udpateWorkKey(String pinKeyCt, String pinKeyCv, String trackKeyCt, String trackKeyCv,
                              String macKeyCt, String macKeyCv) {
        String[] clear = new String[3];
        String[] ct = {pinKeyCt, trackKeyCt, macKeyCt};
        String[] cv = {pinKeyCv, trackKeyCv, macKeyCv};
        UpdateInformationResult result = UpdateInformationResult.UPDATE_SUCCESS;
        for (int i = 0; i < 3; i++) {
            if (!Crypto.isHex(ct[i]) || (ct[i].length() != 16 && ct[i].length() != 32)) {
                result = UpdateInformationResult.UPDATE_PACKET_LEN_ERROR;
                break;
            }
            clear[i] = Crypto.toHex(Crypto.des(Crypto.toBytes(masterKey), Crypto.toBytes(ct[i]), false));
            if (!cvMatches(clear[i], cv[i])) {
                result = UpdateInformationResult.UPDATE_PACKET_VEFIRY_ERROR;
                break;
            }
        }
        if (result == UpdateInformationResult.UPDATE_SUCCESS) {
            pinKey = clear[0];
            trackKey = clear[1];
            macKey = clear[2];
        }
        final UpdateInformationResult r = result;
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestUpdateWorkKeyResult(r);
            }
        });
    }

    private void macResult(final String mac) {
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onRequestCalculateMac(mac);
            }
        });
    }

    public void calcMacSingle(String hex) {
        macResult(SimCard.macX99(macKey, Crypto.toBytes(hex)));
    }

    public void calcMacSingleNoCheck(String hex, int keyIndex) {
        macResult(SimCard.macX99(macKey, Crypto.toBytes(hex)));
    }

    public void calcMacDouble(String hex) {
        macResult(SimCard.macX919(macKey, Crypto.toBytes(hex)));
    }

    public void calcMacDoubleNoCheck(String hex, int keyIndex, int timeout) {
        macResult(SimCard.macX919(macKey, Crypto.toBytes(hex)));
    }

    public void pinKey_TDES(int keyIndex, String data, int timeout) {
        final String enc = SimCard.encrypt(pinKey, data);
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onPinKey_TDES_Result(enc);
            }
        });
    }

    public void pinKey_TDES_NOCHECK(int keyIndex, String data, int timeout) {
        pinKey_TDES(keyIndex, data, timeout);
    }

    /** 每条 {类型, 时间, APDU}：测试卡对格式正确的 APDU 回 9000，否则 6700 */
    public void VIPOSBatchSendAPDU(LinkedHashMap<Integer, String[]> apdus) {
        final LinkedHashMap<Integer, String> out = new LinkedHashMap<Integer, String>();
        for (Map.Entry<Integer, String[]> e : apdus.entrySet()) {
            String[] cmd = e.getValue();
            String apdu = cmd != null && cmd.length > 2 ? cmd[2] : null;
            out.put(e.getKey(), Crypto.isHex(apdu) && apdu.length() >= 8 ? "9000" : "6700");
        }
        post(new Call() {
            public void on(QPOSServiceListener l) {
                l.onReturnBatchSendAPDUResult(out);
            }
        });
    }

    // ---------------------------------------------------------------- 固件升级

    public void updatePosFirmware(final byte[] data, String address) {
        if (!connected || data == null || data.length == 0) {
            post(new Call() {
                public void on(QPOSServiceListener l) {
                    l.onUpdatePosFirmwareResult(UpdateInformationResult.UPDATE_FAIL);
                }
            });
            return;
        }
        updateProgress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int chunk = Math.max(1, data.length / 20);
                for (int sent = 0; sent < data.length; sent += chunk) {
                    // 最后一包写完还要校验，校验过了才算 100%
                    updateProgress = (int) ((long) Math.min(data.length, sent + chunk) * 99 / data.length);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                post(new Call() {
                    public void on(QPOSServiceListener l) {
                        l.onUpdatePosFirmwareResult(UpdateInformationResult.UPDATE_SUCCESS);
                        updateProgress = 100;
                    }
                });
            }
        }).start();
    }

    public int getUpdateProgress() {
        return updateProgress;
    }
}
