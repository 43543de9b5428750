/*
 * Holds one banner image as three strings: a picture id, an image path and the click link. The
 * no-argument constructor leaves all three null for later setters, while the three-argument one
 * sets them in PIC, PATH, APPIMG_CLICK order.
 */
package com.galriren.hs.pay.beans;

public class BannerImg {
    private String PIC;//图片id
    private String PATH;//图片路径
    private String APPIMG_CLICK;//点击后的链接

    public BannerImg() {
    }

    public BannerImg(String PIC, String PATH, String APPIMG_CLICK) {
        this.PIC = PIC;
        this.PATH = PATH;
        this.APPIMG_CLICK = APPIMG_CLICK;
    }

    public String getPIC() {
        return PIC;
    }

    public void setPIC(String PIC) {
        this.PIC = PIC;
    }

    public String getPATH() {
        return PATH;
    }

    public void setPATH(String PATH) {
        this.PATH = PATH;
    }

    public String getAPPIMG_CLICK() {
        return APPIMG_CLICK;
    }

    public void setAPPIMG_CLICK(String APPIMG_CLICK) {
        this.APPIMG_CLICK = APPIMG_CLICK;
    }
}
