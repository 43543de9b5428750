/*
 * Models a response whose head carries a SIGN string and whose body carries a response code, a
 * message and a DATA list of images, each an IMG_URL and IMG_ID string pair. The outer class
 * exposes head and body through getters and setters, and the body exposes the list. The list stays
 * null until set, so callers see an absent list as null and an empty one as size 0.
 */
package com.galriren.hs.pay.beans;

import java.util.List;

public class BeautifulPicture {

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
        /**
         * The setter stores the given list reference and the getter returns that same reference,
         * so changes made through either show up in the bean.
         */
        private List<DATABean> DATA;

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

        public List<DATABean> getDATA() {
            return DATA;
        }

        public void setDATA(List<DATABean> DATA) {
            this.DATA = DATA;
        }

        public static class DATABean {
            /**
             * Both are Strings; the id is not parsed as a number here.
             */
            private String IMG_URL;
            private String IMG_ID;

            public String getIMG_URL() {
                return IMG_URL;
            }

            public void setIMG_URL(String IMG_URL) {
                this.IMG_URL = IMG_URL;
            }

            public String getIMG_ID() {
                return IMG_ID;
            }

            public void setIMG_ID(String IMG_ID) {
                this.IMG_ID = IMG_ID;
            }
        }
    }
}
