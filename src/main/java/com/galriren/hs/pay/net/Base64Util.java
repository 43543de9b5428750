package com.galriren.hs.pay.net;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base64 工具（标准 Base64，不换行），也负责把图片压缩后转成 Base64。
 * utils.Base64Util 与 utils.BitmapUtil 都转到这里。
 */
public class Base64Util {

    /** 压缩后图片的目标大小上限（字节） */
    private static final int SMALL_IMAGE_MAX_BYTES = 100 * 1024;
    /** 压缩后图片的最长边 */
    private static final int SMALL_IMAGE_MAX_SIDE = 1024;

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 图片转 JPEG 后 Base64
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        return encode(compress(bitmap, quality));
    }

    /**
     * 图片先按最长边缩小，再逐步降低 JPEG 质量直到不超过 100KB（质量最低 10），然后 Base64
     */
    public static String bitmapToSmallBase64(Bitmap bitmap) {
        Bitmap scaled = bitmap;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int max = Math.max(w, h);
        if (max > SMALL_IMAGE_MAX_SIDE) {
            float ratio = (float) SMALL_IMAGE_MAX_SIDE / max;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)),
                    Math.max(1, Math.round(h * ratio)), true);
        }
        int quality = 90;
        byte[] data = compress(scaled, quality);
        while (data.length > SMALL_IMAGE_MAX_BYTES && quality > 10) {
            quality -= 10;
            data = compress(scaled, quality);
        }
        return encode(data);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return baos.toByteArray();
    }
}
