/*
 * Models a head/body result whose head holds SIGN and whose body holds a response code, a message
 * and a list of ResouceMerListBean entries, each with an amount and three strings. Every class is
 * a plain holder with getters and setters only. Unlike the upper-case fields elsewhere, the list
 * property uses a lower-camel name, so bean introspection names it resouceMerList.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class MerChantDetBean {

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
         * Kept by reference and null until set; the list returned is the same one that was passed
         * in.
         */
        private List<ResouceMerListBean> resouceMerList;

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

        public List<ResouceMerListBean> getResouceMerList() {
            return resouceMerList;
        }

        public void setResouceMerList(List<ResouceMerListBean> resouceMerList) {
            this.resouceMerList = resouceMerList;
        }

        public static class ResouceMerListBean {

            /**
             * AMT is a binary double, so decimal amounts are approximate: adding 0.1 and 0.2
             * yields 0.30000000000000004. An unset AMT reads as 0.0.
             */
            private double AMT;
            private String IDENAME;
            private String IDENO;
            private String MCC;

            public double getAMT() {
                return AMT;
            }

            public void setAMT(double AMT) {
                this.AMT = AMT;
            }

            public String getIDENAME() {
                return IDENAME;
            }

            public void setIDENAME(String IDENAME) {
                this.IDENAME = IDENAME;
            }

            public String getIDENO() {
                return IDENO;
            }

            public void setIDENO(String IDENO) {
                this.IDENO = IDENO;
            }

            public String getMCC() {
                return MCC;
            }

            public void setMCC(String MCC) {
                this.MCC = MCC;
            }
        }
    }
}
