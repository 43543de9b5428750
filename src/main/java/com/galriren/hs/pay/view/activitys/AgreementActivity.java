/*
 * Shows one of two fixed agreement texts with a matching title, chosen by the "agreementType"
 * intent extra, and closes when the back view is tapped.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

public class AgreementActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
        Intent intent = getIntent();
        String agreementType = intent.getStringExtra("agreementType");
        tvTitle = (TextView) findViewById(R.id.title);
        tvContent = (TextView) findViewById(R.id.aa_tv_content);
        ((TextView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the exact string "0" selects the transfer agreement. Any other value, including a
        // missing extra, falls through to the credit card repayment agreement.
        if("0".equals(agreementType)){
            tvTitle.setText("转账汇款服务协议");
            tvContent.setText(R.string.account_transfer_agreement);
        }else{
            tvTitle.setText("信用卡还款服务协议");
            tvContent.setText(R.string.credit_agreement);
        }
    }
}
