package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * 已绑定的银行卡信息（卡号、户名、开户行、省市、状态）。
 * Serializable：作为 OrderBean/TiXianOrder 的字段随订单一起传递。
 */
public class BankInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String bankName;
    private String bankCode;
    private String bankNum;
    private String holderName;
    private String branchName;
    private String province;
    private String provinceID;
    private String city;
    private String cityID;
    private String flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
