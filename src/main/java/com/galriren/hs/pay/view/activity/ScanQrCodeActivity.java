package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码收款（扫付款人的付款码）：CollectionScancodeActivity 以 "SCAN_CODE_TYPE"（"0"/"1"，付款方式）
 * 和 "SCAN_CODE_AMOUNT" 打开。工程里没有扫码库，付款码由扫码枪或手工输入到输入框，
 * 确认后发 app/scanPay（USER_ID、TXNAMT、PAYTYPE "2" 被扫、PAYWAY、AUTHCODE 付款码），
 * 成功后带流水号 LOGNO 进入 QrCodePayResultActivity 查询结果。
 */
public class ScanQrCodeActivity extends BaseActivity {

    private String scanCodeType;
    private String amount;
    private EditText etAuthCode;

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_qrcode;
    }

    @Override
    protected void initListener() {
        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        etAuthCode = (EditText) findViewById(R.id.et_auth_code);
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_scan_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanPay();
            }
        });
    }

    @Override
    protected void initData() {
        scanCodeType = getIntent().getStringExtra("SCAN_CODE_TYPE");
        amount = getIntent().getStringExtra("SCAN_CODE_AMOUNT");
        ((TextView) findViewById(R.id.tv_scan_code_amount)).setText("￥" + StringUtils.object2String(amount));
    }

    private void scanPay() {
        String authCode = etAuthCode.getText().toString().trim();
        if (isEmpty(authCode)) {
            showToast("请扫描或输入付款码");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("USER_ID", ((AppContext) getApplication()).getUserMobileNumber());
        map.put("TXNAMT", amount);
        map.put("PAYTYPE", "2");
        map.put("PAYWAY", StringUtils.object2String(scanCodeType));
        map.put("AUTHCODE", authCode);
        Map<String, Object> data = XUtilsRequest.makeDataNew(this, map, "app/scanPay");
        String url = data.get("url").toString();
        data.remove("url");
        showLoadingDialog();
        cancelable = XUtils.Post(url, data, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissDialog();
                try {
                    JSONObject body = new JSONObject(result).getJSONObject("REP_BODY");
                    String rspcod = body.optString("RSPCOD");
                    if ("000000".equals(rspcod)) {
                        Intent intent = new Intent(ScanQrCodeActivity.this, QrCodePayResultActivity.class);
                        intent.putExtra("SCAN_TRANSACTION_NUMS", body.optString("LOGNO"));
                        startActivity(intent);
                        finish();
                    } else if ("099990".equals(rspcod)) {
                        checkLogin(body.optString("RSPMSG"));
                    } else {
                        showToast(body.optString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissDialog();
                showToast("网络异常,请重新再试一次。");
            }
        });
    }
}
