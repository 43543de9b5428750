/*
 * Sends PIN, card-read and transaction-confirm commands to a connected device and turns each reply
 * into a boolean or a map of hex strings. Each operation takes a byte template from cmdProvider,
 * patches its header bytes, appends hex-encoded parameters, exchanges it through transcommand, and
 * treats a reply ending in 90 00 as success. The public overrides only wrap the private
 * ...Internal methods with trace logging. Failures come back as null, false or an error code and
 * are also broadcast as an INTENT_ERROR intent. State is shared through the static isCancel flag
 * and the swipe-card P2 byte held in TYDeviceParams, which one swipe reply can set and the next
 * swipe or confirm resets.
 */
package com.cylalix.device.facade;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylalix.bluetoothsdk.util.Utils;
import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.utils.CustomLog;
import com.cylalix.device.utils.GPMethods;
import com.cylalix.device.utils.LogManager;
import com.cylalix.device.utils.TLV;
import com.cylalix.device.utils.TLVParser;

import java.util.HashMap;
import java.util.Locale;

/**
 * All device I/O goes through members that are not declared here (isDeviceConnected,
 * getDeviceType, cmdProvider, transcommand), so they come from AbsDeviceTotalAbility. This class
 * only builds command bytes, validates the caller's parameters against the lengths configured in
 * TYDeviceParams, and parses the replies into result maps.
 */
public class DeviceTotalAbility extends AbsDeviceTotalAbility {
    /**
     * Kept in this class so that sendBroadCast can call sendBroadcast on it; it is assigned once
     * in the constructor and never replaced.
     */
    private Context mContext;
    /**
     * Log tag shared by every CustomLog, LogManager and Log call in the class.
     */
    private String tag = DeviceTotalAbility.class.getSimpleName();

    /**
     * Milliseconds that a failed PIN or swipe exchange sleeps before it reads isCancel, so a
     * cancel flagged from another thread during or just after the exchange can still change the
     * returned error code.
     */
    public static final int SLEEP_TIME = 300;
    /**
     * Static and public, so one flag is shared by every instance and can be set from outside. The
     * PIN and swipe methods clear it on entry, read it only after a failed exchange, and clear it
     * again after reading it so a stale cancel does not leak into the next call.
     */
    public static boolean isCancel;

    /**
     * The context goes both to the superclass and into mContext, because this class needs its own
     * reference to send error broadcasts.
     */
    public DeviceTotalAbility(IAbilityCommand abilityCmd, Context context) {
        super(abilityCmd, context);
        mContext = context;
    }


    /**
     * Sends the CONFIRM_TRANSACTION command, optionally carrying one short text message, and
     * returns true only when the reply ends in 90 00. Every other outcome returns false: no
     * connection, a bad message, a short reply, a non-success status word, or an exception. All of
     * these except the no-connection case also send an ERROR_CONFIRMTRANSACTION broadcast. It also
     * resets a swipe-card P2 of 0x42 or 0x44 to 0x87 whatever the reply.
     */
    private boolean confirmTransactionInternal(String... message) {
        try {
            LogManager.printLog("d", tag, "prepare to confirm transaction");
            // The connection is checked before any command is built. Unlike the other operations,
            // this failure returns false without sending any broadcast.
            if (!isDeviceConnected()) {
                CustomLog.e(tag, "no connection avaliable");
                return false;
            }
            // The template text is turned into bytes, and the rest of the method reads bytes 3 and
            // 4 and the first five bytes of it. Used as-is when no message is given.
            byte[] cmdBuf = GPMethods.str2bytes(cmdProvider
                    .getCommand("CONFIRM_TRANSACTION"));
            // Only message[0] is read; any further strings are ignored. A null or zero-length
            // varargs array skips this block, so the template goes out unchanged.
            if (message != null && message.length > 0) {
                LogManager.printLog("d", tag, "confirm transaction message is " + message[0]);
                StringBuffer temp = new StringBuffer();
                // A message may have at most 10 characters. A null first element or 11 or more
                // characters fails before anything is sent. The limit counts characters, not
                // encoded bytes, so ten double-byte GBK characters still pass and become 20 bytes.
                if (message[0] == null || message[0].length() > 10) {
                    CustomLog.e(tag, "message length is not consistent with format");
                    LogManager.printLog("d", tag, "message length is not consistent with format");
                    sendBroadCast("ERROR_CONFIRMTRANSACTION", "parameter wrong");
                    return false;
                }
                // str2HexStr encodes the text as GBK and writes two uppercase hex digits per byte,
                // so "AB" becomes "4142" and temp.length()/2 is the byte count of the message.
                temp.append(str2HexStr(message[0]));

                // The new buffer is the full template length plus the message bytes. Only the
                // first five template bytes are copied into it, and the message starts at offset
                // 5, so any bytes after the message stay zero.
                byte[] cmdBufTemp = new byte[cmdBuf.length+ temp.length() / 2];

                CustomLog.e(tag, "message:" + temp.toString());

                // Bytes 0 to 4 form the command header. Byte 3 is overwritten below as a mode flag
                // and byte 4 as the payload length.
                System.arraycopy(cmdBuf, 0, cmdBufTemp, 0, 5);

                // For a non-empty message, byte 3 is set to 0x01 and byte 4 to the payload length.
                // For example, "AB" gives payload 41 42, byte 3 = 0x01 and byte 4 = 0x02. An empty
                // string gives empty hex, so it takes the next branch.
                if (temp.length() > 0 && temp.length() % 2 == 0) {
                    byte[] batchFlow = GPMethods.str2bytes(temp.toString());
                    System.arraycopy(batchFlow, 0, cmdBufTemp, 5 , batchFlow.length);
                    cmdBufTemp[3] = (byte) 0x01;
                    cmdBufTemp[4] = (byte) batchFlow.length;
                } else if (temp.length() == 0)
                {
                    // An empty message string ("") is sent with byte 3 set to 0x02 and no payload.
                    // Byte 4 keeps the template's value because the first five template bytes were
                    // copied.
                    cmdBufTemp[3] = (byte) 0x02;
                }

                cmdBuf = cmdBufTemp;
            }



            // Reply buffer of 300 bytes with a 3000 timeout argument. transcommand returns how
            // many reply bytes were written, or a value below 2 on failure.
            byte[] receData = new byte[300];
            int receLen = transcommand(cmdBuf, cmdBuf.length, receData, 3000);

            //恢复刷卡指令P2
            if (TYDeviceParams.getSwipeCardP2() == 0x42
                    || TYDeviceParams.getSwipeCardP2() == 0x44) {
                // This runs before the reply is checked, so the P2 reset happens even when the
                // confirm exchange fails or times out. The 0x42 and 0x44 values are the ones
                // swipeCardInternal stores after a reply with no card data.
                TYDeviceParams.setSwipeCardP2((byte) 0x87);
            }

            // A reply shorter than two bytes cannot hold a status word. Only a return of -3 is
            // reported as a timeout broadcast; other negative or short returns give false
            // silently.
            if (receLen < 2) {
                LogManager.printLog("d", tag, "order interaction failed ret is "
                        + receLen);
                CustomLog.e(tag, "order interaction failed");
                // -3 is the one failure code that the branch treats as a timeout.
                if (receLen == -3) {
                    CustomLog.d(tag, "command interaction timeout!");
                    sendBroadCast("ERROR_CONFIRMTRANSACTION", "interaction timeout");
                }
                return false;
            } else if (receData[receLen - 2] == (byte) 0x90
                    && receData[receLen - 1] == 0x00) {
                // The last two reply bytes are the status word, and 90 00 is the only success
                // value. Any data bytes before it are ignored by this method.
                CustomLog.i(tag, "operation executed success.");
                LogManager.printLog("d", tag, "operation executed success.");
                return true;
            } else {
                // A non-success status word is logged and broadcast as four hex digits, then
                // control falls through to the return false after the catch.
                LogManager.printLog("d",
                        tag,
                        "confirm transaction error code is "
                                + GPMethods.bytesToHexString(new byte[]{
                                receData[receLen - 2],
                                receData[receLen - 1]}));
                sendBroadCast("ERROR_CONFIRMTRANSACTION", GPMethods.bytesToHexString(new byte[]{
                        receData[receLen - 2], receData[receLen - 1]}));
            }
        } catch (Exception e) {
            // Any exception, such as a template shorter than five bytes, ends with an "execute
            // error" broadcast and the final return false.
            LogManager.printLog("d", tag,
                    "error occurs trying to confirm transaction");
            CustomLog.e(tag, "error occurs trying to confirm transaction");
            e.printStackTrace();
            sendBroadCast("ERROR_CONFIRMTRANSACTION", "execute error");
        }
        // Reached after a non-success status word or an exception. Both success and early failures
        // return inside the try.
        return false;
    }

    /**
     * Asks the device for an encrypted PIN block and returns a map with encPinblock, generalRandom
     * and pinErrorCode, or null for bad input or no connection. Audio devices get pan appended
     * directly to the INPUT_AUDIOPIN template. Bluetooth devices get a length-prefixed payload
     * built from pan, an optional timeout byte and an optional random value. The lengths of those
     * two come from TYDeviceParams. On a successful Bluetooth reply, the data is split into a
     * 16-hex-digit block and any remaining random text.
     */
    private HashMap<String, String> getEncPinblockInternal(String pan,
                                                           byte encryptionStyle, Object... otherParams) {
        HashMap<String, String> result = new HashMap<String, String>();
        // Cleared on entry, so a cancel left over from an earlier call cannot make this call's
        // failure report as cancelled.
        isCancel = false;
        try {
            LogManager.printLog("d", tag, "prepare to get enc pinblock");
            // pan goes through maskCardNumber before it is logged, so at most its first six and
            // last four characters appear.
            LogManager.printLog("d", tag, "get enc pinblock pin is " + maskCardNumber(pan));
            LogManager.printLog("d", tag,
                    "get enc pinblock mode is " + GPMethods.bytesToHexString(new byte[]{encryptionStyle}));
            if (!isDeviceConnected()) {
                CustomLog.e(tag, "failed:no connection avaliable");
                LogManager.printLog("d", tag, "failed:no connection avaliable");
                sendBroadCast("ERROR_GETENCPINBLOCK", "no device connect");
                return null;
            }

            // These defaults are what a caller gets when the device type is neither AUDIO_DEVICE
            // nor BT_DEVICE: pinErrorCode 9000 with both strings empty, and no command sent.
            result.put("encPinblock", "");
            result.put("generalRandom", "");
            result.put("pinErrorCode", "9000");

            // Audio path: pan is required and must be exactly 16 characters after trimming.
            if (getDeviceType() == TYDeviceType.AUDIO_DEVICE) {
                byte[] cmdBuf;

                // A null or blank pan returns null with a "parameter wrong" broadcast.
                if (pan == null || pan.trim().length() == 0) {
                    CustomLog.e(tag, "failed:no pin input detected");
                    sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                    return null;
                }

                // The length is checked on the trimmed value, but the untrimmed pan is what gets
                // converted. This failure returns null without any broadcast.
                if (pan.trim().length() != 16) {
                    CustomLog.e(tag, "failed:length error");
                    return null;
                }

                // Values other than 0x00 and 0x01 are only logged as an error; the byte is still
                // written into the command and sent.
                if (encryptionStyle == 0x00) {
                    CustomLog.i(tag, "style:encryption with pin");
                } else if (encryptionStyle == 0x01) {
                    CustomLog.i(tag, "style:encryption without pin");
                } else {
                    CustomLog.e(tag, "unknown encryption mode,currently only support 0x00 and 0x01");
                }

                // A 16-character hex pan converts to 8 bytes that are appended after the whole
                // template.
                byte[] paramBuf1 = GPMethods.str2bytes(pan);

                cmdBuf = GPMethods.str2bytes(cmdProvider
                        .getCommand("INPUT_AUDIOPIN"));
                // Byte 2 of the template carries encryptionStyle on both device paths.
                cmdBuf[2] = encryptionStyle;

                // The template is copied in full and followed by the pan bytes. No length byte is
                // rewritten on this path.
                byte[] newSend = new byte[cmdBuf.length + paramBuf1.length];
                System.arraycopy(cmdBuf, 0, newSend, 0, cmdBuf.length);
                System.arraycopy(paramBuf1, 0, newSend, cmdBuf.length, paramBuf1.length);

                byte[] receData = new byte[300];
                CustomLog.i(tag, "prepare to get audio pin");
                int receLen = transcommand(newSend, newSend.length, receData, 3000);
                if (receLen < 2) {
                    CustomLog.e(tag, "failed fetching pinblock");
                    if (receLen == -3) {
                        CustomLog.d(tag, "command interaction timeout!");
                        sendBroadCast("ERROR_GETENCPINBLOCK", "interaction timeout");
                    }
                    // On the audio path a failed exchange always reports 0021. This path neither
                    // sleeps nor checks isCancel, unlike the Bluetooth path.
                    result.put("pinErrorCode", "0021");
                    return result;
                } else if (receData[receLen - 2] == (byte) 0x90
                        && receData[receLen - 1] == 0x00) {
                    // The hex text is built from the reply bytes before the status word and stored
                    // whole as encPinblock, with no 16-digit split here.
                    String pinblock = Utils.bytesToHexString(receData, receLen - 2);

                    if (pinblock == null || pinblock.trim().length() == 0) {
                        pinblock = "";
                    }

                    CustomLog.i(tag, "encPinblock length:" + pinblock.length());
                    result.put("encPinblock", pinblock);
                } else {
                    // A non-success status word becomes pinErrorCode as four hex digits. It is
                    // also broadcast, and the map is returned with empty pinblock fields.
                    result.put("pinErrorCode", GPMethods.bytesToHexString(new byte[]{receData[receLen - 2], receData[receLen - 1]}));
                    sendBroadCast("ERROR_GETENCPINBLOCK", GPMethods.bytesToHexString(new byte[]{
                            receData[receLen - 2], receData[receLen - 1]}));
                }
            } else if (getDeviceType() == TYDeviceType.BT_DEVICE) {
                // Bluetooth path: the payload is built in temp as hex text in this order: pan (if
                // 16 characters), timeout byte (if configured), random value (if configured).
                byte[] cmdBuf;

                // A trimmed pan of exactly 16 characters selects GETPIN_WITHPINBLOCK. Anything
                // else, including null, selects INPUT_PIN, and pan is then left out of the
                // payload.
                if (pan != null && pan.trim().length() == 16) {
                    cmdBuf = GPMethods.str2bytes(cmdProvider
                            .getCommand("GETPIN_WITHPINBLOCK"));
                } else {
                    cmdBuf = GPMethods.str2bytes(cmdProvider
                            .getCommand("INPUT_PIN"));
                }

                // Written into the template before validation, the same way as on the audio path.
                cmdBuf[2] = encryptionStyle;

                if (encryptionStyle == 0x00) {
                    CustomLog.i(tag, "style:encryption with pin");
                } else if (encryptionStyle == 0x01) {
                    CustomLog.i(tag, "style:encryption without pin");
                } else {
                    CustomLog.e(tag, "unknown encryption mode,currently only support 0x00 and 0x01");
                }

                StringBuffer temp = new StringBuffer();
                if (pan != null && pan.trim().length() == 16) {
                    temp.append(pan);
                }

                // otherParams is read by position. The timeout byte, when configured, is consumed
                // first and advances startIndex. The random value then comes from the next
                // position.
                if (otherParams != null && otherParams.length > 0) {
                    int startIndex = 0;

                    //check input pin timeout paramater
                    if (TYDeviceParams.getInputPinTimeoutLen() > 0) {
                        // Entered with startIndex 0 and a non-empty otherParams array. A first
                        // element that is not a Byte returns null with a "parameter wrong"
                        // broadcast.
                        if (startIndex + 1 <= otherParams.length) {
                            if (otherParams[startIndex] instanceof Byte) {
                                LogManager.printLog("d", tag, "input pin other param is " + GPMethods.bytesToHexString(new byte[]{((Byte) otherParams[startIndex]).byteValue()}));
                                // The timeout byte goes into the payload as two hex digits. For
                                // example, a Byte of 0x1E adds "1E".
                                temp.append(GPMethods.bytesToHexString(new byte[]{((Byte) otherParams[startIndex]).byteValue()}));
                                startIndex++;
                                LogManager.printLog("d", tag,
                                        "detect input pin timeout input.");
                                CustomLog.d(tag, "detect input pin timeout input.");
                            } else {
                                CustomLog.d(tag,
                                        "input pin timeout formate error,only byte is permitted.");
                                sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                                return null;
                            }
                        } else {
                            CustomLog.d(tag, "user didn't set input pin timeout");
                            LogManager.printLog("d", tag, "user didn't set input pin timeout");
                        }
                    }

                    String random = null;
                    //check input pin random parameter
                    if (TYDeviceParams.getInputPinRandomLen() > 0) {
                        // The random value may be a String of hex digits or a byte[]. Any other
                        // type, or a missing element, falls to the else branch and returns null.
                        if (startIndex < otherParams.length && otherParams[startIndex] instanceof String) {
                            random = (String) otherParams[startIndex];
                            LogManager.printLog("d", tag,
                                    "input pin string random is " + random);
                            // Both String checks use the trimmed length. With a configured random
                            // length of 4, the String must be exactly 8 hex digits. An odd length
                            // fails the first check and any other even length fails the second.
                            if (random.trim().length() % 2 != 0) {
                                CustomLog.d(tag,
                                        "input invalid:input random number length error.");
                                LogManager.printLog("d", tag, "input invalid:input random number length error.");
                                sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                                return null;
                            }

                            if (random.trim().length() != (TYDeviceParams
                                    .getInputPinRandomLen() * 2)) {
                                CustomLog
                                        .d(tag,
                                                "input invalid:input random number length not consistent with cmd format");
                                LogManager.printLog("d", tag, "input invalid:input random number length not consistent with cmd format");
                                sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                                return null;
                            }

                        } else if (startIndex < otherParams.length && otherParams[startIndex] instanceof byte[]) {
                            byte[] randomByte = (byte[]) otherParams[startIndex];
                            LogManager.printLog("d", tag,
                                    "input pin byte random is " + GPMethods.bytesToHexString(randomByte));
                            // A byte[] random must have exactly the configured number of bytes. It
                            // is then turned into hex so it can join temp like the String form.
                            if (randomByte.length != TYDeviceParams
                                    .getInputPinRandomLen()) {
                                CustomLog
                                        .d(tag,
                                                "input invalid:input random number length not consistent with cmd format");
                                LogManager.printLog("d", tag, "input invalid:input random number length not consistent with cmd format");
                                sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                                return null;
                            }
                            random = GPMethods.bytesToHexString(randomByte);
                        } else {
                            CustomLog.d(tag,
                                    "input random number formate error,only String and byte[] is permitted.");
                            LogManager.printLog("d", tag, "input random number formate error,only String and byte[] is permitted.");
                            sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                            return null;
                        }

                        // Appended after pan and the timeout byte. Extra elements in otherParams
                        // beyond those consumed are ignored.
                        temp.append(random);
                        LogManager.printLog("d", tag,
                                "detect valid random number input.");
                        CustomLog.d(tag, "detect valid random number input.");
                    }
                } else if (TYDeviceParams.getInputPinTimeoutLen() + TYDeviceParams.getInputPinRandomLen() > 0) {
                    CustomLog.d(
                            tag,
                            "no random number or input pin timeout input detected.");
                    LogManager.printLog("d", tag,
                            "no random number or input pin timeout input detected.");
                    sendBroadCast("ERROR_GETENCPINBLOCK", "parameter wrong");
                    return null;
                }

                // The send buffer is 5 header bytes plus the payload bytes. For example, pan (16
                // hex) + timeout (2 hex) + random of 4 bytes (8 hex) is 26 hex digits, which gives
                // 13 bytes and an 18-byte buffer.
                byte[] paramBuf1 = new byte[5 + temp.length() / 2];

                System.arraycopy(cmdBuf, 0, paramBuf1, 0, 5);

                // Byte 4 is set to the payload byte count (13 in the example above). With an empty
                // payload, byte 4 keeps the template's value.
                if (temp.length() != 0 && temp.length() % 2 == 0) {
                    byte[] si = GPMethods.str2bytes(temp.toString());
                    paramBuf1[4] = (byte) si.length;
                    System.arraycopy(si, 0, paramBuf1, 5, si.length);
                }

                byte[] receData = new byte[300];
                // Uses the same 3000 timeout argument as the other non-swipe commands.
                int receLen = transcommand(paramBuf1, paramBuf1.length, receData, 3000);
                if (receLen < 2) {
                    LogManager.printLog("d", tag,
                            "failed fetching pinblock ret is " + receLen);
                    CustomLog.e(tag, "failed fetching pinblock");
                    if (receLen == -3) {
                        CustomLog.d(tag, "command interaction timeout!");
                        sendBroadCast("ERROR_GETENCPINBLOCK", "interaction timeout");
                    }
                    // After the sleep, isCancel decides the code: 0021 if it was set during or
                    // shortly after the exchange, 0020 otherwise. The flag is cleared right after
                    // so the next call starts clean.
                    Thread.currentThread().sleep(SLEEP_TIME);
                    if (isCancel) {
                        result.put("pinErrorCode", "0021");
                    } else {
                        result.put("pinErrorCode", "0020");
                    }
                    isCancel = false;
                    return result;
                } else if (receData[receLen - 2] == (byte) 0x90
                        && receData[receLen - 1] == 0x00) {
                    LogManager.printLog("d", tag, "get enc pinblock error code is 9000");
                    result.put("pinErrorCode", "9000");
                    String pinblock = Utils.bytesToHexString(receData, receLen - 2);
                    String encPinblock = "";
                    String generalRandom = "";
                    // Reply data shorter than 16 hex digits (8 bytes) leaves both fields empty
                    // while pinErrorCode stays 9000. Otherwise the uppercased text is split at
                    // position 16. For example, 12 data bytes give 24 hex digits, which become a
                    // 16-digit encPinblock and an 8-digit generalRandom.
                    if (pinblock == null || pinblock.trim().length() == 0 || pinblock.length() < 16) {
                        pinblock = "";
                    } else {
                        pinblock = pinblock.toUpperCase(Locale.getDefault());
                        encPinblock = pinblock.substring(0, 16);
                        CustomLog.i(tag, "encPinblock length:" + encPinblock.length());
                        LogManager.printLog("d", tag, "get enc Pinblock length is " + encPinblock.length());
                        if (pinblock.length() > 16) {
                            generalRandom = pinblock.substring(16);
                            CustomLog.i(tag, "generalRandom:" + generalRandom);
                            LogManager.printLog("d", tag, "get general random is " + generalRandom);
                        }
                    }

                    result.put("encPinblock", encPinblock);
                    result.put("generalRandom", generalRandom);
                } else {
                    // On a non-success status word, the four hex digits become pinErrorCode and
                    // are broadcast. Both pinblock fields keep their empty defaults.
                    result.put("pinErrorCode", GPMethods.bytesToHexString(new byte[]{receData[receLen - 2], receData[receLen - 1]}));
                    LogManager.printLog("d", tag, "get enc pinblock error code is " + GPMethods.bytesToHexString(new byte[]{
                            receData[receLen - 2], receData[receLen - 1]}));
                    sendBroadCast("ERROR_GETENCPINBLOCK", GPMethods.bytesToHexString(new byte[]{
                            receData[receLen - 2], receData[receLen - 1]}));
                }

            }
        } catch (Exception e) {
            // An exception returns the partly filled map with pinErrorCode 0022 rather than null.
            CustomLog.e(tag, "error occurs trying to get pinblock");
            LogManager.printLog("d", tag, "error occurs trying to get pinblock");
            e.printStackTrace();
            result.put("pinErrorCode", "0022");
            sendBroadCast("ERROR_GETENCPINBLOCK", "execute error");
        }
        return result;
    }

    /**
     * Null or 10-or-fewer characters give a bare "****". Longer values keep their first six and
     * last four characters; for example, "1234567890123456" becomes "123456****3456".
     */
    private String maskCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.length() <= 10) {
            return "****";
        }
        return cardNumber.substring(0, 6) + "****"
                + cardNumber.substring(cardNumber.length() - 4);
    }

    /**
     * Left-pads with zeros up to the next multiple of 12 characters. "123" gets (12 - 3) % 12 = 9
     * zeros and becomes "000000000123". A 12-character input gets (12 - 0) % 12 = 0 zeros, and a
     * 13-character input gets 11 zeros and becomes 24 characters. A null amount throws.
     */
    private String paddingLeft(String amount) {
        String paddingAmount = "";
        int zeroNum = (12 - amount.length() % 12) % 12;
        for (int i = 0; i < zeroNum; i++) {
            paddingAmount += "0";
        }
        amount = paddingAmount + amount;
        return amount;
    }

    /**
     * Sends the SWIPE_CARD command and parses the reply into a map keyed by errorCode. On success
     * it also holds card fields, with cardType 00, 01 or 02 taken from the first reply byte. The
     * 14-byte body holds two 6-byte amounts, moneyFlowCode and checkCardMode. Optional random,
     * payTypeSeq and downgrade-flag hex follow it, and an optional last Byte adjusts P2. A reply
     * with no card data sets the stored P2 to 0x42 or 0x44, and the next swipe or confirm resets
     * it.
     */
    private HashMap<String, String> swipeCardInternal(String amount1,
                                                      String amount2, byte moneyFlowCode, byte checkCardMode,String payTypeSeq, Object... otherParams) {
        // These conversions run before the try block, so an exception from them reaches the caller
        // instead of becoming errorCode 0012.
        byte[] amount1Byte = GPMethods.str2bytes(paddingLeft(String
                .valueOf(amount1)));
        byte[] amount2Byte = GPMethods.str2bytes(amount2);
        isCancel = false;
        HashMap<String, String> result = new HashMap<String, String>();
        try {
            LogManager.printLog("d", tag, "prepare to swipe card");
            LogManager.printLog("d", tag, "swipe card amount is " + amount1);
            LogManager.printLog("d", tag, "swipe card time is " + amount2);
            LogManager.printLog("d", tag,
                    "swipe card trade type is " + GPMethods.bytesToHexString(new byte[]{moneyFlowCode}));
            LogManager.printLog("d", tag,
                    "swipe card timeout  is " + GPMethods.bytesToHexString(new byte[]{checkCardMode}));
            if (!isDeviceConnected()) {
                CustomLog.e(tag, "no connection avaliable");
                LogManager.printLog("d", tag, "swipe card no connection avaliable");
                sendBroadCast("ERROR_SWIPECARD", "no device connect");
                return null;
            }
            byte[] paramBuf1 = GPMethods.str2bytes(cmdProvider
                    .getCommand("SWIPE_CARD"));

            // Byte 3 (P2) starts as the value stored in TYDeviceParams. It can then be changed by
            // an optional trailing Byte parameter and by the 0x80 to 0x87 rule further down.
            paramBuf1[3] = TYDeviceParams.getSwipeCardP2();
            // Body layout: bytes 0-5 are amount1 (12 padded digits), bytes 6-11 are amount2, byte
            // 12 is moneyFlowCode and byte 13 is checkCardMode.
            byte[] newSend = new byte[14];
            System.arraycopy(amount1Byte, 0, newSend, 0, 6);
            // amount2 is not padded, so it must give at least 6 bytes (12 hex digits). A shorter
            // value makes arraycopy throw, and the catch turns that into errorCode 0012.
            System.arraycopy(amount2Byte, 0, newSend, 6, 6);
            newSend[newSend.length - 2] = moneyFlowCode;
            newSend[newSend.length - 1] = checkCardMode;

            // temp collects the optional payload as hex text in this order: random, payTypeSeq,
            // downgrade flag.
            StringBuffer temp = new StringBuffer();
            if (otherParams != null && otherParams.length > 0) {
                int startIndex = 0;
                //check the random parameter
                byte random = TYDeviceParams.getSwipeCardRandomLen();
                if (random > 0) {
                    String r = null;
                    if (otherParams[startIndex] instanceof String) {
                        r = (String) otherParams[startIndex];
                        LogManager.printLog("d", tag,
                                "swipe card random is " + r);
                        if (r.trim().length() % 2 != 0) {
                            CustomLog.d(tag,
                                    "input invalid:input random number length error.");
                            LogManager.printLog("d", tag, "input invalid:input random number length error.");
                            sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                            return null;
                        }

                        if (r.trim().length() != (TYDeviceParams
                                .getSwipeCardRandomLen() * 2)) {
                            CustomLog
                                    .d(tag,
                                            "input invalid:input random number length not consistent with cmd format");
                            LogManager.printLog("d", tag, "input invalid:input random number length not consistent with cmd format");
                            sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                            return null;
                        }
                    } else if (otherParams[startIndex] instanceof byte[]) {
                        byte[] randomByte = (byte[]) otherParams[startIndex];
                        LogManager.printLog("d", tag,
                                "swipe card random is " + GPMethods.bytesToHexString(randomByte));
                        if (randomByte.length != TYDeviceParams
                                .getSwipeCardRandomLen()) {
                            CustomLog
                                    .d(tag,
                                            "input invalid:input random number length not consistent with cmd format");
                            LogManager.printLog("d", tag, "input invalid:input random number length not consistent with cmd format");
                            sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                            return null;
                        }
                        r = GPMethods.bytesToHexString(randomByte);
                    } else {
                        CustomLog
                                .d(tag,
                                        "input random number formate error,only String and byte[] is permitted.");
                        sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                        return null;
                    }

                    // Only a valid random value reaches this point, and it advances startIndex so
                    // the later optional parameters are read from the next positions.
                    temp.append(r);
                    startIndex++;
                    CustomLog.d(tag, "detect valid random number input.");
                    LogManager.printLog("d", tag, "detect valid random number input.");
                }
                // payTypeSeq is only non-null when called through swipeCardWithQR. It is appended
                // as hex text between the random value and the downgrade flag.
                if (payTypeSeq != null && payTypeSeq.length() != 0) {
                    temp.append(payTypeSeq);
                }

                //check downgrade transaction parameter
                byte downGradeTransactionLen = (byte) TYDeviceParams
                        .getSwipeCardDownGradeTransactionLen();
                // The downgrade flag is optional even when a length is configured: a missing
                // element is only logged. A present element must be a Byte, which adds two hex
                // digits.
                if (downGradeTransactionLen > 0) {
                    if (startIndex + 1 > otherParams.length) {
                        CustomLog
                                .d(tag,
                                        "user didn't input downgrade transaction flag");
                        LogManager.printLog("d", tag, "user didn't input downgrade transaction flag");
                    } else if (otherParams[startIndex] instanceof Byte) {
                        temp.append(GPMethods.bytesToHexString(new byte[]{((Byte) otherParams[startIndex])
                                .byteValue()}));
                        CustomLog.d(tag, "detect valid downgrade flag input.");
                        LogManager.printLog("d", tag, "detect valid downgrade flag input.");
                        startIndex++;
                    } else {
                        CustomLog
                                .d(tag,
                                        "input downgrade transaction flag formate error,only byte is permitted.");
                        sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                        return null;
                    }
                }

                // Any element left after random and downgrade must be a Byte. It is added to P2
                // only when the stored P2 is 0x00 or 0x80. For example, 0x80 + 0x02 gives 0x82,
                // 0x00 + 0x01 gives 0x01, and the special sum 0x81 is sent as 0x01. Any other
                // stored P2 ignores the value.
                if (otherParams.length > startIndex) {
                    if (otherParams[startIndex] instanceof Byte) {
                        byte p2 = TYDeviceParams.getSwipeCardP2();
                        if (p2 == 0x00 || p2 == (byte) 0x80) {
                            byte tempP2 = (byte) (p2 + ((Byte) otherParams[startIndex])
                                    .byteValue());
                            paramBuf1[3] = tempP2 == (byte) 0x81 ? (byte) 0x01
                                    : (byte) tempP2;
                        }
                    } else {
                        CustomLog
                                .d(tag,
                                        "input swipe card P2 flag formate error,only byte is permitted.");
                        sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                        return null;
                    }
                }
            } else if (TYDeviceParams.getSwipeCardRandomLen()
                    + TYDeviceParams.getSwipeCardDownGradeTransactionLen() > 0) {
                // With no otherParams, a configured random or downgrade length rejects the call.
                // If neither is configured, only payTypeSeq is appended.
                CustomLog.d(tag,"no random number or downgrade transaction flag input detected.");
                sendBroadCast("ERROR_SWIPECARD", "parameter wrong");
                return null;
            }
            else {
                if (payTypeSeq != null && payTypeSeq.length() !=0) {
                    temp.append(payTypeSeq);
                }
            }

            // A P2 still at 0x80 after the optional adjustment is sent as 0x87. An adjusted value
            // such as 0x82 is sent unchanged.
            if (paramBuf1[3] == (byte) 0x80) {
                paramBuf1[3] = (byte) 0x87;
            }


            // The total length is 5 header bytes, 14 body bytes and the optional payload bytes.
            // When it reaches 261 or more, two extra bytes are reserved for a three-byte length
            // field.
            int tpLen = temp.length() / 2;
            int cmdLen =  19 + tpLen;

            if (cmdLen>=261)
            {
                cmdLen +=2;//若大于等于261，多2个字节标识长度；
            }
            byte[] cmdBuf = new byte[cmdLen];

            System.arraycopy(paramBuf1, 0, cmdBuf, 0, 5);
            System.arraycopy(newSend,0,cmdBuf,5,newSend.length);

            // An odd-length or empty temp adds no payload. Byte 4 then keeps the template's length
            // value, and the buffer holds just the header and the body.
            if (temp.length() != 0 && temp.length() % 2 == 0) {
                byte[] batchFlow = GPMethods.str2bytes(temp.toString());
                // Short form: byte 4 = payload + 14. For example, 10 payload bytes give byte 4 =
                // 24 and a 29-byte command. The largest payload here is 241 bytes, which gives
                // byte 4 = 255 and cmdLen 260, just under the 261 threshold.
                if(batchFlow.length < 242)
                {
                    cmdBuf[4] = (byte)(batchFlow.length + 14);
                    System.arraycopy(batchFlow, 0, cmdBuf, 5 + newSend.length, batchFlow.length);
                }
                else{
                    // Extended form: byte 4 becomes 0 and bytes 5-6 carry payload + 14 high byte
                    // first, which pushes the body and payload two bytes later. For example, 242
                    // payload bytes give 256, which is written as 01 00, in a 263-byte command.
                    // The body copied at offset 5 earlier is overwritten here.
                    cmdBuf[4] = (byte)0x00;
                    cmdBuf[5] = (byte)((batchFlow.length + 14)/256);
                    cmdBuf[6] = (byte)((batchFlow.length + 14)%256);
                    System.arraycopy(newSend,0,cmdBuf,7,newSend.length);
                    System.arraycopy(batchFlow,0,cmdBuf,7+newSend.length,batchFlow.length);
                }
            }

            byte[] receData = new byte[300];
            // The swipe exchange gets a 7000 timeout argument, longer than the 3000 used by the
            // PIN and confirm commands.
            int receLen = transcommand(cmdBuf, cmdBuf.length, receData, 7000);

            // A P2 of 0x42 or 0x44 left by the previous swipe is used once, in this command, and
            // then reset to 0x80 whatever this reply is.
            if (TYDeviceParams.getSwipeCardP2() == 0x42
                    || TYDeviceParams.getSwipeCardP2() == 0x44) {
                TYDeviceParams
                        .setSwipeCardP2((byte) 0x80);
            }

            // A failed exchange returns errorCode 0010, or 0011 when isCancel was set by the time
            // the 300 ms sleep ends. A -3 return also sends a timeout broadcast.
            if (receLen < 2) {
                CustomLog.e(tag, "error occurs,ret=" + receLen);
                LogManager.printLog("d", tag,
                        "error occurs,ret=" + receLen);
                Log.e(tag, "error occurs,ret=" + receLen);
                if (receLen == -3) {
                    CustomLog.d(tag, "command interaction timeout!");
                    LogManager.printLog("d", tag, "command interaction timeout!");
                    sendBroadCast("ERROR_SWIPECARD", "interaction timeout");
                }
                Thread.currentThread().sleep(SLEEP_TIME);
                Log.e(tag, "isCancel = " + isCancel);
                String errorCode = "0010";
                if (isCancel) {
                    errorCode = "0011";
                }
                isCancel = false;
                result.put("errorCode", errorCode);
            } else {
                // The reply is trimmed to its real length so that index arithmetic below works on
                // realRece.length.
                byte[] realRece = new byte[receLen];
                System.arraycopy(receData, 0, realRece, 0, receLen);
                if (realRece[receLen - 2] == (byte) 0x90
                        && realRece[receLen - 1] == 0x00) {
                    // The content is everything between the first byte (the card type) and the two
                    // status bytes. For example, a 3-byte reply 01 90 00 gives an empty content
                    // array.
                    byte[] contentBytes = new byte[realRece.length - 3];
                    System.arraycopy(realRece, 1, contentBytes, 0,
                            contentBytes.length);

                    // With no content, the first byte selects the result: 01 gives 9001 and stores
                    // P2 0x42, and any other value gives 9002 and stores P2 0x44. The next swipe
                    // sends that P2 once.
                    if (contentBytes.length == 0) {
                        if (realRece[0] == 0x01) {
                            result.put("errorCode", "9001");
                            TYDeviceParams.setSwipeCardP2((byte) 0x42);
                        } else {
                            result.put("errorCode", "9002");
                            TYDeviceParams.setSwipeCardP2((byte) 0x44);
                        }
                        return result;
                    }
                    LogManager.printLog("d", tag,
                            "check card type is " + realRece[0]);
                    // First byte 00: the content is parsed against the tag list given below, and
                    // each non-empty entry is dispatched by tag into the string fields returned
                    // under cardType 00.
                    if (realRece[0] == 0x00) {
                        TLVParser parser1 = new TLVParser(new byte[]{
                                1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                        String batchFlowNum = "";
                        String cardNumber = "";
                        String expiryDate = "";
                        String randomNum = "";
                        String cardholderName = "";
                        String serviceCode = "";
                        String encTrack1Ex = "";
                        String encTrack2Ex = "";
                        String encTrack3Ex = "";
                        String field36 = "";
                        TLV[] tlvs = parser1.getTLVs(contentBytes);
                        // With null or fewer than four entries, nothing is parsed. The map still
                        // reports errorCode 9000, with every card field empty.
                        if (tlvs == null || tlvs.length < 4) {
                            CustomLog.d(tag, "track data back is not enough！");
                            LogManager.printLog("d", tag, "track data back is not enough,tlv len is " + (tlvs == null ? 0 : tlvs.length));
                        } else {
                            String tlvData = null;
                            int tlvTag = 0;
                            for (int i = 0; i < tlvs.length; i++) {
                                // Entries with no data are skipped, so their fields keep the
                                // empty-string default.
                                if (tlvs[i].getData() == null
                                        || tlvs[i].getData().length == 0) {
                                    continue;
                                } else {
                                    tlvData = Utils.bytesToHexString(tlvs[i].getData(), tlvs[i].getData().length).toUpperCase(Locale.getDefault());
                                    // getTag returns text, and Integer.valueOf parses it as a
                                    // decimal integer. A tag that does not parse throws, and the
                                    // outer catch turns that into errorCode 0012.
                                    tlvTag = Integer.valueOf(tlvs[i].getTag());
                                    // The configured batch-flow tag is checked before the switch.
                                    // If it equals one of the switch tags, such as 1, that entry
                                    // goes into batchFlowNum and the switch case is skipped.
                                    if (tlvTag == TYDeviceParams.getBatchflowTag()) {
                                        batchFlowNum = tlvData;
                                        CustomLog.d(tag, "checkCard batchFlowNum:" + batchFlowNum);
                                        LogManager.printLog("d", tag, "checkCard batchFlowNum:" + batchFlowNum);
                                    } else {
                                        switch (Integer.valueOf(tlvs[i]
                                                .getTag())) {
                                            case 1: // card number
                                                cardNumber = tlvData;
                                                // If an f or F appears anywhere after the first
                                                // character, exactly one trailing character is
                                                // dropped. For example, "1234567890123456789F"
                                                // becomes "1234567890123456789".
                                                if (cardNumber.indexOf("f") > 0
                                                        || cardNumber
                                                        .indexOf("F") > 0) {
                                                    cardNumber = cardNumber
                                                            .substring(
                                                                    0,
                                                                    cardNumber
                                                                            .length() - 1);
                                                }
                                                CustomLog
                                                        .d(tag, "checkCard cardNumber:"
                                                                + maskCardNumber(cardNumber));
                                                LogManager
                                                        .printLog("d", tag, "checkCard cardNumber:"
                                                                + maskCardNumber(cardNumber));
                                                break;
                                            case 2: // track 2
                                                encTrack2Ex = tlvData;
                                                // The trailing f is only removed when
                                                // getEncTrackType() is 0x01. Otherwise the hex text
                                                // is kept as received, the same as for track 3.
                                                if (TYDeviceParams
                                                        .getEncTrackType() == 0x01) {
                                                    if (encTrack2Ex
                                                            .endsWith("f")
                                                            || encTrack2Ex
                                                            .endsWith("F")) {
                                                        encTrack2Ex = encTrack2Ex
                                                                .substring(
                                                                        0,
                                                                        encTrack2Ex
                                                                                .length() - 1);
                                                    }
                                                }
                                                CustomLog
                                                        .d(tag, "checkCard encTrack2Ex length:"
                                                                + encTrack2Ex.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard encTrack2Ex length:"
                                                                + encTrack2Ex.length());
                                                break;
                                            case 3: // track 3
                                                encTrack3Ex = tlvData;
                                                if (TYDeviceParams
                                                        .getEncTrackType() == 0x01) {
                                                    if (encTrack3Ex
                                                            .endsWith("f")
                                                            || encTrack3Ex
                                                            .endsWith("F")) {
                                                        encTrack3Ex = encTrack3Ex
                                                                .substring(
                                                                        0,
                                                                        encTrack3Ex
                                                                                .length() - 1);
                                                    }
                                                }
                                                CustomLog
                                                        .d(tag, "checkCard encTrack3Ex length:"
                                                                + encTrack3Ex.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard encTrack3Ex length:"
                                                                + encTrack3Ex.length());
                                                break;
                                            case 4: // expiry date
                                                expiryDate = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard expiryDate length:"
                                                                + expiryDate.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard expiryDate length:"
                                                                + expiryDate.length());
                                                break;
                                            case 5: // service code
                                                serviceCode = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard serviceCode length:"
                                                                + serviceCode.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard serviceCode length:"
                                                                + serviceCode.length());
                                                break;
                                            case 6: // random number
                                                randomNum = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard randomNum:"
                                                                + randomNum);
                                                LogManager
                                                        .printLog("d", tag, "checkCard randomNum:"
                                                                + randomNum);
                                                break;
                                            case 7: // batch flow number
                                                batchFlowNum = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard batchFlowNum:"
                                                                + batchFlowNum);
                                                LogManager
                                                        .printLog("d", tag, "checkCard batchFlowNum:"
                                                                + batchFlowNum);
                                                break;
                                            case 8: // track 1
                                                encTrack1Ex = tlvData;
                                                // When getEncTrackType() is 0x01, the hex is decoded
                                                // and each byte is cast to a char, so "4142" becomes
                                                // "AB". A byte of 0x80 or above is sign-extended by
                                                // the cast, so 0xC1 becomes the char U+FFC1.
                                                if (TYDeviceParams
                                                        .getEncTrackType() == 0x01) {
                                                    if (encTrack1Ex != null) {
                                                        byte[] trackByte = GPMethods
                                                                .str2bytes(encTrack1Ex);
                                                        StringBuffer buffer = new StringBuffer();
                                                        for (int j = 0; j < trackByte.length; j++) {
                                                            buffer.append((char) trackByte[j]);
                                                        }
                                                        encTrack1Ex = buffer
                                                                .toString();
                                                    }
                                                }
                                                CustomLog
                                                        .d(tag, "checkCard encTrack1Ex length:"
                                                                + encTrack1Ex.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard encTrack1Ex length:"
                                                                + encTrack1Ex.length());
                                                break;
                                            case 9: // field 36
                                                field36 = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard field36:"
                                                                + field36);
                                                LogManager
                                                        .printLog("d", tag, "checkCard field36:"
                                                                + field36);
                                                break;
                                        }
                                    }

                                }
                            }
                        }
                        // The map is filled whether or not any entries were parsed. Fields whose
                        // tags were absent stay as empty strings.
                        result.put("errorCode", "9000");
                        result.put("cardType", "00"); //00:磁条 01:代表IC 02:代表nfc
                        result.put("cardNumber", cardNumber);
                        result.put("cardholderName", cardholderName);
                        result.put("expiryDate", expiryDate);
                        result.put("serviceCode", serviceCode);
                        result.put("encTrack1Ex", encTrack1Ex);
                        result.put("encTrack2Ex", encTrack2Ex);
                        result.put("encTrack3Ex", encTrack3Ex);
                        result.put("randomNum", randomNum);
                        result.put("batchFlowNum", batchFlowNum);
                        result.put("field36", field36);
                    } else if (realRece[0] == 0x01) {
                        // First byte 01: the content is parsed with a longer tag list than the
                        // magnetic branch uses, and the map carries cardSeqNum, icData and
                        // signTicketInfo. Here tag 2 is the card number and tag 4 is track 2.
                        TLVParser parser1 = new TLVParser(
                                new byte[]{
                                        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, (byte) 0x99
                                });
                        String cardSeqNum = "";
                        String batchFlowNum = "";
                        String cardNumber = "";
                        String expiryDate = "";
                        String randomNum = "";
                        String encTrack2Ex = "";
                        String icData = "";
                        String signTicketInfo = "";
                        String field36 = "";
                        String isApplePay = "00";  //标志是applePay
                        TLV[] tlvs = parser1.getTLVs(contentBytes);
                        if (tlvs == null || tlvs.length < 4) {
                            CustomLog.d(tag, "IC card data back is not enough！");
                            LogManager.printLog("d", tag, "IC card data back is not enough,tlv len is " + (tlvs == null ? 0 : tlvs.length));
                        } else {
                            String tlvData = null;
                            int tlvTag = 0;
                            for (int i = 0; i < tlvs.length; i++) {
                                if (tlvs[i].getData() == null
                                        || tlvs[i].getData().length == 0) {
                                    continue;
                                } else {
                                    tlvData = Utils.bytesToHexString(tlvs[i].getData(), tlvs[i].getData().length).toUpperCase(Locale.getDefault());
                                    tlvTag = Integer.valueOf(tlvs[i].getTag());
                                    if (tlvTag == TYDeviceParams.getBatchflowTag()) {
                                        batchFlowNum = tlvData;
                                        CustomLog.d(tag, "checkCard batchFlowNum:" + batchFlowNum);
                                        LogManager.printLog("d", tag, "checkCard batchFlowNum:" + batchFlowNum);
                                    } else {
                                        switch (Integer.valueOf(tlvs[i]
                                                .getTag())) {
                                            // The switch compares the parsed tag text with -103,
                                            // the value that the byte 0x99 in the parser's tag
                                            // list has as a signed byte.
                                            case -103: // sign ticket info
                                                signTicketInfo = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard signTicketInfo:"
                                                                + signTicketInfo);
                                                LogManager
                                                        .printLog("d", tag, "checkCard signTicketInfo:"
                                                                + signTicketInfo);
                                                break;
                                            case 9: // field 36
                                                field36 = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard field36:"
                                                                + field36);
                                                LogManager
                                                        .printLog("d", tag, "checkCard field36:"
                                                                + field36);
                                                break;
                                            case 1: // card sequence number
                                                cardSeqNum = tlvData;
                                                CustomLog.d(tag, "checkCard cardSeqNum:"
                                                        + cardSeqNum);
                                                LogManager.printLog("d", tag, "checkCard cardSeqNum:"
                                                        + cardSeqNum);
                                                break;
                                            case 2: // card number
                                                cardNumber = tlvData;
                                                // Same single-character trailing trim as the
                                                // magnetic card number.
                                                if (cardNumber.indexOf("f") > 0
                                                        || cardNumber
                                                        .indexOf("F") > 0) {
                                                    cardNumber = cardNumber
                                                            .substring(
                                                                    0,
                                                                    cardNumber
                                                                            .length() - 1);
                                                }
                                                CustomLog
                                                        .d(tag, "checkCard cardNumber:"
                                                                + maskCardNumber(cardNumber));
                                                LogManager
                                                        .printLog("d", tag, "checkCard cardNumber:"
                                                                + maskCardNumber(cardNumber));
                                                break;
                                            case 3: // IC data
                                                icData = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard icData length:"
                                                                + icData.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard icData length:"
                                                                + icData.length());
                                                break;
                                            case 4: // track 2
                                                encTrack2Ex = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard encTrack2Ex length:"
                                                                + encTrack2Ex.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard encTrack2Ex length:"
                                                                + encTrack2Ex.length());
                                                break;
                                            case 5: // expiry date
                                                expiryDate = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard expiryDate length:"
                                                                + expiryDate.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard expiryDate length:"
                                                                + expiryDate.length());
                                                break;
                                            case 6: // random number
                                                randomNum = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard randomNum:"
                                                                + randomNum);
                                                LogManager
                                                        .printLog("d", tag, "checkCard randomNum:"
                                                                + randomNum);
                                                break;
                                            case 7: // batch flow number
                                                batchFlowNum = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard batchFlowNum:"
                                                                + batchFlowNum);
                                                LogManager
                                                        .printLog("d", tag, "checkCard batchFlowNum:"
                                                                + batchFlowNum);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // isApplePay is always "00" on this branch, since nothing in the loop
                        // changes it.
                        result.put("errorCode", "9000");
                        result.put("cardType", "01"); //00:磁条 01:代表IC 02:代表nfc
                        result.put("cardSeqNum", cardSeqNum);
                        result.put("cardNumber", cardNumber);
                        result.put("icData", icData);
                        result.put("encTrack2Ex", encTrack2Ex);
                        result.put("expiryDate", expiryDate);
                        result.put("randomNum", randomNum);
                        result.put("batchFlowNum", batchFlowNum);
                        result.put("signTicketInfo", signTicketInfo);
                        result.put("field36", field36);
                        result.put("isApplePay", isApplePay);
                    } else if (realRece[0] == 0x02) {
                        // First byte 02 uses the same tag list and map keys as 01. Only this
                        // branch parses the IC data again and can set isApplePay to 01.
                        TLVParser parser1 = new TLVParser(
                                new byte[]{
                                        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, (byte) 0x99});
                        String cardSeqNum = "";
                        String batchFlowNum = "";
                        String cardNumber = "";
                        String expiryDate = "";
                        String randomNum = "";
                        String encTrack2Ex = "";
                        String icData = "";
                        String signTicketInfo = "";
                        String field36 = "";
                        String isApplePay = "00";
                        TLV[] tlvs = parser1.getTLVs(contentBytes);
                        if (tlvs == null || tlvs.length < 4) {
                            CustomLog.d(tag, "IC card data back is not enough！");
                            LogManager.printLog("d", tag, "IC card data back is not enough,tlv len is " + (tlvs == null ? 0 : tlvs.length));
                        } else {
                            String tlvData = null;
                            int tlvTag = 0;
                            for (int i = 0; i < tlvs.length; i++) {
                                if (tlvs[i].getData() == null
                                        || tlvs[i].getData().length == 0) {
                                    continue;
                                } else {
                                    tlvData = Utils.bytesToHexString(tlvs[i].getData(), tlvs[i].getData().length).toUpperCase(Locale.getDefault());
                                    tlvTag = Integer.valueOf(tlvs[i].getTag());
                                    if (tlvTag == TYDeviceParams.getBatchflowTag()) {
                                        batchFlowNum = tlvData;
                                        CustomLog.d(tag, "checkCard batchFlowNum:" + batchFlowNum);
                                        LogManager.printLog("d", tag, "checkCard batchFlowNum:" + batchFlowNum);
                                    } else {
                                        switch (Integer.valueOf(tlvs[i]
                                                .getTag())) {
                                            case -103: // sign ticket info
                                                signTicketInfo = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard signTicketInfo:"
                                                                + signTicketInfo);
                                                LogManager
                                                        .printLog("d", tag, "checkCard signTicketInfo:"
                                                                + signTicketInfo);
                                                break;
                                            case 1: // card sequence number
                                                cardSeqNum = tlvData;
                                                CustomLog.d(tag, "checkCard cardSeqNum:"
                                                        + cardSeqNum);
                                                LogManager.printLog("d", tag, "checkCard cardSeqNum:"
                                                        + cardSeqNum);
                                                break;
                                            case 2: // card number
                                                cardNumber = tlvData;
                                                if (cardNumber.indexOf("f") > 0
                                                        || cardNumber
                                                        .indexOf("F") > 0) {
                                                    cardNumber = cardNumber
                                                            .substring(
                                                                    0,
                                                                    cardNumber
                                                                            .length() - 1);
                                                }
                                                CustomLog
                                                        .d(tag, "checkCard cardNumber:"
                                                                + maskCardNumber(cardNumber));
                                                LogManager
                                                        .printLog("d", tag, "checkCard cardNumber:"
                                                                + maskCardNumber(cardNumber));
                                                break;
                                            case 4: // track 2
                                                encTrack2Ex = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard encTrack2Ex length:"
                                                                + encTrack2Ex.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard encTrack2Ex length:"
                                                                + encTrack2Ex.length());
                                                break;
                                            case 5: // expiry date
                                                expiryDate = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard expiryDate length:"
                                                                + expiryDate.length());
                                                LogManager
                                                        .printLog("d", tag, "checkCard expiryDate length:"
                                                                + expiryDate.length());
                                                break;
                                            case 6: // random number
                                                randomNum = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard randomNum:"
                                                                + randomNum);
                                                LogManager
                                                        .printLog("d", tag, "checkCard randomNum:"
                                                                + randomNum);
                                                break;
                                            case 7: // batch flow number
                                                batchFlowNum = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard batchFlowNum:"
                                                                + batchFlowNum);
                                                LogManager
                                                        .printLog("d", tag, "checkCard batchFlowNum:"
                                                                + batchFlowNum);
                                                break;
                                            case 9: // field 36
                                                field36 = tlvData;
                                                CustomLog
                                                        .d(tag, "checkCard field36:"
                                                                + field36);
                                                LogManager
                                                        .printLog("d", tag, "checkCard field36:"
                                                                + field36);
                                                break;
                                            // Tag 8 is only logged on this branch, and no map
                                            // field is taken from it.
                                            case 8:
                                                CustomLog.d(tag, "checkCard isSignAndPin:"
                                                        + batchFlowNum);
                                                LogManager.printLog("d", tag, "checkCard isSignAndPin:"
                                                        + batchFlowNum);
                                                break;
                                            case 3: // IC data, also checked for Apple Pay
                                                icData = tlvData.toUpperCase(Locale.getDefault());
                                                CustomLog.d(tag, "checkCard icData length:" + icData.length());
                                                LogManager.printLog("d", tag, "checkCard icData length:" + icData.length());
                                                // The IC data is parsed a second time with a fixed
                                                // list of tag strings so that the entry tagged 9f10
                                                // can be inspected.
                                                TLVParser tlvParser = new TLVParser(new String[]{
                                                        "84", "9f26", "9f27", "9f10", "9f37",
                                                        "9f36", "95", "9a", "9c", "9f02",
                                                        "5f2a", "5f34", "82", "9f1a", "9f03",
                                                        "9f33", "9f34", "9f35", "9f1e", "9f09",
                                                        "9f41", "9b", "50", "91", "71",
                                                        "72", "5f20"});
                                                // Non-empty, even-length hex is needed before it can
                                                // be turned into bytes. Otherwise the case ends with
                                                // icData kept and isApplePay unchanged.
                                                if (icData == null || icData.length() <= 0 || icData.length() % 2 != 0) {
                                                    break;
                                                }
                                                byte[] tlvByte = GPMethods.str2bytes(icData);
                                                TLV[] tlv = tlvParser.getTLVs(tlvByte);
                                                String pinFreeByte = "";
                                                // Every parsed entry is scanned, and the tag
                                                // comparison ignores case. isApplePay only ever
                                                // moves from 00 to 01, so one match is enough.
                                                for (int j = 0; j < tlv.length; j++) {
                                                    if ("9f10".equalsIgnoreCase(tlv[j].getTag())) {
                                                        pinFreeByte = GPMethods.bytesToHexString(tlv[j].getData()).toUpperCase();
                                                        Log.d(tag, pinFreeByte);
                                                        // 20 hex digits (10 bytes) are needed before the
                                                        // check below can read the tenth byte.
                                                        if (pinFreeByte != null && pinFreeByte.length() >= 20) {
                                                            // isApplePay becomes 01 when the tenth byte is A1,
                                                            // or when it is 07 and an eleventh byte (hex length
                                                            // at least 22) is 01 or 02. In every other case it
                                                            // stays 00.
                                                            if (pinFreeByte.substring(18, 20).equals("A1")) {
                                                                Log.d(tag, "is ApplePay");
                                                                isApplePay = "01";
                                                            } else if ((pinFreeByte.substring(18, 20).equals("07") && pinFreeByte.length()>=22) &&
                                                                    (pinFreeByte.substring(20, 22).equals("01") || pinFreeByte.substring(20, 22).equals("02"))) {
                                                                Log.d(tag, "is ApplePay");
                                                                isApplePay = "01";
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                        // As on the other branches, errorCode is 9000 even when too few entries
                        // were parsed. A first byte other than 00, 01 or 02 with non-empty content
                        // returns an empty map with no errorCode.
                        result.put("errorCode", "9000");
                        result.put("cardType", "02"); //00:磁条 01:代表IC 02:代表nfc
                        result.put("cardSeqNum", cardSeqNum);
                        result.put("cardNumber", cardNumber);
                        result.put("icData", icData);
                        result.put("encTrack2Ex", encTrack2Ex);
                        result.put("expiryDate", expiryDate);
                        result.put("randomNum", randomNum);
                        result.put("batchFlowNum", batchFlowNum);
                        result.put("signTicketInfo", signTicketInfo);
                        result.put("field36", field36);
                        result.put("isApplePay", isApplePay);
                    }

                } else {
                    // The non-success status word becomes errorCode as four hex digits and is also
                    // broadcast.
                    CustomLog.d(tag, "failed fetching card information");
                    String errorCode = GPMethods.bytesToHexString(new byte[]{
                            realRece[realRece.length - 2],
                            realRece[realRece.length - 1]});
                    result.put("errorCode", errorCode);
                    // For status 8510, limitAmt holds the hex of every reply byte before the
                    // status word, including the first byte.
                    if ("8510".equals(errorCode)) {
                        String limitAmt = Utils.bytesToHexString(realRece,
                                realRece.length - 2);
                        result.put("limitAmt", limitAmt);
                    }
                    LogManager.printLog("d", tag, "failed fetching card information error code is " + errorCode);
                    sendBroadCast("ERROR_SWIPECARD", errorCode);
                }
            }
        } catch (Exception e) {
            // Any exception inside the try returns the map with errorCode 0012, including the
            // conversion, parsing and array-copy errors noted above.
            CustomLog
                    .e(tag,
                            "error occurs trying to get swipe card Information.");
            LogManager.printLog("d", tag, "error occurs trying to get swipe card Information.");
            e.printStackTrace();
            result.put("errorCode", "0012");
            sendBroadCast("ERROR_SWIPECARD", "execute error");
        }
        return result;
    }


    /**
     * Each error is sent as an INTENT_ERROR intent with one string extra. The key names the
     * operation, such as ERROR_SWIPECARD, and the value is a reason or a status word.
     */
    private void sendBroadCast(String errorType, String ErrorCode) {
        Intent intent = new Intent("INTENT_ERROR");
        intent.putExtra(errorType, ErrorCode);
        mContext.sendBroadcast(intent);
    }

    /**
     * Encodes the text as GBK and writes each byte as two uppercase hex digits, so one double-byte
     * character yields four digits. Returns null if the encoding fails.
     */
    private String str2HexStr(String str) {
        try {
            byte[] bs = str.getBytes("GBK");

            StringBuilder sb = new StringBuilder(bs.length * 2);
            for (int i = 0; i < bs.length; i++) {
                // The high nibble comes first, then the low one. For example, the byte 0x4A gives
                // "4" then "A".
                sb.append("0123456789ABCDEF".charAt((bs[i] & 0xf0) >> 4));
                sb.append("0123456789ABCDEF".charAt((bs[i] & 0x0f) >> 0));
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Wraps confirmTransactionInternal with trace records before and after, and logs the boolean
     * result.
     */
    @Override
    public boolean confirmTransaction(String... message) {
        CustomLog.recordTrace(tag, "confirmTransaction invoked");
        boolean result = confirmTransactionInternal(message);
        CustomLog.d(tag, "result:" + result);
        CustomLog.recordTrace(tag, "confirmTransaction invoked over");
        return result;
    }

    /**
     * Wraps getEncPinblockInternal with trace records and logs only the pinErrorCode, or null when
     * the call was rejected.
     */
    @Override
    public HashMap<String, String> getEncPinblock(String pan,
                                                  byte encryptionStyle, Object... otherParams) {
        CustomLog.recordTrace(tag, "getEncPinblock invoked");
        HashMap<String, String> result = getEncPinblockInternal(pan,
                encryptionStyle, otherParams);
        CustomLog.d(tag, "result:" + (result == null ? null : result.get("pinErrorCode")));
        CustomLog.recordTrace(tag, "getEncPinblock invoked over");
        return result;
    }

    /**
     * Passes a null payTypeSeq, so no payTypeSeq bytes are added to the swipe payload.
     */
    @Override
    public HashMap<String, String> swipeCard(String amount1, String amount2,
                                             byte moneyFlowCode, byte checkCardMode,
                                             Object... otherParams) {
        CustomLog.recordTrace(tag, "swipeCard invoked");
        HashMap<String, String> result = swipeCardInternal(amount1, amount2,
                moneyFlowCode, checkCardMode, null, otherParams);
        CustomLog.d(tag, "result:" + (result == null ? null : result.get("errorCode")));
        CustomLog.recordTrace(tag, "swipeCard invoked over");
        return result;
    }

    /**
     * Same as swipeCard, except that payTypeSeq is passed through and appended as hex text after
     * any random value. It uses the same trace messages as swipeCard.
     */
    @Override
    public HashMap<String, String> swipeCardWithQR(String amount1, String amount2,
                                                   byte moneyFlowCode, byte checkCardMode, String payTypeSeq,
                                                   Object... otherParams) {
        CustomLog.recordTrace(tag, "swipeCard invoked");
        HashMap<String, String> result = swipeCardInternal(amount1, amount2,
                moneyFlowCode, checkCardMode, payTypeSeq, otherParams);
        CustomLog.d(tag, "result:" + (result == null ? null : result.get("errorCode")));
        CustomLog.recordTrace(tag, "swipeCard invoked over");
        return result;
    }

}
