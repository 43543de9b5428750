package com.galriren.hs.pay.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 文本格式化工具
 */
public class FormatUtils {

    /**
     * 把 text 中出现的 key 用颜色 colorRes 高亮
     *
     * @param before 每处高亮向前多包含的字符数
     * @param after  每处高亮向后多包含的字符数
     */
    public static SpannableString highlight(Context context, String text, String key, int colorRes,
                                            int before, int after) {
        SpannableString span = new SpannableString(text);
        if (key == null || key.length() == 0) {
            return span;
        }
        int color = ContextCompat.getColor(context, colorRes);
        int index = text.indexOf(key);
        while (index >= 0) {
            int start = Math.max(0, index - before);
            int end = Math.min(text.length(), index + key.length() + after);
            span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(key, index + key.length());
        }
        return span;
    }

    /**
     * 金额保留两位小数（"12.5" → "12.50"）；不是数字时原样返回
     */
    public static String doubleFormat(String value) {
        if (value == null || value.trim().length() == 0) {
            return "0.00";
        }
        try {
            return new DecimalFormat("0.00").format(new BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
