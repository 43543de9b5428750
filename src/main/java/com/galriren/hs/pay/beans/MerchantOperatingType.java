/*
 * Holds a flat response of RSPCOD, RSPMSG and a list of CATEGORYTYPE/CATEGORYNAME pairs, with no
 * head object, through getters and setters only.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class MerchantOperatingType {

    private String RSPMSG;
    private String RSPCOD;
    /**
     * Null when never set rather than empty, so check for null before iterating. The list is
     * shared with callers, not copied.
     */
    private List<LISTBean> LIST;

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public String getRSPCOD() {
        return RSPCOD;
    }

    public void setRSPCOD(String RSPCOD) {
        this.RSPCOD = RSPCOD;
    }

    public List<LISTBean> getLIST() {
        return LIST;
    }

    public void setLIST(List<LISTBean> LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean {

        private String CATEGORYTYPE;
        private String CATEGORYNAME;

        public String getCATEGORYTYPE() {
            return CATEGORYTYPE;
        }

        public void setCATEGORYTYPE(String CATEGORYTYPE) {
            this.CATEGORYTYPE = CATEGORYTYPE;
        }

        public String getCATEGORYNAME() {
            return CATEGORYNAME;
        }

        public void setCATEGORYNAME(String CATEGORYNAME) {
            this.CATEGORYNAME = CATEGORYNAME;
        }
    }
}
