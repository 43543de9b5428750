package com.galriren.hs.pay.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 银联 DES / 3DES 工具（ECB，无填充，数据不足 8 字节整数倍时补 0x00）。
 * 密钥、数据、结果都是十六进制字符串；8 字节密钥为单 DES，16 字节为双倍长 3DES，24 字节为三倍长 3DES。
 */
public class PinUtils {

    /**
     * 用主密钥 key 加密随机数 random，得到过程密钥（十六进制）
     */
    public static String GenRandomKey(String key, String random) {
        return QPOSUtil.byteArray2Hex(crypt(Cipher.ENCRYPT_MODE, key, random));
    }

    /**
     * 用 key 解密 data（十六进制），返回十六进制明文
     */
    public static String UnionDecryptData(String key, String data) {
        return QPOSUtil.byteArray2Hex(crypt(Cipher.DECRYPT_MODE, key, data));
    }

    /**
     * 用 key 加密 data（十六进制），返回十六进制密文
     */
    static String UnionEncryptData(String key, String data) {
        return QPOSUtil.byteArray2Hex(crypt(Cipher.ENCRYPT_MODE, key, data));
    }

    private static byte[] crypt(int mode, String key, String data) {
        byte[] kb = QPOSUtil.HexStringToByteArray(key);
        byte[] db = QPOSUtil.HexStringToByteArray(data);
        if (db.length % 8 != 0) {
            byte[] padded = new byte[(db.length / 8 + 1) * 8];
            System.arraycopy(db, 0, padded, 0, db.length);
            db = padded;
        }
        byte[] k24 = new byte[24];
        if (kb.length <= 8) {
            byte[] k8 = new byte[8];
            System.arraycopy(kb, 0, k8, 0, kb.length);
            System.arraycopy(k8, 0, k24, 0, 8);
            System.arraycopy(k8, 0, k24, 8, 8);
            System.arraycopy(k8, 0, k24, 16, 8);
        } else if (kb.length <= 16) {
            byte[] k16 = new byte[16];
            System.arraycopy(kb, 0, k16, 0, kb.length);
            System.arraycopy(k16, 0, k24, 0, 16);
            System.arraycopy(k16, 0, k24, 16, 8);
        } else {
            System.arraycopy(kb, 0, k24, 0, Math.min(24, kb.length));
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k24, "DESede"));
            return cipher.doFinal(db);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
