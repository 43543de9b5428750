// Stand-in for the BBPOS WisePad Bluetooth card-reader SDK (not served by any registry): a plain reader that "connects" and reports the test card of com.bbpos.emvswipe.SimCard (System properties) through WisePadControllerListener on the main looper.
package com.bbpos.wisepad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import standin.reader.CardSource;
import standin.reader.Crypto;
import standin.reader.SimCard;

/**
 * WisePad 蓝牙读卡器的替身（单例）。
 * 扫描得到 stub.wisepad.devices 里的地址（逗号分隔）；connect 后 getDeviceInfo 给出 csn(stub.wisepad.csn)；
 * checkCard 按 stub.card.type 交出磁条卡(MCR)或芯片卡(ICC)；startPinEntry 在读卡器键盘上"输入" stub.card.pin。
 * 芯片卡：startEmv → 金额 → 终端时间 → 键盘输密码 → 联机确认 → 联机报文(C0/C8/CA/C2/99/5F34) → 批数据 + 交易结果。
 */
public class WisePadController {

    public enum BatteryStatus {
        LOW, CRITICALLY_LOW
    }

    public enum CheckCardMode {
        SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP
    }

    public enum CheckCardResult {
        NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NO_RESPONSE, TRACK2_ONLY, USE_ICC_CARD, TAP_CARD_DETECTED
    }

    public enum CurrencyCharacter {
        DOLLAR, RMB, YUAN, EURO, POUND, YEN
    }

    public enum DisplayText {
        AMOUNT, AMOUNT_OK_OR_NOT, APPROVED, CALL_YOUR_BANK, CANCEL_OR_ENTER, CARD_ERROR, DECLINED, ENTER_PIN,
        INCORRECT_PIN, INSERT_CARD, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING_ERROR, REMOVE_CARD, USE_CHIP_READER,
        USE_MAG_STRIPE, TRY_AGAIN, TRANSACTION_TERMINATED, PROCESSING
    }

    public enum EmvOption {
        START, START_WITH_FORCE_ONLINE
    }

    public enum Error {
        UNKNOWN, CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES,
        INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BTV2, COMM_LINK_UNINITIALIZED
    }

    public enum PhoneEntryResult {
        ENTERED, TIMEOUT, WRONG_LENGTH, CANCEL, BYPASS
    }

    public enum PinEntryResult {
        ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, NO_PIN
    }

    public enum PinEntrySource {
        PHONE, KEYPAD
    }

    public enum PrintResult {
        SUCCESS, NO_PAPER_OR_COVER_OPENED, WRONG_PRINTER_COMMAND, OVERHEAT
    }

    public enum StartEmvResult {
        SUCCESS, FAIL
    }

    public enum TerminalSettingStatus {
        SUCCESS, LENGTH_INCORRECT, TLV_INCORRECT, TAG_NOT_FOUND, BOOTLOADER_NOT_SUPPORT, TAG_NOT_ALLOWED_TO_ACCESS
    }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR, CARD_NOT_SUPPORTED,
        MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED,
        ICC_CARD_REMOVED
    }

    public enum TransactionType {
        GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND
    }

    public interface WisePadControllerListener {
        void onBatteryLow(BatteryStatus arg0);
        void onAudioDeviceNotFound();
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onError(Error arg0, String arg1);
        void onPrintDataCancelled();
        void onPrintDataEnd();
        void onRequestAdviceProcess(String arg0);
        void onRequestCheckServerConnectivity();
        void onRequestClearDisplay();
        void onRequestDisplayText(DisplayText arg0);
        void onRequestFinalConfirm();
        void onRequestInsertCard();
        void onRequestOnlineProcess(String arg0);
        void onRequestPinEntry(PinEntrySource arg0);
        void onRequestPrintData(int arg0, boolean arg1);
        void onRequestReferProcess(String arg0);
        void onRequestSelectApplication(ArrayList<String> arg0);
        void onRequestSetAmount();
        void onRequestTerminalTime();
        void onRequestVerifyID(String arg0);
        void onReturnAmount(Hashtable<String, String> arg0);
        void onReturnAmountConfirmResult(boolean arg0);
        void onReturnApduResult(boolean arg0, String arg1, int arg2);
        void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1);
        void onReturnBatchData(String arg0);
        void onReturnCancelCheckCardResult(boolean arg0);
        void onReturnCheckCardResult(CheckCardResult arg0, Hashtable<String, String> arg1);
        void onReturnDeviceInfo(Hashtable<String, String> arg0);
        void onReturnDisableInputAmountResult(boolean arg0);
        void onReturnEmvCardBalance(boolean arg0, String arg1);
        void onReturnEmvCardDataResult(boolean arg0, String arg1);
        void onReturnEmvCardNumber(String arg0);
        void onReturnEmvLoadLog(String[] arg0);
        void onReturnEmvTransactionLog(String[] arg0);
        void onReturnEnableInputAmountResult(boolean arg0);
        void onReturnEncryptDataResult(boolean arg0, Hashtable<String, String> arg1);
        void onReturnEncryptPinResult(Hashtable<String, String> arg0);
        void onReturnInjectSessionKeyResult(boolean arg0, Hashtable<String, String> arg1);
        void onReturnMagStripeCardNumber(CheckCardResult arg0, String arg1);
        void onReturnPhoneNumber(PhoneEntryResult arg0, String arg1);
        void onReturnPinEntryResult(PinEntryResult arg0, Hashtable<String, String> arg1);
        void onReturnPowerOffIccResult(boolean arg0);
        void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3);
        void onReturnPrintResult(PrintResult arg0);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus arg0, String arg1);
        void onReturnReversalData(String arg0);
        void onReturnStartEmvResult(StartEmvResult arg0, String arg1);
        void onReturnTransactionLog(String arg0);
        void onReturnTransactionResult(TransactionResult arg0);
        void onReturnTransactionResult(TransactionResult arg0, Hashtable<String, String> arg1);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus arg0);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0);
        void onReturnViposExchangeApduResult(String arg0);
        void onScanStopped();
        void onScanTimeout();
        void onWaitingForCard(CheckCardMode arg0);
        void onWaitingReprintOrPrintNext();
        void onConnected(BluetoothDevice arg0);
        void onDisconnected();
        void onReturnScanResults(List<BluetoothDevice> arg0);
    }

    private enum Step {
        IDLE, CARD_READ, EMV_AMOUNT, EMV_TIME, EMV_PIN, EMV_SERVER, EMV_ONLINE
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static WisePadController instance;

    private Context context;
    private WisePadControllerListener listener;
    private BluetoothDevice connectedDevice;
    private boolean scanning;
    private Step step = Step.IDLE;
    private String amount = "0";
    private String terminalTime = "";
    private String pin = "";
    private String randomNumber = "";

    private WisePadController(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static synchronized WisePadController getInstance(Context context, WisePadControllerListener listener) {
        if (instance == null) {
            instance = new WisePadController(context);
        }
        instance.listener = listener;
        return instance;
    }

    private interface Call {
        void on(WisePadControllerListener l);
    }

    private void post(final Call call) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    call.on(listener);
                }
            }
        });
    }

    private static String ksn() {
        return SimCard.prop("stub.wisepad.ksn", "FFFF9876543210E00001");
    }

    private static String csn() {
        return SimCard.prop("stub.wisepad.csn", "WP20170001230456");
    }

    // ---------------------------------------------------------------- 蓝牙

    public void startScan(String[] deviceNames, int timeout) {
        scanning = true;
        final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (String address : SimCard.prop("stub.wisepad.devices", "00:11:22:AA:BB:CC").split(",")) {
                address = address.trim();
                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    found.add(adapter.getRemoteDevice(address));
                }
            }
        }
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onReturnScanResults(found);
            }
        });
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onScanStopped();
            }
        });
    }

    public void connect(final BluetoothDevice device) {
        if (device == null || !Boolean.parseBoolean(SimCard.prop("stub.reader.present", "true"))) {
            post(new Call() {
                public void on(WisePadControllerListener l) {
                    l.onError(Error.FAIL_TO_START_BTV2, "Fail to start bluetooth");
                }
            });
            return;
        }
        scanning = false;
        connectedDevice = device;
        step = Step.IDLE;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onConnected(device);
            }
        });
    }

    public void disconnect() {
        scanning = false;
        if (connectedDevice == null) {
            return;
        }
        connectedDevice = null;
        step = Step.IDLE;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onDisconnected();
            }
        });
    }

    private boolean checkConnected() {
        if (connectedDevice != null) {
            return true;
        }
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onError(Error.COMM_LINK_UNINITIALIZED, "Device not connected");
            }
        });
        return false;
    }

    public void getDeviceInfo() {
        if (!checkConnected()) {
            return;
        }
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("csn", csn());
        info.put("uid", csn());
        info.put("serialNumber", csn());
        info.put("pinKsn", ksn());
        info.put("trackKsn", ksn());
        info.put("emvKsn", ksn());
        info.put("firmwareVersion", "2.0.0");
        info.put("batteryLevel", "4.0");
        info.put("isCharging", "false");
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onReturnDeviceInfo(info);
            }
        });
    }

    // ---------------------------------------------------------------- 读卡

    public void checkCard(Hashtable<String, Object> options) {
        if (!checkConnected()) {
            return;
        }
        Object m = options == null ? null : options.get("checkCardMode");
        final CheckCardMode mode = m instanceof CheckCardMode ? (CheckCardMode) m : CheckCardMode.SWIPE_OR_INSERT;
        pin = "";
        randomNumber = SimCard.randomHex(8);
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onWaitingForCard(mode);
            }
        });
        step = Step.CARD_READ;
        if ("icc".equals(SimCard.cardType())) {
            post(new Call() {
                public void on(WisePadControllerListener l) {
                    l.onReturnCheckCardResult(CheckCardResult.ICC, null);
                }
            });
            return;
        }
        final Hashtable<String, String> data = new Hashtable<String, String>();
        String track2 = SimCard.track2();
        String track3 = SimCard.track3();
        data.put("formatID", "38");
        data.put("maskedPAN", SimCard.maskedPan('X'));
        data.put("PAN", SimCard.pan());
        data.put("expiryDate", SimCard.expiry());
        data.put("cardholderName", SimCard.holderName());
        data.put("serviceCode", SimCard.serviceCode());
        data.put("ksn", ksn());
        data.put("randomNumber", randomNumber);
        data.put("track1Length", "0");
        data.put("track2Length", String.valueOf(track2.length()));
        data.put("track3Length", String.valueOf(track3.length()));
        data.put("encTrack1", "");
        data.put("encTrack2", SimCard.encTrack(SimCard.key(), track2));
        data.put("encTrack3", SimCard.encTrack(SimCard.key(), track3));
        data.put("encTracks", data.get("encTrack2") + data.get("encTrack3"));
        data.put("partialTrack", "");
        data.put("trackEncoding", "0");
        data.put("finalMessage", "");
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onReturnCheckCardResult(CheckCardResult.MCR, data);
            }
        });
    }

    /** 在读卡器键盘上输入密码：取 stub.card.pin，空串表示持卡人直接按了确认（免密） */
    public void startPinEntry(Hashtable<String, Object> options) {
        if (!checkConnected()) {
            return;
        }
        String keyed = SimCard.prop("stub.card.pin", "123456");
        final Hashtable<String, String> data = new Hashtable<String, String>();
        if (keyed.length() == 0) {
            post(new Call() {
                public void on(WisePadControllerListener l) {
                    l.onReturnPinEntryResult(PinEntryResult.BYPASS, data);
                }
            });
            return;
        }
        if (randomNumber.length() == 0) {
            randomNumber = SimCard.randomHex(8);
        }
        data.put("epb", Crypto.toHex(CardSource.encryptPin(keyed, SimCard.pan(), CardSource.pinKey(), randomNumber)));
        data.put("randomNumber", randomNumber);
        data.put("ksn", ksn());
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onReturnPinEntryResult(PinEntryResult.ENTERED, data);
            }
        });
    }

    public void cancelPinEntry() {
        if (step == Step.IDLE) {
            return;
        }
        step = Step.IDLE;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onReturnTransactionResult(TransactionResult.CANCEL, new Hashtable<String, String>());
            }
        });
    }

    // ---------------------------------------------------------------- EMV

    public void startEmv(Hashtable<String, Object> options) {
        if (!checkConnected()) {
            return;
        }
        step = Step.EMV_AMOUNT;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onRequestSetAmount();
            }
        });
    }

    public boolean setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType,
                             CurrencyCharacter[] currencyCharacters) {
        if (amount == null || transactionType == null) {
            return false;
        }
        String a = amount.length() == 0 ? "0" : amount;
        try {
            if (new java.math.BigDecimal(a).signum() < 0) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        this.amount = a;
        if (step == Step.EMV_AMOUNT) {
            step = Step.EMV_TIME;
            post(new Call() {
                public void on(WisePadControllerListener l) {
                    l.onRequestTerminalTime();
                }
            });
        }
        return true;
    }

    public void selectApplication(int index) {
    }

    public void sendTerminalTime(String time) {
        terminalTime = time == null ? "" : time;
        if (step != Step.EMV_TIME) {
            return;
        }
        step = Step.EMV_PIN;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onRequestPinEntry(PinEntrySource.KEYPAD);
            }
        });
        // 密码在读卡器键盘上输入（stub.card.pin）
        pinEntered(SimCard.prop("stub.card.pin", "123456"));
    }

    /** 手机端输入的密码（若读卡器还在等密码） */
    public void sendPinEntryResult(String pin) {
        pinEntered(pin);
    }

    private void pinEntered(String pin) {
        if (step != Step.EMV_PIN) {
            return;
        }
        this.pin = pin == null ? "" : pin;
        step = Step.EMV_SERVER;
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onRequestCheckServerConnectivity();
            }
        });
    }

    public void sendVerifyIDResult(boolean isSuccess) {
    }

    public void sendFinalConfirmResult(boolean isConfirmed) {
        if (!isConfirmed && step != Step.IDLE) {
            cancelPinEntry();
        }
    }

    public void sendServerConnectivity(boolean isConnected) {
        if (step != Step.EMV_SERVER) {
            return;
        }
        if (!isConnected) {
            step = Step.IDLE;
            post(new Call() {
                public void on(WisePadControllerListener l) {
                    l.onReturnTransactionResult(TransactionResult.TERMINATED, new Hashtable<String, String>());
                }
            });
            return;
        }
        step = Step.EMV_ONLINE;
        String date = terminalTime.length() >= 6 ? terminalTime.substring(0, 6)
                : new SimpleDateFormat("yyMMdd").format(new Date());
        String icc = SimCard.iccData(SimCard.amount12(amount), date, SimCard.randomHex(4));
        StringBuilder tlv = new StringBuilder();
        tlv.append(SimCard.tlv("C0", ksn()));
        tlv.append(SimCard.tlv("C8", SimCard.encTrack(SimCard.key(), SimCard.track2())));
        tlv.append(SimCard.tlv("CA", randomNumber));
        tlv.append(SimCard.tlv("C2", SimCard.encrypt(SimCard.key(), icc)));
        tlv.append(SimCard.tlv("99", pin.length() == 0 ? "" : SimCard.encPinBlock(SimCard.key(), pin, SimCard.pan())));
        tlv.append(SimCard.expiryAndSeqTlv());
        tlv.append(SimCard.tlv("5A", SimCard.pan().length() % 2 == 0 ? SimCard.pan() : SimCard.pan() + "F"));
        final String online = tlv.toString();
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onRequestOnlineProcess(online);
            }
        });
    }

    /** 8A 授权响应码 3030("00") 为批准 */
    public void sendOnlineProcessResult(String tlv) {
        if (step != Step.EMV_ONLINE) {
            return;
        }
        step = Step.IDLE;
        String arc = SimCard.authCode(tlv);
        final boolean approved = SimCard.approved(arc);
        final String batch = SimCard.batchData(arc, SimCard.tlv("C0", ksn()) + SimCard.tlv("5F34", SimCard.cardSeq()));
        post(new Call() {
            public void on(WisePadControllerListener l) {
                l.onReturnBatchData(batch);
                l.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED,
                        decodeTlv(batch));
            }
        });
    }

    /** BER-TLV 拆成 标签→值；标签大写、小写两种写法都可取 */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> out = new Hashtable<String, String>();
        for (Map.Entry<String, String> e : Crypto.parseTlv(tlv).entrySet()) {
            out.put(e.getKey(), e.getValue());
            out.put(e.getKey().toLowerCase(), e.getValue());
        }
        return out;
    }
}
