// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the issuer's answer handed back to the card after going online.
package com.newland.mtype.module.common.emv;

public class SecondIssuanceRequest {

    private String authorisationResponseCode;

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }
}
