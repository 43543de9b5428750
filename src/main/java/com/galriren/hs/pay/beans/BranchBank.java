/*
 * Models a flat response without a head/body split: a response code and message, TOTAL and ROWS
 * counts as ints, and a BKGROUP list whose entries each hold a union bank number, a name and an
 * int ROW_ID. Strings and the list start null, and the ints start 0.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class BranchBank {

    /**
     * Primitive ints, so an unset count reads 0 and cannot be told apart from a real zero.
     */
    private int TOTAL;
    private int ROWS;
    private String RSPCOD;
    private String RSPMSG;
    private List<BKGROUPBean> BKGROUP;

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

    public void setRSPCOD(String rspcod) {
        this.RSPCOD = rspcod;
    }

    public int getROWS() {
        return ROWS;
    }

    public void setROWS(int ROWS) {
        this.ROWS = ROWS;
    }

    public List<BKGROUPBean> getBKGROUP() {
        return BKGROUP;
    }

    public void setBKGROUP(List<BKGROUPBean> BKGROUP) {
        this.BKGROUP = BKGROUP;
    }

    public static class BKGROUPBean {
        private String UNIONBANKNO;
        /**
         * ROW_ID defaults to 0 when unset, while UNIONBANKNO stays a String, so any leading zeros
         * in it are kept.
         */
        private int ROW_ID;
        private String UNIONBANKNAME;

        public String getUNIONBANKNO() {
            return UNIONBANKNO;
        }

        public void setUNIONBANKNO(String UNIONBANKNO) {
            this.UNIONBANKNO = UNIONBANKNO;
        }

        public String getUNIONBANKNAME() {
            return UNIONBANKNAME;
        }

        public void setUNIONBANKNAME(String UNIONBANKNAME) {
            this.UNIONBANKNAME = UNIONBANKNAME;
        }

        public int getROW_ID() {
            return ROW_ID;
        }

        public void setROW_ID(int ROW_ID) {
            this.ROW_ID = ROW_ID;
        }
    }
}
