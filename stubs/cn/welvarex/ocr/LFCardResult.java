// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): what every card recognition reply
// of the server holds (request id, status, image id).
package cn.welvarex.ocr;

public class LFCardResult {

    private String requestId;
    private String status;
    private String imageId;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
