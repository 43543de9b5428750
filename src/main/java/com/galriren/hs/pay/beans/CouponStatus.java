/*
 * Holds a status response with the same head/body envelope as Coupon: a SIGN head and a body of
 * RSPCOD, RSPMSG and RSPDATA. Here RSPDATA has four string fields: two ISGET flags and two
 * amounts. Values are stored exactly as set, with no conversion.
 */
package com.galriren.hs.pay.beans;

public class CouponStatus {

    private REPHEADBean REP_HEAD;
    private REPBODYBean REP_BODY;

    public REPHEADBean getREP_HEAD() {
        return REP_HEAD;
    }

    public void setREP_HEAD(REPHEADBean REP_HEADBean) {
        this.REP_HEAD = REP_HEADBean;
    }

    public REPBODYBean getREP_BODY() {
        return REP_BODY;
    }

    public void setREP_BODY(REPBODYBean REP_BODYBean) {
        this.REP_BODY = REP_BODYBean;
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

        private RSPDATABean RSPDATA;
        private String RSPCOD;
        private String RSPMSG;

        public RSPDATABean getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(RSPDATABean RSPDATABean) {
            this.RSPDATA = RSPDATABean;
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

        /**
         * The flag and amount fields are all Strings, so a caller must compare the flag text and
         * parse the amounts itself. Any field not set stays null.
         */
        public static class RSPDATABean {

            private String GETLOANAMT;
            private String ISGETREDPK;
            private String GETREDPKAMT;
            private String ISGETLOAN;

            public String getGETLOANAMT() {
                return GETLOANAMT;
            }

            public void setGETLOANAMT(String GETLOANAMT) {
                this.GETLOANAMT = GETLOANAMT;
            }

            public String getISGETREDPK() {
                return ISGETREDPK;
            }

            public void setISGETREDPK(String ISGETREDPK) {
                this.ISGETREDPK = ISGETREDPK;
            }

            public String getGETREDPKAMT() {
                return GETREDPKAMT;
            }

            public void setGETREDPKAMT(String GETREDPKAMT) {
                this.GETREDPKAMT = GETREDPKAMT;
            }

            public String getISGETLOAN() {
                return ISGETLOAN;
            }

            public void setISGETLOAN(String ISGETLOAN) {
                this.ISGETLOAN = ISGETLOAN;
            }
        }
    }
}
