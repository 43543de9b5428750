package com.galriren.hs.pay.utils;

/**
 * PIN 块计算（ANSI X9.8）：先用主密钥解出 PIN 工作密钥，再用工作密钥加密 PIN 块。
 */
public class PinDes {

    /**
     * 不带卡号的 PIN 块：0 + PIN 长度 + PIN + F 填充
     *
     * @param mainKey    主密钥（十六进制）
     * @param pinKeyEnc  主密钥加密的 PIN 工作密钥（十六进制）
     * @param pin        PIN 明文，或已解密的 PIN 块（十六进制）
     * @return 加密后的 PIN 块（十六进制大写）
     */
    public static String pinResultMak(String mainKey, String pinKeyEnc, String pin) {
        String workKey = PinUtils.UnionDecryptData(mainKey, pinKeyEnc);
        return PinUtils.UnionEncryptData(workKey, pinField(pin));
    }

    /**
     * 带卡号的 PIN 块：PIN 域 与 卡号域（0000 + 卡号去掉校验位后的右 12 位）异或
     */
    public static String pinResultMak(String mainKey, String pinKeyEnc, String cardNo, String pin) {
        String workKey = PinUtils.UnionDecryptData(mainKey, pinKeyEnc);
        byte[] pinBlock = QPOSUtil.HexStringToByteArray(pinField(pin));
        byte[] panBlock = QPOSUtil.HexStringToByteArray(panField(cardNo));
        for (int i = 0; i < 8; i++) {
            pinBlock[i] ^= panBlock[i];
        }
        return PinUtils.UnionEncryptData(workKey, QPOSUtil.byteArray2Hex(pinBlock));
    }

    public static String bytesToHexString(byte[] src) {
        return QPOSUtil.byteArray2Hex(src);
    }

    /**
     * PIN 域（16 位十六进制）。传入的若已是解密的 PIN 块（16 位十六进制，刷卡器的块已含卡号域），原样使用。
     */
    private static String pinField(String pin) {
        String p = pin == null ? "" : pin.trim();
        if (p.length() == 16 && p.matches("[0-9A-Fa-f]+")) {
            return p.toUpperCase();
        }
        if (p.length() > 14) {
            p = p.substring(0, 14);
        }
        StringBuilder sb = new StringBuilder();
        sb.append('0').append(Integer.toHexString(p.length()).toUpperCase()).append(p);
        while (sb.length() < 16) {
            sb.append('F');
        }
        return sb.toString();
    }

    private static String panField(String cardNo) {
        String pan = cardNo == null ? "" : cardNo.replaceAll("[^0-9]", "");
        if (pan.length() > 1) {
            pan = pan.substring(0, pan.length() - 1);
        }
        if (pan.length() > 12) {
            pan = pan.substring(pan.length() - 12);
        }
        StringBuilder sb = new StringBuilder("0000");
        for (int i = pan.length(); i < 12; i++) {
            sb.append('0');
        }
        sb.append(pan);
        return sb.toString();
    }
}
