package com.galriren.hs.pay.receiver;

import android.content.Context;
import android.os.Build;

import com.galriren.hs.pay.utils.AppUtils;

/**
 * 推送绑定用的设备信息
 */
public class ExampleUtil {

    /**
     * 设备号（与请求中的 TELLERID 相同）
     */
    public static String getDeviceId(Context context) {
        return AppUtils.getUniqueId(context);
    }

    /**
     * 手机型号
     */
    public static String getDeviceMode() {
        return Build.MODEL;
    }
}
