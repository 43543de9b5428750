/*
 * Gathers the data for one card read into one Serializable object, so it can be passed along
 * whole, for example in an Android Intent extra. The values are the terminal number, card number,
 * field-55 data, PIN-related values, batch and random values, track data and transaction type. All
 * fields are Strings, and no method here checks or changes a value beyond storing it.
 */
package com.galriren.hs.pay.beans;

import java.io.Serializable;

/**
 * emv卡
 * 
 * 
 */
public class EmvCardInfo implements Serializable {

	/** 终端编号 */
	private String trmmodno;
	/** 银行卡号 */
	private String cardNo;
	/** 55域 */
	private String finalData;
	/**
	 * No Javadoc, unlike its neighbours; filled by the long constructor or setPayPwd.
	 */
	private String payPwd;
	/** 批次号 */
	private String encBatch;
	/** 随机数 */
	private String encTrackRandom;
	/** 明文数字密码PIN取模*/
	private String pinRandom;
	/**媒体类型*/
	private String mediaType;
	/**刷卡器有效期*/
	private String period;
	/**二磁道数据加密后数据**/
	private String DCdata;
	/**磁道后三位数据**/
	private String  ICnumber;
	/**卡片持有人姓名**/
	private String holderName;
	/** 1 磁道*/
	private String track;
	
	/**种子密钥**/
	private String pinkey;
	
	/**fe域交易类型**/
	private String tratyp;

	/**
	 * Leaves every field null so the setters can fill them one at a time.
	 */
	public EmvCardInfo() {
		super();
	}

	

	/**
	 * The twelve String parameters are positional, so swapping two compiles without complaint.
	 * holderName, pinkey and tratyp are not set here and must be set through their setters.
	 */
	public EmvCardInfo(String trmmodno, String cardNo, String finalData,
			String payPwd, String encBatch, String encTrackRandom,
			String pinRandom, String mediaType, String period,
				 String dCdata, String iCnumber, String track) {
			super();
			this.trmmodno = trmmodno;
			this.cardNo = cardNo;
			this.finalData = finalData;
			this.payPwd = payPwd;
			this.encBatch = encBatch;
			this.encTrackRandom = encTrackRandom;
			this.pinRandom = pinRandom;
			this.mediaType = mediaType;
			this.period = period;
			this.DCdata = dCdata;
			// Needs no this. prefix because the parameter differs from the field in case.
			ICnumber = iCnumber;
			this.track = track;
	}



	public String getHolderName() {
		return holderName;
	}



	public void setHolderName(String holderName) {
		this.holderName = holderName;
	}



	/**  获取 1 磁道*/
	public String getTrack() {
		return track;
	}



	/** 设置 1 磁道*/
	public void setTrack(String track) {
		this.track = track;
	}



	public String getEncTrackRandom() {
		return encTrackRandom;
	}

	public void setEncTrackRandom(String encTrackRandom) {
		this.encTrackRandom = encTrackRandom;
	}

	public String getPinRandom() {
		return pinRandom;
	}

	public void setPinRandom(String pinRandom) {
		this.pinRandom = pinRandom;
	}

	public String getMediaType() {
		return mediaType;
	}



	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}



	public String getTrmmodno() {
		return trmmodno;
	}

	public void setTrmmodno(String trmmodno) {
		this.trmmodno = trmmodno;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getFinalData() {
		return finalData;
	}

	public void setFinalData(String finalData) {
		this.finalData = finalData;
	}

	public String getPayPwd() {
		return payPwd;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public String getEncBatch() {
		return encBatch;
	}

	public void setEncBatch(String encBatch) {
		this.encBatch = encBatch;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getDCdata() {
		return DCdata;
	}

	/**
	 * As in the constructor, the lower-case parameter leaves the upper-case field name
	 * unambiguous.
	 */
	public void setDCdata(String dCdata) {
		DCdata = dCdata;
	}

	public String getICnumber() {
		return ICnumber;
	}

	public void setICnumber(String iCnumber) {
		ICnumber = iCnumber;
	}

	public String getTratyp() {
		return tratyp;
	}

	public void setTratyp(String tratyp) {
		this.tratyp = tratyp;
	}

	public String getPinkey() {
		return pinkey;
	}

	public void setPinkey(String pinkey) {
		this.pinkey = pinkey;
	}

	/**
	 * Lists every field except holderName, in the form name=value.
	 */
	@Override
	public String toString() {
		return "EmvCardInfo [trmmodno=" + trmmodno + ", cardNo=" + cardNo
				+ ", finalData=" + finalData + ", payPwd=" + payPwd
				+ ", encBatch=" + encBatch + ", encTrackRandom="
				+ encTrackRandom + ", pinRandom=" + pinRandom + ", mediaType="
				+ mediaType + ", period=" + period + ", DCdata=" + DCdata
				+ ", ICnumber=" + ICnumber + ", track=" + track
				+ ",pinkey="+pinkey+",tratyp="+tratyp+"]";
	}
}
