/*
 * Models a two-part response: a head with a single SIGN string, and a body with RSPCOD, RSPMSG, an
 * int SCANCOUNT and a list of row records. The outer classes are plain holders, while each row can
 * be written to and rebuilt from an Android Parcel, so single rows or lists of rows can travel in
 * Intents or Bundles. The body's count and its list are independent fields, and no code here keeps
 * them in step.
 */
package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScanTransaction {

    /**
     * Both parts start as null and no default objects are created, so a chain like
     * getREP_BODY().getROWS() needs a null check at each level.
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

    /**
     * Because it is nested here, this is a different type from the head classes of the same simple
     * name in other response classes, so instances cannot be passed between them.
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
        /**
         * SCANCOUNT is a primitive int, so it reads 0 both when it was never set and when it was
         * set to zero. It is not derived from ROWS, so a body holding three rows may report any
         * count.
         */
        private int    SCANCOUNT;
        /**
         * ROWS is held by reference, not copied: later changes to the list passed in show through
         * getROWS. It stays null until set.
         */
        private List<ROWSBean> ROWS;

        public int getSCANCOUNT() {
            return SCANCOUNT;
        }

        public void setSCANCOUNT(int SCANCOUNT) {
            this.SCANCOUNT = SCANCOUNT;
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

        public List<ROWSBean> getROWS() {
            return ROWS;
        }

        public void setROWS(List<ROWSBean> ROWS) {
            this.ROWS = ROWS;
        }

        /**
         * Only the row type implements Parcelable. The enclosing head, body and response classes
         * do not, so a whole response cannot be written into a Parcel directly.
         */
        public static class ROWSBean implements Parcelable{
            private String PAYSTATUS;
            private String RESMSG;
            private String RESCODE;
            private String PAYWAY;
            private String LOGNO;
            private String PAYTYPE;
            private String TXNAMT;
            private String PAYTIME;
            private String ROW_ID;

            public String getPAYSTATUS() {
                return PAYSTATUS;
            }

            public void setPAYSTATUS(String PAYSTATUS) {
                this.PAYSTATUS = PAYSTATUS;
            }

            public String getRESMSG() {
                return RESMSG;
            }

            public void setRESMSG(String RESMSG) {
                this.RESMSG = RESMSG;
            }

            public String getRESCODE() {
                return RESCODE;
            }

            public void setRESCODE(String RESCODE) {
                this.RESCODE = RESCODE;
            }

            public String getPAYWAY() {
                return PAYWAY;
            }

            public void setPAYWAY(String PAYWAY) {
                this.PAYWAY = PAYWAY;
            }

            public String getLOGNO() {
                return LOGNO;
            }

            public void setLOGNO(String LOGNO) {
                this.LOGNO = LOGNO;
            }

            public String getPAYTYPE() {
                return PAYTYPE;
            }

            public void setPAYTYPE(String PAYTYPE) {
                this.PAYTYPE = PAYTYPE;
            }

            public String getTXNAMT() {
                return TXNAMT;
            }

            public void setTXNAMT(String TXNAMT) {
                this.TXNAMT = TXNAMT;
            }

            public String getPAYTIME() {
                return PAYTIME;
            }

            public void setPAYTIME(String PAYTIME) {
                this.PAYTIME = PAYTIME;
            }

            public String getROW_ID() {
                return ROW_ID;
            }

            public void setROW_ID(String ROW_ID) {
                this.ROW_ID = ROW_ID;
            }

            /**
             * Returns 0 because a row holds only strings and no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the nine fields in a fixed order, and the Parcel constructor must read them
             * back in exactly that order, because a Parcel stores values by position, not by name.
             * Swapping the RESCODE and PAYWAY writes here without swapping the reads would put the
             * PAYWAY text into RESCODE.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeString accepts null and readString then returns null, so unset fields come
                // back as null after the round trip.
                dest.writeString(this.PAYSTATUS);
                dest.writeString(this.RESMSG);
                dest.writeString(this.RESCODE);
                dest.writeString(this.PAYWAY);
                dest.writeString(this.LOGNO);
                dest.writeString(this.PAYTYPE);
                dest.writeString(this.TXNAMT);
                dest.writeString(this.PAYTIME);
                dest.writeString(this.ROW_ID);
            }

            /**
             * Leaves every field null, for callers that fill a row through its setters.
             */
            public ROWSBean() {
            }

            /**
             * Rebuilds a row from a Parcel positioned at the start of data written by
             * writeToParcel, reading in the same order. Because this constructor is protected,
             * code outside the package and its subclasses gets rows through CREATOR.
             */
            protected ROWSBean(Parcel in) {
                this.PAYSTATUS = in.readString();
                this.RESMSG = in.readString();
                this.RESCODE = in.readString();
                this.PAYWAY = in.readString();
                this.LOGNO = in.readString();
                this.PAYTYPE = in.readString();
                this.TXNAMT = in.readString();
                this.PAYTIME = in.readString();
                this.ROW_ID = in.readString();
            }

            /**
             * Android looks up this public static field by the name CREATOR when unparcelling, so
             * the name and the static modifier must stay. createFromParcel delegates to the Parcel
             * constructor, and newArray only allocates, so newArray(3) returns three null slots.
             */
            public static final Parcelable.Creator<ROWSBean> CREATOR = new Parcelable.Creator<ROWSBean>() {
                @Override
                public ROWSBean createFromParcel(Parcel source) {
                    return new ROWSBean(source);
                }

                @Override
                public ROWSBean[] newArray(int size) {
                    return new ROWSBean[size];
                }
            };
        }
    }
}
