/*
 * Holds seven String fields prefixed or_ for one order entry, with getters and setters only. The
 * number and money fields are text, so callers parse them before any arithmetic.
 */
package com.galriren.hs.pay.beans;

public class OrderProductBean {
    private String or_info;
    private String or_num;
    /**
     * For example, "25.00" must be parsed before summing, and a value that is not a number throws
     * NumberFormatException on parse.
     */
    private String or_money;
    private String or_id;
    private String or_image;
    /**
     * Compared as text, so "1" and "01" count as different states in any equals check.
     */
    private String or_state;
    private String or_organ;

    public String getOr_organ() {
        return or_organ;
    }

    public void setOr_organ(String or_organ) {
        this.or_organ = or_organ;
    }

    public String getOr_state() {
        return or_state;
    }

    public void setOr_state(String or_state) {
        this.or_state = or_state;
    }

    public String getOr_image() {
        return or_image;
    }

    public void setOr_image(String or_image) {
        this.or_image = or_image;
    }

    public String getOr_info() {
        return or_info;
    }

    public void setOr_info(String or_info) {
        this.or_info = or_info;
    }

    public String getOr_num() {
        return or_num;
    }

    public void setOr_num(String or_num) {
        this.or_num = or_num;
    }

    public String getOr_money() {
        return or_money;
    }

    public void setOr_money(String or_money) {
        this.or_money = or_money;
    }

    public String getOr_id() {
        return or_id;
    }

    public void setOr_id(String or_id) {
        this.or_id = or_id;
    }
}
