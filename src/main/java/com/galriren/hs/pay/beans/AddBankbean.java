/*
 * Holds the details entered for one bank card as a plain bean: bank name, holder's real name, card
 * number, card image, phone number, and two further strings, truedate and mytype. Each field is
 * public and also has a getter and setter, so callers can reach it either way; nothing is checked
 * on the way in.
 */
package com.galriren.hs.pay.beans;

public class AddBankbean {
	public String truedate;
	public String bankname;// 银行名称
	public String myname;// 真实姓名
	/**
	 * Free-form string; no allowed values are enforced here, so any text, including null, is
	 * stored as given.
	 */
	public String mytype;
	public String banknum;// 银行卡号
	public String imgbank;// 银行卡头像
	public String usermp;// 手机号

	public String getUsermp() {
		return usermp;
	}

	public void setUsermp(String usermp) {
		this.usermp = usermp;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getMyname() {
		return myname;
	}

	public void setMyname(String myname) {
		this.myname = myname;
	}

	public String getMytype() {
		return mytype;
	}

	public void setMytype(String mytype) {
		this.mytype = mytype;
	}

	public String getBanknum() {
		return banknum;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	public String getImgbank() {
		return imgbank;
	}

	public void setImgbank(String imgbank) {
		this.imgbank = imgbank;
	}

	public String getTruedate() {
		return truedate;
	}

	public void setTruedate(String truedate) {
		this.truedate = truedate;
	}

}
