// Stand-in for the iTron card-reader SDK (not served by any registry): transaction info sent to the reader for an IC read.
package com.itron.protol.android;

public class TransactionInfo {
    private TransactionDateTime dateTime;
    private TransationTime time;
    private TransationCurrencyCode currencyCode;
    private TransationNum num;
    private TransationType type;

    public TransactionDateTime getDateTime() {
        return dateTime;
    }

    public void setDateTime(TransactionDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public TransationTime getTime() {
        return time;
    }

    public void setTime(TransationTime time) {
        this.time = time;
    }

    public TransationCurrencyCode getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(TransationCurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
    }

    public TransationNum getNum() {
        return num;
    }

    public void setNum(TransationNum num) {
        this.num = num;
    }

    public TransationType getType() {
        return type;
    }

    public void setType(TransationType type) {
        this.type = type;
    }
}
