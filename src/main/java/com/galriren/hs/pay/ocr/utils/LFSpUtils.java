package com.galriren.hs.pay.ocr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * OCR 扫描 / 活体检测的设置项（SharedPreferences "lf_settings"）
 */
public class LFSpUtils {

    private static final String SP_NAME = "lf_settings";

    private static final String KEY_MANUAL_RECOGNIZE = "manual_recognize";
    private static final String KEY_SCAN_ORIENTATION = "scan_orientation";
    private static final String KEY_SCAN_TIME_OUT = "scan_time_out";
    private static final String KEY_SCAN_AUTO_FOCUS = "scan_auto_focus";
    private static final String KEY_SHOW_SCAN_CURSOR = "show_scan_cursor";
    private static final String KEY_MUSIC_TIP_SWITCH = "music_tip_switch";
    private static final String KEY_USE_RANDOM_SEQUENCE = "use_random_sequence";
    private static final String KEY_ACTION_SEQUENCE = "action_sequence";
    private static final String KEY_COMPLEXITY = "complexity";
    private static final String KEY_OUTPUT_TYPE = "output_type";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** 是否手动识别（默认否） */
    public static boolean getManualRecognize(Context context) {
        return sp(context).getBoolean(KEY_MANUAL_RECOGNIZE, false);
    }

    /** 扫描方向设置 */
    public static int getScanOrientation(Context context, int defValue) {
        return sp(context).getInt(KEY_SCAN_ORIENTATION, defValue);
    }

    /** 扫描超时（秒） */
    public static int getScanTimeOut(Context context, int defValue) {
        return sp(context).getInt(KEY_SCAN_TIME_OUT, defValue);
    }

    /** 是否自动对焦（默认是） */
    public static boolean getScanAutoFocus(Context context) {
        return sp(context).getBoolean(KEY_SCAN_AUTO_FOCUS, true);
    }

    /** 是否显示扫描线（默认是） */
    public static boolean getIsShowScanCursor(Context context) {
        return sp(context).getBoolean(KEY_SHOW_SCAN_CURSOR, true);
    }

    /** 活体检测是否播放提示音（默认是） */
    public static boolean getMusicTipSwitch(Context context) {
        return sp(context).getBoolean(KEY_MUSIC_TIP_SWITCH, true);
    }

    /** 活体动作是否随机顺序（默认否） */
    public static boolean getUseRandomSequence(Context context) {
        return sp(context).getBoolean(KEY_USE_RANDOM_SEQUENCE, false);
    }

    /** 活体动作顺序（默认空，即使用默认顺序） */
    public static String getActionSequence(Context context) {
        return sp(context).getString(KEY_ACTION_SEQUENCE, "");
    }

    /** 活体检测难度 */
    public static String getComplexity(Context context, String defValue) {
        return sp(context).getString(KEY_COMPLEXITY, defValue);
    }

    /** 活体输出类型 */
    public static String getOutputType(Context context, String defValue) {
        return sp(context).getString(KEY_OUTPUT_TYPE, defValue);
    }
}
