package com.galriren.hs.pay.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 公共方法
 */
public class Common {

    /**
     * 获取验证码按钮倒计时 60 秒，期间不可点击，结束后恢复 "获取验证码"
     */
    public static void timing(final Button button) {
        button.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText("获取验证码");
            }
        }.start();
    }
}
