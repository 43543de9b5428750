/*
 * Sets the financial layout in onCreate and binds its views with ButterKnife; the transfer-out and
 * transfer-in buttons each show a "not open yet" toast and do nothing else. It extends the
 * BaseActivity of its own package, while the other screens here extend
 * com.galriren.hs.pay.base.BaseActivity.
 */
package com.galriren.hs.pay.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galriren.hs.pay.R;

public class FinancialActivity extends BaseActivity {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    RelativeLayout title;
    @BindView(R.id.circle)
    ImageView circle;
    @BindView(R.id.financial)
    RelativeLayout financial;

    @BindView(R.id.turnout)
    TextView turnout;
    @BindView(R.id.turninto)
    TextView turninto;
    @BindView(R.id.tv_licai)
    TextView tvLicai;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.line1)
    LinearLayout line1;
    @BindView(R.id.line2)
    LinearLayout line2;
    @BindView(R.id.line3)
    LinearLayout line3;
    @BindView(R.id.line4)
    LinearLayout line4;
    @BindView(R.id.ll_licai1)
    LinearLayout llLicai1;
    @BindView(R.id.ll_licai2)
    LinearLayout llLicai2;
    @BindView(R.id.ll_licai3)
    LinearLayout llLicai3;
    @BindView(R.id.ll_licai)
    LinearLayout llLicai;
    @BindView(R.id.iv_licai)
    ImageView ivLicai;
    @BindView(R.id.ll_title)
    RelativeLayout llTitle;
    @BindView(R.id.rl_title)
    LinearLayout rlTitle;
    @BindView(R.id.ll_button)
    LinearLayout llButton;
    @BindView(R.id.sv_financial)
    ScrollView svFinancial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial);

        // Binding must follow setContentView, because the views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
    }


    /**
     * Both ids share one branch and the same toast; no other id reaches this method.
     */
    @OnClick({R.id.turnout, R.id.turninto})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.turnout:
            case R.id.turninto:
                toast("暂未开放");
                break;
        }
    }

}
