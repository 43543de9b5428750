/*
 * Maps a paged coupon-list response into nested plain beans. The outer object splits into a head
 * holding SIGN and a body holding RSPCOD, RSPMSG and an RSPDATA block. RSPDATA carries counts plus
 * a ROWS list of coupon records. The classes only store and return values: they do no parsing,
 * checking or copying, so any field left unset stays null, or 0 for int fields.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

/**
 * The upper-case field names mirror the response keys, and renaming a field or accessor changes
 * the property name that any reflective binding sees.
 */
public class Coupon {

    /**
     * Stays null until setREP_HEAD is called; getters do not create a default.
     */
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

    /**
     * The same head shape is declared again in CouponStatus and CreditOrder; these are separate
     * nested types, not one shared class.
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

    /**
     * Callers would usually check RSPCOD against Entity's answer codes before reading RSPDATA,
     * because RSPDATA may be absent on a failed reply.
     */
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

        public static class RSPDATABean {

            /**
             * The int counters default to 0 when never set, so a missing count cannot be told
             * apart from a real zero.
             */
            private int TOTAL;
            private int ALLPAGENUM;
            private int ALREADYUSE;
            private int OVERDUEUSE;
            /**
             * Unlike the other counts, this is a String, so callers must parse it themselves.
             */
            private String RECORDSUM;
            private int NOTUSE;
            /**
             * The list reference is stored and returned as given; it may be null, and changes made
             * through it are visible to every holder.
             */
            private List<ROWSBean> ROWS;

            public int getTOTAL() {
                return TOTAL;
            }

            public void setTOTAL(int TOTAL) {
                this.TOTAL = TOTAL;
            }

            public int getALLPAGENUM() {
                return ALLPAGENUM;
            }

            public void setALLPAGENUM(int ALLPAGENUM) {
                this.ALLPAGENUM = ALLPAGENUM;
            }

            public int getALREADYUSE() {
                return ALREADYUSE;
            }

            public void setALREADYUSE(int ALREADYUSE) {
                this.ALREADYUSE = ALREADYUSE;
            }

            public int getOVERDUEUSE() {
                return OVERDUEUSE;
            }

            public void setOVERDUEUSE(int OVERDUEUSE) {
                this.OVERDUEUSE = OVERDUEUSE;
            }

            public String getRECORDSUM() {
                return RECORDSUM;
            }

            public void setRECORDSUM(String RECORDSUM) {
                this.RECORDSUM = RECORDSUM;
            }

            public int getNOTUSE() {
                return NOTUSE;
            }

            public void setNOTUSE(int NOTUSE) {
                this.NOTUSE = NOTUSE;
            }

            public List<ROWSBean> getROWS() {
                return ROWS;
            }

            public void setROWS(List<ROWSBean> ROWS) {
                this.ROWS = ROWS;
            }

            /**
             * A single coupon record; the amount and date fields stay as raw strings, and no
             * arithmetic or date handling is done here.
             */
            public static class ROWSBean {

                private String REDPK_AMT;
                private String VALID_DAY_START;
                private String VALID_DAY_END;
                private String REACH_AMT;
                private String REDPK_TYPE;
                private String REDPK_RECORD_ID;
                /**
                 * The only numeric field in a row; it defaults to 0 when absent.
                 */
                private int ROW_ID;
                private String REDPK_NAME;

                public String getREDPK_AMT() {
                    return REDPK_AMT;
                }

                public void setREDPK_AMT(String REDPK_AMT) {
                    this.REDPK_AMT = REDPK_AMT;
                }

                public String getVALID_DAY_START() {
                    return VALID_DAY_START;
                }

                public void setVALID_DAY_START(String VALID_DAY_START) {
                    this.VALID_DAY_START = VALID_DAY_START;
                }

                public String getVALID_DAY_END() {
                    return VALID_DAY_END;
                }

                public void setVALID_DAY_END(String VALID_DAY_END) {
                    this.VALID_DAY_END = VALID_DAY_END;
                }

                public String getREACH_AMT() {
                    return REACH_AMT;
                }

                public void setREACH_AMT(String REACH_AMT) {
                    this.REACH_AMT = REACH_AMT;
                }

                public String getREDPK_TYPE() {
                    return REDPK_TYPE;
                }

                public void setREDPK_TYPE(String REDPK_TYPE) {
                    this.REDPK_TYPE = REDPK_TYPE;
                }

                public String getREDPK_RECORD_ID() {
                    return REDPK_RECORD_ID;
                }

                public void setREDPK_RECORD_ID(String REDPK_RECORD_ID) {
                    this.REDPK_RECORD_ID = REDPK_RECORD_ID;
                }

                public int getROW_ID() {
                    return ROW_ID;
                }

                public void setROW_ID(int ROW_ID) {
                    this.ROW_ID = ROW_ID;
                }

                public String getREDPK_NAME() {
                    return REDPK_NAME;
                }

                public void setREDPK_NAME(String REDPK_NAME) {
                    this.REDPK_NAME = REDPK_NAME;
                }
            }
        }
    }
}
