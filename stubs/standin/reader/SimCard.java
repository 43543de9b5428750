// Stand-in test card shared by the BBPOS and QPOS card-reader SDK stand-ins (no real reader here): the card inside the stand-in reader, read from System properties; hex/TLV/DES work in Crypto.
package standin.reader;

import java.security.SecureRandom;

/**
 * 读卡器里的"测试卡"。卡片数据来自 System 属性（空串按未设置）：
 * stub.card.pan、stub.card.expiry(YYMM)、stub.card.servicecode、stub.card.name、stub.card.seq、
 * stub.card.type(swipe / icc / nfc)、stub.card.key(加密密钥, 16/24 字节 hex)、stub.card.atc。
 */
public final class SimCard {

    private static final SecureRandom RANDOM = new SecureRandom();
    public static final String DEFAULT_KEY = "0123456789ABCDEFFEDCBA9876543210";

    private SimCard() {
    }

    public static String prop(String name, String def) {
        String v = System.getProperty(name);
        return v == null || v.length() == 0 ? def : v;
    }

    public static String pan() {
        return prop("stub.card.pan", "6222020000000000001");
    }

    public static String expiry() {
        return prop("stub.card.expiry", "2512");
    }

    public static String serviceCode() {
        return prop("stub.card.servicecode", "201");
    }

    public static String holderName() {
        return prop("stub.card.name", "ZHANG/SAN");
    }

    public static String cardSeq() {
        return prop("stub.card.seq", "01");
    }

    /** swipe（磁条）、icc（芯片）、nfc（非接） */
    public static String cardType() {
        return prop("stub.card.type", "swipe").toLowerCase();
    }

    public static String key() {
        return prop("stub.card.key", DEFAULT_KEY);
    }

    /** 二磁道等效数据：PAN=有效期+服务码+自定义数据 */
    public static String track2() {
        return prop("stub.card.track2", pan() + "=" + expiry() + serviceCode() + "0000000000");
    }

    public static String track3() {
        return prop("stub.card.track3", "");
    }

    public static String maskedPan(char mask) {
        String pan = pan();
        if (pan.length() <= 10) {
            return pan;
        }
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            sb.append(mask);
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Crypto.toHex(b);
    }

    public static String encrypt(String keyHex, String dataHex) {
        return Crypto.toHex(Crypto.des(Crypto.toBytes(usableKey(keyHex)), Crypto.toBytes(dataHex), true));
    }

    /** 合法的 8/16/24 字节 hex 密钥原样用，否则用卡密钥 */
    public static String usableKey(String keyHex) {
        if (Crypto.isHex(keyHex) && (keyHex.length() == 16 || keyHex.length() == 32 || keyHex.length() == 48)) {
            return keyHex;
        }
        return key();
    }

    /** ANSI X9.9：单 DES CBC-MAC（密钥取前 8 字节） */
    public static String macX99(String keyHex, byte[] data) {
        return Crypto.toHex(Crypto.macX919(java.util.Arrays.copyOf(Crypto.toBytes(usableKey(keyHex)), 8), data));
    }

    /** ANSI X9.19：单 DES CBC 到最后一块，再用双倍长密钥 3DES */
    public static String macX919(String keyHex, byte[] data) {
        return Crypto.toHex(Crypto.macX919(Crypto.toBytes(usableKey(keyHex)), data));
    }

    public static String encPinBlock(String keyHex, String pin, String pan) {
        return encrypt(keyHex, Crypto.toHex(Crypto.pinBlock(pin, pan)));
    }

    /** 磁道数据：'=' 写成 'D'，补 'F' 到 8 字节倍数后加密 */
    public static String encTrack(String keyHex, String track) {
        if (track == null || track.length() == 0) {
            return "";
        }
        StringBuilder t = new StringBuilder(track.replace('=', 'D'));
        while (t.length() % 16 != 0) {
            t.append('F');
        }
        return encrypt(keyHex, t.toString());
    }

    /** BER-TLV 一项（标签转大写） */
    public static String tlv(String tag, String valueHex) {
        return Crypto.tlv(tag.toUpperCase(), valueHex);
    }

    /** 有效期(5F24，补日 31)与卡序号(5F34)两项 */
    public static String expiryAndSeqTlv() {
        return tlv("5F24", expiry() + "31") + tlv("5F34", cardSeq());
    }

    /** 联机结果报文里的 8A 授权响应码（hex），没有时为空串 */
    public static String authCode(String onlineResult) {
        String arc = Crypto.parseTlv(onlineResult).get("8A");
        return arc == null ? "" : arc;
    }

    /** 8A 为 3030("00") 即批准 */
    public static boolean approved(String authCode) {
        return "3030".equals(authCode);
    }

    /** 批上送数据：授权响应码 8A、密码信息数据 9F27（批准 40，否则 00），再接读卡器自己的项 */
    public static String batchData(String authCode, String more) {
        return tlv("8A", authCode) + tlv("9F27", approved(authCode) ? "40" : "00") + more;
    }


    /** 金额字符串（元，可带小数）转 12 位分 */
    public static String amount12(String amount) {
        long cents = 0;
        try {
            cents = new java.math.BigDecimal(amount == null || amount.length() == 0 ? "0" : amount)
                    .movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            cents = 0;
        }
        return String.format("%012d", cents);
    }

    /** 芯片卡 55 域：终端数据 + 用卡密钥算出的应用密文(ARQC) */
    public static String iccData(String amount12, String date6, String unpredictable) {
        String atc = prop("stub.card.atc", "0001");
        String arqc = macX919(key(), Crypto.toBytes(Crypto.arqcData(amount12, date6, unpredictable, atc)));
        return Crypto.field55(arqc, amount12, date6, unpredictable, atc,
                "07010103A00000010A010000000000" + atc.substring(0, 2) + "00", "E0E1C8", "420300");
    }
}
