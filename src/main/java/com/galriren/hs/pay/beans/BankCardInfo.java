/*
 * Carries one bank card record as nineteen string fields, with a constructor that takes all of
 * them and a getter and setter per field. It implements Android's Parcelable so the record can be
 * passed between components: writeToParcel writes every field in one fixed order, the protected
 * Parcel constructor reads them back in that same order, and CREATOR hands that constructor to the
 * framework. The write order and the read order must stay identical, because a Parcel stores
 * values by position only.
 */
package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 银行卡详细数据类
 */

public class BankCardInfo implements Parcelable {

    /**
     * Every field is a String that may be null; Parcel.writeString and readString carry null
     * through, so unset fields come back as null after a round trip.
     */
    private String CITYID;
    private String BANKCODE;
    private String ACCOUNT_NAME;
    private String BAKOPENNUM;
    private String BRANCHCODE;
    private String CARD_DATE;
    private String PROVINCEID;
    private String BRANCHNAME;
    private String BANKCARDNO;
    private String BANKNOTYPE;
    private String BANK_FLAG;
    private String CUPCODE;
    private String CUST_ID;
    private String PROVINCE;
    private String CANO;
    private String BANKPATH;
    private String BANKNAME;
    private String CITY;
    private String CARD_TIME;

    /**
     * Takes every field positionally in declaration order; since all nineteen parameters are
     * Strings, swapping two arguments still compiles and silently stores the values in the wrong
     * fields.
     */
    public BankCardInfo(String CITYID, String BANKCODE, String ACCOUNT_NAME, String BAKOPENNUM, String BRANCHCODE, String CARD_DATE, String PROVINCEID, String BRANCHNAME, String BANKCARDNO, String BANKNOTYPE, String BANK_FLAG, String CUPCODE, String CUST_ID, String PROVINCE, String CANO, String BANKPATH, String BANKNAME, String CITY, String CARD_TIME) {
        this.CITYID = CITYID;
        this.BANKCODE = BANKCODE;
        this.ACCOUNT_NAME = ACCOUNT_NAME;
        this.BAKOPENNUM = BAKOPENNUM;
        this.BRANCHCODE = BRANCHCODE;
        this.CARD_DATE = CARD_DATE;
        this.PROVINCEID = PROVINCEID;
        this.BRANCHNAME = BRANCHNAME;
        this.BANKCARDNO = BANKCARDNO;
        this.BANKNOTYPE = BANKNOTYPE;
        this.BANK_FLAG = BANK_FLAG;
        this.CUPCODE = CUPCODE;
        this.CUST_ID = CUST_ID;
        this.PROVINCE = PROVINCE;
        this.CANO = CANO;
        this.BANKPATH = BANKPATH;
        this.BANKNAME = BANKNAME;
        this.CITY = CITY;
        this.CARD_TIME = CARD_TIME;
    }

    public String getCITYID() {
        return CITYID;
    }

    public void setCITYID(String CITYID) {
        this.CITYID = CITYID;
    }

    public String getBANKCODE() {
        return BANKCODE;
    }

    public void setBANKCODE(String BANKCODE) {
        this.BANKCODE = BANKCODE;
    }

    public String getACCOUNT_NAME() {
        return ACCOUNT_NAME;
    }

    public void setACCOUNT_NAME(String ACCOUNT_NAME) {
        this.ACCOUNT_NAME = ACCOUNT_NAME;
    }

    public String getBAKOPENNUM() {
        return BAKOPENNUM;
    }

    public void setBAKOPENNUM(String BAKOPENNUM) {
        this.BAKOPENNUM = BAKOPENNUM;
    }

    public String getBRANCHCODE() {
        return BRANCHCODE;
    }

    public void setBRANCHCODE(String BRANCHCODE) {
        this.BRANCHCODE = BRANCHCODE;
    }

    public String getCARD_DATE() {
        return CARD_DATE;
    }

    public void setCARD_DATE(String CARD_DATE) {
        this.CARD_DATE = CARD_DATE;
    }

    public String getPROVINCEID() {
        return PROVINCEID;
    }

    public void setPROVINCEID(String PROVINCEID) {
        this.PROVINCEID = PROVINCEID;
    }

    public String getBRANCHNAME() {
        return BRANCHNAME;
    }

    public void setBRANCHNAME(String BRANCHNAME) {
        this.BRANCHNAME = BRANCHNAME;
    }

    public String getBANKCARDNO() {
        return BANKCARDNO;
    }

    public void setBANKCARDNO(String BANKCARDNO) {
        this.BANKCARDNO = BANKCARDNO;
    }

    public String getBANKNOTYPE() {
        return BANKNOTYPE;
    }

    public void setBANKNOTYPE(String BANKNOTYPE) {
        this.BANKNOTYPE = BANKNOTYPE;
    }

    public String getBANK_FLAG() {
        return BANK_FLAG;
    }

    public void setBANK_FLAG(String BANK_FLAG) {
        this.BANK_FLAG = BANK_FLAG;
    }

    public String getCUPCODE() {
        return CUPCODE;
    }

    public void setCUPCODE(String CUPCODE) {
        this.CUPCODE = CUPCODE;
    }

    public String getCUST_ID() {
        return CUST_ID;
    }

    public void setCUST_ID(String CUST_ID) {
        this.CUST_ID = CUST_ID;
    }

    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    public String getCANO() {
        return CANO;
    }

    public void setCANO(String CANO) {
        this.CANO = CANO;
    }

    public String getBANKPATH() {
        return BANKPATH;
    }

    public void setBANKPATH(String BANKPATH) {
        this.BANKPATH = BANKPATH;
    }

    public String getBANKNAME() {
        return BANKNAME;
    }

    public void setBANKNAME(String BANKNAME) {
        this.BANKNAME = BANKNAME;
    }

    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    public String getCARD_TIME() {
        return CARD_TIME;
    }

    public void setCARD_TIME(String CARD_TIME) {
        this.CARD_TIME = CARD_TIME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CITYID);
        dest.writeString(this.BANKCODE);
        dest.writeString(this.ACCOUNT_NAME);
        dest.writeString(this.BAKOPENNUM);
        dest.writeString(this.BRANCHCODE);
        dest.writeString(this.CARD_DATE);
        dest.writeString(this.PROVINCEID);
        dest.writeString(this.BRANCHNAME);
        dest.writeString(this.BANKCARDNO);
        dest.writeString(this.BANKNOTYPE);
        dest.writeString(this.BANK_FLAG);
        dest.writeString(this.CUPCODE);
        dest.writeString(this.CUST_ID);
        dest.writeString(this.PROVINCE);
        dest.writeString(this.CANO);
        dest.writeString(this.BANKPATH);
        dest.writeString(this.BANKNAME);
        dest.writeString(this.CITY);
        dest.writeString(this.CARD_TIME);
    }

    /**
     * Rebuilds an instance by reading strings in exactly the order writeToParcel wrote them;
     * position alone decides where each value lands. For example, the ninth string read goes to
     * BANKCARDNO because BANKCARDNO was the ninth written, after CITYID, BANKCODE, ACCOUNT_NAME,
     * BAKOPENNUM, BRANCHCODE, CARD_DATE, PROVINCEID and BRANCHNAME.
     */
    protected BankCardInfo(Parcel in) {
        this.CITYID = in.readString();
        this.BANKCODE = in.readString();
        this.ACCOUNT_NAME = in.readString();
        this.BAKOPENNUM = in.readString();
        this.BRANCHCODE = in.readString();
        this.CARD_DATE = in.readString();
        this.PROVINCEID = in.readString();
        this.BRANCHNAME = in.readString();
        this.BANKCARDNO = in.readString();
        this.BANKNOTYPE = in.readString();
        this.BANK_FLAG = in.readString();
        this.CUPCODE = in.readString();
        this.CUST_ID = in.readString();
        this.PROVINCE = in.readString();
        this.CANO = in.readString();
        this.BANKPATH = in.readString();
        this.BANKNAME = in.readString();
        this.CITY = in.readString();
        this.CARD_TIME = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel;
     * unparcelling this type fails at runtime without it.
     */
    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor so the read order lives in one place.
            return new BankCardInfo(source);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new BankCardInfo[size];
        }
    };
}
