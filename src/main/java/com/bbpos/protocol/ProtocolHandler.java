/*
 * Translates between a card reader's framed binary protocol and the ReaderCallback events an app
 * sees. Command methods build a hex payload, wrap it in a Frame and send it through the CommLink
 * created by connect. Incoming packets enter through handleResponse, which checks length and
 * checksum; handleFrame then decodes their TLV data, answers with an acknowledgement or a
 * result-12 reply and reports the outcome to the callback. Each frame built for sending is kept in
 * lastFrame, so sendError can resend it at most twice until the next command resets retryCount,
 * and a KEEP_ALIVE can resend it. Shared flags steer later replies: cardPresentMode picks full
 * card data or a bare PAN or digit string, pendingAmount and amountPending hold an amount until
 * the reader asks for it, endPending turns the next device-info reply into onEnd, and the tag
 * arrays drive readTags one TAG_DATA frame per reply.
 */
package com.bbpos.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;

import com.bbpos.protocol.ReaderCallback.BatteryLevel;
import com.bbpos.protocol.ReaderCallback.BootloaderResult;
import com.bbpos.protocol.ReaderCallback.DisplayMessage;
import com.bbpos.protocol.ReaderCallback.EmvResult;
import com.bbpos.protocol.ReaderCallback.InterfaceType;
import com.bbpos.protocol.ReaderCallback.PinEntryResult;
import com.bbpos.protocol.ReaderCallback.PinResult;
import com.bbpos.protocol.ReaderCallback.ReaderError;
import com.bbpos.protocol.ReaderCallback.ReaderMode;
import com.bbpos.protocol.ReaderCallback.SwipeResult;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Package-private and final. One instance is tied to one ReaderCallback and to at most one
 * CommLink at a time, and handleResponse is the entry point for incoming packets.
 */
final class ProtocolHandler {

    /**
     * Receives every decoded event and error. It also answers isConnected, which most command
     * methods consult before sending anything.
     */
    private ReaderCallback callback;
    /**
     * Created by the first connect call, which hands it this handler. Only disconnectMode sets it
     * back to null, and every send goes through it.
     */
    private CommLink commLink;
    /**
     * Last frame built for sending. sendError resends a copy of it with an error code, and a
     * KEEP_ALIVE resends it when its second command byte is even. handleFrame clears it for every
     * frame whose TLV data parses, except KEEP_ALIVE, but any acknowledgement that handler then
     * sends through sendFrame takes its place.
     */
    private Frame lastFrame;
    /**
     * Number of error resends since the last fresh command. Each command method sets it to 0
     * before sending, and sendError stops resending once it reaches 2.
     */
    private int retryCount;

    /// State variables
    protected String pinBuffer = "";
    /**
     * When true, the next DEVICE_INFO reply goes to onEnd(true) instead of onDeviceInfo.
     * sendEndRequest sets it right after sending its request.
     */
    protected boolean endPending = false;
    /**
     * Selects the reduced reporting path. With it set, SWIPE, CARD_DATA and
     * TRANSACTION_CONTROL_RESPONSE replies go to onSwipe with a PAN string, or to onDigits,
     * instead of the full card-data callbacks. requestCardDigits sets it, requestCardData clears
     * it, and a SWIPE result clears it after one use.
     */
    private boolean cardPresentMode = false;
    /**
     * Encoded amount payload that setAmount holds back until an AMOUNT_REQUEST arrives. It is
     * emptied once sent, and an empty string means nothing is queued.
     */
    private String pendingAmount = "";
    /**
     * Set when an AMOUNT_REQUEST arrived with nothing queued, so that the next setAmount sends at
     * once. setAmount clears it when it sends.
     */
    private boolean amountPending = false;
    /**
     * Chooses how a TAG_DATA_RESPONSE is handled. True feeds the multi-tag sequence started by
     * readTags; false reports a single value for readTag.
     */
    private boolean tagListMode = false;
    /**
     * Position in the parallel tag arrays of the entry whose TAG_DATA frame is currently
     * outstanding.
     */
    private int tagIndex;
    /**
     * tagValues, tagKeys, tagDates and tagIds are parallel arrays that readTags fills in ascending
     * key order. Entry i of each describes the i-th TAG_DATA frame sent by sendNextTag.
     */
    private String[] tagValues;
    private int[] tagKeys;
    private String[] tagDates;
    private String[] tagIds;
    /**
     * Collects reply values under the caller's integer keys during a readTags sequence. The whole
     * table goes to onTagsRead after the last reply.
     */
    private Hashtable<Integer, String> pendingTags;

    /**
     * Battery voltage thresholds in volts, ascending, with 101 entries. The index of the highest
     * entry strictly below a measured voltage is reported as the battery percentage, so the result
     * runs from 0 to 100.
     */
    private static final double[] BATTERY_VOLTAGE_LEVELS = {
            (double) 3397/1000, (double) 3442/1000, (double) 3475/1000, (double) 3500/1000, (double) 3518/1000, (double) 3534/1000, (double) 3546/1000,
            (double) 3555/1000, (double) 3565/1000, (double) 3573/1000, (double) 3579/1000, (double) 3584/1000, (double) 3588/1000, (double) 3596/1000,
            (double) 3601/1000, (double) 3605/1000, (double) 3609/1000, (double) 3613/1000, (double) 3618/1000, (double) 3621/1000, (double) 3626/1000,
            (double) 3629/1000, (double) 3634/1000, (double) 3637/1000, (double) 3641/1000, (double) 3644/1000, (double) 3648/1000, (double) 3651/1000,
            (double) 3654/1000, (double) 3657/1000, (double) 3661/1000, (double) 3663/1000, (double) 3665/1000, (double) 3669/1000, (double) 3672/1000,
            (double) 3675/1000, (double) 3678/1000, (double) 3681/1000, (double) 3684/1000, (double) 3688/1000, (double) 3692/1000, (double) 3695/1000,
            (double) 3698/1000, (double) 3702/1000, (double) 3706/1000, (double) 3710/1000, (double) 3714/1000, (double) 3717/1000, (double) 3721/1000,
            (double) 3726/1000, (double) 3730/1000, (double) 3734/1000, (double) 3738/1000, (double) 3743/1000, (double) 3748/1000, (double) 3753/1000,
            (double) 3758/1000, (double) 3763/1000, (double) 3768/1000, (double) 3773/1000, (double) 3778/1000, (double) 3784/1000, (double) 3787/1000,
            (double) 3795/1000, (double) 3801/1000, (double) 3806/1000, (double) 3812/1000, (double) 3819/1000, (double) 3823/1000, (double) 3830/1000,
            (double) 3837/1000, (double) 3843/1000, (double) 3850/1000, (double) 3856/1000, (double) 3862/1000, (double) 3869/1000, (double) 3877/1000,
            (double) 3884/1000, (double) 3889/1000, (double) 3899/1000, (double) 3907/1000, (double) 3914/1000, (double) 3922/1000, (double) 3932/1000,
            (double) 3940/1000, (double) 3948/1000, (double) 3955/1000, (double) 3966/1000, (double) 3975/1000, (double) 3982/1000, (double) 3993/1000,
            (double) 4002/1000, (double) 4011/1000, (double) 4022/1000, (double) 4033/1000, (double) 4043/1000, (double) 4054/1000, (double) 4066/1000,
            (double) 4077/1000, (double) 4092/1000, (double) 4110/1000};

    /**
     * Only stores the callback; no link exists until connect is called.
     */
    protected ProtocolHandler(ReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the CommLink only when none exists, so repeated calls are ignored until
     * disconnectMode drops the current link. The socket, the GATT objects, the transport and the
     * audio flag go to CommLink as given.
     */
    protected final void connect(ReaderMode mode, BluetoothSocket socket, BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic, Transport transport, boolean audioCovered) {
        if (commLink == null) {
            commLink = new CommLink(callback, this, mode, socket, gatt, writeCharacteristic, transport, audioCovered);
        }
    }

    /**
     * Closes the link but keeps the reference. getMode therefore still reports its mode, and
     * connect will not build a new link; disconnectMode is the call that releases it.
     */
    protected final void disconnect() {
        if (commLink != null) commLink.close();
    }

    /**
     * Shuts down and drops the link only when the caller names the link's current mode. Naming
     * another mode leaves the link running and reports INVALID_FUNCTION_IN_CURRENT_MODE, and with
     * no link the call does nothing.
     */
    protected final void disconnectMode(ReaderMode mode) {
        if (commLink == null || mode == commLink.getMode()) {
            if (commLink != null) {
                commLink.shutdown();
                commLink = null;
            }
        } else {
            callback.onError(ReaderError.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    /**
     * Reports NONE while no link exists; otherwise it returns the mode the link was created with.
     */
    protected final ReaderMode getMode() {
        if (commLink != null) {
            return commLink.getMode();
        } else {
            return ReaderMode.NONE;
        }
    }

    //region Frames
    protected final void handleResponse(byte[] package_) {
        // Validates one raw packet before dispatch. Bytes 3 and 4 give the data length big-endian,
        // and the packet must hold 5 header bytes, that many data bytes and one checksum byte. For
        // example, 00 0A gives size 10, so at least 16 bytes are needed; the checksum is computed
        // over the first 15 bytes and compared with byte 15. Packets of 5 bytes or fewer, short
        // packets and checksum mismatches all go to sendError with code 15.
        if (package_.length > 5) {
            int size = ((package_[3] & 0xff) << 8) + (package_[4] & 0xff);
            if (package_.length >= size + 6) {
                byte[] CRCData = new byte[size + 5];
                System.arraycopy(package_, 0, CRCData, 0, size + 5);
                if (Checksum.calculate(CRCData) == package_[size + 5]) {
                    Frame frame = new Frame(package_);
                    
                    // Report battery level
                    if (frame.getBatteryStatus() == 1) {
                        // A low battery is only reported; processing of the frame continues below.
                        callback.onBatteryLevel(BatteryLevel.LOW);
                    } else if (frame.getBatteryStatus() == 2) {
                        callback.onBatteryLevel(BatteryLevel.CRITICALLY_LOW);
                        // A critically low battery ends processing here, so the frame is neither
                        // dispatched nor acknowledged.
                        return;
                    }
                    
                    // Respond to reported errors
                    if (frame.getResultCode() == 0) {
                        // Result code 0 is the only case that reaches handleFrame. Result codes
                        // other than 0, 11, 12, 13 and 15 are dropped without a callback or reply.
                        handleFrame(frame);
                    } else if (frame.getResultCode() == 15) {
                        // Code 15 is answered by resending lastFrame through sendError with error
                        // code 0. Once the retries are used up it is reported as CRC_ERROR.
                        sendError((byte) 0);
                    } else if (frame.getResultCode() == 13) {
                        callback.onError(ReaderError.CMD_NOT_SUPPORT);
                    } else if (frame.getResultCode() == 12) {
                        callback.onError(ReaderError.INPUT_INVALID);
                    } else if (frame.getResultCode() == 11) {
                        callback.onError(ReaderError.DEVICE_BUSY);
                    }
                } else {
                    // On a checksum mismatch, lastFrame is resent with error code 15, or CRC_ERROR
                    // is reported once two resends have been used.
                    sendError((byte) 15);
                }
            } else {
                // The header's data length exceeds what arrived, so this is handled like a
                // checksum failure.
                sendError((byte) 15);
            }
        } else {
            // The packet is too short to hold a header and a checksum, so it is handled the same
            // way.
            sendError((byte) 15);
        }
    }
    
    /**
     * Decodes the frame's hex data as TLV and dispatches on the command bytes. Most branches parse
     * one status field as hex, map it to a callback enum and acknowledge with result 0. When a
     * field is missing, cannot be parsed or is out of range, they answer with result 12 instead.
     * Several branches send no acknowledgement on success. Any exception inside a branch's try
     * block ends in that branch's result-12 reply; this includes the NumberFormatException that
     * Integer.parseInt throws for a null field.
     */
    private void handleFrame(Frame frame) {
        List<TlvItem> root = TlvParser.parse(HexUtil.toBytes(frame.getData()));
        // TLV data that cannot be parsed is handled like a transmission fault. sendError resends
        // lastFrame with code 12, or reports COMM_ERROR after two resends.
        if (root == null) {
            sendError((byte) 12);
            return;
        }
        
        // Any frame other than a keep alive clears the frame kept for resending.
        if (!Arrays.equals(frame.getCommand(), Commands.KEEP_ALIVE)) {
            // Because lastFrame is cleared here, a later KEEP_ALIVE resends nothing unless a reply
            // sent below has set it again.
            lastFrame = null;
        }
        
        // Handle frames according to their command
        
        if (Arrays.equals(frame.getCommand(), Commands.DEVICE_INFO)) {
            // Each field is looked up in the parsed TLV list, and a null value is treated as
            // absent. Absent fields become empty strings in the report rather than being left out.
            String productID = TlvParser.find(root, "").value;
            String formatID = TlvParser.find(root, "").value;
            String pekMac = TlvParser.find(root, "").value;
            String mskMac = TlvParser.find(root, "").value;
            String hsMac = TlvParser.find(root, "").value;
            String hwVer = TlvParser.find(root, "").value;
            String modName = TlvParser.find(root, "").value;
            String bootVer = TlvParser.find(root, "").value;
            String fwVer = TlvParser.find(root, "").value;
            String uid = TlvParser.find(root, "").value;
            String vBatLevel = TlvParser.find(root, "").value;
            String chargeStatus = TlvParser.find(root, "").value;
            String usbStatus = TlvParser.find(root, "").value;
            String pinKsn = TlvParser.find(root, "").value;
            String emvKsn = TlvParser.find(root, "").value;
            String trackKsn = TlvParser.find(root, "").value;
            String trackEnc = TlvParser.find(root, "").value;
            String macKsn = TlvParser.find(root, "").value;
            String pekSn = TlvParser.find(root, "").value;
            String mskSn = TlvParser.find(root, "").value;
            String emvContact = TlvParser.find(root, "").value;
            String nfc = TlvParser.find(root, "").value;
            String capabilities = TlvParser.find(root, "").value;
            
            /// Parse function support values
            
            if (productID == null) productID = "";
            String formatIdString = "";
            if (formatID == null) {
                formatIdString = "";
            } else {
                // The format, bootloader, firmware and hardware fields arrive as hex-encoded text
                // and are turned back into characters.
                formatIdString = new String(HexUtil.toBytes(formatID));
            }
            String isSupportedTrack1 = "";
            if (capabilities == null) {
                isSupportedTrack1 = "";
            } else {
                // Each capability is one byte, two hex characters, at a fixed position: the first
                // byte is track 1, the second track 2 and the third track 3. The stored value is
                // "true" only when that byte is 01, so 010001 gives true, false, true.
                isSupportedTrack1 += capabilities.substring(0, 2).equals("01");
            }
            String isSupportedTrack2 = "";
            if (capabilities == null) {
                isSupportedTrack2 = "";
            } else {
                isSupportedTrack2 += capabilities.substring(2, 4).equals("01");
            }
            String isSupportedTrack3 = "";
            if (capabilities == null) {
                isSupportedTrack3 = "";
            } else {
                isSupportedTrack3 += capabilities.substring(4, 6).equals("01");
            }
            String isSupportedNfc = "";
            if (nfc == null) {
                isSupportedNfc = "";
            } else {
                // NFC, USB and charging status use the same one-byte test: 01 gives "true" and any
                // other byte gives "false".
                isSupportedNfc += nfc.substring(0, 2).equals("01");
            }
            String bootloaderVersion = "";
            if (bootVer == null) {
                bootloaderVersion = "";
            } else {
                bootloaderVersion = new String(HexUtil.toBytes(bootVer));
            }
            String firmwareVersion = "";
            if (fwVer == null) {
                firmwareVersion = "";
            } else {
                firmwareVersion = new String(HexUtil.toBytes(fwVer));
            }
            String isUsbConnected = "";
            if (usbStatus == null) {
                isUsbConnected = "";
            } else {
                isUsbConnected += usbStatus.substring(0,2).equals("01");
            }
            String isCharging = "";
            if (chargeStatus == null) {
                isCharging = "";
            } else {
                isCharging += chargeStatus.substring(0,2).equals("01");
            }
            String batteryLevel = "";
            if (vBatLevel == null) {
                batteryLevel = "";
            } else {
                // Converts the raw hex reading to volts rounded to three decimals. For 4330, which
                // is 17200: 17200 / 47 * 69 / 5 * 3 / 4.096 is about 3698.9. That rounds to 3699,
                // and dividing by 1000 gives 3.699. The string form of that double is what gets
                // stored.
                batteryLevel += (double) Math.round((((double) Integer.parseInt(vBatLevel, 16) / 47.0 * 69.0 / 5.0 * 3.0 / 4.096)))/1000;
            }
            String hardwareVersion = "";
            if (hwVer == null) {
                hardwareVersion = "";
            } else {
                hardwareVersion = new String(HexUtil.toBytes(hwVer));
            }
            if (pinKsn == null) pinKsn = "";
            if (trackKsn == null) trackKsn = "";
            if (emvKsn == null) emvKsn = "";
            if (macKsn == null) macKsn = "";
            if (uid == null) uid = "";
            
            /// Report values
            
            // Index of the highest table voltage below the measured one
            String batteryPercentage = "";
            if (!batteryLevel.equals("")) {
                double batteryVoltage = Double.parseDouble(batteryLevel);
                int percentage = 0;
                // The loop stops at the first entry that is not below the voltage, so the previous
                // index is kept. 3.699 passes entry 42 (3.698) and stops at entry 43 (3.702),
                // giving 42. A voltage at or below 3.442 gives 0, and one above 4.110 gives 100.
                for (int i = 0; i < BATTERY_VOLTAGE_LEVELS.length && batteryVoltage > BATTERY_VOLTAGE_LEVELS[i]; ++i)
                    percentage = i;
                batteryPercentage = String.valueOf(percentage);
            }
            // Callers read these keys. An empty battery level leaves batteryPercentage empty as
            // well.
            Hashtable<String, String> deviceInfo = new Hashtable<String, String>();
            deviceInfo.put("productId", productID);
            deviceInfo.put("formatID", formatIdString);
            deviceInfo.put("isSupportedTrack1", isSupportedTrack1);
            deviceInfo.put("isSupportedTrack2", isSupportedTrack2);
            deviceInfo.put("isSupportedTrack3", isSupportedTrack3);
            deviceInfo.put("isSupportedNfc", isSupportedNfc);
            deviceInfo.put("batteryPercentage", batteryPercentage);
            deviceInfo.put("bootloaderVersion", bootloaderVersion);
            deviceInfo.put("firmwareVersion", firmwareVersion);
            deviceInfo.put("isUsbConnected", isUsbConnected);
            deviceInfo.put("isCharging", isCharging);
            deviceInfo.put("batteryLevel", batteryLevel);
            deviceInfo.put("hardwareVersion", hardwareVersion);
            deviceInfo.put("", pinKsn);
            deviceInfo.put("trackKsn", trackKsn);
            deviceInfo.put("", emvKsn);
            deviceInfo.put("", macKsn);
            deviceInfo.put("uid", uid);
            // A reply to sendEndRequest is reported only as onEnd(true); the device information
            // itself is not passed on.
            if (endPending) callback.onEnd(true); else
            callback.onDeviceInfo(deviceInfo);
            
        } else if (Arrays.equals(frame.getCommand(), Commands.POWER_OFF)) {
            // Power-off is acknowledged with result 0 and then reported through onFinished. This
            // branch has no failure path.
            sendFrameNoData(Commands.POWER_OFF_ACK, (byte) 0);
            callback.onFinished();
            
        } else if (Arrays.equals(frame.getCommand(), Commands.DISPLAY)) {
            try {
                // The message code is parsed as hex. A null field makes Integer.parseInt throw,
                // and the catch answers that with result 12.
                String tag = TlvParser.find(root, "").value;
                DisplayMessage message;
                switch (Integer.parseInt(tag, 16)) {
                    case 0x01: message = DisplayMessage.AMOUNT; break;
                    case 0x02: message = DisplayMessage.AMOUNT_OK_OR_NOT; break;
                    case 0x03: message = DisplayMessage.APPROVED; break;
                    case 0x04: message = DisplayMessage.CALL_YOUR_BANK; break;
                    case 0x05: message = DisplayMessage.CANCEL_OR_ENTER; break;
                    case 0x06: message = DisplayMessage.CARD_ERROR; break;
                    case 0x07: message = DisplayMessage.DECLINED; break;
                    case 0x08:
                        // Code 08 is acknowledged but not passed to the callback.
                        sendFrameNoData(Commands.DISPLAY_ACK, (byte) 0);
                        return;
                    case 0x09:
                        // The PIN prompt (09) is shown only while pinBuffer holds something. With
                        // an empty buffer it is acknowledged silently.
                        if (pinBuffer.equals("")) {
                            sendFrameNoData(Commands.DISPLAY_ACK, (byte) 0);
                            return;
                        } else {
                            message = DisplayMessage.ENTER_PIN;
                            break;
                        }
                    case 0x0a: message = DisplayMessage.INCORRECT_PIN; break;
                    case 0x0b: message = DisplayMessage.INSERT_CARD; break;
                    case 0x0c: message = DisplayMessage.NOT_ACCEPTED; break;
                    case 0x0d: message = DisplayMessage.PIN_OK; break;
                    case 0x0e: message = DisplayMessage.PLEASE_WAIT; break;
                    case 0x0f: message = DisplayMessage.PROCESSING_ERROR; break;
                    case 0x10: message = DisplayMessage.REMOVE_CARD; break;
                    case 0x11: message = DisplayMessage.USE_CHIP_READER; break;
                    case 0x12: message = DisplayMessage.USE_MAG_STRIPE; break;
                    case 0x13: message = DisplayMessage.TRY_AGAIN; break;
                    case 0x14: message = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE; break;
                    case 0x15: message = DisplayMessage.TRANSACTION_TERMINATED; break;
                    case 0x16: message = DisplayMessage.TRY_ANOTHER_INTERFACE; break;
                    case 0x17: message = DisplayMessage.ONLINE_REQUIRED; break;
                    case 0x18: message = DisplayMessage.PROCESSING; break;
                    case 0x19: message = DisplayMessage.WELCOME; break;
                    case 0x1a: message = DisplayMessage.PRESENT_ONLY_ONE_CARD; break;
                    case 0x1b: message = DisplayMessage.CAPK_LOADING_FAILED; break;
                    case 0x1f: message = DisplayMessage.LAST_PIN_TRY; break;
                    // Codes 00, 1C to 1E and anything above 1F are unknown and are rejected with
                    // 12.
                    default:
                        sendFrameNoData(Commands.DISPLAY_ACK, (byte) 12);
                        return;
                }
                // For every displayed message, the acknowledgement is sent before the callback.
                sendFrameNoData(Commands.DISPLAY_ACK, (byte) 0);
                callback.onDisplayMessage(message);
            } catch (Exception e) {
                sendFrameNoData(Commands.DISPLAY_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.INTERFACE_QUERY)) {
            // Card presence is checked first, and the interface field is used only when no
            // presence field came. Neither path sends an acknowledgement on success; failures are
            // answered under CHECK_CARD with result 12.
            String presentTag = TlvParser.find(root, "").value;
            String interfaceTag = TlvParser.find(root, "").value;
            
            if (presentTag != null) {
                try {
                    boolean present;
                    switch (Integer.parseInt(presentTag, 16)) {
                        // On the wire, 00 means present and 01 means absent.
                        case 0x00: present = true; break;
                        case 0x01: present = false; break;
                        default:
                            sendFrameNoData(Commands.CHECK_CARD, (byte) 12);
                            return;
                    }
                    callback.onCardPresent(present);
                } catch (Exception e) {
                    sendFrameNoData(Commands.CHECK_CARD, (byte) 12);
                    return;
                }
            } else if (interfaceTag != null) {
                try {
                    InterfaceType interfaceType;
                    switch (Integer.parseInt(interfaceTag, 16)) {
                        // The interface codes behave as a bit set: 1 is MSR, 2 is ICC and 4 is
                        // NFC. So 05 maps to MSR_NFC and 07 to all three.
                        case 0x01: interfaceType = InterfaceType.MSR; break;
                        case 0x02: interfaceType = InterfaceType.ICC; break;
                        case 0x03: interfaceType = InterfaceType.MSR_ICC; break;
                        case 0x04: interfaceType = InterfaceType.NFC; break;
                        case 0x05: interfaceType = InterfaceType.MSR_NFC; break;
                        case 0x06: interfaceType = InterfaceType.ICC_NFC; break;
                        case 0x07: interfaceType = InterfaceType.MSR_ICC_NFC; break;
                        default:
                            sendFrameNoData(Commands.CHECK_CARD, (byte) 12);
                            return;
                    }
                    callback.onInterfaceType(interfaceType);
                } catch (Exception e) {
                    sendFrameNoData(Commands.CHECK_CARD, (byte) 12);
                    return;
                }
            } else {
                sendFrameNoData(Commands.CHECK_CARD, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.SWIPE)) {
            // A presence field takes priority over a swipe result. A frame with neither is
            // rejected with SWIPE_ACK result 12.
            String presentTag = TlvParser.find(root, "").value;
            String swipeStatusTag = TlvParser.find(root, "").value;
            String resultTag = TlvParser.find(root, "").value;
            String trackEncoding = TlvParser.find(root, "").value;
            String cardNumber = TlvParser.find(root, "").value;
            String maskedCardNumber = TlvParser.find(root, "").value;
            String cardholderName = TlvParser.find(root, "").value;
            String serviceCode = TlvParser.find(root, "").value;
            String expiryDate = TlvParser.find(root, "").value;
            String encTrack1 = TlvParser.find(root, "").value;
            String encTrack2 = TlvParser.find(root, "").value;
            String encTrack3 = TlvParser.find(root, "").value;
            String trackStatus = TlvParser.find(root, "").value;
            String formatTrack = TlvParser.find(root, "").value;
            String randomNumber = TlvParser.find(root, "").value;
            String encryptedBlock = TlvParser.find(root, "").value;
            String ksn = TlvParser.find(root, "").value;
            
            if (presentTag != null) {
                try {
                    boolean present;
                    switch (Integer.parseInt(presentTag, 16)) {
                        case 0x00: present = true; break;
                        case 0x01: present = false; break;
                        default:
                            sendFrameNoData(Commands.SWIPE_ACK, (byte) 12);
                            return;
                    }
                    // Presence is acknowledged with an explicit frame before the callback. The
                    // branch then returns without touching cardPresentMode.
                    sendFrame(Commands.SWIPE_ACK, (byte) 0, HexUtil.toBytes(""));
                    callback.onCardPresent(present);
                    return;
                } catch (Exception e) {
                    sendFrameNoData(Commands.SWIPE_ACK, (byte) 12);
                    return;
                }
            } else if (resultTag != null) {
                try {
                    SwipeResult result;
                    Hashtable<String, String> cardData = null;
                    // Only the MCR result (02) carries card data; every other result leaves
                    // cardData null.
                    switch (Integer.parseInt(resultTag, 16)) {
                        case 0x00: result = SwipeResult.NO_CARD; break;
                        case 0x01: result = SwipeResult.ICC; break;
                        case 0x02: result = SwipeResult.MCR;
                            // When the reader sends an encrypted block, that block's own TLV
                            // content becomes the card data. Otherwise the fields below are
                            // assembled one by one.
                            if (encryptedBlock != null) {
                                TlvParser cardPropTags = new TlvParser(HexUtil.toBytes(encryptedBlock));
                                // A block that fails to parse is still acknowledged with 0 and
                                // then reported as CRC_ERROR.
                                if (cardPropTags.error) {
                                    sendFrameNoData(Commands.SWIPE_ACK, (byte) 0);
                                    callback.onError(ReaderError.CRC_ERROR);
                                    return;
                                } else {
                                    Hashtable<String, String> cardPropHashtable = cardPropTags.toHashtable();
                                    // Format 61 also needs the masked number, which is hex-encoded
                                    // text, and the service code, of which only the first three
                                    // characters are kept. If either is missing, the swipe is
                                    // acknowledged and nothing is reported. A block with no
                                    // formatID entry throws here and is answered with 12.
                                    if (cardPropHashtable.get("formatID").equals("61")) {
                                        if (maskedCardNumber != null && serviceCode != null) {
                                            cardPropHashtable.put("maskedPAN", new String(HexUtil.toBytes(maskedCardNumber)));
                                            cardPropHashtable.put("serviceCode", serviceCode.substring(0, 3));
                                        } else {
                                            sendFrameNoData(Commands.SWIPE_ACK, (byte) 0);
                                            return;
                                        }
                                    }
                                    cardData = cardPropHashtable;
                                }
                            } else {
                                String maskedPan;
                                if (cardNumber == null) maskedPan = "";
                                else maskedPan = cardNumber.toUpperCase(Locale.ENGLISH).replaceAll("", "");
                                while (maskedPan.endsWith("")) {
                                    maskedPan = maskedPan.substring(0, maskedPan.length()-1);
                                }
                                if (maskedCardNumber == null) maskedCardNumber = "";
                                if (expiryDate == null) expiryDate = "";
                                if (cardholderName == null) cardholderName = "";
                                if (ksn == null) ksn = "";
                                if (serviceCode == null) serviceCode = "";
                                // Each encrypted track field starts with one length byte. Its two
                                // hex characters are parsed into a decimal string, and the rest is
                                // kept as the track data. For an encTrack2 of 18AB…, the length is
                                // "24" and the stored track starts at AB.
                                String track1Length = "";
                                if (encTrack1 == null) track1Length = "";
                                else track1Length += Integer.parseInt(encTrack1.substring(0, 2), 16);
                                String track2Length = "";
                                if (encTrack2 == null) track2Length = "";
                                else track2Length += Integer.parseInt(encTrack2.substring(0, 2), 16);
                                String track3Length = "";
                                if (encTrack3 == null) track3Length = "";
                                else track3Length += Integer.parseInt(encTrack3.substring(0, 2), 16);
                                if (encTrack1 == null) encTrack1 = "";
                                else encTrack1 = encTrack1.substring(2);
                                if (encTrack2 == null) encTrack2 = "";
                                else encTrack2 = encTrack2.substring(2);
                                if (encTrack3 == null) encTrack3 = "";
                                else encTrack3 = encTrack3.substring(2);
                                if (trackEncoding != null) {
                                    // Bit 3 of the second byte of the encoding field decides the
                                    // track encoding. When it is set the entry is empty; when it
                                    // is clear the entry is "ASCII". For 0008 the bit is set, and
                                    // for 0000 it is clear. A field shorter than two bytes throws
                                    // and is answered with 12.
                                    if ((HexUtil.toBytes(trackEncoding)[1] >> 3 & 1) == 1) {
                                        trackEncoding = "";
                                    } else {
                                        trackEncoding = "ASCII";
                                    }
                                } else {
                                    trackEncoding = "";
                                }
                                if (randomNumber == null) randomNumber = "";
                                // Fields the frame did not carry are stored as empty strings, so
                                // each named key is present in the table.
                                cardData = new Hashtable<String, String>();
                                cardData.put("formatID", "");
                                cardData.put("maskedPAN", maskedPan);
                                cardData.put("", maskedCardNumber);
                                cardData.put("expiryDate", expiryDate);
                                cardData.put("cardholderName", cardholderName);
                                cardData.put("", ksn);
                                cardData.put("serviceCode", serviceCode);
                                cardData.put("", track1Length);
                                cardData.put("", track2Length);
                                cardData.put("", track3Length);
                                cardData.put("encTracks", "");
                                cardData.put("encTrack1", encTrack1);
                                cardData.put("encTrack2", encTrack2);
                                cardData.put("encTrack3", encTrack3);
                                cardData.put("partialTrack", "");
                                cardData.put("", "");
                                cardData.put("", "");
                                cardData.put("", "");
                                cardData.put("productType", "");
                                cardData.put("trackEncoding", trackEncoding);
                                cardData.put("finalMessage", "");
                                cardData.put("randomNumber", randomNumber);
                                cardData.put("encWorkingKey", "");
                            }
                            break;
                        // The failure results FE, FC and FF are reported with null card data. FA
                        // is acknowledged and then reported as INPUT_INVALID instead of as a swipe
                        // result.
                        case 0xfe: result = SwipeResult.BAD_SWIPE; break;
                        case 0xfc: result = SwipeResult.MAG_HEAD_FAIL; break;
                        case 0xff: result = SwipeResult.NOT_ICC; break;
                        case 0xfa: 
                            sendFrameNoData(Commands.SWIPE_ACK, (byte) 0);
                            callback.onError(ReaderError.INPUT_INVALID);
                            return;
                        default:
                            sendFrameNoData(Commands.SWIPE_ACK, (byte) 12);
                            return;
                    }
                    // Every accepted result is acknowledged with 0 before it is reported.
                    sendFrameNoData(Commands.SWIPE_ACK, (byte) 0);
                    // In digits mode the flag is used once and cleared, and only a single PAN
                    // string is reported. For MCR this is the first non-empty value out of one
                    // card-data entry and maskedPAN; for any other result it is an empty string.
                    if (cardPresentMode) {
                        cardPresentMode = false;
                        String panString = "";
                        if (result == SwipeResult.MCR) {
                            String encTrack = cardData.get("");
                            String mask = cardData.get("maskedPAN");
                            if (encTrack != null && !encTrack.equals("")) {
                                panString = encTrack;
                            } else if (mask != null && !mask.equals("")) {
                                panString = mask;
                            }
                        }
                        callback.onSwipe(result, panString);
                    } else {
                        callback.onSwipe(result, cardData);
                    }
                } catch (Exception e) {
                    sendFrameNoData(Commands.SWIPE_ACK, (byte) 12);
                    return;
                }
            } else {
                sendFrameNoData(Commands.SWIPE_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.ATR_DATA_REQUEST)) {
            // Uses the same interface code table as INTERFACE_QUERY. Here, though, the reply is
            // acknowledged through INTERFACE_REQUEST with 0 before onInterfaceType, and a missing
            // field counts as an error.
            String interfaceTag = TlvParser.find(root, "").value;
            if (interfaceTag != null) {
                try {
                    InterfaceType interfaceType;
                    switch (Integer.parseInt(interfaceTag, 16)) {
                        case 0x01: interfaceType = InterfaceType.MSR; break;
                        case 0x02: interfaceType = InterfaceType.ICC; break;
                        case 0x03: interfaceType = InterfaceType.MSR_ICC; break;
                        case 0x04: interfaceType = InterfaceType.NFC; break;
                        case 0x05: interfaceType = InterfaceType.MSR_NFC; break;
                        case 0x06: interfaceType = InterfaceType.ICC_NFC; break;
                        case 0x07: interfaceType = InterfaceType.MSR_ICC_NFC; break;
                        default:
                            sendFrameNoData(Commands.INTERFACE_REQUEST, (byte) 12);
                            return;
                    }
                    sendFrameNoData(Commands.INTERFACE_REQUEST, (byte) 0);
                    callback.onInterfaceType(interfaceType);
                } catch (Exception e) {
                    sendFrameNoData(Commands.INTERFACE_REQUEST, (byte) 12);
                    return;
                }
            } else {
                sendFrameNoData(Commands.INTERFACE_REQUEST, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.PIN_CANCEL)) {
            // The support field is checked before the confirm field, and both use inverted values:
            // 00 means yes and 01 means no. A supported cancel reports onPinEntry(CANCEL, null)
            // with no PIN data, while an unsupported one is silent. A refused confirm reports
            // CMD_NOT_AVAILABLE. Success sends no acknowledgement.
            String supportTag = TlvParser.find(root, "").value;
            String confirmTag = TlvParser.find(root, "").value;
            
            if (supportTag != null) {
                try {
                    int support;
                    switch (Integer.parseInt(supportTag, 16)) {
                        case 0: support = 1; break;
                        case 1: support = 0; break;
                        default:
                            sendFrameNoData(Commands.PIN_CANCEL_ACK, (byte) 12);
                            return;
                    }
                    if (support == 1) {
                        callback.onPinEntry(PinEntryResult.CANCEL, null);
                    }
                } catch (Exception e) {
                    sendFrameNoData(Commands.PIN_CANCEL_ACK, (byte) 12);
                    return;
                }
            } else if (confirmTag != null) {
                try {
                    int confirm;
                    switch (Integer.parseInt(confirmTag, 16)) {
                        case 0: confirm = 1; break;
                        case 1: confirm = 0; break;
                        default:
                            sendFrameNoData(Commands.PIN_CANCEL_ACK, (byte) 12);
                            return;
                    }
                    if (confirm == 0) callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                } catch (Exception e) {
                    sendFrameNoData(Commands.PIN_CANCEL_ACK, (byte) 12);
                    return;
                }
            } else {
                sendFrameNoData(Commands.PIN_CANCEL_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.PIN_RESULT)) {
            // Result codes 0 to 6 map in order to ENTERED, CANCEL, TIMEOUT, KEY_ERROR, BYPASS,
            // WRONG_PIN_LENGTH and INCORRECT_PIN. The two optional fields are added to pinData
            // only when present, so the table handed to the callback can be empty but is never
            // null.
            String resultTag = TlvParser.find(root, "").value;
            String kVTag = TlvParser.find(root, "").value;
            String encryptedTag = TlvParser.find(root, "").value;
            
            if (resultTag == null) {
                sendFrameNoData(Commands.PIN_RESULT_ACK, (byte) 12);
                return;
            }
            try {
                PinEntryResult result;
                switch (Integer.parseInt(resultTag, 16)) {
                    case 0: result = PinEntryResult.ENTERED; break;
                    case 1: result = PinEntryResult.CANCEL; break;
                    case 2: result = PinEntryResult.TIMEOUT; break;
                    case 3: result = PinEntryResult.KEY_ERROR; break;
                    case 4: result = PinEntryResult.BYPASS; break;
                    case 5: result = PinEntryResult.WRONG_PIN_LENGTH; break;
                    case 6: result = PinEntryResult.INCORRECT_PIN; break;
                    default:
                        sendFrameNoData(Commands.PIN_RESULT_ACK, (byte) 12);
                        return;
                }
                Hashtable<String, String> pinData = new Hashtable<String, String>();
                if (kVTag != null) pinData.put("", kVTag);
                if (encryptedTag != null) pinData.put("", encryptedTag);
                sendFrameNoData(Commands.PIN_RESULT_ACK, (byte) 0);
                callback.onPinEntry(result, pinData);
            } catch (Exception e) {
                sendFrameNoData(Commands.PIN_RESULT_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.ENCRYPTED_RESULT)) {
            // A missing presence field makes parseInt throw and is answered under ENCRYPTED_REPLY
            // with 12. When data is present, both the data and its companion field are required;
            // when it is absent, the callback gets an empty table. This branch sends no
            // acknowledgement on success.
            String presentTag = TlvParser.find(root, "").value;
            String encryptedData = TlvParser.find(root, "").value;
            String ksnOverwrite = TlvParser.find(root, "").value;
            
            try {
                boolean present;
                switch (Integer.parseInt(presentTag, 16)) {
                    case 0x00: present = true; break;
                    case 0x01: present = false; break;
                    default:
                        sendFrameNoData(Commands.ENCRYPTED_REPLY, (byte) 12);
                        return;
                }
                Hashtable<String, String> encryptedData_ = new Hashtable<String, String>();
                if (present) {
                    if (encryptedData != null && ksnOverwrite != null) {
                        encryptedData_.put("encryptedData", encryptedData);
                        encryptedData_.put("", ksnOverwrite);
                    } else {
                        sendFrameNoData(Commands.ENCRYPTED_REPLY, (byte) 12);
                        return;
                    }
                }
                callback.onEncryptedResult(present, encryptedData_);
            } catch (Exception e) {
                sendFrameNoData(Commands.ENCRYPTED_REPLY, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.ENCRYPTED_DATA)) {
            // Decodes the same way as ENCRYPTED_RESULT and uses the same callback, but success is
            // acknowledged with ENCRYPTED_DATA_ACK before it is reported.
            String presentTag = TlvParser.find(root, "").value;
            String encryptedData = TlvParser.find(root, "").value;
            String ksnOverwrite = TlvParser.find(root, "").value;
            
            try {
                boolean present;
                switch (Integer.parseInt(presentTag, 16)) {
                    case 0x00: present = true; break;
                    case 0x01: present = false; break;
                    default:
                        sendFrameNoData(Commands.ENCRYPTED_DATA_ACK, (byte) 12);
                        return;
                }
                Hashtable<String, String> encryptedData_ = new Hashtable<String, String>();
                if (present) {
                    if (encryptedData != null && ksnOverwrite != null) {
                        encryptedData_.put("encryptedData", encryptedData);
                        encryptedData_.put("", ksnOverwrite);
                    } else {
                        sendFrameNoData(Commands.ENCRYPTED_DATA_ACK, (byte) 12);
                        return;
                    }
                }
                sendFrameNoData(Commands.ENCRYPTED_DATA_ACK, (byte) 0);
                callback.onEncryptedResult(present, encryptedData_);
            } catch (Exception e) {
                sendFrameNoData(Commands.ENCRYPTED_DATA_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.STOP_NOTIFY)) {
            // The stop is acknowledged and then reported; no fields are read.
            sendFrameNoData(Commands.STOP_NOTIFY_ACK, (byte) 0);
            callback.onStop();
            
        } else if (Arrays.equals(frame.getCommand(), Commands.DEVICE_NOTIFY)) {
            // No action for this command
            
        } else if (Arrays.equals(frame.getCommand(), Commands.TRANSACTION_PARAMS_RESPONSE)) {
            // Only a failure (01) produces a callback, as INPUT_INVALID. Success and a missing
            // status field are silent, and an unknown status is answered under TRANSACTION_PARAMS
            // with 12.
            String statusTag = TlvParser.find(root, "").value;
            if (statusTag != null) {
                try {
                    boolean success;
                    switch (Integer.parseInt(statusTag, 16)) {
                        case 0: success = true; break;
                        case 1: success = false; break;
                        default:
                            sendFrameNoData(Commands.TRANSACTION_PARAMS, (byte) 12);
                            return;
                    }
                    if (!success) {
                        callback.onError(ReaderError.INPUT_INVALID);
                    }
                } catch (Exception e) {
                    sendFrameNoData(Commands.TRANSACTION_PARAMS, (byte) 12);
                    return;
                }
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.AMOUNT_REQUEST)) {
            // The request is acknowledged first. A queued amount is then sent as a fresh AMOUNT
            // command with the retry count reset, just as setAmount would have sent it.
            sendFrameNoData(Commands.AMOUNT_REQUEST_ACK, (byte) 0);
            if (!pendingAmount.equals("")) {
                // If an amount was included, immediately send it as an amount set command
                retryCount = 0;
                lastFrame = new Frame(Commands.AMOUNT, (byte) 0, (byte) 0, HexUtil.toBytes(pendingAmount));
                pendingAmount = "";
                commLink.send(lastFrame);
            } else {
                // Consumer hasn't sent us an amount yet so we need to report 
                // the request to them
                amountPending = true;
                // amountPending is set before the callback, so a setAmount made from inside
                // onAmountRequest sends at once instead of queueing.
                callback.onAmountRequest();
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.AMOUNT_CONFIRM)) {
            // Uses the inverted encoding, 00 for yes and 01 for no, and only a refusal is
            // reported, as CMD_NOT_AVAILABLE. Error replies go out under the AMOUNT command.
            String confirmTag = TlvParser.find(root, "").value;
            if (confirmTag != null) {
                try {
                    int confirm;
                    switch (Integer.parseInt(confirmTag, 16)) {
                        case 0: confirm = 1; break;
                        case 1: confirm = 0; break;
                        default:
                            sendFrameNoData(Commands.AMOUNT, (byte) 12);
                            return;
                    }
                    if (confirm == 0) {
                        callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                    }
                } catch (Exception e) {
                    sendFrameNoData(Commands.AMOUNT, (byte) 12);
                    return;
                }
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.TAG_LIST)) {
            // Both the list and the read flag are required. A list that yields no names after
            // splitting is rejected as well.
            String listTag = TlvParser.find(root, "").value;
            String tagTag = TlvParser.find(root, "").value;
            if (listTag == null || tagTag == null) {
                sendFrameNoData(Commands.TAG_LIST_RESPONSE, (byte) 12);
                return;
            }
            
            // Parse list of zero-separated tags
            byte[] data = HexUtil.toBytes(listTag);
            List<String> tags = new ArrayList<String>();
            ByteArrayOutputStream tagValue = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; ++i) {
                // Runs of zero bytes, and zeros at either end, produce no empty names: 41 42 00 00
                // 43 00 gives "AB" and "C".
                if (data[i] == 0) {
                    if (tagValue.size() > 0) {
                        tags.add(new String(tagValue.toByteArray()));
                        tagValue.reset();
                    }
                } else {
                    tagValue.write(data[i]);
                }
            }
            // The last name needs no terminating zero.
            if (tagValue.size() > 0) {
                tags.add(new String(tagValue.toByteArray()));
            }
            if (tags.size() == 0) {
                sendFrameNoData(Commands.TAG_LIST_RESPONSE, (byte) 12);
                return;
            }
            
            boolean isRead;
            try {
                // 00 gives isRead false and 01 gives true; any other value, or a value that cannot
                // be parsed, is rejected with 12.
                switch (Integer.parseInt(tagTag, 16)) {
                    case 0: isRead = false; break;
                    case 1: isRead = true; break;
                    default:
                        sendFrameNoData(Commands.TAG_LIST_RESPONSE, (byte) 12);
                        return;
                }
            } catch (Exception e) {
                sendFrameNoData(Commands.TAG_LIST_RESPONSE, (byte) 12);
                return;
            }
            // The list is acknowledged only after both the list and the flag have parsed.
            sendFrameNoData(Commands.TAG_LIST_RESPONSE, (byte) 0);
            callback.onTagList(tags, isRead);
            
        } else if (Arrays.equals(frame.getCommand(), Commands.TAG_NOTIFY)) {
            // No action for this command
            
        } else if (Arrays.equals(frame.getCommand(), Commands.SESSION_END)) {
            // The session end is acknowledged and then reported; no fields are read.
            sendFrameNoData(Commands.SESSION_END_ACK, (byte) 0);
            callback.onSessionEnd();
            
        } else if (Arrays.equals(frame.getCommand(), Commands.ENTRY_CONFIRM)) {
            // No action for this command
            
        } else if (Arrays.equals(frame.getCommand(), Commands.DATA_SEND)) {
            // The first present field, in the order shown, decides the callback. Here the
            // acknowledgement with 0 is sent after the callback, unlike in most branches. A frame
            // with none of the three fields is answered with 12.
            String stringTag = TlvParser.find(root, "").value;
            String secondaryTag = TlvParser.find(root, "").value;
            String dataTag = TlvParser.find(root, "").value;
            
            if (stringTag != null) {
                callback.onDataString(stringTag);
            } else if (secondaryTag != null) {
                callback.onSecondaryData(secondaryTag);
            } else if (dataTag != null) {
                callback.onDataEntry(dataTag);
            } else {
                sendFrameNoData(Commands.DATA_SEND_ACK, (byte) 12);
                return;
            }
            sendFrameNoData(Commands.DATA_SEND_ACK, (byte) 0);
        
        } else if (Arrays.equals(frame.getCommand(), Commands.EMV_NOTIFY)) {
            // No action for this command
            
        } else if (Arrays.equals(frame.getCommand(), Commands.EMV_RESULT)) {
            // Result codes 00 to 0E and 14 are known. 0F to 13 and anything above 14 are rejected
            // with 12.
            String result_ = TlvParser.find(root, "").value;
            String terminationReason = TlvParser.find(root, "").value;
            
            if (result_ == null) {
                sendFrameNoData(Commands.EMV_RESULT_ACK, (byte) 12);
                return;
            }
            try {
                EmvResult result;
                switch (Integer.parseInt(result_, 16)) {
                    case 0x00: result = EmvResult.APPROVED; break;
                    case 0x01: result = EmvResult.TERMINATED; break;
                    case 0x02: result = EmvResult.DECLINED; break;
                    case 0x03: result = EmvResult.CANCEL; break;
                    case 0x04: result = EmvResult.CAPK_FAIL; break;
                    case 0x05: result = EmvResult.NOT_ICC; break;
                    case 0x06: result = EmvResult.CARD_BLOCKED; break;
                    case 0x07: result = EmvResult.DEVICE_ERROR; break;
                    case 0x08: result = EmvResult.CARD_NOT_SUPPORTED; break;
                    case 0x09: result = EmvResult.MISSING_MANDATORY_DATA; break;
                    case 0x0a: result = EmvResult.NO_EMV_APPS; break;
                    case 0x0b: result = EmvResult.INVALID_ICC_DATA; break;
                    case 0x0c: result = EmvResult.CONDITION_NOT_SATISFIED; break;
                    case 0x0d: result = EmvResult.APPLICATION_BLOCKED; break;
                    case 0x0e: result = EmvResult.NOT_ACCEPTED; break;
                    case 0x14: result = EmvResult.ICC_CARD_REMOVED; break;
                    default:
                        sendFrameNoData(Commands.EMV_RESULT_ACK, (byte) 12);
                        return;
                }
                sendFrameNoData(Commands.EMV_RESULT_ACK, (byte) 0);
                callback.onEmvResult(result);
            } catch (Exception e) {
                sendFrameNoData(Commands.EMV_RESULT_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.EMV_START)) {
            // The EMV start is acknowledged and then reported; no fields are read.
            sendFrameNoData(Commands.EMV_START_ACK, (byte) 0);
            callback.onEmvStart();
            
        } else if (Arrays.equals(frame.getCommand(), Commands.FINAL_NOTIFY)) {
            // No action for this command
            
        } else if (Arrays.equals(frame.getCommand(), Commands.TRANSACTION_CONTROL_RESPONSE)) {
            // Status 00 reports an empty result. In digits mode this is an empty digit string;
            // otherwise onCardData(false, ...) is called with an empty string. Status 01 is
            // silent, and neither is acknowledged.
            String result = TlvParser.find(root, "").value;
            if (result != null) {
                try {
                    switch (Integer.parseInt(result, 16)) {
                        case 0:
                            if (cardPresentMode) {
                                callback.onDigits("");
                            } else {
                                callback.onCardData(false, "");
                            }
                            break;
                        case 1: break;
                        default:
                            sendFrameNoData(Commands.TRANSACTION_CONTROL, (byte) 12);
                            return;
                    }
                } catch (Exception e) {
                    sendFrameNoData(Commands.TRANSACTION_CONTROL, (byte) 12);
                    return;
                }
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.CARD_DATA)) {
            // The frame is acknowledged before its content is examined, so even an empty reply
            // gets result 0.
            String cardData = TlvParser.find(root, "").value;
            sendFrameNoData(Commands.CARD_DATA_ACK, (byte) 0);
            
            // A missing or empty field reports an empty result: onDigits with an empty string in
            // digits mode, otherwise onCardData(false, null). Note the null here, where
            // TRANSACTION_CONTROL_RESPONSE passes an empty string.
            if (cardData == null || cardData.length() <= 0) {
                if (cardPresentMode) {
                    callback.onDigits("");
                } else {
                    callback.onCardData(false, (String) null);
                }
                return;
            }
            
            // In digits mode the card data is split into tags, and one entry (with a second entry
            // as fallback when the first is absent) is cleaned and passed to onDigits.
            // cardPresentMode is not cleared on this path. Otherwise the raw string goes to
            // onCardData(true, ...).
            if (cardPresentMode) {
                Hashtable<String, String> cardData_ = ReaderCallback.parseTags(cardData);
                String pan = cardData_.get("");
                if (pan == null) pan = cardData_.get("");
                String digits = (pan != null ? pan : "").replaceAll("", "").replaceAll("", "");
                while (digits.endsWith("")) {
                    digits = digits.substring(0, digits.length()-1);
                }
                callback.onDigits(digits);
            } else {
                callback.onCardData(true, cardData);
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.DATA_RECEIVED)) {
            // The whole data field is passed on as bytes, not the parsed TLV items.
            sendFrameNoData(Commands.DATA_RECEIVED_ACK, (byte) 0);
            callback.onDataReceived(HexUtil.toBytes(frame.getData()));
            
        } else if (Arrays.equals(frame.getCommand(), Commands.PASSTHROUGH)) {
            // No action for this command
            
        } else if (Arrays.equals(frame.getCommand(), Commands.PROBE_RESPONSE)) {
            // Four fields are mandatory, and the fifth defaults to an empty string. Success is
            // reported through onProbeResponse without an acknowledgement; a missing field is
            // answered under PROBE with 12.
            String pubKey = TlvParser.find(root, "").value;
            String message = TlvParser.find(root, "").value;
            String trackKsn = TlvParser.find(root, "").value;
            String uid = TlvParser.find(root, "").value;
            String challengeCipher = TlvParser.find(root, "").value;
            
            if (pubKey == null || message == null || trackKsn == null || uid == null) {
                sendFrameNoData(Commands.PROBE, (byte) 12);
                return;
            }
            if (challengeCipher == null) challengeCipher = "";
            
            Hashtable<String, String> bootFrame = new Hashtable<String, String>();
            bootFrame.put("", pubKey);
            bootFrame.put("", message);
            bootFrame.put("trackKsn", trackKsn);
            bootFrame.put("uid", uid);
            bootFrame.put("", challengeCipher);
            callback.onProbeResponse(bootFrame);
            
        } else if (Arrays.equals(frame.getCommand(), Commands.ATR_DATA)) {
            // The presence field is required: a null value throws in parseInt and is answered
            // under ABORT with 12. Optional fields default to an empty string or a length of 0.
            // The length is converted from hex to decimal, so 13 becomes "19". The table is filled
            // the same way whether or not the card is present.
            String atrPresent = TlvParser.find(root, "").value;
            String atrData = TlvParser.find(root, "").value;
            String atrLength = TlvParser.find(root, "").value;
            String atrTrackEncoding = TlvParser.find(root, "").value;
            try {
                boolean present;
                switch (Integer.parseInt(atrPresent, 16)) {
                    case 0: present = true; break;
                    case 1: present = false; break;
                    default:
                        sendFrameNoData(Commands.ABORT, (byte) 12);
                        return;
                }
                String atr_ = "";
                int atrLength_ = 0;
                String atrTrackEncoding_ = "";
                if (atrData != null) {
                    atr_ = atrData;
                }
                if (atrLength != null) {
                    atrLength_ = Integer.parseInt(atrLength, 16);
                }
                if (atrTrackEncoding != null) {
                    atrTrackEncoding_ = atrTrackEncoding;
                }
                Hashtable<String, String> atrInfo = new Hashtable<String, String>();
                atrInfo.put("", atr_);
                atrInfo.put("atrLength", atrLength_ + "");
                atrInfo.put("", atrTrackEncoding_);
                callback.onAtr(present, atrInfo);
            } catch (Exception e) {
                sendFrameNoData(Commands.ABORT, (byte) 12);
                return;
            }
        } else if (Arrays.equals(frame.getCommand(), Commands.READ_DATA_RESPONSE)) {
            // Presence 00 or 01 goes to onCheckResult as true or false. Anything else, including a
            // missing field, is answered under READ_DATA with 12.
            String presentTag = TlvParser.find(root, "").value;
            try {
                boolean present;
                switch (Integer.parseInt(presentTag, 16)) {
                    case 0: present = true; break;
                    case 1: present = false; break;
                    default:
                        sendFrameNoData(Commands.READ_DATA, (byte) 12);
                        return;
                }
                callback.onCheckResult(present);
            } catch (Exception e) {
                sendFrameNoData(Commands.READ_DATA, (byte) 12);
                return;
            }
        } else if (Arrays.equals(frame.getCommand(), Commands.APDU_RESPONSE)) {
            // When the response is present, its data is required and the optional length is stored
            // in decimal. When it is absent, the callback receives null rather than an empty
            // table.
            String presentTag = TlvParser.find(root, "").value;
            String lengthTag = TlvParser.find(root, "").value;
            String apduData = TlvParser.find(root, "").value;
            try {
                boolean present;
                switch (Integer.parseInt(presentTag, 16)) {
                    case 0: present = true; break;
                    case 1: present = false; break;
                    default:
                        sendFrameNoData(Commands.APDU, (byte) 12);
                        return;
                }
                Hashtable<String, String> apduData_ = null;
                if (present) {
                    if (apduData == null) {
                        sendFrameNoData(Commands.APDU, (byte) 12);
                        return;
                    } else {
                        apduData_ = new Hashtable<String, String>();
                        apduData_.put("", apduData);
                        if (lengthTag != null)
                            apduData_.put("apduLength", String.valueOf(Integer.parseInt(lengthTag, 16)));
                    }
                }
                callback.onApdu(present, apduData_);
            } catch (Exception e) {
                sendFrameNoData(Commands.APDU, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.TLV_READ)) {
            // The status codes differ from TLV_WRITE. Here 02 is TAG_INCORRECT and 03 is
            // BOOTLOADER_NOT_SUPPORT, while the write reply uses 02 for LENGTH_INCORRECT, 03 for
            // TLV_INCORRECT and 04 for BOOTLOADER_NOT_SUPPORT.
            String statusTag = TlvParser.find(root, "").value;
            try {
                BootloaderResult result;
                switch (Integer.parseInt(statusTag, 16)) {
                    case 0: result = BootloaderResult.SUCCESS; break;
                    case 1: result = BootloaderResult.TAG_NOT_FOUND; break;
                    case 2: result = BootloaderResult.TAG_INCORRECT; break;
                    case 3: result = BootloaderResult.BOOTLOADER_NOT_SUPPORT; break;
                    default:
                        sendFrameNoData(Commands.TLV_READ_RESPONSE, (byte) 12);
                        return;
                }
                String returnData = "";
                if (result == BootloaderResult.SUCCESS) {
                    // On success, each top-level item that passes the tag filter is appended in
                    // order as its tag, then its length, then its value. A success with nothing to
                    // return is answered with 12, and failures report an empty string.
                    for (int i = 0; i < root.size(); ++i) {
                        TlvItem block = root.get(i);
                        if (!block.tag.equalsIgnoreCase("")) {
                            returnData = returnData + block.tag + block.length + block.value;
                        }
                    }
                    if (returnData.equals("")) {
                        sendFrameNoData(Commands.TLV_READ_RESPONSE, (byte) 12);
                        return;
                    }
                }
                callback.onBootloaderResult(result, returnData);
            } catch (Exception e) {
                sendFrameNoData(Commands.TLV_READ_RESPONSE, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.TLV_WRITE)) {
            // Only the status is reported, and no acknowledgement is sent on success; an unknown
            // or missing status is answered under TLV_WRITE_RESPONSE with 12.
            String statusTag = TlvParser.find(root, "").value;
            try {
                BootloaderResult result;
                switch (Integer.parseInt(statusTag, 16)) {
                    case 0: result = BootloaderResult.SUCCESS; break;
                    case 1: result = BootloaderResult.TAG_NOT_FOUND; break;
                    case 2: result = BootloaderResult.LENGTH_INCORRECT; break;
                    case 3: result = BootloaderResult.TLV_INCORRECT; break;
                    case 4: result = BootloaderResult.BOOTLOADER_NOT_SUPPORT; break;
                    default:
                        sendFrameNoData(Commands.TLV_WRITE_RESPONSE, (byte) 12);
                        return;
                }
                callback.onBootloaderStatus(result);
            } catch (Exception e) {
                sendFrameNoData(Commands.TLV_WRITE_RESPONSE, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.SET_TAGS)) {
            // Both fields are required, and the pair is passed to onTagsSet without an
            // acknowledgement.
            String writeTag = TlvParser.find(root, "").value;
            String updateTag = TlvParser.find(root, "").value;
            if (writeTag == null || updateTag == null) {
                sendFrameNoData(Commands.SET_TAGS_RESPONSE, (byte) 12);
                return;
            }
            Hashtable<String, String> set = new Hashtable<String, String>();
            if (writeTag != null) set.put("", writeTag);
            if (updateTag != null) set.put("", updateTag);
            callback.onTagsSet(set);
            
        } else if (Arrays.equals(frame.getCommand(), Commands.SELF_TEST)) {
            // The record must hold the bytes 0, 1, 2, ... in order
            String record = TlvParser.find(root, "").value;
            // The result goes to AudioSession rather than to the callback, which completes a test
            // started by startSelfTest. A missing record fails the test.
            if (record == null) {
                AudioSession.reportResult(false);
                return;
            }
            byte[] data = HexUtil.toBytes(record);
            for (int i = 0; i < data.length; i++) {
                // Bytes are compared modulo 256, so a record longer than 256 bytes must wrap from
                // FF back to 00. 00 01 02 passes, 00 02 fails at index 1, and an empty record
                // passes.
                if ((data[i] & 0xFF) != (i & 0xFF)) {
                    AudioSession.reportResult(false);
                    return;
                }
            }
            AudioSession.reportResult(true);
            
        } else if (Arrays.equals(frame.getCommand(), Commands.SET_BOOL)) {
            // 00 is success and 01 is failure. The acknowledgement is sent before onBoolResult.
            String resultTag = TlvParser.find(root, "").value;
            try {
                boolean success;
                switch (Integer.parseInt(resultTag, 16)) {
                    case 0: success = true; break;
                    case 1: success = false; break;
                    default:
                        sendFrameNoData(Commands.SET_BOOL_ACK, (byte) 12);
                        return;
                }
                sendFrameNoData(Commands.SET_BOOL_ACK, (byte) 0);
                callback.onBoolResult(success);
            } catch (Exception e) {
                sendFrameNoData(Commands.SET_BOOL_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.SET_MODE_RESPONSE)) {
            // The field read second is checked first and goes to onModeSet; only when it is absent
            // does the first field go to onModeSetAlt. Both use 00 for success and 01 for failure,
            // and neither path sends an acknowledgement.
            String resultTag4W = TlvParser.find(root, "").value;
            String resultTagOlias = TlvParser.find(root, "").value;
            try {
                if (resultTagOlias != null) {
                    boolean success;
                    switch (Integer.parseInt(resultTagOlias, 16)) {
                        case 0: success = true; break;
                        case 1: success = false; break;
                        default:
                            sendFrameNoData(Commands.SET_MODE, (byte) 12);
                            return;
                    }
                    callback.onModeSet(success);
                } else if (resultTag4W != null) {
                    boolean success;
                    switch (Integer.parseInt(resultTag4W, 16)) {
                        case 0: success = true; break;
                        case 1: success = false; break;
                        default:
                            sendFrameNoData(Commands.SET_MODE, (byte) 12);
                            return;
                    }
                    callback.onModeSetAlt(success);
                } else {
                    sendFrameNoData(Commands.SET_MODE, (byte) 12);
                    return;
                }
            } catch (Exception e) {
                sendFrameNoData(Commands.SET_MODE, (byte) 12);
                return;
            }

        } else if (Arrays.equals(frame.getCommand(), Commands.AMOUNT_NOTIFY)) {
            // The reason field is required and selects the action: 00 reports an amount, 01
            // reports onModeSet(true), and 02 is only acknowledged.
            String amount = TlvParser.find(root, "").value;
            String confirmation = TlvParser.find(root, "").value;
            String currency = TlvParser.find(root, "").value;
            String decimal = TlvParser.find(root, "").value;
            String order = TlvParser.find(root, "").value;
            String reason = TlvParser.find(root, "").value;
            
            if (reason == null) {
                sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 12);
                return;
            }
            try {
                switch (Integer.parseInt(reason, 16)) {
                    case 0:
                        if (amount == null || currency == null || decimal == null) {
                            sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 12);
                            return;
                        }
                        // The decimal count, parsed as hex, places a point that many digits from
                        // the right. Leading zeros are then dropped, keeping one before the point.
                        // So 000001250 with 02 becomes 0000012.50 and then 12.50, and 000000050
                        // with 02 becomes 0.50. A count larger than the digit string throws and is
                        // answered with 12.
                        int decimal_ = Integer.parseInt(decimal, 16);
                        if (decimal_ > 0) {
                            amount = amount.substring(0, amount.length()-decimal_) + "." + amount.substring(amount.length()-decimal_);
                        }
                        while (amount.startsWith("0") && !amount.startsWith("0.")) {
                            amount = amount.substring(1);
                        }
                        Hashtable<String, String> amountData = new Hashtable<String, String>();
                        amountData.put("amount", amount);
                        // The currency code is passed through exactly as received.
                        amountData.put("currencyCode", currency);
                        sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 0);
                        callback.onAmountSet(amountData);
                        break;
                    case 2:
                        sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 0);
                        break;
                    case 1:
                        sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 0);
                        callback.onModeSet(true);
                        break;
                    default:
                        sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 12);
                        return;
                }
            } catch (Exception e) {
                sendFrameNoData(Commands.AMOUNT_NOTIFY_ACK, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.CANCEL_CONFIRM)) {
            // The card-wait field is checked before the bypass field, and both use 00 for yes.
            // Card-wait 00 reports a cancelled PIN with an empty PIN string, and bypass 00 returns
            // silently. A value of 01 in either field reports CMD_NOT_AVAILABLE. Nothing is
            // acknowledged on success.
            String pinBypass = TlvParser.find(root, "").value;
            String cardWait = TlvParser.find(root, "").value;
            
            try {
                if (cardWait != null) {
                    switch (Integer.parseInt(cardWait, 16)) {
                        case 0: 
                            callback.onPinResult(PinResult.CANCEL, ""); 
                            break;
                        case 1: 
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE); 
                            break;
                        default: 
                            sendFrameNoData(Commands.CANCEL, (byte) 12);
                            return;
                    }
                } else if (pinBypass != null) {
                    switch (Integer.parseInt(pinBypass, 16)) {
                        case 0: return;
                        case 1:
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                            break;
                        default:
                            sendFrameNoData(Commands.CANCEL, (byte) 12);
                            return;
                    }
                } else {
                    sendFrameNoData(Commands.CANCEL, (byte) 12);
                    return;
                }
            } catch (Exception e) {
                sendFrameNoData(Commands.CANCEL, (byte) 12);
                return;
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.PIN_RESULT_EXT)) {
            // The cancel field is checked first, and both of its values are acknowledged with 0.
            // Otherwise the result field decides the outcome; codes 01 to 04 pass the content
            // field through unchanged, or an empty string when it is absent.
            String pinCancel = TlvParser.find(root, "").value;
            String pinResult = TlvParser.find(root, "").value;
            String pinContent = TlvParser.find(root, "").value;
            
            try {
                PinResult result;
                if (pinCancel != null) {
                    switch (Integer.parseInt(pinCancel, 16)) {
                        case 0:
                            sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 0);
                            callback.onPinResult(PinResult.CANCEL, "");
                            break;
                        case 1:
                            sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 0);
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                            break;
                        default:
                            sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 12);
                            return;
                    }
                } else if (pinResult != null) {
                    switch (Integer.parseInt(pinResult, 16)) {
                        case 0:
                            if (pinContent == null) {
                                sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 12);
                                return;
                            }
                            // Each byte is written out as a decimal number
                            byte[] pinBytes = HexUtil.toBytes(pinContent);
                            // Bytes 01 02 03 04 give "1234", the layout sendDigits writes. A byte
                            // above 09, such as 0A, adds two characters ("10").
                            pinContent = "";
                            for (int i = 0; i < pinBytes.length; i++) {
                                pinContent += pinBytes[i];
                            }
                            result = PinResult.ENTERED;
                            break;
                        case 1: result = PinResult.TIMEOUT; break;
                        case 2: result = PinResult.WRONG_LENGTH; break;
                        case 3: result = PinResult.CANCEL; break;
                        case 4: result = PinResult.BYPASS; break;
                        default:
                            sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 12);
                            return;
                    }
                    if (pinContent == null) pinContent = "";
                    sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 0);
                    callback.onPinResult(result, pinContent);
                } else {
                    sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 12);
                    return;
                }
            } catch (Exception e) {
                sendFrameNoData(Commands.PIN_RESULT_EXT_ACK, (byte) 12);
                return;
            }
        
        } else if (Arrays.equals(frame.getCommand(), Commands.CONTROL_RESPONSE)) {
            // Answers the CONTROL requests built by sendStatusRequest, sendResetRequest,
            // sendSerialRequest and sendInfoRequest. The second field must be exactly four hex
            // characters: the two-byte code of the command being answered. The first field is 00
            // for accepted and 01 for refused.
            String response = TlvParser.find(root, "").value;
            String comm = TlvParser.find(root, "").value;
            
            if (response == null || comm == null || comm.length() != 4) {
                sendFrameNoData(Commands.CONTROL, (byte) 12);
                return;
            }
            try {
                byte[] comm_ = HexUtil.toBytes(comm);
                switch (Integer.parseInt(response, 16)) {
                    case 0:
                        // Card-check answers become onCardPresent, and mode answers become
                        // onModeSet. For the other known commands, acceptance is silent and
                        // refusal reports CMD_NOT_AVAILABLE. An unknown command code is answered
                        // with 12.
                        if (Arrays.equals(comm_, Commands.CHECK_CARD)) callback.onCardPresent(true);
                        else if (Arrays.equals(comm_, Commands.CANCEL)) {}
                        else if (Arrays.equals(comm_, Commands.PIN_INPUT)) {}
                        else if (Arrays.equals(comm_, Commands.INT_VALUE)) {}
                        else if (Arrays.equals(comm_, Commands.AMOUNT)) {}
                        else if (Arrays.equals(comm_, Commands.SET_MODE)) callback.onModeSet(true);
                        else {
                            sendFrameNoData(Commands.CONTROL, (byte) 12);
                            return;
                        }
                        break;
                    case 1:
                        if (Arrays.equals(comm_, Commands.CHECK_CARD)) callback.onCardPresent(false);
                        else if (Arrays.equals(comm_, Commands.CANCEL)) {
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                        }
                        else if (Arrays.equals(comm_, Commands.PIN_INPUT)) {
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                        }
                        else if (Arrays.equals(comm_, Commands.INT_VALUE)) {
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                        }
                        else if (Arrays.equals(comm_, Commands.AMOUNT)) {
                            callback.onError(ReaderError.CMD_NOT_AVAILABLE);
                        }
                        else if (Arrays.equals(comm_, Commands.SET_MODE)) callback.onModeSet(false);
                        else {
                            sendFrameNoData(Commands.CONTROL, (byte) 12);
                            return;
                        }
                        break;
                    default:
                        sendFrameNoData(Commands.CONTROL, (byte) 12);
                        return;
                }
            } catch (Exception e) {
                sendFrameNoData(Commands.CONTROL, (byte) 12);
                return;
            }
           
        } else if (Arrays.equals(frame.getCommand(), Commands.TAG_DATA_RESPONSE)) {
            // A value is required. Outside list mode it goes straight to onSingleTag. In list mode
            // it is stored under the caller's key for the current index, and the next TAG_DATA
            // frame is sent, so tags are requested one at a time; after the last reply the whole
            // table goes to onTagsRead. With keys 3 and 7, the first reply is stored under 3 and
            // triggers the request for 7.
            String tagValue = TlvParser.find(root, "").value;
            String tagName = TlvParser.find(root, "").value;
            
            if (tagValue == null) {
                sendFrameNoData(Commands.TAG_DATA, (byte) 12);
                return;
            }
            if (tagListMode == false) {
                callback.onSingleTag(tagValue);
            } else {
                pendingTags.put(tagKeys[tagIndex], tagValue);
                if (++tagIndex < tagValues.length) {
                    sendNextTag();
                } else {
                    callback.onTagsRead(pendingTags);
                }
            }
            
        } else if (Arrays.equals(frame.getCommand(), Commands.KEEP_ALIVE)) {
            // While an audio transfer is playing, a keep-alive is reported to AudioSession as a
            // failed result. Otherwise lastFrame is resent when its second command byte is even.
            // When there is no lastFrame, or that byte is odd, the reader is reported idle
            // instead.
            if (AudioSession.isPlaying) {
                AudioSession.reportResult(false);
            } else if (lastFrame != null && lastFrame.getCommand()[1] % 2 == 0) {
                // Resend the last frame if its command code is even
                commLink.send(lastFrame);
            } else {
                callback.onIdle();
            }
        }
    }
    //endregion

    //region Frame sending methods
    private void sendFrame(byte[] command, byte resultCode, byte[] data) {
        // Builds a frame with the given command and result code and sends it. Because the frame is
        // stored as lastFrame, acknowledgements are also what sendError and a keep-alive will
        // resend. retryCount is left untouched.
        lastFrame = new Frame(command, (byte) 0, resultCode, data);
        commLink.send(lastFrame);
    }

    /**
     * Sends a frame with no data; handleFrame uses it for its acknowledgements and error replies.
     */
    private void sendFrameNoData(byte[] command, byte resultCode) {
        sendFrame(command, resultCode, null);
    }

    /**
     * Resends lastFrame up to two times, each time as lastFrame.copy() given errorCode; nothing is
     * sent while lastFrame is null. Once retryCount reaches 2, codes 0 and 15 are reported as
     * CRC_ERROR, and any other code, such as the 12 used for unparseable data, as COMM_ERROR. The
     * count returns to 0 only when a command method sends a new frame.
     */
    private void sendError(byte errorCode) {
        if (retryCount < 2) {
            if (lastFrame != null) {
                ++retryCount;
                Frame frame = lastFrame.copy();
                frame.setErrorCode(errorCode);
                commLink.send(frame);
            }
        } else if (errorCode == 0 || errorCode == 15) {
            callback.onError(ReaderError.CRC_ERROR);
        } else {
            callback.onError(ReaderError.COMM_ERROR);
        }
    }
    //endregion

    //region Commands
    protected final boolean sendKeyRequest() {
        // The payload is the byte count of the link's maximum length, that maximum in hex, then 10
        // bytes from SecureRandom. A maximum of 244 gives "f4", one byte, so the payload is
        // HexUtil.toHex(1), then f4, then 20 random hex characters. Returns false, without
        // sending, when the callback reports no connection.
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return false;
        }
        String string = "";
        String maxLen = Integer.toHexString(CommLink.maxLengths.get(commLink.getMode()));
        string += HexUtil.toHex(maxLen.length() / 2);
        string += (maxLen);
        byte[] deviceRandomArray = new byte[10];
        new SecureRandom().nextBytes(deviceRandomArray);
        string += HexUtil.toHex(deviceRandomArray, "");
        retryCount = 0;
        lastFrame = new Frame(Commands.KEY_REQUEST, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
        return true;
    }

    /**
     * Uses the same payload layout as sendKeyRequest, but the random part is sized to fill the
     * link rather than fixed at 10 bytes.
     */
    protected final boolean sendAltKeyRequest() {
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return false;
        }
        String string = "";
        String maxLen = Integer.toHexString(CommLink.maxLengths.get(commLink.getMode()));
        string += HexUtil.toHex(maxLen.length() / 2);
        string += (maxLen);
        // Fill the frame up to the maximum length of the link
        int len = CommLink.maxLengths.get(commLink.getMode()).intValue() - 10 - (string.length()/2);
        byte[] deviceRandomArray = new byte[len];
        new SecureRandom().nextBytes(deviceRandomArray);
        string += HexUtil.toHex(deviceRandomArray, "");
        retryCount = 0;
        lastFrame = new Frame(Commands.KEY_REQUEST, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
        return true;
    }

    /**
     * Sends the TAG_DATA request for the entry at tagIndex: the id, the date and the value, each
     * preceded by its byte count. The counts come from lengths readTags has validated, so a
     * 2-character id is 1 byte and the 14-character second part is 7 bytes. readTags calls this
     * once, and each TAG_DATA_RESPONSE calls it again until the arrays are used up.
     */
    private void sendNextTag() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        
        new ByteArrayOutputStream();
        String id = tagIds[tagIndex];
        String date = tagDates[tagIndex];
        String value = tagValues[tagIndex];

        String string = "";
        string += HexUtil.toHex(id.length() / 2);
        string += (id);
        string += "" + HexUtil.toHex(date.length() / 2);
        string += (date);
        string += "" + HexUtil.toHex(value.length() / 2);
        string += (value);
        retryCount = 0;
        lastFrame = new Frame(Commands.TAG_DATA, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Sends PIN_INPUT whose payload is only a length of 0. This is the frame sendDigits builds,
     * but with no digits.
     */
    protected final void sendCancel() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = "";
        int length = 0;
        string += HexUtil.toHex(length);
        retryCount = 0;
        lastFrame = new Frame(Commands.PIN_INPUT, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Does nothing unless an audio transfer is playing. When one is, the link's mode is stopped
     * before the audio session.
     */
    protected final void stopAudio() {
        if (AudioSession.isPlaying) {
            commLink.stopMode();
            AudioSession.stop();
        }
    }

    /**
     * Wraps the CHECK_CARD code, prefixed with its byte count, in a CONTROL frame. The reply comes
     * back as CONTROL_RESPONSE and is reported through onCardPresent. The three methods below
     * build the same frame for other command codes.
     */
    protected final void sendStatusRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = new String();
        string = HexUtil.toHex(Commands.CHECK_CARD);
        string = HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.CONTROL, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * CONTROL request for PIN_INPUT. sendDigits also calls it after rejecting its input, and a
     * refusal comes back as CMD_NOT_AVAILABLE.
     */
    protected final void sendResetRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = new String();
        string = HexUtil.toHex(Commands.PIN_INPUT);
        string = HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.CONTROL, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * CONTROL request for INT_VALUE, the command sendIntValue sends its values with. Acceptance is
     * silent, and a refusal reports CMD_NOT_AVAILABLE.
     */
    protected final void sendSerialRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = new String();
        string = HexUtil.toHex(Commands.INT_VALUE);
        string = HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.CONTROL, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * CONTROL request for AMOUNT, answered through CONTROL_RESPONSE in the same way as the other
     * CONTROL requests.
     */
    protected final void sendInfoRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = new String();
        string = HexUtil.toHex(Commands.AMOUNT);
        string = HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.CONTROL, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Builds a CHECK_CARD frame: the link's maximum length with its byte count, a one-byte field
     * holding 01 with its count, and then whichever of the four optional settings are present, in
     * a fixed order. A setting HexUtil cannot encode comes back as null and aborts with
     * INPUT_INVALID, as does any exception. A null table sends only the fixed part.
     */
    protected final void setTagList(Hashtable<String, Object> tags) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }

        String string = "";
        String maxLen = Integer.toHexString(CommLink.maxLengths.get(commLink.getMode()));
        string += HexUtil.toHex(maxLen.length() / 2);
        string += (maxLen);
        string += "" + HexUtil.toHex(1);
        string += ("01");
        if (tags != null) {
            try {
                Object checkCardMode = tags.get("checkCardMode");
                if (checkCardMode != null) {
                    String checkCardModeString = HexUtil.toHex(checkCardMode, "");
                    if (checkCardModeString == null) {
                        callback.onError(ReaderError.INPUT_INVALID);
                        return;
                    }
                    string += (checkCardModeString);
                }

                Object checkCardTimeout = tags.get("checkCardTimeout");
                if (checkCardTimeout != null) {
                    String checkCardTimeoutString = HexUtil.toHex(checkCardTimeout, "");
                    if (checkCardTimeoutString == null) {
                        callback.onError(ReaderError.INPUT_INVALID);
                        return;
                    }
                    string += (checkCardTimeoutString);
                }

                Object orderId = tags.get("orderID");
                if (orderId != null) {
                    String orderIdString = HexUtil.toHex(orderId, "");
                    if (orderIdString == null) {
                        callback.onError(ReaderError.INPUT_INVALID);
                        return;
                    }
                    string += (orderIdString);
                }

                Object randomNumber = tags.get("randomNumber");
                if (randomNumber != null) {
                    String randomNumberString = HexUtil.toHex(randomNumber, "");
                    if (randomNumberString == null) {
                        callback.onError(ReaderError.INPUT_INVALID);
                        return;
                    }
                    string += (randomNumberString);
                }
            } catch (Exception e) {
                callback.onError(ReaderError.INPUT_INVALID);
                return;
            }
        }
        
        retryCount = 0;
        lastFrame = new Frame(Commands.CHECK_CARD, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Sends DEVICE_INFO_REQUEST with a payload prefixed by its own byte count. The reply is
     * decoded in the DEVICE_INFO branch and reported through onDeviceInfo unless endPending is
     * set.
     */
    protected final void requestDeviceInfo() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "";
        string = "" + HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.DEVICE_INFO_REQUEST, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Clears digits mode and asks for card data with an empty TRANSACTION_CONTROL frame. The
     * answer arrives as CARD_DATA, SWIPE or TRANSACTION_CONTROL_RESPONSE and is reported in full
     * form.
     */
    protected final void requestCardData() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        cardPresentMode = false;
        retryCount = 0;
        lastFrame = new Frame(Commands.TRANSACTION_CONTROL, (byte) 0, (byte) 0, null);
        commLink.send(lastFrame);
    }

    /**
     * Sends the same request as requestCardData, but in digits mode, so the answer is reported
     * through onDigits or as a single PAN string.
     */
    protected final void requestCardDigits() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        cardPresentMode = true;
        retryCount = 0;
        lastFrame = new Frame(Commands.TRANSACTION_CONTROL, (byte) 0, (byte) 0, null);
        commLink.send(lastFrame);
    }

    /**
     * Sends PROBE with a payload prefixed by its byte count. The reply is PROBE_RESPONSE, reported
     * through onProbeResponse.
     */
    protected final void sendProbe() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = "" + "" + "" + "" + "" + "";
        string = "" + HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.PROBE, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Sends the same DEVICE_INFO_REQUEST command as requestDeviceInfo, but with its own payload.
     */
    protected final void sendEndRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "" + "";
        string = "" + HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.DEVICE_INFO_REQUEST, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
        // The device info reply is then reported as the end
        endPending = true;
    }

    /**
     * Sends READ_DATA with no data. The READ_DATA_RESPONSE reply reports presence through
     * onCheckResult.
     */
    protected final void sendReadDataRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        retryCount = 0;
        lastFrame = new Frame(Commands.READ_DATA, (byte) 0, (byte) 0, null);
        commLink.send(lastFrame);
    }

    /**
     * Sends ABORT with no data. handleFrame decodes the ATR_DATA reply and also answers that
     * reply's errors under ABORT.
     */
    protected final void sendAtrRequest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        retryCount = 0;
        lastFrame = new Frame(Commands.ABORT, (byte) 0, (byte) 0, null);
        commLink.send(lastFrame);
    }

    /**
     * Only valid in audio mode. It does not check the connection and sends no frame.
     */
    protected final void activateAudio() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (commLink.getMode() != ReaderMode.AUDIO) {
            callback.onError(ReaderError.INVALID_FUNCTION_IN_CURRENT_MODE);
            return;
        }
        AudioSession.setActive(true);
    }

    /**
     * Encodes the value with HexUtil's Integer form, prefixes its byte count and sends it as
     * INT_VALUE.
     */
    protected final void sendIntValue(int value) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = HexUtil.toHex(Integer.valueOf(value), Integer.class);
        string = "" + HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.INT_VALUE, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Sends a SET_FLAG_EXT frame carrying the selected value, preceded by its byte count.
     */
    protected final void sendBoolCommand(boolean enable) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = "";
        String val = enable ? "" : "";
        string += HexUtil.toHex(val.length() / 2);
        string += (val);
        retryCount = 0;
        lastFrame = new Frame(Commands.SET_FLAG_EXT, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * A null string is sent as empty, and a non-empty one must be hex. The payload is the byte
     * count followed by the data, so A1B2 is sent as a count of 2 and then A1 B2.
     */
    protected final void sendHexData(String data) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        if (data == null) {
            data = "";
        }
        if (!data.equals("") && !HexUtil.isHex(data)) {
            callback.onError(ReaderError.INPUT_INVALID);
            return;
        }
        String string = "" + HexUtil.toHex(data.length() / 2) + data;
        retryCount = 0;
        lastFrame = new Frame(Commands.HEX_DATA, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Input that fails the pattern is reported as INPUT_INVALID, and the PIN_INPUT CONTROL request
     * from sendResetRequest follows.
     */
    protected final void sendDigits(String digits) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        if (!Pattern.matches("", digits)) {
            callback.onError(ReaderError.INPUT_INVALID);
            sendResetRequest();
            return;
        }
        // One byte per decimal digit
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Each character is parsed on its own, so "1234" becomes the bytes 01 02 03 04 with a
        // count of 4.
        for (int i = 0; i < digits.length(); i++) {
            stream.write(Integer.parseInt(digits.substring(i, i + 1)));
        }
        String string = HexUtil.toHex(stream.toByteArray());
        string = "" + HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.PIN_INPUT, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Accepts exactly 12 characters and sends them under NUMERIC_DATA as 6 bytes, preceded by
     * their count.
     */
    protected final void sendNumericData(String value) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        if (value.length() != 12) {
            callback.onError(ReaderError.INPUT_INVALID);
            return;
        }
        // Each pair of decimal digits becomes one byte
        byte[] data;
        try {
            data = new byte[value.length() / 2];
            // Pairs are read as decimal, not hex: 123456789012 becomes 0C 22 38 4E 5A 0C.
            // Non-numeric pairs throw and are reported as INPUT_INVALID.
            for (int i = 0; i < value.length() - 1; i += 2) {
                data[i / 2] = (byte) Integer.parseInt(value.substring(i, i + 2));
            }
        } catch (Exception e) {
            callback.onError(ReaderError.INPUT_INVALID);
            return;
        }
        String string = HexUtil.toHex(data);
        string = "" + HexUtil.toHex(string.length() / 2) + string;
        retryCount = 0;
        lastFrame = new Frame(Commands.NUMERIC_DATA, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Uses the same layout as sendBoolCommand, sent as SET_FLAG.
     */
    protected final void sendFlagCommand(boolean enable) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        String string = "";
        String val = enable ? "" : "";
        string += HexUtil.toHex(val.length() / 2);
        string += (val);
        retryCount = 0;
        lastFrame = new Frame(Commands.SET_FLAG, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Validates and encodes the amount table, then either sends an AMOUNT frame at once or queues
     * it in pendingAmount. It queues only when the reader has not yet asked for an amount and
     * pinBuffer is non-empty; the AMOUNT_REQUEST branch of handleFrame then sends it. Returns true
     * in both cases, and false after reporting an error.
     */
    protected final boolean setAmount(Hashtable<String, Object> data) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return false;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return false;
        }
        String string;
        try {
            // At least one of amount and cashbackAmount is needed. HexUtil.encodeAmount encodes
            // both together with the currency code and transaction type, and a null result from it
            // means invalid input. A null table throws inside the try and is reported as
            // INPUT_INVALID.
            Object amount = data.get("amount");
            Object cashbackAmount = data.get("cashbackAmount");
            if (amount == null && cashbackAmount == null) {
                callback.onError(ReaderError.INPUT_INVALID);
                return false;
            }
            String amountString = HexUtil.encodeAmount(amount, cashbackAmount, data.get("currencyCode"), data.get("transactionType"));
            if (amountString == null) {
                callback.onError(ReaderError.INPUT_INVALID);
                return false;
            }
            string = "" + amountString;
            Object currencyCharacters = data.get("currencyCharacters");
            if (currencyCharacters != null) {
                String currencyCharactersString = HexUtil.toHex(currencyCharacters, "");
                if (currencyCharactersString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return false;
                }
                string += (currencyCharactersString);
            }
        } catch (Exception e) {
            callback.onError(ReaderError.INPUT_INVALID);
            return false;
        }
        if (!amountPending && !pinBuffer.equals("")) {
            // Kept until the reader asks for the amount
            pendingAmount = string;
        } else {
            retryCount = 0;
            lastFrame = new Frame(Commands.AMOUNT, (byte) 0, (byte) 0, HexUtil.toBytes(string));
            // Sending now also answers any outstanding request, so amountPending is cleared.
            amountPending = false;
            commLink.send(lastFrame);
        }
        return true;
    }

    /**
     * Only valid in audio mode, and refused with DEVICE_BUSY while a transfer is playing. The data
     * goes to AudioSession, not through the frame layer.
     */
    protected final void sendAudioData(String data) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (commLink.getMode() != ReaderMode.AUDIO) {
            callback.onError(ReaderError.INVALID_FUNCTION_IN_CURRENT_MODE);
            return;
        }
        if (AudioSession.isPlaying) {
            callback.onError(ReaderError.DEVICE_BUSY);
            return;
        }
        AudioSession.send(data);
    }

    /**
     * Requires audio mode, a connection and no transfer in progress, then runs the self test on a
     * new thread and returns at once. The outcome reaches AudioSession.reportResult from the
     * SELF_TEST or KEEP_ALIVE branch of handleFrame.
     */
    protected final void startSelfTest() {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (commLink.getMode() != ReaderMode.AUDIO) {
            callback.onError(ReaderError.INVALID_FUNCTION_IN_CURRENT_MODE);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        if (AudioSession.isPlaying) {
            callback.onError(ReaderError.DEVICE_BUSY);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                AudioSession.runSelfTest();
            }
        }).start();
    }

    /**
     * Builds a TRANSACTION_PARAMS frame that starts with the link's maximum length and its byte
     * count. Each present parameter is then appended in the fixed order below, and absent ones are
     * skipped without a placeholder. The reply arrives as TRANSACTION_PARAMS_RESPONSE.
     */
    protected final void sendTransactionParams(Hashtable<String, Object> params) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }

        String string = "";
        String maxLen = Integer.toHexString(CommLink.maxLengths.get(commLink.getMode()));
        string += HexUtil.toHex(maxLen.length() / 2);
        string += (maxLen);
        try {
            // A null table, or a value HexUtil cannot encode, stops the request with INPUT_INVALID
            // before anything is sent.
            Object emvOption = params.get("emvOption");
            if (emvOption != null) {
                String emvOptionString = HexUtil.toHex(emvOption, "");
                if (emvOptionString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (emvOptionString);
            }

            Object orderId = params.get("orderID");
            if (orderId != null) {
                String orderIdString = HexUtil.toHex(orderId, "");
                if (orderIdString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (orderIdString);
            }

            Object randomNumber = params.get("randomNumber");
            if (randomNumber != null) {
                String randomNumberString = HexUtil.toHex(randomNumber, "");
                if (randomNumberString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (randomNumberString);
            }

            Object checkCardTimeout = params.get("checkCardTimeout");
            if (checkCardTimeout != null) {
                String checkCardTimeoutString = HexUtil.toHex(checkCardTimeout, "");
                if (checkCardTimeoutString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (checkCardTimeoutString);
            }

            Object pinEntryTimeout = params.get("pinEntryTimeout");
            if (pinEntryTimeout != null) {
                String pinEntryTimeoutString = HexUtil.toHex(pinEntryTimeout, "");
                if (pinEntryTimeoutString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (pinEntryTimeoutString);
            }

            Object selectApplicationTimeout = params.get("selectApplicationTimeout");
            if (selectApplicationTimeout != null) {
                String selectApplicationTimeoutString = HexUtil.toHex(selectApplicationTimeout, "");
                if (selectApplicationTimeoutString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (selectApplicationTimeoutString);
            }

            Object setAmountTimeout = params.get("setAmountTimeout");
            if (setAmountTimeout != null) {
                String setAmountTimeoutString = HexUtil.toHex(setAmountTimeout, "");
                if (setAmountTimeoutString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (setAmountTimeoutString);
            }

            Object onlineProcessTimeout = params.get("onlineProcessTimeout");
            if (onlineProcessTimeout != null) {
                String onlineProcessTimeoutString = HexUtil.toHex(onlineProcessTimeout, "");
                if (onlineProcessTimeoutString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (onlineProcessTimeoutString);
            }

            Object finalConfirmTimeout = params.get("finalConfirmTimeout");
            if (finalConfirmTimeout != null) {
                String finalConfirmTimeoutString = HexUtil.toHex(finalConfirmTimeout, "");
                if (finalConfirmTimeoutString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (finalConfirmTimeoutString);
            }

            Object amount = params.get("amount");
            Object cashbackAmount = params.get("cashbackAmount");
            // Unlike in setAmount, amounts are optional here; when either one is given, both are
            // encoded together as setAmount does.
            if (amount != null || cashbackAmount != null) {
                String amountString = HexUtil.encodeAmount(amount, cashbackAmount, params.get("currencyCode"), params.get("transactionType"));
                if (amountString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (amountString);
            }

            Object terminalTime = params.get("terminalTime");
            if (terminalTime != null) {
                String terminalTimeString = HexUtil.toHex(terminalTime, "");
                if (terminalTimeString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (terminalTimeString);
            }

            Object currencyCharacters = params.get("currencyCharacters");
            if (currencyCharacters != null) {
                String currencyCharactersString = HexUtil.toHex(currencyCharacters, "");
                if (currencyCharactersString == null) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                string += (currencyCharactersString);
            }
        } catch (Exception e) {
            callback.onError(ReaderError.INPUT_INVALID);
            return;
        }

        retryCount = 0;
        lastFrame = new Frame(Commands.TRANSACTION_PARAMS, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
    }

    /**
     * Starts a multi-frame tag request. Every entry must be three non-empty strings: 2 characters,
     * 14 characters and an even-length value. A single bad entry rejects the whole call before
     * anything is sent. The entries are copied into parallel arrays in ascending key order; then
     * the first TAG_DATA frame goes out, and TAG_DATA_RESPONSE sends the rest one by one. A null
     * or empty table is reported as INPUT_INVALID.
     */
    protected final void readTags(Hashtable<Integer, String[]> tags) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        if (tags != null && tags.size() != 0) {
            List<String> ids = new ArrayList<String>();
            List<String> dates = new ArrayList<String>();
            List<String> values = new ArrayList<String>();
            Object[] keys = tags.keySet().toArray();
            // Sorting fixes the request order, and each reply is stored under the key at the same
            // position, so with keys 7 and 3 the tag for 3 is requested first.
            Arrays.sort(keys);
            for (int i = 0; i < keys.length; i++) {
                String[] entry = tags.get(keys[i]);
                if (entry == null || entry.length != 3) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                for (int j = 0; j < entry.length; j++) {
                    String part = entry[j];
                    if (part == null || part.length() == 0) {
                        callback.onError(ReaderError.INPUT_INVALID);
                        return;
                    }
                }
                if (entry[0].length() != 2) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                if (entry[1].length() != 14) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                if (entry[2].length() % 2 != 0) {
                    callback.onError(ReaderError.INPUT_INVALID);
                    return;
                }
                ids.add(entry[0]);
                dates.add(entry[1]);
                values.add(entry[2]);
            }
            tagIndex = 0;
            tagKeys = new int[values.size()];
            for (int i = 0; i < keys.length; i++) {
                tagKeys[i] = (Integer) keys[i];
            }
            tagIds = new String[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                tagIds[i] = ids.get(i);
            }
            tagDates = new String[dates.size()];
            for (int i = 0; i < dates.size(); i++) {
                tagDates[i] = dates.get(i);
            }
            tagValues = new String[values.size()];
            for (int i = 0; i < values.size(); i++) {
                tagValues[i] = values.get(i);
            }
            pendingTags = new Hashtable<Integer, String>();
            sendNextTag();
            // List mode is switched on after the first frame is sent; readTag switches it off.
            tagListMode = true;
            return;
        }
        callback.onError(ReaderError.INPUT_INVALID);
    }

    /**
     * Requests one tag given as hex, prefixed by its byte count. Clearing tagListMode makes the
     * reply go to onSingleTag, and any readTags sequence in progress does not continue.
     */
    protected final void readTag(String tag) {
        if (commLink == null) {
            callback.onError(ReaderError.COMM_LINK_UNINITIALIZED);
            return;
        }
        if (!callback.isConnected()) {
            callback.onNotConnected();
            return;
        }
        if (!HexUtil.isHex(tag)) {
            callback.onError(ReaderError.INPUT_INVALID);
            return;
        }
        String string = "" + HexUtil.toHex(tag.length() / 2) + tag;
        retryCount = 0;
        lastFrame = new Frame(Commands.TAG_DATA, (byte) 0, (byte) 0, HexUtil.toBytes(string));
        commLink.send(lastFrame);
        tagListMode = false;
    }
    //endregion
}
