/*
 * Holds one product line as eighteen String fields. PRICE, COUNT, WEIGHT and the sales fields are
 * kept as text, not numbers. Getters and setters only, so nothing is parsed or validated.
 */
package com.galriren.hs.pay.beans;

public class OrderItems {
    /**
     * A String, so arithmetic needs a parse. For example, new BigDecimal("19.90") keeps both
     * decimals exactly, where a double would not, and non-numeric text throws
     * NumberFormatException.
     */
    private String PRICE;
    private String PRODUCT_ID;
    /**
     * SPEC_KEY and SPEC_KEY_NAME are separate fields with no link between them, so setting one
     * leaves the other unchanged.
     */
    private String SPEC_KEY;
    private String MONTH_SALES;
    private String PRO_NAME;
    private String REMARK;
    private String IMAGE;
    private String ITEM_ID;
    private String WEEK_SALES;
    private String SALES;
    /**
     * Ties this item to an order by value only; no reference to an order object is held.
     */
    private String ORDER_ID;
    private String SPEC_KEY_NAME;
    /**
     * Text as well: Integer.parseInt("3") gives 3, but an empty string or null throws
     * NumberFormatException, so multiplying PRICE by COUNT must handle both.
     */
    private String COUNT;
    private String WEIGHT;
    private String INTRODUCTION;
    /**
     * A String here, while NewApplaySelBean stores its ROW_ID as an int, so values cannot pass
     * between them without converting.
     */
    private String ROW_ID;
    private String KIND_NAME;
    private String HITS;

    public String getHITS() {
        return HITS;
    }

    public void setHITS(String HITS) {
        this.HITS = HITS;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getPRODUCT_ID() {
        return PRODUCT_ID;
    }

    public void setPRODUCT_ID(String PRODUCT_ID) {
        this.PRODUCT_ID = PRODUCT_ID;
    }

    public String getSPEC_KEY() {
        return SPEC_KEY;
    }

    public void setSPEC_KEY(String SPEC_KEY) {
        this.SPEC_KEY = SPEC_KEY;
    }

    public String getMONTH_SALES() {
        return MONTH_SALES;
    }

    public void setMONTH_SALES(String MONTH_SALES) {
        this.MONTH_SALES = MONTH_SALES;
    }

    public String getPRO_NAME() {
        return PRO_NAME;
    }

    public void setPRO_NAME(String PRO_NAME) {
        this.PRO_NAME = PRO_NAME;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getIMAGE() {
        return IMAGE;
    }

    public void setIMAGE(String IMAGE) {
        this.IMAGE = IMAGE;
    }

    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    public String getWEEK_SALES() {
        return WEEK_SALES;
    }

    public void setWEEK_SALES(String WEEK_SALES) {
        this.WEEK_SALES = WEEK_SALES;
    }

    public String getSALES() {
        return SALES;
    }

    public void setSALES(String SALES) {
        this.SALES = SALES;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }

    public String getSPEC_KEY_NAME() {
        return SPEC_KEY_NAME;
    }

    public void setSPEC_KEY_NAME(String SPEC_KEY_NAME) {
        this.SPEC_KEY_NAME = SPEC_KEY_NAME;
    }

    public String getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(String COUNT) {
        this.COUNT = COUNT;
    }

    public String getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(String WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    public String getINTRODUCTION() {
        return INTRODUCTION;
    }

    public void setINTRODUCTION(String INTRODUCTION) {
        this.INTRODUCTION = INTRODUCTION;
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    public String getKIND_NAME() {
        return KIND_NAME;
    }

    public void setKIND_NAME(String KIND_NAME) {
        this.KIND_NAME = KIND_NAME;
    }
}
