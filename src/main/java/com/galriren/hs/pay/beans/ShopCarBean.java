/*
 * Stores fifteen string properties with plain getters and setters and no other behaviour, so every
 * field is null until set and no value is checked or converted. Counts, prices and the selection
 * flag are kept as text, which leaves parsing, totals and interpreting the flag to callers.
 */
package com.galriren.hs.pay.beans;

public class ShopCarBean {
    /**
     * PRO_COUNT and PRICE are strings, so a line total needs both parsed. With PRO_COUNT "2" and
     * PRICE "9.50", parsing gives 2 × 9.50 = 19.00, while null or non-numeric text makes a
     * standard parse throw.
     */
    private String PRO_COUNT;
    private String PRICE;
    private String MODIFY_TIME;
    private String PRODUCT_ID;
    private String SPEC_KEY;
    private String CREATE_TIME;
    private String PRODUCT_NAME;
    private String SKU;
    private String MARKET_PRICE;
    private String ITEM_ID;
    /**
     * SPEC_KEY and SPEC_KEY_NAME are stored independently, and nothing here keeps one consistent
     * with the other.
     */
    private String SPEC_KEY_NAME;
    private String ORDERBY;
    private String CART_ID;
    /**
     * SELECTED is text rather than a boolean, so callers must compare it against the values they
     * expect; no set of allowed values is enforced here.
     */
    private String SELECTED;
    private String ROW_ID;

    public String getPRO_COUNT() {
        return PRO_COUNT;
    }

    public void setPRO_COUNT(String PRO_COUNT) {
        this.PRO_COUNT = PRO_COUNT;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getMODIFY_TIME() {
        return MODIFY_TIME;
    }

    public void setMODIFY_TIME(String MODIFY_TIME) {
        this.MODIFY_TIME = MODIFY_TIME;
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

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    public void setPRODUCT_NAME(String PRODUCT_NAME) {
        this.PRODUCT_NAME = PRODUCT_NAME;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getMARKET_PRICE() {
        return MARKET_PRICE;
    }

    public void setMARKET_PRICE(String MARKET_PRICE) {
        this.MARKET_PRICE = MARKET_PRICE;
    }

    public String getITEM_ID() {
        return ITEM_ID;
    }

    public void setITEM_ID(String ITEM_ID) {
        this.ITEM_ID = ITEM_ID;
    }

    public String getSPEC_KEY_NAME() {
        return SPEC_KEY_NAME;
    }

    public void setSPEC_KEY_NAME(String SPEC_KEY_NAME) {
        this.SPEC_KEY_NAME = SPEC_KEY_NAME;
    }

    public String getORDERBY() {
        return ORDERBY;
    }

    public void setORDERBY(String ORDERBY) {
        this.ORDERBY = ORDERBY;
    }

    public String getCART_ID() {
        return CART_ID;
    }

    public void setCART_ID(String CART_ID) {
        this.CART_ID = CART_ID;
    }

    public String getSELECTED() {
        return SELECTED;
    }

    public void setSELECTED(String SELECTED) {
        this.SELECTED = SELECTED;
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String ROW_ID) {
        this.ROW_ID = ROW_ID;
    }
}
