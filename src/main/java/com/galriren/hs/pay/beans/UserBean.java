package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * 转账收款用户（用户名、手机号、转账金额）。
 * Serializable：经 "userBean" extra 传递。
 */
public class UserBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String username;
    private String mobilephone;
    private String txamt;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getTxamt() {
        return txamt;
    }
}
