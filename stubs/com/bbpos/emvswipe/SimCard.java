// Stand-in for the BBPOS card-reader SDK (not served by any registry): the test card inside the stand-in reader, read from System properties, plus the hex/TLV/DES work the reader does.
package com.bbpos.emvswipe;

import java.security.SecureRandom;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 读卡器里的"测试卡"。卡片数据来自 System 属性：
 * stub.card.pan、stub.card.expiry(YYMM)、stub.card.servicecode、stub.card.name、stub.card.seq、
 * stub.card.type(swipe / icc / nfc)、stub.card.key(加密密钥, 16/24 字节 hex)。
 */
public class SimCard {

    private static final SecureRandom RANDOM = new SecureRandom();
    public static final String DEFAULT_KEY = "0123456789ABCDEFFEDCBA9876543210";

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
        return toHex(b);
    }

    public static byte[] toBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean isHex(String s) {
        return s != null && s.length() > 0 && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
    }

    /** 3DES(16/24 字节密钥)或 DES(8 字节密钥) ECB，数据不足 8 的倍数时补 0 */
    public static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            int len = (data.length + 7) / 8 * 8;
            byte[] in = new byte[Math.max(len, 8)];
            System.arraycopy(data, 0, in, 0, data.length);
            Cipher cipher;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            } else {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, key.length == 24 ? 16 : 0, k, 16, 8);
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            }
            return cipher.doFinal(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String keyHex, String dataHex) {
        return toHex(des(toBytes(usableKey(keyHex)), toBytes(dataHex), true));
    }

    public static String usableKey(String keyHex) {
        if (isHex(keyHex) && (keyHex.length() == 16 || keyHex.length() == 32 || keyHex.length() == 48)) {
            return keyHex;
        }
        return key();
    }

    /** ANSI X9.9：单 DES CBC-MAC（密钥取前 8 字节） */
    public static String macX99(String keyHex, byte[] data) {
        byte[] key = new byte[8];
        System.arraycopy(toBytes(usableKey(keyHex)), 0, key, 0, 8);
        return toHex(cbcMac(key, data));
    }

    /** ANSI X9.19：单 DES CBC 到最后一块，再用双倍长密钥 3DES */
    public static String macX919(String keyHex, byte[] data) {
        byte[] full = toBytes(usableKey(keyHex));
        if (full.length == 8) {
            return macX99(keyHex, data);
        }
        byte[] left = new byte[8];
        byte[] right = new byte[8];
        System.arraycopy(full, 0, left, 0, 8);
        System.arraycopy(full, 8, right, 0, 8);
        byte[] mac = cbcMac(left, data);
        mac = des(right, mac, false);
        mac = des(left, mac, true);
        return toHex(mac);
    }

    private static byte[] cbcMac(byte[] key8, byte[] data) {
        try {
            int len = Math.max((data.length + 7) / 8 * 8, 8);
            byte[] in = new byte[len];
            System.arraycopy(data, 0, in, 0, data.length);
            Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key8, "DES"), new IvParameterSpec(new byte[8]));
            byte[] out = cipher.doFinal(in);
            byte[] mac = new byte[8];
            System.arraycopy(out, out.length - 8, mac, 0, 8);
            return mac;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** ISO 9564 格式 0 PIN block（明文） */
    public static String clearPinBlock(String pin, String pan) {
        StringBuilder p = new StringBuilder(String.format("%02d", pin.length())).append(pin);
        while (p.length() < 16) {
            p.append('F');
        }
        String digits = pan.length() > 1 ? pan.substring(0, pan.length() - 1) : pan;
        while (digits.length() < 12) {
            digits = "0" + digits;
        }
        String a = "0000" + digits.substring(digits.length() - 12);
        byte[] pb = toBytes(p.toString());
        byte[] pa = toBytes(a);
        for (int i = 0; i < 8; i++) {
            pb[i] ^= pa[i];
        }
        return toHex(pb);
    }

    public static String encPinBlock(String keyHex, String pin, String pan) {
        return encrypt(keyHex, clearPinBlock(pin, pan));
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

    /** BER-TLV 一项 */
    public static String tlv(String tag, String valueHex) {
        int len = valueHex.length() / 2;
        String l;
        if (len < 0x80) {
            l = String.format("%02X", len);
        } else if (len < 0x100) {
            l = String.format("81%02X", len);
        } else {
            l = String.format("82%04X", len);
        }
        return tag.toUpperCase() + l + valueHex;
    }

    /** 解析一层 BER-TLV；键为大写标签 */
    public static LinkedHashMap<String, String> parseTlv(String hex) {
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (hex == null) {
            return out;
        }
        byte[] b = toBytes(hex.replace(" ", ""));
        int i = 0;
        while (i < b.length) {
            int start = i;
            if (b[i] == 0x00 || b[i] == (byte) 0xFF) {
                i++;
                continue;
            }
            if ((b[i] & 0x1F) == 0x1F) {
                i++;
                while (i < b.length && (b[i] & 0x80) != 0) {
                    i++;
                }
            }
            i++;
            if (i >= b.length) {
                break;
            }
            String tag = toHex(java.util.Arrays.copyOfRange(b, start, i));
            int len = b[i] & 0xff;
            i++;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int k = 0; k < n && i < b.length; k++) {
                    len = (len << 8) | (b[i++] & 0xff);
                }
            }
            int end = Math.min(b.length, i + len);
            out.put(tag, toHex(java.util.Arrays.copyOfRange(b, i, end)));
            i = end;
        }
        return out;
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
        String tvr = "0000000000";
        String data = amount12 + "000000000000" + "0156" + tvr + "0156" + date6 + "00" + unpredictable + "7C00" + atc;
        String arqc = macX919(key(), toBytes(data));
        StringBuilder sb = new StringBuilder();
        sb.append(tlv("9F26", arqc));
        sb.append(tlv("9F27", "80"));
        sb.append(tlv("9F10", "07010103A00000010A010000000000" + atc.substring(0, 2) + "00"));
        sb.append(tlv("9F37", unpredictable));
        sb.append(tlv("9F36", atc));
        sb.append(tlv("95", tvr));
        sb.append(tlv("9A", date6));
        sb.append(tlv("9C", "00"));
        sb.append(tlv("9F02", amount12));
        sb.append(tlv("5F2A", "0156"));
        sb.append(tlv("82", "7C00"));
        sb.append(tlv("9F1A", "0156"));
        sb.append(tlv("9F03", "000000000000"));
        sb.append(tlv("9F33", "E0E1C8"));
        sb.append(tlv("9F34", "420300"));
        sb.append(tlv("9F35", "22"));
        sb.append(tlv("84", "A000000333010101"));
        return sb.toString();
    }
}
