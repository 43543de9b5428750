/*
 * Models a paged list result as a head/body pair. The head carries a SIGN string, and the body
 * carries a response code and message, two paging counts and a list of INTEGRALGROUPBean rows. The
 * outer object only links the two parts, and each nested class is a plain holder with one getter
 * and setter per field. Because the getter names keep upper-case letters after get, JavaBeans
 * introspection derives property names such as REP_HEAD and INTEGRALGROUP unchanged.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class ExchangeRecord {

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
     * Declared inside ExchangeRecord, so it is a different type from the same-named head classes
     * in the other beans, even though the shape matches.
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
         * ROWS and TOTAL are primitive ints, so an unset value reads as 0 and cannot be told apart
         * from a real count of zero.
         */
        private int ROWS;
        private int TOTAL;
        private String RSPMSG;
        private String RSPCOD;
        /**
         * Stored by reference: setINTEGRALGROUP keeps the caller's list and getINTEGRALGROUP hands
         * back that same list, so edits on either side are shared. It stays null until set.
         */
        private List<INTEGRALGROUPBean> INTEGRALGROUP;

        public int getTOTAL() {
            return TOTAL;
        }

        public void setTOTAL(int TOTAL) {
            this.TOTAL = TOTAL;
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

        public int getROWS() {
            return ROWS;
        }

        public void setROWS(int ROWS) {
            this.ROWS = ROWS;
        }

        public List<INTEGRALGROUPBean> getINTEGRALGROUP() {
            return INTEGRALGROUP;
        }

        public void setINTEGRALGROUP(List<INTEGRALGROUPBean> INTEGRALGROUP) {
            this.INTEGRALGROUP = INTEGRALGROUP;
        }

        public static class INTEGRALGROUPBean {

            private String EXPRESS_NUM;
            private String EXCHG_NUM;
            private String CONSIGNEE;
            private String MOBILE;
            private String APPLY_TIME;
            private String EXPRESS_NAME;
            /**
             * ROW_ID is the only int in a row; the other seven fields are strings kept exactly as
             * given.
             */
            private int ROW_ID;
            private String ADDRSS;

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

            public String getEXCHG_NUM() {
                return EXCHG_NUM;
            }

            public void setEXCHG_NUM(String EXCHG_NUM) {
                this.EXCHG_NUM = EXCHG_NUM;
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
