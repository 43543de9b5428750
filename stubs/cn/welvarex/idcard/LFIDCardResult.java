// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): the server's ID-card recognition reply.
package cn.welvarex.idcard;

import cn.welvarex.ocr.LFCardResult;

public class LFIDCardResult extends LFCardResult {

    private String side;
    private String rotate;
    private String type;
    private String faceImage;
    private LFIDCard info;
    private LFIDCardValidity validity;

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public LFIDCard getInfo() {
        return info;
    }

    public void setInfo(LFIDCard info) {
        this.info = info;
    }

    public LFIDCardValidity getValidity() {
        return validity;
    }

    public void setValidity(LFIDCardValidity validity) {
        this.validity = validity;
    }
}
