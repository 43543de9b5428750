/*
 * Carries one product record as flat mutable state in which every field, including prices, stock,
 * counts, flags and times, is a String. Each field has a getter and setter that pass the reference
 * straight through, with no parsing, defaults or validation, so a null or malformed value only
 * surfaces where a caller converts it. Field names are upper-case with underscores, and each
 * accessor repeats that exact spelling after get or set, e.g. PRICE with getPRICE and setPRICE.
 */
package com.galriren.hs.pay.beans;

public class ProductShow {
	private String ROW_ID;
	private String FULLNAME;
	private String ORG_ID;
	/**
	 * The weekly and monthly sales and hit counters each have a matching *_DATE text field. The
	 * bean does not tie a counter to its date, so updating one leaves the other as it was.
	 */
	private String MONTH_SALES;
	private String IMAGE;
	private String WEEK_SALES;
	/**
	 * MARKET_PRICE, COST and PRICE are separate strings, and nothing here compares them or orders
	 * one against another. Text such as "12.50" must be parsed by the caller before it can be
	 * summed or compared numerically.
	 */
	private String MARKET_PRICE;
	private String BRAND_ID;
	private String PRO_NAME;
	private String WEEK_SALES_DATE;
	private String WEEK_HITS_DATE;
	private String HITS;
	private String COST;
	private String MONTH_SALES_DATE;
	private String INTRODUCTION;
	private String STOCK_REMARK;
	/**
	 * Nothing here relates STOCK to ALLOCATEDSTOCK. Any figure combining them has to be computed
	 * by the caller after parsing both.
	 */
	private String STOCK;
	private String REMARK;
	/**
	 * The IS_* fields are flags held as text, so callers compare strings rather than test a
	 * boolean, and a null flag is distinct from any set value.
	 */
	private String IS_REVIEW;
	private String KEYWORD;
	private String CREATE_TIME;
	private String IS_TOP;
	private String PRODUCT_ID;
	private String MODIFY_TIME;
	private String IS_LIST;
	private String PRICE;
	private String IS_MARKETABLE;
	private String SPU;
	private String WEIGHT;
	/**
	 * ORDERBY is text, so sorting on it compares strings unless the caller parses it: "10" sorts
	 * before "9" as text.
	 */
	private String ORDERBY;
	private String KIND_ID;
	private String MONTH_HITS;
	private String SALES;

	private String IS_NEW;
	private String MONTH_HITS_DATE;
	private String ALLOCATEDSTOCK;
	private String WEEK_HITS;

	public String getPRICE() {
		return PRICE;
	}

	/**
	 * Each setter names its parameter with the first letter lower-cased, which lets the bare
	 * assignment reach the field. Renaming a parameter to the exact field name would turn it into
	 * a self-assignment that silently leaves the field unchanged.
	 */
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getIS_LIST() {
		return IS_LIST;
	}

	public void setIS_LIST(String iS_LIST) {
		IS_LIST = iS_LIST;
	}

	public String getMODIFY_TIME() {
		return MODIFY_TIME;
	}

	public void setMODIFY_TIME(String mODIFY_TIME) {
		MODIFY_TIME = mODIFY_TIME;
	}

	public String getPRODUCT_ID() {
		return PRODUCT_ID;
	}

	public void setPRODUCT_ID(String pRODUCT_ID) {
		PRODUCT_ID = pRODUCT_ID;
	}

	public String getIS_TOP() {
		return IS_TOP;
	}

	public void setIS_TOP(String iS_TOP) {
		IS_TOP = iS_TOP;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getKEYWORD() {
		return KEYWORD;
	}

	public void setKEYWORD(String kEYWORD) {
		KEYWORD = kEYWORD;
	}

	public String getIS_REVIEW() {
		return IS_REVIEW;
	}

	public void setIS_REVIEW(String iS_REVIEW) {
		IS_REVIEW = iS_REVIEW;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public String getSTOCK() {
		return STOCK;
	}

	public void setSTOCK(String sTOCK) {
		STOCK = sTOCK;
	}

	public String getKIND_ID() {
		return KIND_ID;
	}

	public void setKIND_ID(String kIND_ID) {
		KIND_ID = kIND_ID;
	}

	public String getWEEK_SALES_DATE() {
		return WEEK_SALES_DATE;
	}

	public void setWEEK_SALES_DATE(String wEEK_SALES_DATE) {
		WEEK_SALES_DATE = wEEK_SALES_DATE;
	}

	public String getWEEK_HITS() {
		return WEEK_HITS;
	}

	public void setWEEK_HITS(String wEEK_HITS) {
		WEEK_HITS = wEEK_HITS;
	}

	public String getORDERBY() {
		return ORDERBY;
	}

	public void setORDERBY(String oRDERBY) {
		ORDERBY = oRDERBY;
	}

	public String getWEIGHT() {
		return WEIGHT;
	}

	public void setWEIGHT(String wEIGHT) {
		WEIGHT = wEIGHT;
	}

	public String getSPU() {
		return SPU;
	}

	public void setSPU(String sPU) {
		SPU = sPU;
	}

	public String getINTRODUCTION() {
		return INTRODUCTION;
	}

	public void setINTRODUCTION(String iNTRODUCTION) {
		INTRODUCTION = iNTRODUCTION;
	}

	public String getMONTH_SALES_DATE() {
		return MONTH_SALES_DATE;
	}

	public void setMONTH_SALES_DATE(String mONTH_SALES_DATE) {
		MONTH_SALES_DATE = mONTH_SALES_DATE;
	}

	public String getCOST() {
		return COST;
	}

	public void setCOST(String cOST) {
		COST = cOST;
	}

	public String getHITS() {
		return HITS;
	}

	public void setHITS(String hITS) {
		HITS = hITS;
	}

	public String getWEEK_HITS_DATE() {
		return WEEK_HITS_DATE;
	}

	public void setWEEK_HITS_DATE(String wEEK_HITS_DATE) {
		WEEK_HITS_DATE = wEEK_HITS_DATE;
	}

	public String getPRO_NAME() {
		return PRO_NAME;
	}

	public void setPRO_NAME(String pRO_NAME) {
		PRO_NAME = pRO_NAME;
	}

	public String getBRAND_ID() {
		return BRAND_ID;
	}

	public void setBRAND_ID(String bRAND_ID) {
		BRAND_ID = bRAND_ID;
	}

	public String getMARKET_PRICE() {
		return MARKET_PRICE;
	}

	public void setMARKET_PRICE(String mARKET_PRICE) {
		MARKET_PRICE = mARKET_PRICE;
	}

	public String getMONTH_SALES() {
		return MONTH_SALES;
	}

	public void setMONTH_SALES(String mONTH_SALES) {
		MONTH_SALES = mONTH_SALES;
	}

	public String getIMAGE() {
		return IMAGE;
	}

	public void setIMAGE(String iMAGE) {
		IMAGE = iMAGE;
	}

	public String getWEEK_SALES() {
		return WEEK_SALES;
	}

	public void setWEEK_SALES(String wEEK_SALES) {
		WEEK_SALES = wEEK_SALES;
	}

	public String getMONTH_HITS() {
		return MONTH_HITS;
	}

	public void setMONTH_HITS(String mONTH_HITS) {
		MONTH_HITS = mONTH_HITS;
	}

	public String getORG_ID() {
		return ORG_ID;
	}

	public void setORG_ID(String oRG_ID) {
		ORG_ID = oRG_ID;
	}

	public String getSALES() {
		return SALES;
	}

	public void setSALES(String sALES) {
		SALES = sALES;
	}

	public String getSTOCK_REMARK() {
		return STOCK_REMARK;
	}

	public void setSTOCK_REMARK(String sTOCK_REMARK) {
		STOCK_REMARK = sTOCK_REMARK;
	}

	public String getFULLNAME() {
		return FULLNAME;
	}

	public void setFULLNAME(String fULLNAME) {
		FULLNAME = fULLNAME;
	}

	public String getROW_ID() {
		return ROW_ID;
	}

	public void setROW_ID(String rOW_ID) {
		ROW_ID = rOW_ID;
	}

	public String getIS_MARKETABLE() {
		return IS_MARKETABLE;
	}

	public void setIS_MARKETABLE(String iS_MARKETABLE) {
		IS_MARKETABLE = iS_MARKETABLE;
	}

	public String getALLOCATEDSTOCK() {
		return ALLOCATEDSTOCK;
	}

	public void setALLOCATEDSTOCK(String aLLOCATEDSTOCK) {
		ALLOCATEDSTOCK = aLLOCATEDSTOCK;
	}

	public String getIS_NEW() {
		return IS_NEW;
	}

	public void setIS_NEW(String iS_NEW) {
		IS_NEW = iS_NEW;
	}

	public String getMONTH_HITS_DATE() {
		return MONTH_HITS_DATE;
	}

	public void setMONTH_HITS_DATE(String mONTH_HITS_DATE) {
		MONTH_HITS_DATE = mONTH_HITS_DATE;
	}

}
