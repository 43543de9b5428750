/*
 * Plain data holder for a response made of REP_HEAD (APP, SIGN) and REP_BODY (RSPCOD, RSPMSG, and
 * RSPDATA with STATE and MSG). Field names match the keys in the doc comments exactly, so a mapper
 * that binds by field name can fill them. The class has no logic, and every getter returns null
 * until its setter is called.
 */
package com.galriren.hs.pay.adapter;

public class PackageBean {

    /**
     * REP_HEAD : {"APP":"","SIGN":""}
     * REP_BODY : {"RSPCOD":"","RSPMSG":"","RSPDATA":{"STATE":"","MSG":""}}
     */

    private REPHEADBean REP_HEAD;
    /**
     * Null until set, so a caller reading a body value such as RSPCOD must get past a null
     * REP_BODY first.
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
     * Header part: the APP value and the SIGN value, both plain strings.
     */
    public static class REPHEADBean {
        /**
         * APP :
         * SIGN :
         */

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

    /**
     * Body part. RSPCOD and RSPMSG sit beside the nested RSPDATA object, which is null until set.
     */
    public static class REPBODYBean {
        /**
         * RSPCOD :
         * RSPMSG :
         * RSPDATA : {"STATE":"","MSG":""}
         */

        private String RSPCOD;
        private String RSPMSG;
        private RSPDATABean RSPDATA;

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

        public RSPDATABean getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(RSPDATABean RSPDATA) {
            this.RSPDATA = RSPDATA;
        }

        /**
         * Innermost result, holding only the STATE and MSG strings.
         */
        public static class RSPDATABean {
            /**
             * STATE :
             * MSG :
             */

            private String STATE;
            private String MSG;

            public String getMSG() {
                return MSG;
            }

            public void setMSG(String MSG) {
                this.MSG = MSG;
            }

            public String getSTATE() {
                return STATE;
            }

            public void setSTATE(String STATE) {
                this.STATE = STATE;
            }
        }
    }
}
