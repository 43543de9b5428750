/*
 * Shows the verified-information screen: it sets the title, styles the status bar and closes when
 * back is tapped. initData does nothing, so the name, phone, ID, bank card and status views keep
 * whatever act_verified_info puts in them. The fields are bound through ButterKnife annotations.
 */
package com.galriren.hs.pay.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

public class VerifiedInfoActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_phone_nums)
    TextView tvPhoneNums;
    @BindView(R.id.tv_idcard_nums)
    TextView tvIdcardNums;
    @BindView(R.id.tv_bankcard_nums)
    TextView tvBankcardNums;
    @BindView(R.id.tv_verify_status)
    TextView tvVerifyStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.act_verified_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tvTitle.setText("实名认证");
    }

    @OnClick(R.id.iv_btn_back)
    public void onViewClicked() {
        finish();
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where ImmersionBar reports support, otherwise a 0.2 alpha bar,
        // the same as the user info screen.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }
}
