package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * 商城商品（品牌、名称、价格和参数）。
 * Serializable：经 "info" extra 传给 BuyActivity。
 */
public class GoodBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String brand;
    private String goodName;
    private String price;
    private String screen;
    private String system;
    private String time;
    private String other;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
