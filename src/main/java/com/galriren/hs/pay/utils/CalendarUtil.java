package com.galriren.hs.pay.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具：交易日期 TXNDAT / 交易时间 TXNTIM
 */
public class CalendarUtil {

    /**
     * 当前日期 yyyyMMdd
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 HHmmss
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
    }
}
