package com.galriren.hs.pay.beans;

/**
 * 首页功能宫格的一项（图标地址、名称、功能编号）。
 */
public class TaboneGradBean {
    private String imgpath;
    private String name;
    private String num;

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
