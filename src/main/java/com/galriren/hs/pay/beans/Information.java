/*
 * Models a head/body result whose head holds a SIGN string and whose body holds a response code, a
 * message and ACTIVITY_URL, all strings set and read through plain accessors with no logic. Each
 * nested class belongs to Information alone. getREP_BODY() returns null until a body is set, so
 * reading ACTIVITY_URL needs that check first.
 */
package com.galriren.hs.pay.beans;

public class Information {

    private REPHEADBean REP_HEAD;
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

    public static class REPHEADBean {

        private String SIGN;

        public String getSIGN() {
            return SIGN;
        }

        public void setSIGN(String SIGN) {
            this.SIGN = SIGN;
        }
    }

    public static class REPBODYBean {

        private String RSPCOD;
        private String RSPMSG;
        /**
         * Stored exactly as given, with no URL parsing or checks.
         */
        private String ACTIVITY_URL;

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

        public String getACTIVITY_URL() {
            return ACTIVITY_URL;
        }

        public void setACTIVITY_URL(String ACTIVITY_URL) {
            this.ACTIVITY_URL = ACTIVITY_URL;
        }
    }
}
