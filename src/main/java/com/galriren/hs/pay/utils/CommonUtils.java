package com.galriren.hs.pay.utils;

/**
 * 姓名、手机号脱敏
 */
public class CommonUtils {

    /**
     * 姓名只显示第一个字，其余用 * 代替（"张三丰" → "张**"）
     */
    public static String changeUserName(String name) {
        if (name == null || name.length() == 0 || "null".equals(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * 手机号中间四位用 * 代替（"13812345678" → "138****5678"）
     */
    public static String changePhoneNum(String phone) {
        if (phone == null || "null".equals(phone)) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
