/*
 * Shows a coupon promotion page in a WebView, with a buy button whose look and action depend on
 * whether the coupon was already bought. All coupon details arrive as intent extras and are read
 * in initListener, which also loads the page URL. Tapping buy while the coupon is not bought
 * forwards those details to BuyCouponActivity and closes this screen. Otherwise, a toast says the
 * coupon was already bought.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.hs.pay.R;

public class GiftPackageActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.wv_web_flash)
    WebView wvWebFlash;
    @BindView(R.id.tv_event_buy)
    TextView tvEventBuy;

    /**
     * Only the exact string 0 counts as not bought; any other value is treated as bought.
     */
    private String ISGETREDPK; //"0" 表示未购买
    private String GETREDPKAMT;
    private String REDDESC;
    private int type;
    private String BUY_COUPON_BACKGROUND;
    private String[] wayList;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_gift_package);
        ButterKnife.bind(this);

        // initListener reads every extra and loads the page, so it must run after ButterKnife.bind
        // has filled the view fields.
        initListener();
        initData();

    }

    private void initListener() {
        ivBtnBack.setOnClickListener(this);
        tvEventBuy.setOnClickListener(this);

        ISGETREDPK = getIntent().getStringExtra("buy_coupon_boolean");
        GETREDPKAMT = getIntent().getStringExtra("buy_coupon_amount");
        REDDESC = getIntent().getStringExtra("buy_coupon_info");
        type = getIntent().getIntExtra("buy_coupon_type", 0);
        BUY_COUPON_BACKGROUND = getIntent().getStringExtra("buy_coupon_background");
        wayList = getIntent().getStringArrayExtra("buy_coupon_isupportway");
        Log.e("SignDebug", "--加载的URL--" + BUY_COUPON_BACKGROUND);
        loadView(BUY_COUPON_BACKGROUND);

        // The buy_coupon_boolean extra must be present, because a null value makes equals throw
        // here.
        if (ISGETREDPK.equals("0")) {//0：代表显示可以购买
            tvEventBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.goumai));
        } else {//其他：代表显示已购买
            tvEventBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.goumai_grey));
        }
    }

    private void loadView(String url) {
        // Replaces the listener that initListener set on the same back button; both paths end in
        // finish.
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wvWebFlash.loadUrl(url);
        wvWebFlash.getSettings().setJavaScriptEnabled(true);		//如果访问的页面中有Javascript，则webview必须设置支持Javascript
        wvWebFlash.getSettings().setAllowFileAccess(true);				//允许访问文件
        wvWebFlash.getSettings().setUseWideViewPort(true);				//扩大比例的缩放
        wvWebFlash.getSettings().setLoadWithOverviewMode(true);			//自适应屏幕
        wvWebFlash.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//重写此方法表明点击网页里面的链接还是在当前的wv里跳转，不跳到浏览器
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_event_buy:
                // Uses the same flag as the background choice, so a grey button only shows the
                // toast.
                if (ISGETREDPK.equals("0")) {//未购买先购买
                    Intent intent = new Intent();
                    intent.setClass(GiftPackageActivity.this, BuyCouponActivity.class);
                    // Forwards the payment-way array, amount, description and type unchanged; the
                    // background URL is not passed on.
                    intent.putExtra("buy_coupon_isupportway",wayList);
                    intent.putExtra("buy_coupon_amount", GETREDPKAMT);
                    intent.putExtra("buy_coupon_info", REDDESC);
                    intent.putExtra("buy_coupon_type", type);
                    startActivity(intent);
                    // Finishing here means that leaving the purchase screen does not come back to
                    // this page.
                    finish();
                } else {
                    toast("您已购买此优惠券!");
                }
                break;
        }
    }

    private void initData() {

    }

}
