package com.galriren.hs.pay.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 对象转字符串，null 返回 ""
     */
    public static String object2String(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * null 转为 ""
     */
    public static String noNULL(String str) {
        return str == null ? "" : str;
    }

    /**
     * 判断字符串是否为空（null、""、"null"）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * 判断数组是否为空（null 或长度为 0）
     */
    public static boolean isNull(String[] arr) {
        return arr == null || arr.length == 0;
    }

    /**
     * 隐藏字符串中间部分，保留前 start 位和后 end 位，其余用 * 代替
     */
    public static String hideString(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        int len = str.length();
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;
        }
        if (start + end >= len) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.substring(0, start));
        for (int i = start; i < len - end; i++) {
            sb.append('*');
        }
        sb.append(str.substring(len - end));
        return sb.toString();
    }

    /**
     * 当前时间，格式 yyyyMMddHHmmss（设置刷卡器时间用）
     */
    public static String longdate2() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 字母大小写互换
     */
    public static String exChange(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isUpperCase(c)) {
                sb.append(Character.toLowerCase(c));
            } else if (Character.isLowerCase(c)) {
                sb.append(Character.toUpperCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
