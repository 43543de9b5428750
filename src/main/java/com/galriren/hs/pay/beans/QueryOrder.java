/*
 * Models an order-status query response as a head with a SIGN string and a body with a response
 * code, a message and an RSPDATA object carrying the transaction status. Reading the status means
 * calling getREP_BODY().getRSPDATA().getTXN_STATUS(), and each link can be null when not set.
 */
package com.galriren.hs.pay.beans;

public class QueryOrder {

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

        /**
         * RSPCOD and RSPMSG sit beside RSPDATA and are set and read independently of it; setting a
         * code never clears or fills RSPDATA.
         */
        private String RSPCOD;
        private String RSPMSG;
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

        public static class RSPDATABean {

            /**
             * The status is kept as raw text, and the bean assigns no meaning to its values, so
             * callers compare the strings themselves.
             */
            private String TXN_STATUS;

            public String getTXN_STATUS() {
                return TXN_STATUS;
            }

            public void setTXN_STATUS(String TXN_STATUS) {
                this.TXN_STATUS = TXN_STATUS;
            }
        }
    }
}
