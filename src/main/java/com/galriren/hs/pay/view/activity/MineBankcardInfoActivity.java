/*
 * Shows the user's bank card details screen. initListener sets the title and turns the right-hand
 * header text into an edit action. Clicks are routed to onViewClicked: the back icon closes the
 * screen, and the edit text opens BindBankCardActivity.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;

/**
 * 个人银行卡信息
 */
public class MineBankcardInfoActivity extends com.galriren.hs.pay.base.BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.act_mine_bankcard_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Runs after the views are bound, since tvTitle and tvRight are bound fields.
        tvTitle.setText("我的银行卡信息");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.blue_text));
        tvRight.setText("修改");
    }



    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_bank_account)
    TextView tvBankAccount;
    @BindView(R.id.tv_openBank_name)
    TextView tvOpenBankName;
    @BindView(R.id.tv_openBank_proCity)
    TextView tvOpenBankProCity;
    @BindView(R.id.tv_branch_name)
    TextView tvBranchName;

    @OnClick({R.id.iv_btn_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.setClass(this,BindBankCardActivity.class);
                // The extra value 1 tells BindBankCardActivity which binding flow to run; that
                // screen interprets it.
                intent.putExtra("bind_bankcard_event_type", 1);
                startActivity(intent);
                break;
        }
    }
}
