/*
 * Shows the bank card package screen by inflating its layout; no data loading or listeners are set
 * up here.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 我的银行卡
 */
public class MyBankCardPackage extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bank_card_package);
    }
}
