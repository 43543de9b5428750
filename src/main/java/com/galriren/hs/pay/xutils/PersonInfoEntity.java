/*
 * Holds the REP_BODY part of PersonInfoBean: status code RSPCOD, message RSPMSG and RSPDATA as a
 * string array. Gson fills the fields by name, so they must match the JSON keys.
 */
package com.galriren.hs.pay.xutils;

public class PersonInfoEntity {
    private String RSPCOD;
    private String RSPMSG;
    private String[] RSPDATA;

    public String getRSPCOD() {
        return RSPCOD;
    }

    public void setRSPCOD(String RSPCOD) {
        this.RSPCOD = RSPCOD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public String[] getRSPDATA() {
        return RSPDATA;
    }

    public void setRSPDATA(String[] RSPDATA) {
        this.RSPDATA = RSPDATA;
    }
}
