/*
 * Models a response with a head of SIGN and APP strings and a body of RSPCOD, RSPMSG and a nested
 * data object carrying four int totals and the string THREHOLD. All classes are plain holders with
 * getters and setters. Nested objects stay null until set, so reading a total means going through
 * getREP_BODY and then getRSPDATA, either of which may return null.
 */
package com.galriren.hs.pay.beans;

public class SumInfoBean {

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

    /**
     * This head carries APP as well as SIGN, unlike the head classes nested in the other response
     * types in this package, which hold SIGN alone.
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

        public static class RSPDATABean {
            /**
             * The totals are primitive ints, so an unset total reads as 0 and cannot be told apart
             * from a real zero, and values beyond the int range cannot be held.
             */
            private int TOTALXF;
            private int TOTALASKCASH;
            /**
             * THREHOLD is a string, unlike the int totals beside it, so comparing it numerically
             * with a total needs a parse first, for example turning "500" into 500 before testing
             * TOTALXF against it.
             */
            private String THREHOLD;
            private int TOTALLEFTCASH;
            private int TOTALASKMAN;

            public int getTOTALXF() {
                return TOTALXF;
            }

            public void setTOTALXF(int TOTALXF) {
                this.TOTALXF = TOTALXF;
            }

            public int getTOTALASKCASH() {
                return TOTALASKCASH;
            }

            public void setTOTALASKCASH(int TOTALASKCASH) {
                this.TOTALASKCASH = TOTALASKCASH;
            }

            public String getTHREHOLD() {
                return THREHOLD;
            }

            public void setTHREHOLD(String THREHOLD) {
                this.THREHOLD = THREHOLD;
            }

            public int getTOTALLEFTCASH() {
                return TOTALLEFTCASH;
            }

            public void setTOTALLEFTCASH(int TOTALLEFTCASH) {
                this.TOTALLEFTCASH = TOTALLEFTCASH;
            }

            public int getTOTALASKMAN() {
                return TOTALASKMAN;
            }

            public void setTOTALASKMAN(int TOTALASKMAN) {
                this.TOTALASKMAN = TOTALASKMAN;
            }
        }
    }
}
