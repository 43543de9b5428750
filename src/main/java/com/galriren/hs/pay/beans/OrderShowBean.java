/*
 * Holds one order record: a bill id, several time and status strings and a single OrderItems
 * entry, with getters and setters only.
 */
package com.galriren.hs.pay.beans;

public class OrderShowBean {
    private String BILLID;
    /**
     * One OrderItems object, not a list, so the record carries one item line. It is null when
     * never set, so check it before reading its fields.
     */
    private OrderItems ORDER_ITEMS;
    private String CREATE_TIME;
    private String ORG_NAME;
    /**
     * Kept as an unparsed String, so any comparison with the current time needs the caller to
     * parse it in the format the value arrives in.
     */
    private String LOCK_EXPIRE;
    private String REMARK;
    private String PAYMENT_STATUS;
    private String MODIFY_TIME;
    private String OPERATOR;

    public String getMODIFY_TIME() {
        return MODIFY_TIME;
    }

    public void setMODIFY_TIME(String MODIFY_TIME) {
        this.MODIFY_TIME = MODIFY_TIME;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getORG_NAME() {
        return ORG_NAME;
    }

    public void setORG_NAME(String ORG_NAME) {
        this.ORG_NAME = ORG_NAME;
    }

    public String getLOCK_EXPIRE() {
        return LOCK_EXPIRE;
    }

    public void setLOCK_EXPIRE(String LOCK_EXPIRE) {
        this.LOCK_EXPIRE = LOCK_EXPIRE;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getPAYMENT_STATUS() {
        return PAYMENT_STATUS;
    }

    public void setPAYMENT_STATUS(String PAYMENT_STATUS) {
        this.PAYMENT_STATUS = PAYMENT_STATUS;
    }

    public String getOPERATOR() {
        return OPERATOR;
    }

    public void setOPERATOR(String OPERATOR) {
        this.OPERATOR = OPERATOR;
    }

    public String getBILLID() {
        return BILLID;
    }

    public void setBILLID(String BILLID) {
        this.BILLID = BILLID;
    }

    public OrderItems getORDER_ITEMS() {
        return ORDER_ITEMS;
    }

    /**
     * Stores the reference as given, so later changes to that OrderItems object show through this
     * bean.
     */
    public void setORDER_ITEMS(OrderItems ORDER_ITEMS) {
        this.ORDER_ITEMS = ORDER_ITEMS;
    }
}
