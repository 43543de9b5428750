/*
 * Holds a response with a SIGN head and a body of RSPCOD, RSPMSG and one RSPDATA object carrying
 * MWEB_URL and TRANID strings, through getters and setters only.
 */
package com.galriren.hs.pay.beans;

public class OpenPackage {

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

        private String RSPMSG;
        private String RSPCOD;
        /**
         * A single object here, where other bodies in this package hold a list. It is null when
         * never set, so check it before reading MWEB_URL or TRANID.
         */
        private RSPDATABean RSPDATA;

        public RSPDATABean getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(RSPDATABean RSPDATA) {
            this.RSPDATA = RSPDATA;
        }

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

        /**
         * A static nested class, so it can be created without an enclosing instance, as in new
         * OpenPackage.REPBODYBean.RSPDATABean().
         */
        public static class RSPDATABean {

            private String MWEB_URL;
            private String TRANID;

            public String getMWEB_URL() {
                return MWEB_URL;
            }

            public void setMWEB_URL(String MWEB_URL) {
                this.MWEB_URL = MWEB_URL;
            }

            public String getTRANID() {
                return TRANID;
            }

            public void setTRANID(String TRANID) {
                this.TRANID = TRANID;
            }
        }
    }
}
