/*
 * Sends an ID-card image to the recognition endpoint through LFHttpRequestUtils.postDecodeCard,
 * using the credentials held in LFCardOcr, and reports the outcome to the caller's callback. The
 * network callback parses the response with LFIDCardParser. It then checks the status, the
 * validity, the requested side and the info block in that order, failing at the first check that
 * does not pass. Only a card that passes all of them reaches callback. Every failure path logs and
 * then calls fail with a message string.
 */
package cn.welvarex.idcard;

import android.text.TextUtils;
import android.util.Log;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.utils.LogDebug;
import cn.welvarex.utils.net.LFHttpRequestUtils;
import cn.welvarex.utils.net.LFNetworkCallback;

import java.util.Map;

public class LFIDCardResultPresenter {

    private static final String TAG = "LFCardDetector";

    private static final String IDCARD_URL = "https://cloudapi.welvarex.cn/ocr/idcard/sdk";

    /**
     * 利用LinkFaceSDK，识别身份信息。
     */
    public void getIDCardData(int config, boolean detectMaskTop, final byte[] idCardData, final int side,
                              Map<String, Object> detectLookingEffect, IIDCardResultCallback idCardResultCallback) {
        // idCardData must be non-null, because its length is read here before any request is made.
        LogDebug.d("file length:" + idCardData.length);
        // Copied to a final local so the anonymous callback can capture it. A null callback is
        // allowed, and every branch below checks for it.
        final IIDCardResultCallback callback = idCardResultCallback;
        LFHttpRequestUtils.postDecodeCard(IDCARD_URL, LFCardOcr.appId, LFCardOcr.appSecret, config, detectMaskTop,
                idCardData, detectLookingEffect, new LFNetworkCallback() {
                    @Override
                    public void failed(int statusCode, String msg) {
                        Log.e(TAG, msg);
                        if (callback != null) {
                            callback.fail(msg);
                        }
                    }

                    @Override
                    public void completed(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            LFIDCardResult result = LFIDCardParser.getIDCardResultFromJsonStr(response);
                            if (result != null) {
                                LogDebug.d("response:" + response);
                                // Any status other than OK skips all later checks and passes the
                                // status string itself to fail.
                                if ("OK".equals(result.getStatus())) {

                                    LFIDCardValidity validity = result.getValidity();
                                    if (validity == null) {
                                        Log.e(TAG, "解析数据失败");
                                        if (callback != null)
                                            callback.fail("解析数据失败");
                                        return;
                                    }

                                    // LFIDCardValidity.isValid decides what counts as valid; a
                                    // failing check is reported as not an ID card.
                                    if (!validity.isValid()) {
                                        Log.e(TAG, "非身份证");
                                        if (callback != null)
                                            callback.fail("非身份证");
                                        return;
                                    }

                                    // Side 0 requires the response side to be front, and side 1
                                    // requires back. Any other side value skips this check.
                                    if (side == 0 && !"front".equals(result.getSide())) {
                                        Log.e(TAG, "正反面不一致");
                                        if (callback != null)
                                            callback.fail("正反面不一致");
                                        return;
                                    } else if (side == 1 && !"back".equals(result.getSide())) {
                                        Log.e(TAG, "正反面不一致");
                                        if (callback != null)
                                            callback.fail("正反面不一致");
                                        return;
                                    }

                                    LFIDCard card = result.getInfo();
                                    if (card == null) {
                                        Log.e(TAG, "解析数据失败");
                                        if (callback != null)
                                            callback.fail("解析数据失败");
                                        return;
                                    }
                                    // The document type is held on the result, so it is copied
                                    // onto the card before the card is handed out.
                                    card.setType(result.getType());

                                    if (callback != null) {
                                        // Maps the response side to the int convention of the side
                                        // parameter: front gives 0, and anything else gives 1.
                                        card.setSide(("front".equals(result.getSide()) ? 0 : 1));
                                        callback.callback(card, result.getFaceImage());
                                    }
                                } else {
                                    Log.e(TAG, "errorCode:" + result.getStatus());
                                    if (callback != null)
                                        callback.fail(result.getStatus());
                                }
                            } else {
                                Log.e(TAG, "解析数据失败");
                                if (callback != null)
                                    callback.fail("解析数据失败");
                            }
                        } else {
                            // An empty response body is reported as a request failure rather than
                            // a parse failure.
                            Log.e(TAG, "请求失败");
                            if (callback != null)
                                callback.fail("请求失败");
                        }
                    }
                });
    }

    public interface IIDCardResultCallback {
        /**
         * linkface获取信息回调
         */
        void callback(LFIDCard idCard, String faceImage);

        void fail(String message);
    }

}
