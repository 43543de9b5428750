// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served by any registry): the OCR client. There is no cloud service:
// the token is made from the key pair, and a recognition request, once its picture file is found, answers with the card
// data in System properties (ID card: stub.ocr.idcard.name / number / address / nation / authority / timelimit; bank
// card: stub.ocr.bankcard.number / bankName / cardType; plain defaults). Callbacks run on the main looper.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class OCR {

    private static final long TOKEN_LIFETIME_MS = 30L * 24 * 3600 * 1000;

    private static volatile OCR instance;

    private final Context context;
    private AccessToken accessToken;

    private OCR(Context context) {
        this.context = context;
    }

    public static OCR getInstance(Context context) {
        if (instance == null) {
            synchronized (OCR.class) {
                if (instance == null) {
                    instance = new OCR(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return instance;
    }

    public synchronized AccessToken getAccessToken() {
        return accessToken;
    }

    /** 用 AK/SK 取 token */
    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context,
                                        final String ak, final String sk) {
        if (ak == null || ak.isEmpty() || sk == null || sk.isEmpty()) {
            error(listener, new OCRError(OCRError.ACCESS_TOKEN_PARAM_ERROR, "ak/sk is empty"));
            return;
        }
        AccessToken token = new AccessToken("24." + md5(ak + ":" + sk) + "." + (System.currentTimeMillis() / 1000),
                System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        synchronized (this) {
            accessToken = token;
        }
        result(listener, token);
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        OCRError problem = check(params.getImageFile());
        if (problem != null) {
            error(listener, problem);
            return;
        }
        IDCardResult result = new IDCardResult();
        String side = params.getIdCardSide();
        result.setIdCardSide(side);
        if (IDCardParams.ID_CARD_SIDE_BACK.equals(side)) {
            String limit = System.getProperty("stub.ocr.idcard.timelimit", "20150101-20350101");
            int dash = limit.indexOf('-');
            result.setSignDate(new Word(dash > 0 ? limit.substring(0, dash) : limit));
            result.setExpiryDate(new Word(dash > 0 ? limit.substring(dash + 1) : ""));
            result.setIssueAuthority(new Word(System.getProperty("stub.ocr.idcard.authority", "北京市公安局东城分局")));
        } else {
            String number = System.getProperty("stub.ocr.idcard.number", "110101199003071233").trim();
            result.setName(new Word(System.getProperty("stub.ocr.idcard.name", "张三")));
            result.setIdNumber(new Word(number));
            result.setAddress(new Word(System.getProperty("stub.ocr.idcard.address", "北京市东城区东长安街1号")));
            result.setEthnic(new Word(System.getProperty("stub.ocr.idcard.nation", "汉")));
            if (number.length() == 18) {
                result.setBirthday(new Word(number.substring(6, 14)));
                result.setGender(new Word((number.charAt(16) - '0') % 2 == 1 ? "男" : "女"));
            }
        }
        result(listener, result);
    }

    public void recognizeBankCard(BankCardParams params, final OnResultListener<BankCardResult> listener) {
        OCRError problem = check(params.getImageFile());
        if (problem != null) {
            error(listener, problem);
            return;
        }
        String number = System.getProperty("stub.ocr.bankcard.number", "6222021234567890128").replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < number.length(); i += 4) {
            if (i > 0) {
                grouped.append(' ');
            }
            grouped.append(number, i, Math.min(i + 4, number.length()));
        }
        BankCardResult result = new BankCardResult();
        result.setBankCardNumber(grouped.toString());
        result.setBankName(System.getProperty("stub.ocr.bankcard.bankName", "中国工商银行"));
        String type = System.getProperty("stub.ocr.bankcard.cardType", "借记卡");
        result.setBankCardType(type.contains("信用") || type.contains("贷记")
                ? BankCardResult.BankCardType.Credit : BankCardResult.BankCardType.Debit);
        result(listener, result);
    }

    private OCRError check(File image) {
        synchronized (this) {
            if (accessToken == null || accessToken.hasExpired()) {
                return new OCRError(OCRError.NO_TOKEN, "token is not initialized");
            }
        }
        if (image == null || !image.isFile()) {
            return new OCRError(OCRError.IMAGE_FILE_NOT_FOUND, "image file not found: " + image);
        }
        return null;
    }

    private <T> void result(final OnResultListener<T> listener, final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(value);
                }
            }
        });
    }

    private void error(final OnResultListener<?> listener, final OCRError e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
