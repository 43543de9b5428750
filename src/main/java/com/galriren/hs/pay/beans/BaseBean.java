/*
 * Shared holder for a response code and message; the fields are protected so subclasses can read
 * them directly, and both start null.
 */
package com.galriren.hs.pay.beans;

/**
 * 公共的类
 */

public class BaseBean {

    protected String RSPCOD;
    protected String RSPMSG;


    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public String getRSPCOD() {
        return RSPCOD;
    }

    public void setRSPCOD(String rspcod) {
        this.RSPCOD = rspcod;
    }
}
