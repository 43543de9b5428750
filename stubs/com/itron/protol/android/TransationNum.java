// Stand-in for the iTron card-reader SDK (not served by any registry): one field of the transaction info sent to the reader.
package com.itron.protol.android;

public class TransationNum {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
