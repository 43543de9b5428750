// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): AES with a Base64-given key (AES/ECB/PKCS5Padding, text in UTF-8, result Base64).
package com.ralvetec.client.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final SecretKeySpec key;

    public AesCipher(String base64Key) {
        this.key = new SecretKeySpec(Base64.decode(base64Key, Base64.DEFAULT), "AES");
    }

    public String encrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
