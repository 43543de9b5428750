// Stand-in for the Landi mPOS SDK (not served by any registry): one card read by the reader.
package com.landicorp.android.mpos.newReader;

import com.landicorp.mpos.readerBase.BasicReaderListeners;

public class MposCardInfo {
    private BasicReaderListeners.CardType cardType;
    private String account;
    private String track2Data;
    private String track3Data;
    private String randomNum;
    private String icCardSeqNumber;
    private byte[] icTag55Data;
    private byte[] encrypPin;
    private String expireDate;

    public BasicReaderListeners.CardType getCardType() {
        return cardType;
    }

    public void setCardType(BasicReaderListeners.CardType cardType) {
        this.cardType = cardType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** 加密的二磁道（hex） */
    public String getTrack2Data() {
        return track2Data;
    }

    public void setTrack2Data(String track2Data) {
        this.track2Data = track2Data;
    }

    /** 加密的三磁道（hex），没有时为 null */
    public String getTrack3Data() {
        return track3Data;
    }

    public void setTrack3Data(String track3Data) {
        this.track3Data = track3Data;
    }

    public String getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(String randomNum) {
        this.randomNum = randomNum;
    }

    public String getIcCardSeqNumber() {
        return icCardSeqNumber;
    }

    public void setIcCardSeqNumber(String icCardSeqNumber) {
        this.icCardSeqNumber = icCardSeqNumber;
    }

    public byte[] getIcTag55Data() {
        return icTag55Data;
    }

    public void setIcTag55Data(byte[] icTag55Data) {
        this.icTag55Data = icTag55Data;
    }

    /** 加密的 PIN block，免密时为 null */
    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public void setEncrypPin(byte[] encrypPin) {
        this.encrypPin = encrypPin;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
