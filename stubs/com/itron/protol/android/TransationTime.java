// Stand-in for the iTron card-reader SDK (not served by any registry): one field of the transaction info sent to the reader.
package com.itron.protol.android;

public class TransationTime {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
