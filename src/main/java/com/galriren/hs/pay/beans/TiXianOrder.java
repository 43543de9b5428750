/*
 * Carries a withdrawal request's amount, source account, amount already withdrawn and bank
 * details, all as plain fields with no checks between them.
 */
package com.galriren.hs.pay.beans;

import java.io.Serializable;

public class TiXianOrder implements Serializable{
	
	/**
	 * Fixes the serialized form's version so that serialized instances stay readable while this
	 * value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 交易金额
	 */
	private String txamt;
	/**
	 * 来源账号
	 */
	private String fromAccount;
	/**
	 * 已提现金额
	 */
	private String userTxamtSum;
	
	private BankInfoBean bankMsg;

	public BankInfoBean getBankMsg() {
		return bankMsg;
	}

	public void setBankMsg(BankInfoBean bankMsg) {
		this.bankMsg = bankMsg;
	}

	public String getTxamt() {
		return txamt;
	}

	public void setTxamt(String txamt) {
		this.txamt = txamt;
	}

	public String getFromAccount() {
		return fromAccount;
	}

	public void setFromAccount(String fromAccount) {
		this.fromAccount = fromAccount;
	}

	public String getUserTxamtSum() {
		return userTxamtSum;
	}

	public void setUserTxamtSum(String userTxamtSum) {
		this.userTxamtSum = userTxamtSum;
	}
	
}
