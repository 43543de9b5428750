package com.galriren.hs.pay.utils;

import android.graphics.Bitmap;

import com.galriren.hs.pay.net.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片转 Base64 字符串
 */
public class BitmapUtil {

    /**
     * Bitmap 转 JPEG（质量 100）后 Base64
     */
    public static String Bitmap2String(Bitmap bitmap) {
        return Base64Util.bitmapToBase64(bitmap, 100);
    }

    /**
     * 图片文件内容 Base64；文件读不出来时返回 null
     */
    public static String imageToBase64(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return Base64Util.encode(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
