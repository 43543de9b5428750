/*
 * Holds a credit-card list response in the same SIGN-head envelope as Coupon. Its body places
 * RSPCOD and RSPMSG beside a CARDNUM count and a CARDLIST of per-card records, with no RSPDATA
 * wrapper. The beans only store what they are given.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class CreditOrder {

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
     * The field order here differs from Coupon's body, but it has no effect on reflective mapping,
     * which goes by name.
     */
    public static class REPBODYBean {

        private String RSPCOD;
        private String RSPMSG;
        /**
         * Stored on its own, separate from CARDLIST; nothing keeps it equal to the list's size,
         * and it is 0 when never set.
         */
        private int CARDNUM;
        /**
         * May be null when absent; callers should check before iterating.
         */
        private List<CARDLISTBean> CARDLIST;

        public String getRSPMSG() {
            return RSPMSG;
        }

        public void setRSPMSG(String RSPMSG) {
            this.RSPMSG = RSPMSG;
        }

        public int getCARDNUM() {
            return CARDNUM;
        }

        public void setCARDNUM(int CARDNUM) {
            this.CARDNUM = CARDNUM;
        }

        public String getRSPCOD() {
            return RSPCOD;
        }

        public void setRSPCOD(String RSPCOD) {
            this.RSPCOD = RSPCOD;
        }

        public List<CARDLISTBean> getCARDLIST() {
            return CARDLIST;
        }

        public void setCARDLIST(List<CARDLISTBean> CARDLIST) {
            this.CARDLIST = CARDLIST;
        }

        /**
         * Unlike the other nested beans, these fields use camelCase names, so the keys they bind
         * to differ in case style from the envelope's keys.
         */
        public static class CARDLISTBean {
            private String cardNum;
            private String rebStatus;
            private String cardLogo;
            private String cardId;
            private String rebDate;
            private String rebMargin;
            private String bankName;
            /**
             * The odd capitalisation becomes the bean property name carDitLimit through its getter
             * and setter, so it must match the incoming key exactly.
             */
            private String carDitLimit;
            private String billAmt;

            public String getCardNum() {
                return cardNum;
            }

            public void setCardNum(String cardNum) {
                this.cardNum = cardNum;
            }

            public String getRebStatus() {
                return rebStatus;
            }

            public void setRebStatus(String rebStatus) {
                this.rebStatus = rebStatus;
            }

            public String getCardLogo() {
                return cardLogo;
            }

            public void setCardLogo(String cardLogo) {
                this.cardLogo = cardLogo;
            }

            public String getCardId() {
                return cardId;
            }

            public void setCardId(String cardId) {
                this.cardId = cardId;
            }

            public String getRebDate() {
                return rebDate;
            }

            public void setRebDate(String rebDate) {
                this.rebDate = rebDate;
            }

            public String getRebMargin() {
                return rebMargin;
            }

            public void setRebMargin(String rebMargin) {
                this.rebMargin = rebMargin;
            }

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public String getCarDitLimit() {
                return carDitLimit;
            }

            public void setCarDitLimit(String carDitLimit) {
                this.carDitLimit = carDitLimit;
            }

            public String getBillAmt() {
                return billAmt;
            }

            public void setBillAmt(String billAmt) {
                this.billAmt = billAmt;
            }
        }
    }
}
