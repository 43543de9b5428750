// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): the server's bank-card recognition reply.
package cn.welvarex.bankcard;

import cn.welvarex.ocr.LFCardResult;

public class LFBankCardResult extends LFCardResult {

    private LFBankCard bankCard;

    public void setBankCard(LFBankCard bankCard) {
        this.bankCard = bankCard;
    }
}
