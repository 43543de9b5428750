/*
 * Maps single-digit string codes to Chinese display labels, with one method for payment status and
 * one for payment channel; each is a stateless switch that falls back to an empty string.
 */
package com.galriren.hs.pay.utils;

public class TransactionStatusUtils {

    /**
     * 通过标识获取交易状态
     *
     * @param status 0 未处理 1 支付中 2 支付成功 3 支付失败
     * @return 交易状态
     */
    public static String findTransacionStatus(String status) {
        String transaType = "";
        // Switching on a null status throws NullPointerException, while any code outside 0 to 3,
        // such as "4" or "", keeps the empty default, so callers get no error.
        switch (status) {
            case "0":
                transaType = "未处理";
                break;
            case "1":
                transaType = "支付中";
                break;
            case "2":
                transaType = "支付成功";
                break;
            case "3":
                transaType = "支付失败";
                break;
        }
        return transaType;
    }

    /**
     * 通过标识获取交易类型
     *
     * @param type 0=微信 1=支付宝 2=银联二维码
     * @return 交易类型
     */
    public static String findTransacionType(String type) {
        String transaType = "";
        switch (type) {
            case "0":
                transaType = "微信";
                break;
            case "1":
                transaType = "支付宝";
                break;
            case "2":
                transaType = "银联二维码";
                break;
        }
        return transaType;
    }
}
