package com.galriren.hs.pay.utils;

import android.graphics.Bitmap;

/**
 * 图片 Base64 工具；实际工作由 {@link com.galriren.hs.pay.net.Base64Util} 完成。
 */
public class Base64Util {

    public static String bitmapToSmallBase64(Bitmap bitmap) {
        return com.galriren.hs.pay.net.Base64Util.bitmapToSmallBase64(bitmap);
    }
}
