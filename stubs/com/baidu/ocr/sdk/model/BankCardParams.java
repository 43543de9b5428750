// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served by any registry): a bank-card recognition request.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class BankCardParams {

    private File imageFile;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
