/*
 * Holds a response with a SIGN head and a body of RSPCOD, RSPMSG, an int RSPREDATANUM and a list
 * of per-customer records. Each record can pass through an Android Parcel: writeToParcel writes
 * ten strings and then GIFTLIST, and the Parcel constructor reads them back in the same order.
 * CREATOR builds records from a Parcel. Gift entries reuse
 * RecommendGoods.REPBODYBean.GIFTLISTBean, so that class's parcel format is part of this one.
 */
package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MineInvite {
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

        private String RSPMSG;
        private String RSPCOD;
        /**
         * A primitive int, so it reads 0 when never set. Nothing here ties it to the size of
         * RSPREDATA, which may hold a different number of entries.
         */
        private int RSPREDATANUM;

        public int getRSPREDATANUM() {
            return RSPREDATANUM;
        }

        public void setRSPREDATANUM(int RSPREDATANUM) {
            this.RSPREDATANUM = RSPREDATANUM;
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

        /**
         * An ordinary instance field despite sitting among the accessors; it is null until
         * setRSPREDATA is called.
         */
        private List<RSPREDATABean> RSPREDATA;

        public List<RSPREDATABean> getRSPREDATA() {
            return RSPREDATA;
        }

        public void setRSPREDATA(List<RSPREDATABean> RSPREDATA) {
            this.RSPREDATA = RSPREDATA;
        }

        /**
         * Only this record type is Parcelable, so a single record can be written to and rebuilt
         * from a Parcel while the enclosing response cannot.
         */
        public static class RSPREDATABean implements Parcelable {

            private String CUST_ID;
            private String CUST_NAME;
            private String TELPHONE;
            private String REACH_FLGA;
            private String REACH_FLGB;
            private String REACH_FLGC;
            private String GET_FLG;
            private String GET_PRIZE;
            private String DIST_RECORD_ID;
            private String APPLY_TIME;
            /**
             * The element type must be Parcelable with a public CREATOR, since writeTypedList and
             * createTypedArrayList below depend on both.
             */
            private List<RecommendGoods.REPBODYBean.GIFTLISTBean> GIFTLIST;

            public String getREACH_FLGC() {
                return REACH_FLGC;
            }

            public void setREACH_FLGC(String REACH_FLGC) {
                this.REACH_FLGC = REACH_FLGC;
            }

            public String getREACH_FLGA() {
                return REACH_FLGA;
            }

            public void setREACH_FLGA(String REACH_FLGA) {
                this.REACH_FLGA = REACH_FLGA;
            }

            public String getREACH_FLGB() {
                return REACH_FLGB;
            }

            public void setREACH_FLGB(String REACH_FLGB) {
                this.REACH_FLGB = REACH_FLGB;
            }

            public String getGET_PRIZE() {
                return GET_PRIZE;
            }

            public void setGET_PRIZE(String GET_PRIZE) {
                this.GET_PRIZE = GET_PRIZE;
            }

            public String getTELPHONE() {
                return TELPHONE;
            }

            public void setTELPHONE(String TELPHONE) {
                this.TELPHONE = TELPHONE;
            }

            public String getDIST_RECORD_ID() {
                return DIST_RECORD_ID;
            }

            public void setDIST_RECORD_ID(String DIST_RECORD_ID) {
                this.DIST_RECORD_ID = DIST_RECORD_ID;
            }

            public String getGET_FLG() {
                return GET_FLG;
            }

            public void setGET_FLG(String GET_FLG) {
                this.GET_FLG = GET_FLG;
            }

            public String getCUST_NAME() {
                return CUST_NAME;
            }

            public void setCUST_NAME(String CUST_NAME) {
                this.CUST_NAME = CUST_NAME;
            }

            public List<RecommendGoods.REPBODYBean.GIFTLISTBean> getGIFTLIST() {
                return GIFTLIST;
            }

            public void setGIFTLIST(List<RecommendGoods.REPBODYBean.GIFTLISTBean> GIFTLIST) {
                this.GIFTLIST = GIFTLIST;
            }

            public String getCUST_ID() {
                return CUST_ID;
            }

            public void setCUST_ID(String CUST_ID) {
                this.CUST_ID = CUST_ID;
            }

            public String getAPPLY_TIME() {
                return APPLY_TIME;
            }

            public void setAPPLY_TIME(String APPLY_TIME) {
                this.APPLY_TIME = APPLY_TIME;
            }

            @Override
            public int describeContents() {
                // Zero tells Android the record holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order of these writes is the parcel format. The Parcel constructor must read
                // the same fields in the same order, so adding or moving a field here needs the
                // matching change there, or every later field lands in the wrong slot.
                dest.writeString(this.CUST_ID);
                dest.writeString(this.CUST_NAME);
                dest.writeString(this.TELPHONE);
                dest.writeString(this.REACH_FLGA);
                dest.writeString(this.REACH_FLGB);
                dest.writeString(this.REACH_FLGC);
                dest.writeString(this.GET_FLG);
                dest.writeString(this.GET_PRIZE);
                dest.writeString(this.DIST_RECORD_ID);
                dest.writeString(this.APPLY_TIME);
                // For a null list writeTypedList writes a length of -1, which createTypedArrayList
                // turns back into null, so a null GIFTLIST comes back null rather than empty.
                dest.writeTypedList(this.GIFTLIST);
            }

            /**
             * Declaring the Parcel constructor removes the implicit no-argument one, so this keeps
             * new RSPREDATABean() available.
             */
            public RSPREDATABean() {
            }

            /**
             * Rebuilds a record written by writeToParcel. A string written as null reads back as
             * null, so null fields survive the round trip.
             */
            protected RSPREDATABean(Parcel in) {
                this.CUST_ID = in.readString();
                this.CUST_NAME = in.readString();
                this.TELPHONE = in.readString();
                this.REACH_FLGA = in.readString();
                this.REACH_FLGB = in.readString();
                this.REACH_FLGC = in.readString();
                this.GET_FLG = in.readString();
                this.GET_PRIZE = in.readString();
                this.DIST_RECORD_ID = in.readString();
                this.APPLY_TIME = in.readString();
                this.GIFTLIST = in.createTypedArrayList(RecommendGoods.REPBODYBean.GIFTLISTBean.CREATOR);
            }

            /**
             * Android finds this field by the name CREATOR when unparcelling, so the name and the
             * public static modifiers must stay.
             */
            public static final Creator<RSPREDATABean> CREATOR = new Creator<RSPREDATABean>() {
                @Override
                public RSPREDATABean createFromParcel(Parcel source) {
                    return new RSPREDATABean(source);
                }

                @Override
                public RSPREDATABean[] newArray(int size) {
                    // Used for typed arrays; every slot starts null.
                    return new RSPREDATABean[size];
                }
            };
        }
    }
}
