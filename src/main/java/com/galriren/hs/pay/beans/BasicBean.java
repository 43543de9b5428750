/*
 * Models a response envelope whose head carries a SIGN string and whose body carries only a
 * response code and message. The body's fields are protected, so subclasses of the nested body
 * class can read them directly.
 */
package com.galriren.hs.pay.beans;

/**
 * 接口的反参，不解析基本数据
 */

public class BasicBean {

    private REPHEADBean REP_HEAD;
    private REPBODYBean REP_BODY;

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
        protected String RSPCOD;
        protected String RSPMSG;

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
    }
}
