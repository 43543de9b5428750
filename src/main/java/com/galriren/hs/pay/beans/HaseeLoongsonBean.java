package com.galriren.hs.pay.beans;

/**
 * 神舟龙芯刷卡器 onDidPurchaseDone 返回的 JSON 经 Gson 解析成的刷卡结果。
 * 字段名即 JSON 键名。
 */
public class HaseeLoongsonBean {
    private String cardType;
    private String cardNum;
    private String pinBlock;
    private String randomNum;
    private String trackData;
    private String track2;
    private String icNumber;
    private String icdata;

    public String getCardType() {
        return cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getPinBlock() {
        return pinBlock;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public String getTrackData() {
        return trackData;
    }

    public String getTrack2() {
        return track2;
    }

    public String getIcNumber() {
        return icNumber;
    }

    public String getIcdata() {
        return icdata;
    }
}
