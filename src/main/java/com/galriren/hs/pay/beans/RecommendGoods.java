/*
 * Models a gift-list response: a head with a SIGN string and a body with a response code, a
 * message and a list of gift records. Only the innermost gift record implements Android's
 * Parcelable, so a single gift can be written into a Parcel and rebuilt, while the outer response
 * classes cannot. Parceling relies on writeToParcel and the Parcel constructor handling the same
 * six strings in the same order.
 */
package com.galriren.hs.pay.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendGoods {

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

        private String RSPCOD;
        private String RSPMSG;
        private List<GIFTLISTBean> GIFTLIST;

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

        public List<GIFTLISTBean> getGIFTLIST() {
            return GIFTLIST;
        }

        public void setGIFTLIST(List<GIFTLISTBean> GIFTLIST) {
            this.GIFTLIST = GIFTLIST;
        }

        public static class GIFTLISTBean implements Parcelable{

                /**
                 * The order in which fields are declared, including gift_NAME and gift_PRICE
                 * further down, has no effect on parceling; only the write and read sequences
                 * below decide the layout.
                 */
                private String gift_ID;
                private String gift_VAL;
                private String gift_URL;
                private String gift_DESC;

                public String getGift_PRICE() {
                    return gift_PRICE;
                }

                public void setGift_PRICE(String gift_PRICE) {
                    this.gift_PRICE = gift_PRICE;
                }

                private String gift_NAME;
                private String gift_PRICE;

                public String getGift_DESC() {
                    return gift_DESC;
                }

                public void setGift_DESC(String gift_DESC) {
                    this.gift_DESC = gift_DESC;
                }

                /**
                 * Parcelable requires this public static CREATOR. Android calls createFromParcel
                 * to rebuild one gift through the Parcel constructor, and newArray to allocate a
                 * typed array of the given size whose slots start null.
                 */
                public static final Creator<GIFTLISTBean> CREATOR = new Creator<GIFTLISTBean>() {
                    @Override
                    public GIFTLISTBean createFromParcel(Parcel in) {
                        return new GIFTLISTBean(in);
                    }

                    @Override
                    public GIFTLISTBean[] newArray(int size) {
                        return new GIFTLISTBean[size];
                    }
                };

                public String getGift_ID() {
                    return gift_ID;
                }

                public void setGift_ID(String gift_ID) {
                    this.gift_ID = gift_ID;
                }

                public String getGift_VAL() {
                    return gift_VAL;
                }

                public void setGift_VAL(String gift_VAL) {
                    this.gift_VAL = gift_VAL;
                }

                public String getGift_URL() {
                    return gift_URL;
                }

                public void setGift_URL(String gift_URL) {
                    this.gift_URL = gift_URL;
                }

                public String getGift_NAME() {
                    return gift_NAME;
                }

                public void setGift_NAME(String gift_NAME) {
                    this.gift_NAME = gift_NAME;
                }


                /**
                 * Returns 0 because no file descriptors are written into the Parcel.
                 */
                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Writes the six strings in a fixed order with no length or version marker, so the
                 * reader must consume them in exactly this order. A field added here must be added
                 * at the same position in the Parcel constructor, or every later field would
                 * shift. Null strings are allowed and come back as null. The flags argument is not
                 * used.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.gift_ID);
                    dest.writeString(this.gift_VAL);
                    dest.writeString(this.gift_URL);
                    dest.writeString(this.gift_DESC);
                    dest.writeString(this.gift_NAME);
                    dest.writeString(this.gift_PRICE);
                }

                /**
                 * This no-argument constructor is needed because declaring the Parcel constructor
                 * removes the implicit one.
                 */
                public GIFTLISTBean() {
                }

                /**
                 * Reads the strings back in the write order: gift_ID comes first and gift_PRICE
                 * last, matching writeToParcel.
                 */
                protected GIFTLISTBean(Parcel in) {
                    this.gift_ID = in.readString();
                    this.gift_VAL = in.readString();
                    this.gift_URL = in.readString();
                    this.gift_DESC = in.readString();
                    this.gift_NAME = in.readString();
                    this.gift_PRICE = in.readString();
                }
            }
        }

}
