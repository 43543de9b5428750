package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * 可选支付账户（账户编号、名称、余额）。
 * Serializable：选中的账户放在 "Account" extra 里回传。
 */
public class Account implements Serializable {
    private static final long serialVersionUID = 1L;
    private String accountCode;
    private String accountName;
    private String accountBalance;

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }
}
