// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): file, cookie and RSA helpers for the uploader and HTTP client.
package com.ralvetec.client.accessible;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;

import com.ralvetec.client.model.HttpRequest;

import java.io.Closeable;
import java.io.File;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import javax.crypto.Cipher;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** 绝对路径原样使用，否则相对于应用缓存目录 */
    public static File getDirectory(Context context, String dir) {
        if (dir == null) {
            return null;
        }
        File file = new File(dir);
        if (file.isAbsolute()) {
            return file;
        }
        return new File(context.getCacheDir(), dir);
    }

    /** 删除目录里的文件（目录本身保留） */
    public static void clearDirectory(Context context, String dir) {
        File file = getDirectory(context, dir);
        if (file == null || !file.isDirectory()) {
            return;
        }
        deleteChildren(file);
    }

    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    /** 把响应的 Set-Cookie 存进 CookieManager（按请求的 url） */
    public static void saveCookies(Context context, HttpRequest request, List<String> setCookie) {
        if (setCookie == null || request == null || request.url == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        for (String cookie : setCookie) {
            if (cookie != null) {
                manager.setCookie(request.url, cookie);
            }
        }
        manager.flush();
    }

    /** RSA/ECB/PKCS1Padding 公钥加密，结果 Base64 */
    public static String rsaEncrypt(String content, String publicKey, String charset) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] out = cipher.doFinal(content.getBytes(charset));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
