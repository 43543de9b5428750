package com.galriren.hs.pay.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点后最多两位，整数部分不超过 MAX_VALUE。
 * 以 "." 开头时自动补成 "0."。
 */
public class EditInputFilter implements InputFilter {

    /** 最大金额 */
    public static final double MAX_VALUE = 999999999.99;
    /** 小数位数 */
    public static final int POINTER_LENGTH = 2;

    private static final String POINTER = ".";

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.subSequence(start, end).toString();
        String destText = dest.toString();

        // 删除
        if (sourceText.length() == 0) {
            return null;
        }
        if (!sourceText.matches("[0-9.]*")) {
            return "";
        }
        String result = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        if (result.indexOf(POINTER) != result.lastIndexOf(POINTER)) {
            // 只能有一个小数点
            return "";
        }
        if (result.startsWith(POINTER)) {
            if (dstart == 0 && sourceText.startsWith(POINTER) && result.length() - 1 <= POINTER_LENGTH) {
                return "0" + sourceText;
            }
            return "";
        }
        int index = result.indexOf(POINTER);
        if (index >= 0 && result.length() - index - 1 > POINTER_LENGTH) {
            return "";
        }
        try {
            String number = result.endsWith(POINTER) ? result.substring(0, result.length() - 1) : result;
            if (number.length() > 0 && Double.parseDouble(number) > MAX_VALUE) {
                return "";
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return null;
    }
}
