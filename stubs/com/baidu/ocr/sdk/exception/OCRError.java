// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served by any registry): a failed token or recognition request.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    public static final int ACCESS_TOKEN_PARAM_ERROR = 110;
    public static final int IMAGE_FILE_NOT_FOUND = 216201;
    public static final int NO_TOKEN = 283501;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
