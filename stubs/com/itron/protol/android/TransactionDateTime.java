// Stand-in for the iTron card-reader SDK (not served by any registry): one field of the transaction info sent to the reader.
package com.itron.protol.android;

public class TransactionDateTime {
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
