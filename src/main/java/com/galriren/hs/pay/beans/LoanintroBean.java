/*
 * Models a head/body result whose head holds APP and SIGN and whose body holds RSPCOD, RSPMSG and
 * RSPDATA, each a string read and written through plain accessors with no checks. Its nested
 * REPHEADBean and REPBODYBean match LoanBean's field for field, yet they are separate types, so
 * converting between the two beans means copying each field by hand. RSPDATA is left as raw text
 * for the caller to interpret.
 */
package com.galriren.hs.pay.beans;

public class LoanintroBean {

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

        private String APP;
        private String SIGN;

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
        private String RSPDATA;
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

        public String getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(String RSPDATA) {
            this.RSPDATA = RSPDATA;
        }
    }
}
