/*
 * Models a response whose head holds SIGN and whose body holds RSPCOD, RSPMSG and a data object of
 * ten strings plus a list of strings. Every class is a plain holder with no logic: flags, amounts,
 * descriptions and links are all kept as text and only passed through, and nested objects are null
 * until set. Callers reach the data through getREP_BODY and then getRSPDATA, checking each for
 * null, and interpret every flag and amount themselves.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class SwitchBean {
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
     * Declared separately from the head classes of the same name in other response classes, so a
     * SwitchBean head is its own type even though it holds the same single field.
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
             * LOANFLG, REDFLG, ISGETREDPK and ISGETLOAN are strings, not booleans. Comparing with
             * the constant on the left, as in CONST.equals(flag), is null-safe, while
             * flag.equals(CONST) throws a NullPointerException when the field was never set.
             */
            private String LOANFLG;
            /**
             * GETLOANAMT and GETREDPKAMT are text, so adding them needs parsing first:
             * concatenating "10" and "5" as strings gives "105", not 15.
             */
            private String GETLOANAMT;
            private String REDFLG;
            private String REDDESC;
            private String LOANDESC;
            private String ISGETREDPK;
            private String ISGETLOAN;
            /**
             * LOANURL and REDURL are returned exactly as set, and nothing here checks that they
             * are well-formed.
             */
            private String LOANURL;
            private String REDURL;
            private String GETREDPKAMT;
            /**
             * ISUPPORTWAY is held by reference, like the list of the same name in SupportPayway,
             * but the two are fields of unrelated classes, so moving data between them means
             * copying it explicitly.
             */
            private List<String> ISUPPORTWAY;

            public String getLOANFLG() {
                return LOANFLG;
            }

            public void setLOANFLG(String LOANFLG) {
                this.LOANFLG = LOANFLG;
            }

            public String getGETLOANAMT() {
                return GETLOANAMT;
            }

            public void setGETLOANAMT(String GETLOANAMT) {
                this.GETLOANAMT = GETLOANAMT;
            }

            public String getREDURL() {
                return REDURL;
            }

            public void setREDURL(String REDURL) {
                this.REDURL = REDURL;
            }

            public String getREDFLG() {
                return REDFLG;
            }

            public void setREDFLG(String REDFLG) {
                this.REDFLG = REDFLG;
            }

            public String getREDDESC() {
                return REDDESC;
            }

            public void setREDDESC(String REDDESC) {
                this.REDDESC = REDDESC;
            }

            public String getLOANDESC() {
                return LOANDESC;
            }

            public void setLOANDESC(String LOANDESC) {
                this.LOANDESC = LOANDESC;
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

            public String getLOANURL() {
                return LOANURL;
            }

            public void setLOANURL(String LOANURL) {
                this.LOANURL = LOANURL;
            }

            public List<String> getISUPPORTWAY() {
                return ISUPPORTWAY;
            }

            public void setISUPPORTWAY(List<String> ISUPPORTWAY) {
                this.ISUPPORTWAY = ISUPPORTWAY;
            }
        }
    }
}
