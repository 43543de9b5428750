/*
 * Holds one payment channel as a name, a value and a code, fixed at construction and changeable
 * later through setters.
 */
package com.galriren.hs.pay.beans;

/**
 * 支付类型
 */
public class RateType {
    private String CHANNELNAME; //支付类型
    private String CHANNELVALUE;  //rate
    private String CHANNELCODE; //channelCode

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance is
     * built with all three values supplied, though any of them may be null.
     */
    public RateType(String CHANNELNAME, String CHANNELVALUE, String CHANNELCODE) {
        this.CHANNELNAME = CHANNELNAME;
        this.CHANNELVALUE = CHANNELVALUE;
        this.CHANNELCODE = CHANNELCODE;
    }


    public String getCHANNELNAME() {
        return CHANNELNAME;
    }

    public void setCHANNELNAME(String channelname) {
        this.CHANNELNAME = channelname;
    }

    public String getCHANNELVALUE() {
        return CHANNELVALUE;
    }

    public void setCHANNELVALUE(String channelvalue) {
        this.CHANNELVALUE = channelvalue;
    }

    public String getCHANNELCODE() {
        return CHANNELCODE;
    }

    public void setCHANNELCODE(String channelcode) {
        this.CHANNELCODE = channelcode;
    }
}
