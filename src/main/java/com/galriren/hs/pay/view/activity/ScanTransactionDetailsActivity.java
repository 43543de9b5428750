package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.ScanTransaction;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.TransactionStatusUtils;

/**
 * 扫码交易详情：显示 ScanTransactionRecordActivity 传来的一条记录（"SCAN_TRANSACTION_DATA"，
 * ScanTransaction.REPBODYBean.ROWSBean）：方式、金额、状态、时间、流水号、结果说明。
 */
public class ScanTransactionDetailsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_transaction_details;
    }

    @Override
    protected void initListener() {
        ((TextView) findViewById(R.id.tv_title)).setText("交易详情");
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        ScanTransaction.REPBODYBean.ROWSBean row = getIntent().getParcelableExtra("SCAN_TRANSACTION_DATA");
        if (row == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_transaction_way)).setText(TransactionStatusUtils.findTransacionType(row.getPAYWAY()));
        ((TextView) findViewById(R.id.tv_transaction_amount)).setText("￥" + StringUtils.object2String(row.getTXNAMT()) + "元");
        ((TextView) findViewById(R.id.tv_transaction_status)).setText(TransactionStatusUtils.findTransacionStatus(row.getPAYSTATUS()));
        ((TextView) findViewById(R.id.tv_transaction_time)).setText(StringUtils.object2String(row.getPAYTIME()));
        ((TextView) findViewById(R.id.tv_transaction_logno)).setText(StringUtils.object2String(row.getLOGNO()));
        ((TextView) findViewById(R.id.tv_transaction_resmsg)).setText(StringUtils.object2String(row.getRESMSG()));
    }
}
