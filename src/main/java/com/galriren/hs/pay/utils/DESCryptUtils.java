package com.galriren.hs.pay.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（DES/ECB/PKCS5Padding），密钥为 8 位数字字符串；
 * 返回密文的 Base64 文本字节（无换行），可直接 new String(..) 拼入请求。
 */
public class DESCryptUtils {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, makeKey(key));
            byte[] enc = cipher.doFinal(data.getBytes(UTF8));
            return Base64.encode(enc, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKey makeKey(String key) throws GeneralSecurityException {
        byte[] kb = new byte[8];
        byte[] src = key.getBytes(UTF8);
        System.arraycopy(src, 0, kb, 0, Math.min(8, src.length));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(kb));
    }
}
