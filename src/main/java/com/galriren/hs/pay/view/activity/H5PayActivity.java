package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

/**
 * BrowserX5ActivityPay 的旧名字（只剩 H5PayActivity_ViewBinding 引用它，绑定的字段相同）。
 * 这里把收到的 Intent（"pay_url"、"order_id"、"pay_way"、"third_pay_style"）原样转给
 * BrowserX5ActivityPay 并关闭自己；下面的字段只是为了与 H5PayActivity_ViewBinding 对应。
 */
public class H5PayActivity extends Activity {

    View vLeft;
    ImageView ivMoney;
    View vRight;
    View viewLeft;
    View viewRight;
    Button btnQueryOrder;
    WebView wvPayed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, BrowserX5ActivityPay.class);
        startActivity(intent);
        finish();
    }
}
