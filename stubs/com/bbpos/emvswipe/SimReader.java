// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): what the stand-in audio reader answers (terminal ids, card data of SimCard, the EMV online message).
package com.bbpos.emvswipe;

import java.util.Hashtable;

import standin.reader.Crypto;
import standin.reader.SimCard;

/**
 * 音频读卡器的应答内容。KSN 来自 stub.bbpos.ksn，CSN 来自 stub.bbpos.csn。
 */
public class SimReader {

    public static String ksn() {
        return SimCard.prop("stub.bbpos.ksn", "FFFF1234560001E00001");
    }

    public static String csn() {
        return SimCard.prop("stub.bbpos.csn", "BB0120170001EMV5");
    }

    public static Hashtable<String, String> deviceInfo() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("csn", csn());
        info.put("uid", csn());
        info.put("ksn", ksn());
        info.put("pinKsn", ksn());
        info.put("trackKsn", ksn());
        info.put("emvKsn", ksn());
        info.put("firmwareVersion", "2.6.0");
        info.put("isSupportedTrack1", "false");
        info.put("isSupportedTrack2", "true");
        info.put("isSupportedTrack3", "true");
        info.put("batteryLevel", "3.9");
        return info;
    }

    /** 磁条卡数据；randomNumber 为空时读卡器自己生成 */
    public static Hashtable<String, String> swipeData(String randomNumber) {
        String random = randomNumber == null || randomNumber.length() == 0 ? SimCard.randomHex(8) : randomNumber;
        String track2 = SimCard.track2();
        String track3 = SimCard.track3();
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("formatID", "38");
        data.put("maskedPAN", SimCard.maskedPan('X'));
        data.put("PAN", SimCard.pan());
        data.put("expiryDate", SimCard.expiry());
        data.put("cardholderName", SimCard.holderName());
        data.put("ksn", ksn());
        data.put("serviceCode", SimCard.serviceCode());
        data.put("randomNumber", random);
        data.put("track1Length", "0");
        data.put("track2Length", String.valueOf(track2.length()));
        data.put("track3Length", String.valueOf(track3.length()));
        String enc2 = SimCard.encTrack(SimCard.key(), track2);
        String enc3 = SimCard.encTrack(SimCard.key(), track3);
        data.put("encTracks", enc2 + enc3);
        data.put("encTrack1", "");
        data.put("encTrack2", enc2);
        data.put("encTrack3", enc3);
        data.put("partialTrack", "");
        data.put("trackEncoding", "0");
        data.put("finalMessage", "");
        return data;
    }

    /** 联机报文：KSN、加密的二磁道等效数据及其随机数、加密的 55 域、密码块、有效期、卡序号 */
    public static String onlineMessage(String amount12, String date6, String pin, String random) {
        String icc = SimCard.iccData(amount12, date6, SimCard.randomHex(4));
        StringBuilder tlv = new StringBuilder();
        tlv.append(SimCard.tlv("C0", ksn()));
        tlv.append(SimCard.tlv("C1", ksn()));
        tlv.append(SimCard.tlv("C2", SimCard.encrypt(SimCard.key(), icc)));
        tlv.append(SimCard.tlv("C4", Crypto.toHex(SimCard.maskedPan('X').getBytes())));
        tlv.append(SimCard.tlv("C7", random));
        tlv.append(SimCard.tlv("C8", SimCard.encTrack(SimCard.key(), SimCard.track2())));
        if (pin != null && pin.length() > 0) {
            tlv.append(SimCard.tlv("99", SimCard.encPinBlock(SimCard.key(), pin, SimCard.pan())));
        }
        tlv.append(SimCard.expiryAndSeqTlv());
        return tlv.toString();
    }

    /** 批上送数据：授权响应码、密码信息数据 */
    public static String batchData(String arc) {
        return SimCard.batchData(arc, SimCard.tlv("C0", ksn()) + SimCard.tlv("5F34", SimCard.cardSeq()));
    }
}
