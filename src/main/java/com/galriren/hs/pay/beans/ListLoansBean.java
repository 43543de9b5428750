/*
 * Models a paged list of loan orders as a head/body pair nested four levels deep. The outer object
 * holds REP_HEAD and REP_BODY, the body holds a code, a message and an RSPDATABean, and
 * RSPDATABean holds two int totals and a list of DATABean rows. Every class is a plain holder with
 * a getter and setter per field; nothing computes, validates or copies. A caller reads a row
 * through getREP_BODY().getRSPDATA().getDATA().get(i), so each level must be checked for null, and
 * an empty or missing list must be handled before indexing.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class ListLoansBean {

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
     * Unlike the head classes in ExchangeRecord, HomeUrl and Information, this one carries APP
     * alongside SIGN.
     */
    public static class REPHEADBean {

        private String SIGN;
        private String APP;

        public String getSIGN() {
            return SIGN;
        }

        public void setSIGN(String SIGN) {
            this.SIGN = SIGN;
        }

        public String getAPP() {
            return APP;
        }

        public void setAPP(String APP) {
            this.APP = APP;
        }
    }

    public static class REPBODYBean {

        private String RSPCOD;
        /**
         * Here RSPDATA is a structured RSPDATABean, whereas LoanBean and LoanintroBean keep a
         * field of the same name as a plain String.
         */
        private RSPDATABean RSPDATA;
        private String RSPMSG;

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

        public RSPDATABean getRSPDATA() {
            return RSPDATA;
        }

        public void setRSPDATA(RSPDATABean RSPDATA) {
            this.RSPDATA = RSPDATA;
        }

        public static class RSPDATABean {

            /**
             * Both totals are primitive ints: an unset total reads as 0, and values above
             * 2147483647 do not fit.
             */
            private int TOTALCOUNT;
            private int TOTALNETRECCASH;
            /**
             * The list is kept by reference, so the object passed to setDATA is the one getDATA
             * returns, and changes made through either are shared.
             */
            private List<DATABean> DATA;

            public int getTOTALCOUNT() {
                return TOTALCOUNT;
            }

            public void setTOTALCOUNT(int TOTALCOUNT) {
                this.TOTALCOUNT = TOTALCOUNT;
            }

            public int getTOTALNETRECCASH() {
                return TOTALNETRECCASH;
            }

            public void setTOTALNETRECCASH(int TOTALNETRECCASH) {
                this.TOTALNETRECCASH = TOTALNETRECCASH;
            }

            public List<DATABean> getDATA() {
                return DATA;
            }

            public void setDATA(List<DATABean> DATA) {
                this.DATA = DATA;
            }

            public static class DATABean {

                /**
                 * Most row fields are strings, including TXAMT, so amounts must be parsed before
                 * any arithmetic.
                 */
                private String ORDDATE;
                private String LOANORDNO;
                private String TXAMT;
                private String CUST_ID;
                /**
                 * MARK, NETRECAMT, ADMINID, REMARK and ADMINTIME are typed Object, so they accept
                 * a value of any type. Callers must check the runtime type, for example with
                 * instanceof, before casting, or a ClassCastException follows.
                 */
                private Object MARK;
                private Object NETRECAMT;
                /**
                 * ROW_ID is the only primitive in a row and defaults to 0 when never set.
                 */
                private int ROW_ID;
                private Object ADMINID;
                private Object REMARK;
                private Object ADMINTIME;
                private String ORDSTATUS;
                private String ORG_ID;

                public String getORDDATE() {
                    return ORDDATE;
                }

                public void setORDDATE(String ORDDATE) {
                    this.ORDDATE = ORDDATE;
                }

                public String getLOANORDNO() {
                    return LOANORDNO;
                }

                public void setLOANORDNO(String LOANORDNO) {
                    this.LOANORDNO = LOANORDNO;
                }

                public String getTXAMT() {
                    return TXAMT;
                }

                public void setTXAMT(String TXAMT) {
                    this.TXAMT = TXAMT;
                }

                public String getCUST_ID() {
                    return CUST_ID;
                }

                public void setCUST_ID(String CUST_ID) {
                    this.CUST_ID = CUST_ID;
                }

                public Object getMARK() {
                    return MARK;
                }

                public void setMARK(Object MARK) {
                    this.MARK = MARK;
                }

                public Object getNETRECAMT() {
                    return NETRECAMT;
                }

                public void setNETRECAMT(Object NETRECAMT) {
                    this.NETRECAMT = NETRECAMT;
                }

                public int getROW_ID() {
                    return ROW_ID;
                }

                public void setROW_ID(int ROW_ID) {
                    this.ROW_ID = ROW_ID;
                }

                public Object getADMINID() {
                    return ADMINID;
                }

                public void setADMINID(Object ADMINID) {
                    this.ADMINID = ADMINID;
                }

                public Object getREMARK() {
                    return REMARK;
                }

                public void setREMARK(Object REMARK) {
                    this.REMARK = REMARK;
                }

                public Object getADMINTIME() {
                    return ADMINTIME;
                }

                public void setADMINTIME(Object ADMINTIME) {
                    this.ADMINTIME = ADMINTIME;
                }

                public String getORDSTATUS() {
                    return ORDSTATUS;
                }

                public void setORDSTATUS(String ORDSTATUS) {
                    this.ORDSTATUS = ORDSTATUS;
                }

                public String getORG_ID() {
                    return ORG_ID;
                }

                public void setORG_ID(String ORG_ID) {
                    this.ORG_ID = ORG_ID;
                }
            }
        }
    }
}
