// Stand-in for the BBPOS reader protocol layer (not served by any registry): the events ProtocolHandler reports upward, and their enums.
package com.bbpos.protocol;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

interface ReaderCallback {

    enum BatteryLevel { LOW, CRITICALLY_LOW }

    enum BootloaderResult { SUCCESS, TAG_NOT_FOUND, LENGTH_INCORRECT, TLV_INCORRECT, TAG_INCORRECT, BOOTLOADER_NOT_SUPPORT }

    enum DisplayMessage {
        AMOUNT, AMOUNT_OK_OR_NOT, APPROVED, CALL_YOUR_BANK, CANCEL_OR_ENTER, CARD_ERROR, DECLINED, ENTER_PIN,
        INCORRECT_PIN, INSERT_CARD, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING_ERROR, REMOVE_CARD, USE_CHIP_READER,
        USE_MAG_STRIPE, TRY_AGAIN, REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED, TRY_ANOTHER_INTERFACE,
        ONLINE_REQUIRED, PROCESSING, WELCOME, PRESENT_ONLY_ONE_CARD, CAPK_LOADING_FAILED, LAST_PIN_TRY
    }

    enum EmvResult {
        APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR, CARD_NOT_SUPPORTED,
        MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED,
        ICC_CARD_REMOVED, NOT_ACCEPTED
    }

    enum InterfaceType { MSR, ICC, NFC, MSR_ICC, MSR_NFC, ICC_NFC, MSR_ICC_NFC }

    enum PinEntryResult { ENTERED, BYPASS, CANCEL, TIMEOUT, KEY_ERROR, WRONG_PIN_LENGTH, INCORRECT_PIN }

    enum PinResult { ENTERED, BYPASS, CANCEL, TIMEOUT, WRONG_LENGTH }

    enum ReaderError {
        CMD_NOT_AVAILABLE, CMD_NOT_SUPPORT, COMM_ERROR, COMM_LINK_UNINITIALIZED, CRC_ERROR, DEVICE_BUSY, INPUT_INVALID,
        INVALID_FUNCTION_IN_CURRENT_MODE
    }

    enum ReaderMode { NONE, AUDIO, BLUETOOTH, BLUETOOTH_LE, USB }

    enum SwipeResult { NO_CARD, MCR, ICC, NOT_ICC, BAD_SWIPE, MAG_HEAD_FAIL }

    boolean isConnected();

    void onNotConnected();

    void onAmountRequest();

    void onAmountSet(Hashtable<String, String> data);

    void onApdu(boolean ok, Hashtable<String, String> data);

    void onAtr(boolean ok, Hashtable<String, String> data);

    void onBatteryLevel(BatteryLevel level);

    void onBoolResult(boolean result);

    void onBootloaderResult(BootloaderResult result, String value);

    void onBootloaderStatus(BootloaderResult result);

    void onCardData(boolean ok, String data);

    void onCardPresent(boolean present);

    void onCheckResult(boolean result);

    void onDataEntry(String data);

    void onDataReceived(byte[] data);

    void onDataString(String data);

    void onDeviceInfo(Hashtable<String, String> info);

    void onDigits(String digits);

    void onDisplayMessage(DisplayMessage message);

    void onEmvResult(EmvResult result);

    void onEmvStart();

    void onEncryptedResult(boolean ok, Hashtable<String, String> data);

    void onEnd(boolean ok);

    void onError(ReaderError error);

    void onFinished();

    void onIdle();

    void onInterfaceType(InterfaceType type);

    void onModeSet(boolean ok);

    void onModeSetAlt(boolean ok);

    void onPinEntry(PinEntryResult result, Hashtable<String, String> data);

    void onPinResult(PinResult result, String data);

    void onProbeResponse(Hashtable<String, String> data);

    void onSecondaryData(String data);

    void onSessionEnd();

    void onSingleTag(String value);

    void onStop();

    void onSwipe(SwipeResult result, Hashtable<String, String> data);

    void onSwipe(SwipeResult result, String data);

    void onTagList(List<String> tags, boolean complete);

    void onTagsRead(Hashtable<Integer, String> tags);

    void onTagsSet(Hashtable<String, String> tags);

    /** TLV 文本拆成 标签(大写)→值 */
    static Hashtable<String, String> parseTags(String tlv) {
        Hashtable<String, String> out = new Hashtable<String, String>();
        TlvParser parser = new TlvParser(HexUtil.toBytes(tlv == null ? "" : tlv));
        for (Map.Entry<String, String> e : parser.toHashtable().entrySet()) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }
}
