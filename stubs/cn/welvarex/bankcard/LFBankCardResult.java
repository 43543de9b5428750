// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): the server's bank-card recognition reply.
package cn.welvarex.bankcard;

public class LFBankCardResult {

    private String requestId;
    private String status;
    private String imageId;
    private LFBankCard bankCard;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public LFBankCard getBankCard() {
        return bankCard;
    }

    public void setBankCard(LFBankCard bankCard) {
        this.bankCard = bankCard;
    }
}
