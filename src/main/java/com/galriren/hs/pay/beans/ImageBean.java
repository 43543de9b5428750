package com.galriren.hs.pay.beans;

/**
 * 贷款资料上传的一张图片（序号、图片编号 PICID、名称 PICNAME、Base64 图片内容）。
 */
public class ImageBean {
    private int id;
    private String key;
    private String name;
    private String picStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicStr() {
        return picStr;
    }

    public void setPicStr(String picStr) {
        this.picStr = picStr;
    }
}
