/*
 * Holds a response's code, message, total and data as four plain strings. RSPDATA stays raw text
 * rather than a nested object, and RSPTOTAL must be parsed before use as a number.
 */
package com.galriren.hs.pay.beans;

public class GoodsBodyBean {
    private String RSPCOD;
    private String RSPMSG;
    private String RSPTOTAL;
    private String RSPDATA;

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

    public String getRSPTOTAL() {
        return RSPTOTAL;
    }

    public void setRSPTOTAL(String RSPTOTAL) {
        this.RSPTOTAL = RSPTOTAL;
    }

    public String getRSPDATA() {
        return RSPDATA;
    }

    public void setRSPDATA(String RSPDATA) {
        this.RSPDATA = RSPDATA;
    }
}
