package com.galriren.hs.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具；默认文件名 PREFERENCE_NAME，{@link SPUtils} 用它读写自己的文件。
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "hs_pay_preferences";

    public static boolean putString(Context context, String key, String value) {
        return putString(context, PREFERENCE_NAME, key, value);
    }

    public static String getString(Context context, String key) {
        return getString(context, PREFERENCE_NAME, key, null);
    }

    /**
     * 写入 fileName 文件；value 为 null 时删除该键
     */
    public static boolean putString(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
