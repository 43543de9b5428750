/*
 * Holds one record of eighteen string properties, each with a plain getter and setter, and nothing
 * else: there is no constructor logic, validation, parsing or rule linking one field to another.
 * Every field starts as null and stays null until its setter runs, so callers must check for null
 * before using any value. Scores, counts, identifiers and times are all kept as text, so any
 * arithmetic, ordering or date handling falls to callers, which must parse these strings
 * themselves.
 */
package com.galriren.hs.pay.beans;

public class SPEvaluateBean {
    /**
     * MODIFY_TIME, CREATE_TIME and DEAL_TIME are unparsed strings, and no format is enforced here,
     * so whatever text was set is returned unchanged.
     */
    private String MODIFY_TIME;
    private String PRODUCT_ID;
    /**
     * SCORE and SERVICE_SCORE are strings, so ranking them with compareTo orders by characters:
     * "10" sorts before "9". Parse them to numbers first when comparing scores.
     */
    private String SCORE;
    private String CREATE_TIME;
    private String IS_SHOW;
    private String SERVICE_SCORE;
    private String ATTACHPATH;
    private String REMARK;
    /**
     * SUBCOUNT is also text, so a caller that needs a count must parse it and handle null or
     * non-numeric content itself.
     */
    private String SUBCOUNT;
    private String REVIEW_ID;
    private String CUST_NAME;
    private String ORDER_ID;
    private String ATTACH_ID;
    private String DEAL_TIME;
    private String CUST_ID;
    private String ORDERBY;
    private String ROW_ID;
    /**
     * PARENT_ID is a plain string, and the class holds no reference to any other instance, so
     * links between records exist only as matching string values that callers resolve.
     */
    private String PARENT_ID;

    public String getMODIFY_TIME() {
        return MODIFY_TIME;
    }

    /**
     * Setters store the given reference as is, so passing null or an empty string silently
     * replaces an earlier value.
     */
    public void setMODIFY_TIME(String MODIFY_TIME) {
        this.MODIFY_TIME = MODIFY_TIME;
    }

    public String getPRODUCT_ID() {
        return PRODUCT_ID;
    }

    public void setPRODUCT_ID(String PRODUCT_ID) {
        this.PRODUCT_ID = PRODUCT_ID;
    }

    public String getSCORE() {
        return SCORE;
    }

    public void setSCORE(String SCORE) {
        this.SCORE = SCORE;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getIS_SHOW() {
        return IS_SHOW;
    }

    public void setIS_SHOW(String IS_SHOW) {
        this.IS_SHOW = IS_SHOW;
    }

    public String getSERVICE_SCORE() {
        return SERVICE_SCORE;
    }

    public void setSERVICE_SCORE(String SERVICE_SCORE) {
        this.SERVICE_SCORE = SERVICE_SCORE;
    }

    public String getATTACHPATH() {
        return ATTACHPATH;
    }

    public void setATTACHPATH(String ATTACHPATH) {
        this.ATTACHPATH = ATTACHPATH;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }

    public String getSUBCOUNT() {
        return SUBCOUNT;
    }

    public void setSUBCOUNT(String SUBCOUNT) {
        this.SUBCOUNT = SUBCOUNT;
    }

    public String getREVIEW_ID() {
        return REVIEW_ID;
    }

    public void setREVIEW_ID(String REVIEW_ID) {
        this.REVIEW_ID = REVIEW_ID;
    }

    public String getCUST_NAME() {
        return CUST_NAME;
    }

    public void setCUST_NAME(String CUST_NAME) {
        this.CUST_NAME = CUST_NAME;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }

    public String getATTACH_ID() {
        return ATTACH_ID;
    }

    public void setATTACH_ID(String ATTACH_ID) {
        this.ATTACH_ID = ATTACH_ID;
    }

    public String getDEAL_TIME() {
        return DEAL_TIME;
    }

    public void setDEAL_TIME(String DEAL_TIME) {
        this.DEAL_TIME = DEAL_TIME;
    }

    public String getCUST_ID() {
        return CUST_ID;
    }

    public void setCUST_ID(String CUST_ID) {
        this.CUST_ID = CUST_ID;
    }

    public String getORDERBY() {
        return ORDERBY;
    }

    public void setORDERBY(String ORDERBY) {
        this.ORDERBY = ORDERBY;
    }

    public String getROW_ID() {
        return ROW_ID;
    }

    public void setROW_ID(String ROW_ID) {
        this.ROW_ID = ROW_ID;
    }

    public String getPARENT_ID() {
        return PARENT_ID;
    }

    public void setPARENT_ID(String PARENT_ID) {
        this.PARENT_ID = PARENT_ID;
    }

}
