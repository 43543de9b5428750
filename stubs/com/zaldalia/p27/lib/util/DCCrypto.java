// Stand-in for the DC P27 card-reader SDK (not served by any registry): DES/3DES, ISO 9564 PIN block and X9.19 MAC used by the stand-in reader.
package com.zaldalia.p27.lib.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DCCrypto {

    /**
     * ECB 加解密：8 字节密钥用 DES，16/24 字节密钥用 3DES
     */
    public static byte[] des(byte[] key, byte[] data, boolean encrypt) {
        try {
            Cipher cipher;
            SecretKeySpec spec;
            if (key.length == 8) {
                cipher = Cipher.getInstance("DES/ECB/NoPadding");
                spec = new SecretKeySpec(key, "DES");
            } else {
                byte[] k = new byte[24];
                System.arraycopy(key, 0, k, 0, 16);
                System.arraycopy(key, key.length == 24 ? 16 : 0, k, 16, 8);
                cipher = Cipher.getInstance("DESede/ECB/NoPadding");
                spec = new SecretKeySpec(k, "DESede");
            }
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, spec);
            return cipher.doFinal(pad8(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 不足 8 字节倍数时补 0x00
     */
    public static byte[] pad8(byte[] data) {
        if (data.length % 8 == 0 && data.length > 0) {
            return data;
        }
        byte[] out = new byte[(data.length / 8 + 1) * 8];
        System.arraycopy(data, 0, out, 0, data.length);
        return out;
    }

    /**
     * ISO 9564 格式 0 的明文 PIN 块
     */
    public static byte[] pinBlock(String pin, String pan) {
        StringBuilder pinField = new StringBuilder();
        pinField.append('0').append(Integer.toHexString(pin.length()).toUpperCase()).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        String digits = pan == null ? "" : pan;
        if (digits.length() > 1) {
            digits = digits.substring(0, digits.length() - 1);
        }
        if (digits.length() > 12) {
            digits = digits.substring(digits.length() - 12);
        }
        StringBuilder panField = new StringBuilder("0000");
        for (int i = digits.length(); i < 12; i++) {
            panField.append('0');
        }
        panField.append(digits);
        byte[] a = DCCharUtils.hexStringToByteArray(pinField.toString());
        byte[] b = DCCharUtils.hexStringToByteArray(panField.toString());
        for (int i = 0; i < 8; i++) {
            a[i] ^= b[i];
        }
        return a;
    }

    /**
     * ANSI X9.19 MAC（8 字节密钥时即 X9.9）
     */
    public static byte[] macX919(byte[] key, byte[] data) {
        byte[] left = new byte[8];
        System.arraycopy(key, 0, left, 0, 8);
        byte[] padded = pad8(data);
        byte[] block = new byte[8];
        for (int off = 0; off < padded.length; off += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] ^= padded[off + i];
            }
            block = des(left, block, true);
        }
        if (key.length > 8) {
            byte[] right = new byte[8];
            System.arraycopy(key, 8, right, 0, 8);
            block = des(right, block, false);
            block = des(left, block, true);
        }
        return block;
    }
}
