// Stand-in for the iTron card-reader SDK (not served by any registry): one field of the transaction info sent to the reader.
package com.itron.protol.android;

public class TransationCurrencyCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
