/*
 * REP_HEAD part of PersonInfoBean: APP and SIGN strings, filled by Gson through the field names.
 */
package com.galriren.hs.pay.xutils;

public class SignEntity {

    private String APP;
    private String SIGN;

    public String getAPP() {
        return APP;
    }

    public void setAPP(String APP) {
        this.APP = APP;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }
}
