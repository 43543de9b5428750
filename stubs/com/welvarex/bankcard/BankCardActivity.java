// Stand-in for the welvarex card-scanner SDK (com.welvarex, not served by any registry): the bank-card scanner screen. The card comes from System properties stub.ocr.bankcard.number /
// bankName / cardName / cardType (plain defaults); its picture from the file named by stub.ocr.bankcard.image, else a
// drawn one. The bank identification number is the first six digits of the card number.
package com.welvarex.bankcard;

import cn.welvarex.bankcard.LFBankCard;

import com.welvarex.card.CardActivity;
import com.welvarex.utils.StandInPictures;

public class BankCardActivity extends CardActivity {

    @Override
    protected Object recognize() {
        LFBankCard card = new LFBankCard();
        String number = System.getProperty("stub.ocr.bankcard.number", "6222021234567890128").replace(" ", "");
        card.setCardNumber(number);
        card.setBankName(System.getProperty("stub.ocr.bankcard.bankName", "中国工商银行"));
        card.setCardName(System.getProperty("stub.ocr.bankcard.cardName", "牡丹灵通卡"));
        card.setCardType(System.getProperty("stub.ocr.bankcard.cardType", "借记卡"));
        card.setBankIdentificationNumber(number.length() >= 6 ? number.substring(0, 6) : number);
        return card;
    }

    @Override
    protected byte[] cardImage() {
        String number = System.getProperty("stub.ocr.bankcard.number", "6222021234567890128");
        return StandInPictures.load("stub.ocr.bankcard.image", 428, 270, number);
    }
}
