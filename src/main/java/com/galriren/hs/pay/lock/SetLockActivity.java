package com.galriren.hs.pay.lock;

import android.os.Bundle;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;

/**
 * 设置/重置手势密码。
 * 第一次绘制记下图案，第二次绘制相同则保存（手机号 + 手势串）并关闭页面，
 * 不同则提示错误，从头再来。图案至少连接 LocusPassWordView.MIN_POINT 个点。
 */
public class SetLockActivity extends BaseActivity {
    private LocusPassWordView lpwv;
    private TextView tvTip;
    /** 第一次绘制的图案，null 表示还没画过 */
    private String firstPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_lock_activity);

        tvTip = (TextView) findViewById(R.id.set_lock_tip);
        tvTip.setText("请绘制手势密码");
        lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
        lpwv.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                if (firstPassword == null) {
                    firstPassword = mPassword;
                    tvTip.setText("请再次绘制手势密码");
                } else if (firstPassword.equals(mPassword)) {
                    lpwv.resetPassWord(getShareUsrmp() + mPassword);
                    toast(SetLockActivity.this, "手势密码设置成功");
                    finish();
                } else {
                    firstPassword = null;
                    tvTip.setText("两次绘制不一致，请重新绘制");
                    lpwv.markError();
                }
            }
        });
    }
}
