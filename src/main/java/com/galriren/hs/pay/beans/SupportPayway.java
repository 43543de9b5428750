/*
 * Models a response whose head holds SIGN and whose body holds RSPCOD, RSPMSG and a data object
 * named RSPDATAT with a RECHARGEAMT string and a list of strings. Each level is a plain holder
 * that starts null, so callers walk getREP_BODY, getRSPDATAT and getISUPPORTWAY with a null check
 * at each step.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class SupportPayway {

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
         * The property here is named RSPDATAT, not RSPDATA as in the other bodies, so code that
         * reads fields or accessors by name must use this spelling.
         */
        private RSPDATATBean RSPDATAT;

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

        public RSPDATATBean getRSPDATAT() {
            return RSPDATAT;
        }

        public void setRSPDATAT(RSPDATATBean RSPDATAT) {
            this.RSPDATAT = RSPDATAT;
        }

        public static class RSPDATATBean {
            private String RECHARGEAMT;
            /**
             * The list is stored by reference and returned as is. It may be null or empty, and
             * nothing prevents duplicate entries.
             */
            private List<String> ISUPPORTWAY;

            public String getRECHARGEAMT() {
                return RECHARGEAMT;
            }

            public void setRECHARGEAMT(String RECHARGEAMT) {
                this.RECHARGEAMT = RECHARGEAMT;
            }

            public List<String> getISUPPORTWAY() {
                return ISUPPORTWAY;
            }

            public void setISUPPORTWAY(List<String> ISUPPORTWAY) {
                this.ISUPPORTWAY = ISUPPORTWAY;
            }
        }
    }
}
