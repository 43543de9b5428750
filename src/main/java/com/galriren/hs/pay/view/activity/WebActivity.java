package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 旧的网页页面名（只剩 WebActivity_ViewBinding 引用它）。同样的工作由 BrowserX5Activity 完成
 * （读取相同的 "url"、"title"），这里把收到的 Intent 原样转给 BrowserX5Activity 并关闭自己。
 * 下面的字段只是为了与 WebActivity_ViewBinding 对应。
 */
public class WebActivity extends Activity {

    ImageView ivBtnBack;
    TextView tvTitle;
    ProgressBar webViewBar;
    WebView webview;
    LinearLayout activityWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, BrowserX5Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 返回键（WebActivity_ViewBinding 只给它绑定了点击）。
     */
    public void onViewClicked() {
        finish();
    }
}
