/*
 * Mutable data holder that mirrors the sample response: a head with a signature, and a body with a
 * result code, a message and a nested STATE and MSG pair. Each level is a static nested class with
 * only getters and setters, so nothing is checked or defaulted, and any field left unset stays
 * null. Field names match the sample's keys letter for letter, and name-based mapping depends on
 * that.
 */
package com.galriren.hs.pay.beans;

public class UploadApplyBean {

    /**
     * REP_HEAD : {"SIGN":""}
     * REP_BODY : {"RSPDATA":{"STATE":"0001","MSG":"已经申请"},"RSPCOD":"0","RSPMSG":"success"}
     */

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
        /**
         * SIGN :
         */

        private String SIGN;

        public String getSIGN() {
            return SIGN;
        }

        public void setSIGN(String SIGN) {
            this.SIGN = SIGN;
        }


        /**
         * Absent from the sample head, so it stays null unless the incoming data supplies it or
         * setAPP is called.
         */
        private String APP;

        public String getAPP() {
            return APP;
        }

        public void setAPP(String app) {
            this.APP = app;
        }
    }

    public static class REPBODYBean {
        /**
         * RSPDATA : {"STATE":"0001","MSG":"已经申请"}
         * RSPCOD : 0
         * RSPMSG : success
         */

        private RSPDATABean RSPDATA;
        /**
         * Held as a String, like STATE below, so a code keeps its exact text. For example, the
         * sample's "0001" keeps its leading zeros, which an int would drop.
         */
        private String RSPCOD;
        private String RSPMSG;

        public RSPDATABean getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(RSPDATABean RSPDATA) {
            this.RSPDATA = RSPDATA;
        }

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

        public static class RSPDATABean {
            /**
             * STATE : 0001
             * MSG : 已经申请
             */

            private String STATE;
            private String MSG;

            public String getSTATE() {
                return STATE;
            }

            public void setSTATE(String STATE) {
                this.STATE = STATE;
            }

            public String getMSG() {
                return MSG;
            }

            public void setMSG(String MSG) {
                this.MSG = MSG;
            }
        }
    }
}
