// Stand-in for the welvarex card-scanner SDK (com.welvarex, not served by any registry): the common scanner screen. There is no camera: once created it "recognises" a card built from
// System properties and returns it. Result code from stub.ocr.scan.resultCode (default 1 = success; 2 = no camera
// permission, 4 = cancelled). On success the card goes into LFIntentTransportData under "com.welvarex.card.scanResult"
// and, when the "key_standard_card_bitmap" / "key_face_card_bitmap" extras ask for them, the pictures (JPEG bytes)
// under those keys.
package com.welvarex.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welvarex.utils.LFIntentTransportData;

public abstract class CardActivity extends Activity {

    public static final String EXTRA_SCAN_RESULT = "com.welvarex.card.scanResult";
    public static final String EXTRA_CARD_IMAGE = "key_standard_card_bitmap";
    public static final String EXTRA_FACE_IMAGE = "key_face_card_bitmap";

    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_CAMERA_ERROR = 2;
    public static final int RESULT_CODE_CANCELED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CardScanner cardScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cardScanner = new CardScanner();
        // 子类的 onCreate 结束后再交结果
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    public CardScanner getCardScanner() {
        return cardScanner;
    }

    private void deliver() {
        if (isFinishing() || !cardScanner.finishWithResult()) {
            return;
        }
        int code = RESULT_CODE_SUCCESS;
        try {
            code = Integer.parseInt(System.getProperty("stub.ocr.scan.resultCode", "1").trim());
        } catch (NumberFormatException ignored) {
            code = RESULT_CODE_SUCCESS;
        }
        Intent intent = getIntent() == null ? new Intent() : new Intent(getIntent());
        if (code == RESULT_CODE_SUCCESS) {
            LFIntentTransportData store = LFIntentTransportData.getInstance();
            store.putData(EXTRA_SCAN_RESULT, recognize());
            if (intent.getBooleanExtra(EXTRA_CARD_IMAGE, false)) {
                store.putData(EXTRA_CARD_IMAGE, cardImage());
            }
            if (intent.getBooleanExtra(EXTRA_FACE_IMAGE, false)) {
                byte[] face = faceImage();
                if (face != null) {
                    store.putData(EXTRA_FACE_IMAGE, face);
                }
            }
        }
        setResult(code, intent);
        finish();
    }

    /** 识别出的卡（LFBankCard / LFIDCard） */
    protected abstract Object recognize();

    /** 卡面图片（JPEG） */
    protected abstract byte[] cardImage();

    /** 人像图片（JPEG），没有时返回 null */
    protected byte[] faceImage() {
        return null;
    }
}
