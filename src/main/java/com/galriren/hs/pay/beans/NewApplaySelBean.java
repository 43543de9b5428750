/*
 * Holds a response with a head of SIGN and APP and a body of RSPCOD, RSPMSG and a list of rows.
 * Each row has an int ROW_ID, four String fields and two Object fields. Getters and setters only,
 * so no value is parsed, checked or converted.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class NewApplaySelBean {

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
        /**
         * Null when absent. The reference is shared with callers, not copied.
         */
        private List<RSPDATABean> RSPDATA;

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

        public List<RSPDATABean> getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(List<RSPDATABean> RSPDATA) {
            this.RSPDATA = RSPDATA;
        }

        public static class RSPDATABean {
            /**
             * An int, so a missing value reads as 0 and cannot be told apart from a real 0.
             */
            private int ROW_ID;

            public int getROW_ID() {
                return ROW_ID;
            }

            public void setROW_ID(int ROW_ID) {
                this.ROW_ID = ROW_ID;
            }

            /**
             * Kept as a String, so a value such as "1200.50" must be parsed by the caller, and
             * parsing text that is not a number throws NumberFormatException.
             */
            private String LOANAMT;
            private String PHONUMBER;
            private String ORG_ID;
            /**
             * Typed Object, so any value can be stored here and in ADMINTIME. Callers must check
             * the runtime type, for example String or Number, before casting, or they get
             * ClassCastException.
             */
            private Object ADMINID;
            private String LOANTIME;
            private Object ADMINTIME;

            public String getLOANAMT() {
                return LOANAMT;
            }

            public void setLOANAMT(String LOANAMT) {
                this.LOANAMT = LOANAMT;
            }

            public String getLOANTIME() {
                return LOANTIME;
            }

            public void setLOANTIME(String LOANTIME) {
                this.LOANTIME = LOANTIME;
            }

            public Object getADMINID() {
                return ADMINID;
            }

            public void setADMINID(Object ADMINID) {
                this.ADMINID = ADMINID;
            }

            public String getPHONUMBER() {
                return PHONUMBER;
            }

            public void setPHONUMBER(String PHONUMBER) {
                this.PHONUMBER = PHONUMBER;
            }

            public Object getADMINTIME() {
                return ADMINTIME;
            }

            public void setADMINTIME(Object ADMINTIME) {
                this.ADMINTIME = ADMINTIME;
            }

            public String getORG_ID() {
                return ORG_ID;
            }

            public void setORG_ID(String ORG_ID) {
                this.ORG_ID = ORG_ID;
            }
        }
    }
}
