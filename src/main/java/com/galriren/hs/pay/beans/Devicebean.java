package com.galriren.hs.pay.beans;

/**
 * 我的设备列表的一项（设备名、编号、图片地址）。
 */
public class Devicebean {
    private String name;
    private String code;
    private String cardimg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardimg() {
        return cardimg;
    }

    public void setCardimg(String cardimg) {
        this.cardimg = cardimg;
    }
}
