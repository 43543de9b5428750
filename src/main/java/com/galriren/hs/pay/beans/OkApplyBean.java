/*
 * Holds a response with only a head of SIGN and APP and a body of RSPCOD and RSPMSG, with no
 * payload, through getters and setters.
 */
package com.galriren.hs.pay.beans;

public class OkApplyBean {

    private REPHEADBean REP_HEAD;
    /**
     * Both parts start null, so getREP_BODY().getRSPCOD() throws NullPointerException if the body
     * was never set.
     */
    private REPBODYBean REP_BODY;

    public REPHEADBean getREP_HEAD() {
        return REP_HEAD;
    }

    public void setREP_HEAD(REPHEADBean REP_HEAD) {
        this.REP_HEAD = REP_HEAD;
    }

    public REPBODYBean getREP_BODY() {
        return REP_BODY;
    }

    public void setREP_BODY(REPBODYBean REP_BODY) {
        this.REP_BODY = REP_BODY;
    }

    /**
     * Same shape as the head in NewApplaySelBean but a separate class, so the two are not
     * interchangeable by type.
     */
    public static class REPHEADBean {

        private String SIGN;
        private String APP;

        public String getSIGN() {
            return SIGN;
        }

        public void setSIGN(String SIGN) {
            this.SIGN = SIGN;
        }

        public String getAPP() {
            return APP;
        }

        public void setAPP(String APP) {
            this.APP = APP;
        }
    }

    public static class REPBODYBean {

        private String RSPCOD;
        private String RSPMSG;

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
    }
}
