package com.galriren.hs.pay.utils;

import android.content.Context;

import com.galriren.UpdateApp.UpdateAppUtils;

/**
 * 版本更新：创建即开始下载新版本 APK；下载与安装由 {@link UpdateAppUtils} 完成。
 */
public class AppUpdateUtil {

    public AppUpdateUtil(Context context, String apkUrl) {
        String apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
        if (apkFileName.length() == 0) {
            apkFileName = context.getPackageName() + ".apk";
        }
        new UpdateAppUtils(context, AppUtils.getAppName(context), apkFileName).download(apkUrl);
    }
}
