/*
 * Holds one evaluation record as ten independent properties, nine strings plus a string array for
 * ev_img, each exposed through a matching getter and setter with no validation or conversion.
 * Nothing is computed: every value reads back exactly as it was last set, and any field never set
 * reads back as null.
 */
package com.galriren.hs.pay.beans;

public class EvaluateBean {
    private String ev_sex;
    private String ev_name;
    private String ev_date;
    private String ev_paydate;
    private String ev_plsl;
    private String ev_num;
    private String ev_info;
    private String ev_rat;
    private String ev_id;
    /**
     * The setter stores the given array itself, not a copy. Later changes to that array, or to the
     * array returned by getEv_img, show up in this object, and a null array is stored as is.
     */
    private String[] ev_img;

    public String getEv_sex() {
        return ev_sex;
    }

    public void setEv_sex(String ev_sex) {
        this.ev_sex = ev_sex;
    }

    public String getEv_name() {
        return ev_name;
    }

    public void setEv_name(String ev_name) {
        this.ev_name = ev_name;
    }

    public String getEv_date() {
        return ev_date;
    }

    public void setEv_date(String ev_date) {
        this.ev_date = ev_date;
    }

    public String getEv_paydate() {
        return ev_paydate;
    }

    public void setEv_paydate(String ev_paydate) {
        this.ev_paydate = ev_paydate;
    }

    public String getEv_plsl() {
        return ev_plsl;
    }

    public void setEv_plsl(String ev_plsl) {
        this.ev_plsl = ev_plsl;
    }

    public String getEv_num() {
        return ev_num;
    }

    public void setEv_num(String ev_num) {
        this.ev_num = ev_num;
    }

    public String getEv_info() {
        return ev_info;
    }

    public void setEv_info(String ev_info) {
        this.ev_info = ev_info;
    }

    public String getEv_rat() {
        return ev_rat;
    }

    public void setEv_rat(String ev_rat) {
        this.ev_rat = ev_rat;
    }

    public String getEv_id() {
        return ev_id;
    }

    public void setEv_id(String ev_id) {
        this.ev_id = ev_id;
    }

    public String[] getEv_img() {
        return ev_img;
    }

    public void setEv_img(String[] ev_img) {
        this.ev_img = ev_img;
    }
}
