/*
 * Holds one order entry as plain mutable state: every scalar value is a String, plus one String
 * array, each exposed through a matching getter and setter with no checks or conversion. Nothing
 * is derived from one field to another, so callers must fill each value they later read, and unset
 * fields stay null.
 */
package com.galriren.hs.pay.beans;

public class OrderStayBean {

    private String stay_organ;
    private String stay_state;
    private String stay_image;
    private String stay_image_or;
    private String stay_date;
    /**
     * The amount is kept as text, so any arithmetic needs the caller to parse it, and null or
     * non-numeric text fails at that parse rather than here.
     */
    private String stay_money;
    private String stay_ydnum;
    private String stay_sfk;
    private String stay_spsl;
    private String stay_yf;
    /**
     * This is the only array field. It sits beside the single-string stay_image and stay_image_or,
     * and none of the three is kept in step with the others.
     */
    private String[] stay_img;
    private String stay_type;

    private String stay_info;


    public String getStay_money() {
        return stay_money;
    }

    public void setStay_money(String stay_money) {
        this.stay_money = stay_money;
    }

    public String getStay_date() {
        return stay_date;
    }

    public void setStay_date(String stay_date) {
        this.stay_date = stay_date;
    }

    public String getStay_ydnum() {
        return stay_ydnum;
    }

    public void setStay_ydnum(String stay_ydnum) {
        this.stay_ydnum = stay_ydnum;
    }

    public String getStay_organ() {
        return stay_organ;
    }

    public void setStay_organ(String stay_organ) {
        this.stay_organ = stay_organ;
    }

    public String getStay_state() {
        return stay_state;
    }

    public void setStay_state(String stay_state) {
        this.stay_state = stay_state;
    }

    public String getStay_image_or() {
        return stay_image_or;
    }

    public void setStay_image_or(String stay_image_or) {
        this.stay_image_or = stay_image_or;
    }

    public String getStay_image() {
        return stay_image;
    }

    public void setStay_image(String stay_image) {
        this.stay_image = stay_image;
    }

    public String getStay_sfk() {
        return stay_sfk;
    }

    public void setStay_sfk(String stay_sfk) {
        this.stay_sfk = stay_sfk;
    }

    public String getStay_spsl() {
        return stay_spsl;
    }

    public void setStay_spsl(String stay_spsl) {
        this.stay_spsl = stay_spsl;
    }

    public String getStay_yf() {
        return stay_yf;
    }

    public void setStay_yf(String stay_yf) {
        this.stay_yf = stay_yf;
    }

    public String getStay_type() {
        return stay_type;
    }

    public void setStay_type(String stay_type) {
        this.stay_type = stay_type;
    }

    public String getStay_info() {
        return stay_info;
    }

    public void setStay_info(String stay_info) {
        this.stay_info = stay_info;
    }

    public String[] getStay_img() {
        return stay_img;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array, or to the one
     * returned by getStay_img, show up in this bean.
     */
    public void setStay_img(String[] stay_img) {
        this.stay_img = stay_img;
    }
}
