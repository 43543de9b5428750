package com.galriren.hs.pay.utils;

/**
 * 密码加密第一步：对明文密码做单向摘要（MD5，32 位大写十六进制），
 * 之后再由 {@link DESCryptUtils} 用随机密钥加密后上送。
 */
public class CipherUtil {

    public static String encrypt(String password) {
        if (password == null) {
            password = "";
        }
        return MD5Util.getMD5Str(password).toUpperCase();
    }
}
