package com.galriren.hs.pay.utils;

import android.content.Context;

/**
 * 按文件名保存字符串数组（以 "#" 连接）；读写交给 {@link PreferencesUtils}。
 */
public class SPUtils {

    private static final String SEPARATOR = "#";

    private final Context context;
    private final String fileName;

    public SPUtils(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * 保存值；传 null 时清除
     */
    public void setSharedPreference(String key, String value) {
        PreferencesUtils.putString(context, fileName, key, value);
    }

    /**
     * 读取保存的值并按 "#" 拆分；没有保存过时返回 null
     */
    public String[] getSharedPreference(String key) {
        String value = PreferencesUtils.getString(context, fileName, key, null);
        if (value == null || value.length() == 0) {
            return null;
        }
        return value.split(SEPARATOR);
    }
}
