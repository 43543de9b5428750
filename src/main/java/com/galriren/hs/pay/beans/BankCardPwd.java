/*
 * Models a response with a head carrying a SIGN string and a body carrying a response code, a
 * message, a VIPFLG string and one nested ACCOUNTLIST record. ACCOUNTLIST is typed as a single
 * object, not a List, so one response holds exactly one account entry or null. That entry groups
 * account, login code, login target, login type, PASSWORD, SEPWD and TASKTYPE strings.
 */
package com.galriren.hs.pay.beans;

public class BankCardPwd {

    /**
     * Head and body start null until their setters run, so reading the body's fields needs a null
     * check on getREP_BODY first.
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
        private ACCOUNTLISTBean ACCOUNTLIST;
        /**
         * Held as text, not a boolean; this class attaches no meaning to its value.
         */
        private String VIPFLG;

        public ACCOUNTLISTBean getACCOUNTLIST() {
            return ACCOUNTLIST;
        }

        public void setACCOUNTLIST(ACCOUNTLISTBean ACCOUNTLIST) {
            this.ACCOUNTLIST = ACCOUNTLIST;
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

        public void setRSPCOD(String rspcod) {
            this.RSPCOD = rspcod;
        }

        public String getVIPFLG() {
            return VIPFLG;
        }

        public void setVIPFLG(String VIPFLG) {
            this.VIPFLG = VIPFLG;
        }

        /**
         * One account record whose seven fields are all Strings that start null until set.
         */
        public static class ACCOUNTLISTBean {
            private String ACCOUNT;
            private String LOGINCODE;
            private String LOGIN_TARGET;
            private String LOGIN_TYPE;
            /**
             * PASSWORD and SEPWD are stored and returned unchanged as Strings by their accessors.
             */
            private String PASSWORD;
            private String SEPWD;
            private String TASKTYPE;

            public String getACCOUNT() {
                return ACCOUNT;
            }

            public void setACCOUNT(String ACCOUNT) {
                this.ACCOUNT = ACCOUNT;
            }

            public String getLOGINCODE() {
                return LOGINCODE;
            }

            public void setLOGINCODE(String LOGINCODE) {
                this.LOGINCODE = LOGINCODE;
            }

            public String getLOGIN_TYPE() {
                return LOGIN_TYPE;
            }

            public void setLOGIN_TYPE(String LOGIN_TYPE) {
                this.LOGIN_TYPE = LOGIN_TYPE;
            }

            public String getPASSWORD() {
                return PASSWORD;
            }

            public void setPASSWORD(String PASSWORD) {
                this.PASSWORD = PASSWORD;
            }

            public String getLOGIN_TARGET() {
                return LOGIN_TARGET;
            }

            public void setLOGIN_TARGET(String LOGIN_TARGET) {
                this.LOGIN_TARGET = LOGIN_TARGET;
            }

            public String getSEPWD() {
                return SEPWD;
            }

            public void setSEPWD(String SEPWD) {
                this.SEPWD = SEPWD;
            }

            public String getTASKTYPE() {
                return TASKTYPE;
            }

            public void setTASKTYPE(String TASKTYPE) {
                this.TASKTYPE = TASKTYPE;
            }
        }
    }
}
