/*
 * Holds a response split into a head carrying a SIGN string and a body carrying RSPCOD, RSPMSG and
 * a list of CODE/CONTENT pairs. Getters and setters are its only behaviour, so every value is
 * whatever a caller or a field-binding mapper stored.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class MerChantMccBean {

    /**
     * Null until setREP_HEAD is called, since nothing here creates the nested objects. A chain
     * such as getREP_HEAD().getSIGN() needs a null check first.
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

        private String RSPMSG;
        private String RSPCOD;
        /**
         * Stored and returned by reference, so changes made through the returned list show up in
         * this bean. It is null when never set.
         */
        private List<ListMccBean> listMcc;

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

        public List<ListMccBean> getListMcc() {
            return listMcc;
        }

        public void setListMcc(List<ListMccBean> listMcc) {
            this.listMcc = listMcc;
        }

        public static class ListMccBean {

            private String CODE;
            private String CONTENT;

            public String getCODE() {
                return CODE;
            }

            public void setCODE(String CODE) {
                this.CODE = CODE;
            }

            public String getCONTENT() {
                return CONTENT;
            }

            public void setCONTENT(String CONTENT) {
                this.CONTENT = CONTENT;
            }
        }
    }
}
