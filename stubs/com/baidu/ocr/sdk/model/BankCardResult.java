// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served by any registry): a bank-card recognition result (the number grouped by four, as printed on the card).
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    public enum BankCardType {
        Unknown, Debit, Credit
    }

    private String bankCardNumber;
    private String bankName;
    private BankCardType bankCardType = BankCardType.Unknown;

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public BankCardType getBankCardType() {
        return bankCardType;
    }

    public void setBankCardType(BankCardType bankCardType) {
        this.bankCardType = bankCardType;
    }

    @Override
    public String toString() {
        return "BankCardResult{number=" + bankCardNumber + ", bankName=" + bankName + ", type=" + bankCardType + "}";
    }
}
