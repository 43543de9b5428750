/*
 * Shows the QR-code payment result screen and, when the query button is tapped, asks the server
 * for the status of one scanned transaction. The transaction number comes from the launching
 * Intent's SCAN_TRANSACTION_NUMS extra and is kept in LOGNO by initListener. queryPayResult posts
 * LOGNO and the user's mobile number to the scanPayStatus endpoint, using a request built by
 * XUtilsRequest.makeDataNew. The reply's REP_BODY is then reduced to a single toast. A loading
 * dialog covers the request and is dismissed in both the success and the error callback.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 二维码支付结果
 */
public class QrCodePayResultActivity extends BaseActivity {

    @BindView(R.id.v_left)
    View vLeft;
    @BindView(R.id.iv_money)
    ImageView ivMoney;
    @BindView(R.id.v_right)
    View vRight;
    @BindView(R.id.view_left)
    View viewLeft;
    @BindView(R.id.btn_query_order)
    Button btnQueryOrder;
    @BindView(R.id.view_right)
    View viewRight;
    /**
     * Holds the transaction number sent as LOGNO; getStringExtra returns null when the Intent
     * lacks the extra, so this can become null.
     */
    private String LOGNO = "";
    @Override
    protected int getLayoutId() {
        return R.layout.act_qrcodepay_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        LOGNO = getIntent().getStringExtra("SCAN_TRANSACTION_NUMS");
    }

    @OnClick({  R.id.btn_query_order})
    public void onViewClicked() {
        queryPayResult();
    }
    private void queryPayResult() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("USER_ID", ((AppContext) getApplication()).getUserMobileNumber());
        requestMap.put("LOGNO", LOGNO);
        Map<String, Object> httpMap = new HashMap<>();
        // The returned map carries the target address under "url" alongside the form fields.
        httpMap = XUtilsRequest.makeDataNew(this, requestMap, "app/scanPayStatus");
        String url = httpMap.get("url").toString();
        // Removing the address keeps it out of the posted form parameters.
        httpMap.remove("url");
        loge("SignDebug", "queryPayResult URL   " + url);
        showLoadingDialog();
        cancelable = XUtils.Post(url, httpMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Dismissing before parsing closes the dialog even when the reply cannot be
                // parsed.
                dismissDialog();
                loge("SignDebug", "queryPayResult  onSuccess   " + result);
                JSONObject jsonResult;
                try {
                    jsonResult = new JSONObject(result);
                    // getJSONObject throws if REP_BODY is absent; the catch below then logs it and
                    // no toast appears.
                    JSONObject jsonObject = jsonResult.getJSONObject("REP_BODY");
                    if (jsonObject.has("RSPCOD")) {
                        // Only an RSPCOD equal to "000000" goes on to read PAYSTATUS; any other
                        // code shows the server's RSPMSG.
                        if (jsonObject.getString("RSPCOD").equals("000000")) {
                            if (jsonObject.has("PAYSTATUS")) {
                                String payStatus = jsonObject.getString("PAYSTATUS");
                                // Codes "0" to "3" each map to a fixed status message; any other
                                // value, or a missing PAYSTATUS, shows nothing.
                                switch (payStatus){
                                    case "0":
                                        showToast("未处理");
                                        break;
                                    case "1":
                                        showToast("支付中");
                                        break;
                                    case "2":
                                        showToast("支付成功");
                                        break;
                                    case "3":
                                        showToast("支付失败");
                                        break;
                                }
                            }

                        } else {
                            showToast(jsonObject.getString("RSPMSG"));
                        }

                    } else {
                        // If RSPMSG is also missing, getString throws and the catch swallows it
                        // silently.
                        showToast(jsonObject.getString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissDialog();
                // String concatenation turns a null message into " null", so the toast always has
                // text.
                showToast(" " + ex.getMessage());
                loge("SignDebug", "queryPayResult  onError   " + ex.getMessage());
            }
        });
    }
}
