/*
 * Builds a JSON string that describes the calling app, the device and the SDK for a recognition
 * request. getExtraData puts the caller's auto flag and orientation, the app package name, the SDK
 * version, the device model and the OS version into a map, then serialises it. The helpers read
 * static state from LFCardOcr, so LFCardOcr.context should be set before the call; otherwise
 * bundleId holds the text "null".
 */
package cn.welvarex.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.welvarex.ocr.LFCardOcr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataUtils {
    private static final String TAG = "DataUtils";

    /**
     * Returns the four-character string "null" when no context is set, and a real null when the
     * package lookup throws.
     */
    private static synchronized String getPackageName() {
        if (LFCardOcr.context == null) {
            return "null";
        }
        PackageManager pm = LFCardOcr.context.getPackageManager();
        String packageName = null;
        try {
            PackageInfo pi = pm.getPackageInfo(LFCardOcr.context.getPackageName(), 0);
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    private static String getOsVersion() {
        String release = android.os.Build.VERSION.RELEASE;
        return "Android " + release;
    }

    // 获取设备型号
    private static String getDeviceModel() {
        // The manufacturer and model are joined by a single space.
        String model = Build.MANUFACTURER + " " + Build.MODEL;
        return model;
    }

    // 获取SDK版本
    private static String getSDKVersion() {
        String version = LFCardOcr.SDK_VERSION;
        return version;
    }

    public static String getExtraData(int mIsAutoOcr, boolean isCardVertical) {
        String extraData = "";
        Map<String, Object> data = new HashMap<String, Object>();
        // The int is stored as given, not turned into a boolean.
        data.put("isAuto", mIsAutoOcr);
        // 是否竖向拍摄 横向 - 0 竖向 - 1
        data.put("isVertical", isCardVertical ? 1 : 0);
        // 接入应用包名
        data.put("bundleId", getPackageName());
        // sdk版本
        data.put("sdkVersion", getSDKVersion());
        // 设备型号
        data.put("deviceModel", getDeviceModel());
        // 系统版本
        data.put("osVersion", getOsVersion());
        // 识别类型
        data.put("detectionType", "OCR");
        // 平台
        data.put("platform", "Android");

        // The map is a HashMap, so the order of fields in the JSON text is not fixed.
        JSONObject mapJson = new JSONObject(data);
        extraData = mapJson.toString();
        LogDebug.d("extraData:" + extraData);
        return extraData;
    }

}
