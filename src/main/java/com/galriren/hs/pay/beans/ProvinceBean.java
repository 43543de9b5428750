/*
 * Models a province-list response split into a head holding a SIGN string and a body holding a
 * response code, a message and a list of provinces. The nested static classes mirror that nesting,
 * so a reader walks getREP_BODY().getListProvice(). Each step must be checked for null, since
 * unset reference fields stay null.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class ProvinceBean {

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
         * The field is spelled listProvice, and its accessors match that spelling; any mapping by
         * name has to use this exact form.
         */
        private List<ListProviceBean> listProvice;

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

        public List<ListProviceBean> getListProvice() {
            return listProvice;
        }

        public void setListProvice(List<ListProviceBean> listProvice) {
            this.listProvice = listProvice;
        }

        public static class ListProviceBean {

            /**
             * Because this is a primitive int, an unset id reads as 0 instead of null and cannot
             * be told apart from a real 0.
             */
            private int PROID;
            private String PRONAME;

            public int getPROID() {
                return PROID;
            }

            public void setPROID(int PROID) {
                this.PROID = PROID;
            }

            public String getPRONAME() {
                return PRONAME;
            }

            public void setPRONAME(String PRONAME) {
                this.PRONAME = PRONAME;
            }
        }
    }
}
