/*
 * Second step of the credit-card repayment flow: it shows the card from the "BANKINFO" extra,
 * checks the typed amount, and on success starts the third step with a new OrderBean holding the
 * card, the amount and the order type. The same click handler also opens the agreement screen and
 * the transfer record list.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 信用卡还款流程第二步，输入转账金额
 */
public class CreditAccountRechargeActivityTwoStep extends BaseActivity implements View.OnClickListener {

    private TextView tvCardNo, tvHolderName;
    private EditText etAccount;
    // 银行卡信息
    private BankInfoBean bankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_account_recharge_two_step);

        initView();
    }

    private void initView() {
        // 获取第一步的bankinfo
        Intent intent = getIntent();
        // The BANKINFO extra must be present, because its card number and holder name are shown at
        // once.
        bankInfo = (BankInfoBean) intent.getSerializableExtra("BANKINFO");

        tvCardNo = (TextView) findViewById(R.id.carts_tv_card_no);
        tvHolderName = (TextView) findViewById(R.id.carts_tv_holder_name);
        etAccount = (EditText) findViewById(R.id.carts_et_account);
        tvCardNo.setText(bankInfo.getBankNum());
        tvHolderName.setText(bankInfo.getHolderName());
        findViewById(R.id.carts_btn_next_step).setOnClickListener(this);
        findViewById(R.id.carts_tv_back).setOnClickListener(this);
        // 转账说明
        findViewById(R.id.carts_tv_about).setOnClickListener(this);
        findViewById(R.id.carts_tv_record).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.carts_btn_next_step) {
            String accountStr = etAccount.getText().toString();
            // Empty input is caught first, so the validator only sees non-empty text; the amount
            // is then passed on as typed, without trimming or reformatting.
            if (accountStr == null || "".equals(accountStr)) {
                toast(this, "请输入金额");
            } else {
                if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(accountStr)) {
                    toast(this, "金额格式不正确且至少1元");
                } else {
                    Intent intent = new Intent(this, CreditAccountRechargeActivityThreeStep.class);
                    OrderBean orderInfo = new OrderBean();
                    orderInfo.setReceiptBankInfo(bankInfo);
                    orderInfo.setAmount(accountStr);
                    // The third step compares against this exact string to run the credit fee
                    // query instead of the transfer one.
                    orderInfo.setOrderType("信用卡还款");
                    // 传递数据
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                }
            }
        }
        if (id == R.id.carts_tv_back)
            finish();
        if (id == R.id.carts_tv_about) {// 转账说明
            Intent intent = new Intent(this, AgreementActivity.class);
            startActivity(intent);
        }
        if (id == R.id.carts_tv_record) {// 转账记录
            Intent intent = new Intent(this, BankTransferRecordfActivity.class);
            // recordType "1" is passed to the record screen.
            intent.putExtra("recordType", "1");
            startActivity(intent);
        }
    }
}
