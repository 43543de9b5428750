/*
 * Models a response whose body carries a TOTAL and ROWS count, a response code and message, and a
 * list of exchange-group records, beside a head holding a SIGN string. It extends BaseBean and
 * mirrors the response layout through nested static classes. Gson annotations rename two body
 * fields, so the JSON keys RSPCOD and RSPMSG fill fields and accessors ending in X. Readers reach
 * the records through getREP_BODY().getEXCHANGEGROUP() and must guard each step against null.
 */
package com.galriren.hs.pay.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceiveDeviceBean extends BaseBean{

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
         * TOTAL and ROWS are primitive ints, so when they are never set they read as 0 rather than
         * null, and a true 0 cannot be told apart from an unset value.
         */
        private int TOTAL;
        private int ROWS;

        public int getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(int TOTAL) {
            this.TOTAL = TOTAL;
        }

        /**
         * Gson reads and writes this field under the key RSPCOD, not RSPCODX. Renaming the field
         * leaves the JSON key unchanged, while changing the annotation value changes which key is
         * matched.
         */
        @SerializedName("RSPCOD")
        private String RSPCODX;
        /**
         * The message uses the same mapping, from JSON key RSPMSG to field RSPMSGX.
         */
        @SerializedName("RSPMSG")
        private String RSPMSGX;

        public String getRSPMSGX() {
            return RSPMSGX;
        }

        public void setRSPMSGX(String RSPMSGX) {
            this.RSPMSGX = RSPMSGX;
        }

        public String getRSPCODX() {
            return RSPCODX;
        }

        public void setRSPCODX(String RSPCODX) {
            this.RSPCODX = RSPCODX;
        }

        public int getROWS() {
            return ROWS;
        }

        public void setROWS(int ROWS) {
            this.ROWS = ROWS;
        }

        /**
         * The list is null when unset, and the setter stores the caller's list reference, so later
         * changes to that list show through getEXCHANGEGROUP.
         */
        private List<EXCHANGEGROUPBean> EXCHANGEGROUP;

        public List<EXCHANGEGROUPBean> getEXCHANGEGROUP() {
            return EXCHANGEGROUP;
        }

        public void setEXCHANGEGROUP(List<EXCHANGEGROUPBean> EXCHANGEGROUP) {
            this.EXCHANGEGROUP = EXCHANGEGROUP;
        }

        public static class EXCHANGEGROUPBean {
            private String ADDRSS;
            private String GIFT_URL;
            private String CONSIGNEE;
            private String EXPRESS_NAME;
            private String MOBILE;
            private String EXPRESS_NUM;
            private String APPLY_TIME;
            /**
             * Unlike the string fields beside it, ROW_ID is an int, so an unset value reads as 0.
             */
            private int ROW_ID;

            public String getEXPRESS_NUM() {
                return EXPRESS_NUM;
            }

            public void setEXPRESS_NUM(String EXPRESS_NUM) {
                this.EXPRESS_NUM = EXPRESS_NUM;
            }

            public String getADDRSS() {
                return ADDRSS;
            }

            public void setADDRSS(String ADDRSS) {
                this.ADDRSS = ADDRSS;
            }

            public String getGIFT_URL() {
                return GIFT_URL;
            }

            public void setGIFT_URL(String GIFT_URL) {
                this.GIFT_URL = GIFT_URL;
            }

            public String getCONSIGNEE() {
                return CONSIGNEE;
            }

            public void setCONSIGNEE(String CONSIGNEE) {
                this.CONSIGNEE = CONSIGNEE;
            }

            public String getMOBILE() {
                return MOBILE;
            }

            public void setMOBILE(String MOBILE) {
                this.MOBILE = MOBILE;
            }

            public String getAPPLY_TIME() {
                return APPLY_TIME;
            }

            public void setAPPLY_TIME(String APPLY_TIME) {
                this.APPLY_TIME = APPLY_TIME;
            }

            public String getEXPRESS_NAME() {
                return EXPRESS_NAME;
            }

            public void setEXPRESS_NAME(String EXPRESS_NAME) {
                this.EXPRESS_NAME = EXPRESS_NAME;
            }

            public int getROW_ID() {
                return ROW_ID;
            }

            public void setROW_ID(int ROW_ID) {
                this.ROW_ID = ROW_ID;
            }
        }
    }
}
