package com.galriren.hs.pay.utils;

/**
 * 银行卡号显示
 */
public class CardUtil {

    /**
     * 卡号只显示前 4 位和后 4 位，中间用 **** 代替（"6222020000000000001" → "6222 **** **** 0001"）
     */
    public static String getCardNo(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String no = cardNo.replace(" ", "");
        if (no.length() <= 8) {
            return no;
        }
        return no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4);
    }
}
