/*
 * Models a head/body result whose body carries a code, a message and an RSPDATABean of seven URL
 * strings. The outer class only joins head and body, and each nested class is a plain holder with
 * one getter and setter per field and no checks. Callers reach a link by walking
 * getREP_BODY().getRSPDATA() and then the wanted getter, so each level has to be non-null first.
 */
package com.galriren.hs.pay.beans;

public class HomeUrl {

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
     * Nested in HomeUrl, so it is a separate type from the identically shaped head classes in the
     * other beans and cannot be passed where one of those is expected.
     */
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

        /**
         * RSPDATA is null until setRSPDATA is called, so a body holding only RSPCOD and RSPMSG
         * makes getRSPDATA() return null.
         */
        private RSPDATABean RSPDATA;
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
             * CREDURL and CREDITURL, like LOANURL and LOANSURL, are separate fields with distinct
             * accessors; setting one never fills the other.
             */
            private String CREDURL;
            private String CREDITURL;
            private String LOANURL;
            private String LOANSURL;
            private String LOANMARKETURL;
            private String APPLYCARDURL;
            private String ENJOYURL;

            public String getCREDURL() {
                return CREDURL;
            }

            public void setCREDURL(String CREDURL) {
                this.CREDURL = CREDURL;
            }

            public String getCREDITURL() {
                return CREDITURL;
            }

            public void setCREDITURL(String CREDITURL) {
                this.CREDITURL = CREDITURL;
            }

            public String getLOANURL() {
                return LOANURL;
            }

            public void setLOANURL(String LOANURL) {
                this.LOANURL = LOANURL;
            }

            public String getLOANSURL() {
                return LOANSURL;
            }

            public void setLOANSURL(String LOANSURL) {
                this.LOANSURL = LOANSURL;
            }

            public String getLOANMARKETURL() {
                return LOANMARKETURL;
            }

            public void setLOANMARKETURL(String LOANMARKETURL) {
                this.LOANMARKETURL = LOANMARKETURL;
            }

            public String getAPPLYCARDURL() {
                return APPLYCARDURL;
            }

            public void setAPPLYCARDURL(String APPLYCARDURL) {
                this.APPLYCARDURL = APPLYCARDURL;
            }

            public String getENJOYURL() {
                return ENJOYURL;
            }

            public void setENJOYURL(String ENJOYURL) {
                this.ENJOYURL = ENJOYURL;
            }
        }
    }
}
