// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): a recognised bank card.
package cn.welvarex.bankcard;

import java.io.Serializable;

public class LFBankCard implements Serializable {

    private String bankName;
    private String cardName;
    private String cardType;
    private String cardNumber;
    private String bankIdentificationNumber;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankIdentificationNumber() {
        return bankIdentificationNumber;
    }

    public void setBankIdentificationNumber(String bankIdentificationNumber) {
        this.bankIdentificationNumber = bankIdentificationNumber;
    }

    @Override
    public String toString() {
        return "LFBankCard{bankName=" + bankName + ", cardName=" + cardName + ", cardType=" + cardType
                + ", cardNumber=" + cardNumber + ", bin=" + bankIdentificationNumber + "}";
    }
}
