package com.galriren.hs.pay.utils;

import java.util.regex.Pattern;

/**
 * 表达式校验工具
 */
public class ExpresssoinValidateUtil {

    /** 不小于 1 的正数，小数点后最多两位，不能以 0 开头 */
    private static final Pattern POSITIVE_TWO_DECIMAL_2 = Pattern.compile("^[1-9]\\d*(\\.\\d{1,2})?$");

    /**
     * 金额校验：正数（至少 1 元），最多两位小数
     */
    public static boolean isNumberInPositiveWhichHasTwolengthAfterPoint2(String str) {
        if (str == null) {
            return false;
        }
        return POSITIVE_TWO_DECIMAL_2.matcher(str.trim()).matches();
    }
}
