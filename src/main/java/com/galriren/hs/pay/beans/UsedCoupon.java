/*
 * Mutable data holder for a paged coupon query response. The head carries a signature, the body a
 * result code and message, and the data part a total page count plus a list of entries. Each entry
 * holds an amount, start and end dates as text, REDPK_USE_TYPE, a record id, REACH_AMT, a source
 * and ROW_ID, plus a boolean flag that the sample response lacks. Only getters and setters exist,
 * with no checks, so unset objects and the list stay null and unset numbers stay 0 or false.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class UsedCoupon {

    /**
     * REP_HEAD : {"SIGN":""}
     * REP_BODY : {"RSPDATA":{"ALLPAGENUM":1,"PAGEINF":[{"REDPK_AMT":650,"VALID_DAY_END":"20180518","VALID_DAY_START":"20180409","REDPK_USE_TYPE":"3","REDPK_RECORD_ID":"1001275666191334","REACH_AMT":6,"REDPACK_SOURCES":"赠送","ROW_ID":16}]},"RSPCOD":"0000","RSPMSG":"查询成功"}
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
        /**
         * SIGN :
         */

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
         * RSPDATA : {"ALLPAGENUM":1,"PAGEINF":[{"REDPK_AMT":650,"VALID_DAY_END":"20180518","VALID_DAY_START":"20180409","REDPK_USE_TYPE":"3","REDPK_RECORD_ID":"1001275666191334","REACH_AMT":6,"REDPACK_SOURCES":"赠送","ROW_ID":16}]}
         * RSPCOD : 0000
         * RSPMSG : 查询成功
         */

        private RSPDATABean RSPDATA;
        private String RSPMSG;
        private String RSPCOD;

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
             * ALLPAGENUM : 1
             * PAGEINF : [{"REDPK_AMT":650,"VALID_DAY_END":"20180518","VALID_DAY_START":"20180409","REDPK_USE_TYPE":"3","REDPK_RECORD_ID":"1001275666191334","REACH_AMT":6,"REDPACK_SOURCES":"赠送","ROW_ID":16}]
             */

            private int ALLPAGENUM;
            /**
             * Starts null and stays null unless set, so an absent list and an empty one are
             * different states and callers need a null check. ALLPAGENUM, being a primitive,
             * defaults to 0 instead.
             */
            private List<PAGEINFBean> PAGEINF;


            public int getALLPAGENUM() {
                return ALLPAGENUM;
            }

            public void setALLPAGENUM(int ALLPAGENUM) {
                this.ALLPAGENUM = ALLPAGENUM;
            }

            public List<PAGEINFBean> getPAGEINF() {
                return PAGEINF;
            }

            public void setPAGEINF(List<PAGEINFBean> PAGEINF) {
                this.PAGEINF = PAGEINF;
            }

            public static class PAGEINFBean {
                /**
                 * REDPK_AMT : 650
                 * VALID_DAY_END : 20180518
                 * VALID_DAY_START : 20180409
                 * REDPK_USE_TYPE : 3
                 * REDPK_RECORD_ID : 1001275666191334
                 * REACH_AMT : 6
                 * REDPACK_SOURCES : 赠送
                 * ROW_ID : 16
                 */

                private double REDPK_AMT;
                /**
                 * Both dates stay as the eight-digit text shown in the sample. Comparing them as
                 * strings matches date order while every value keeps that fixed width; for
                 * example, "20180409" sorts before "20180518".
                 */
                private String VALID_DAY_END;
                private String VALID_DAY_START;
                private String REDPK_USE_TYPE;
                /**
                 * Kept as a String. The sample id has 16 digits, which fits a long but not an int,
                 * and as text it needs no numeric range at all.
                 */
                private String REDPK_RECORD_ID;
                private int REACH_AMT;
                private String REDPACK_SOURCES;
                private int ROW_ID;
                /**
                 * Absent from the sample response, so it keeps the default false until setCanUsed
                 * is called. The accessors follow the boolean bean form, which gives the property
                 * name canUsed while the field is named isCanUsed.
                 */
                private boolean isCanUsed;

                public double getREDPK_AMT() {
                    return REDPK_AMT;
                }

                public void setREDPK_AMT(double REDPK_AMT) {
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

                public String getREDPK_USE_TYPE() {
                    return REDPK_USE_TYPE;
                }

                public void setREDPK_USE_TYPE(String REDPK_USE_TYPE) {
                    this.REDPK_USE_TYPE = REDPK_USE_TYPE;

                }

                public String getREDPK_RECORD_ID() {
                    return REDPK_RECORD_ID;
                }

                public void setREDPK_RECORD_ID(String REDPK_RECORD_ID) {
                    this.REDPK_RECORD_ID = REDPK_RECORD_ID;
                }

                public int getREACH_AMT() {
                    return REACH_AMT;
                }

                public void setREACH_AMT(int REACH_AMT) {
                    this.REACH_AMT = REACH_AMT;
                }

                public String getREDPACK_SOURCES() {
                    return REDPACK_SOURCES;
                }

                public void setREDPACK_SOURCES(String REDPACK_SOURCES) {
                    this.REDPACK_SOURCES = REDPACK_SOURCES;
                }

                public int getROW_ID() {
                    return ROW_ID;
                }

                public void setROW_ID(int ROW_ID) {
                    this.ROW_ID = ROW_ID;
                }

                public boolean isCanUsed() {
                    return isCanUsed;
                }

                /**
                 * Assigns without 'this.' because the parameter is named canUsed and does not hide
                 * the field.
                 */
                public void setCanUsed(boolean canUsed) {
                    isCanUsed = canUsed;
                }
            }
        }
    }
}
