/*
 * Shows a card number passed through StringUtils.hideString with 6 and 4, together with the
 * balance text; both come from the launching Intent under "cardNo" and "BALINF".
 */
package com.galriren.hs.pay.service;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 余额查询结果
 */
public class BalanceQueryResult extends BaseActivity {

    String cardNo;
    String result;
    TextView tvBankNo;
    TextView tvResult;
    TextView ar_tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_query_result);
        tvBankNo = (TextView) findViewById(R.id.tv_balance_result_bank_no);
        tvResult = (TextView) findViewById(R.id.tv_balance_query_result);
        ar_tv_back = (TextView) findViewById(R.id.ar_tv_back);
        cardNo = getIntent().getStringExtra("cardNo");
        result = getIntent().getStringExtra("BALINF");

        tvBankNo.setText(StringUtils.hideString(cardNo, 6, 4));
        tvResult.setText(result);
        ar_tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // goHome calls finish again and then comeBackToMenu, so the back label both closes
                // this screen and returns to the menu.
                goHome();
            }
        });
    }

    /**
     * 回首页
     */
    private void goHome() {
        finish();
        comeBackToMenu();
    }

}
