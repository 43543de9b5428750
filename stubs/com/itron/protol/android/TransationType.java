// Stand-in for the iTron card-reader SDK (not served by any registry): one field of the transaction info sent to the reader.
package com.itron.protol.android;

public class TransationType {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
