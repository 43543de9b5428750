package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.utils.StringUtils;

/**
 * 扫码收款的收款码页：显示 app/scanPay 返回的收款码内容（"ZFB_COLLECTION_QRCODE"，CODEURL）和金额
 * （"SCAN_CODE_AMOUNT"），付款人扫码付款后点"查询结果"，带流水号（"SCAN_TRANSACTION_NUMS"，LOGNO）
 * 进入 QrCodePayResultActivity 查询（app/scanPayStatus）。
 * 收款码内容画成二维码，显示在内容文字上方。
 */
public class CollectionQrcodeScanActivity extends BaseActivity {

    private String logNo;

    @Override
    protected int getLayoutId() {
        return R.layout.act_collection_qrcode;
    }

    @Override
    protected void initListener() {
        ((TextView) findViewById(R.id.tv_title)).setText("收款码");
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_query_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectionQrcodeScanActivity.this, QrCodePayResultActivity.class);
                intent.putExtra("SCAN_TRANSACTION_NUMS", logNo);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        logNo = getIntent().getStringExtra("SCAN_TRANSACTION_NUMS");
        String content = StringUtils.object2String(getIntent().getStringExtra("ZFB_COLLECTION_QRCODE"));
        TextView tvContent = (TextView) findViewById(R.id.tv_qrcode_content);
        tvContent.setText(content);
        tvContent.setCompoundDrawablesWithIntrinsicBounds(null,
                ImageUtils.bitmapToDrawable(ImageUtils.qrCode(content, 400)), null, null);
        ((TextView) findViewById(R.id.tv_scan_code_amount)).setText(
                "￥" + StringUtils.object2String(getIntent().getStringExtra("SCAN_CODE_AMOUNT")));
    }
}
