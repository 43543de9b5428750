/*
 * Shows a payment page taken from the launching Intent in an X5 WebView and lets the user check
 * the order's status. The pay_way extra picks the routing: for 0, WeChat pay links go to the
 * system as VIEW intents and every other link is loaded again with a fixed Referer header; for any
 * other value, each URL is first offered to the Alipay PayTask interceptor. ButterKnife must bind
 * the views before initListener runs, because initListener reads the extras, sets up
 * paymentWebView, starts the first load and attaches the button listener. The query button posts
 * the order id to one of two services, chosen by third_pay_style, and shows the returned status in
 * a dialog.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.QueryOrder;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.ActivityUtil;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.widget.X5WebView;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class BrowserX5ActivityPay extends BaseActivity implements View.OnClickListener{
    /**
     * Handle of the most recent order-query request; each click replaces it.
     */
    org.xutils.common.Callback.Cancelable cancelable;

    @BindView(R.id.v_left)
    View vLeft;
    @BindView(R.id.iv_money)
    ImageView ivMoney;
    @BindView(R.id.v_right)
    View vRight;
    @BindView(R.id.view_left)
    View viewLeft;
    @BindView(R.id.view_right)
    View viewRight;
    @BindView(R.id.btn_query_order)
    Button btnQueryOrder;
    @BindView(R.id.payment_webView)
    X5WebView paymentWebView;
    /**
     * Read from the pay_way extra (default 0); 0 selects the Referer/WeChat routing and any other
     * value selects the PayTask interceptor.
     */
    private int payWay = 0;

    private String mUrl;
    private String orderId;
    /**
     * Read from the third_pay_style extra; 0 queries app/queryOrder and any other value queries
     * app/queryRechargeOrder.
     */
    private int THIRD_PAY_STYLE;
    /**
     * The no-argument constructor binds to the looper of the thread that creates the activity, so
     * messages are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Instrumentation's synchronous key injection refuses to run on the main thread,
                // so the back key press is sent from a new thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // 模拟按下返回键
                        Instrumentation inst = new Instrumentation();
                        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

                    }
                }.start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_x5_webview);

       /*
        WebView开启硬件加速，Android 3.0以下的版本不支持硬件加速
       */
        ButterKnife.bind(this);
        initHardwareAccelerate();
        initListener();
    }

    /**
     * 初始化硬件加速开关
     */
    private void initHardwareAccelerate() {
        try {
            // VERSION.SDK is a string, so it is parsed; if parsing fails, the exception is
            // swallowed and the window keeps its default flags.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    private void initListener() {

        /*
        1.获取第一个界面得到的支付连接
         */
        Intent intent = getIntent();
        // Missing extras leave mUrl and orderId null and both ints 0.
        mUrl = intent.getStringExtra("pay_url");
        orderId = intent.getStringExtra("order_id");
        payWay = intent.getIntExtra("pay_way", 0);
        THIRD_PAY_STYLE=intent.getIntExtra("third_pay_style",0 );
        /*
        配置WebView的属性
         */
        WebSettings webSetting = paymentWebView.getSettings();
        //允许JS自动打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可使用js脚本
        webSetting.setJavaScriptEnabled(true);
        // 设置编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        //启用HTML5本地存储
        webSetting.setDomStorageEnabled(true);

        paymentWebView.setWebChromeClient(new WebChromeClient());

        paymentWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
                L.e("SignDebug", "shouldOverrideUrlLoading  " + url);
                // Both branches return true, so the WebView never follows a link on its own; every
                // navigation is started explicitly here.
                if (payWay == 0) {

                      /*
                    微信支付链接交给系统打开
                     */
                    if(url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")||
                            url.startsWith("weixin://wap/pay?")){
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    }
                    // Every other link is reloaded with the same Referer as the first load, so the
                    // header goes with each navigation inside the page.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://merchant.example");
                    webView.loadUrl(url, extraHeaders);
                    return true;
                } else {
                    // The page is hidden before the URL is offered to the SDK.
                    webView.setVisibility(View.INVISIBLE);
                    PayTask V2Task = new PayTask(BrowserX5ActivityPay.this);
                    // Returns true when the SDK takes over the URL; the result callback may arrive
                    // off the UI thread, so the return URL is loaded through runOnUiThread, as
                    // WebView calls must be.
                    boolean isIntercepted = V2Task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(H5PayResultModel h5PayResultModel) {
                            // 支付结果返回
                            final String url1 = h5PayResultModel.getReturnUrl();
                            // A null or empty return URL leaves the page as it is.
                            if (!TextUtils.isEmpty(url1)) {
                                BrowserX5ActivityPay.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl(url1);
                                    }
                                });
                            }
                        }
                    });
                    // A URL the SDK does not handle is loaded normally in the WebView.
                    if (!isIntercepted) {
                        webView.loadUrl(url);
                    }
                    return true;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                // Cancelling aborts the load on any certificate error instead of proceeding.
                handler.cancel();
            }
            });

        // The first load follows the same rule as shouldOverrideUrlLoading: the Referer header is
        // sent only when payWay is 0.
        if (payWay == 0) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "http://merchant.example");
            paymentWebView.loadUrl(mUrl,extraHeaders);
        }else {
            paymentWebView.loadUrl(mUrl);
        }


        btnQueryOrder.setOnClickListener(this);

    }



    /** 通过系统组件打开支付宝支付链接
     * @param packageName
     */
    private void startAlipayActivity(String packageName) {
        // Parses an intent:-scheme string, then clears any explicit component so the system
        // resolves the target from the action and data. Parse or launch errors are caught and only
        // printed.
        try {
            Intent intent = Intent.parseUri(packageName, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (checkAliPayInstalled()) {
                L.e("SignDebug", "支付宝已经安装");
                startActivity(intent);
            } else {
                L.e("SignDebug", "支付宝未安装");
                Uri uri = Uri.parse(packageName);
                intent.setAction("android.intent.action.VIEW");
                intent.setData(uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断支付宝客户端是否已安装
     * @return 支付宝客户端是否已安装
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first steps through the WebView history; only with no history left does the
        // activity's default back handling run. The back press simulated by the handler also
        // arrives here.
        if (keyCode == KeyEvent.KEYCODE_BACK && paymentWebView.canGoBack()) {
            paymentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_order:
                queryOrderData();
                break;
        }

    }

    private void queryOrderData() {
        // Example: THIRD_PAY_STYLE 2 gives app/queryRechargeOrder, and TRANID carries the order id
        // from the Intent.
        Map<String, Object> params = new HashMap<>();
        String service_name = "";
        if (THIRD_PAY_STYLE==0){
            service_name = "app/queryOrder";
        }else {
            service_name = "app/queryRechargeOrder";
        }
        params.put("TRANID", orderId);
        Map<String, String> header = new HashMap<String, String>();
        // makeDataNew returns the request URL under the "url" key together with the encoded
        // parameters; the key is taken out so it is not posted as a form field.
        Map encodeParameter = XUtilsRequest.makeDataNew(this, params, service_name);
        String url = encodeParameter.get("url").toString();
        encodeParameter.remove("url");

        cancelable = XUtils.Post(url, encodeParameter, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                L.e("---返回的订单状态--" + result);
                Gson gson = new Gson();
                // The reply's REP_BODY.RSPCOD picks the outcome: "000000" shows RSPDATA.TXN_STATUS
                // in a dialog, "099990" leads to the re-login prompt, and any other code toasts
                // RSPMSG.
                QueryOrder queryOrder = gson.fromJson(result, QueryOrder.class);
                QueryOrder.REPBODYBean rep_bodyBeans = queryOrder.getREP_BODY();
                String rspcod = rep_bodyBeans.getRSPCOD();
                if (rspcod.equals("000000")){
                    QueryOrder.REPBODYBean.RSPDATABean rspdata = rep_bodyBeans.getRSPDATA();
                    showNormalDialog(rspdata.getTXN_STATUS());
                }else if (rspcod.equals("099990")) {
                    checkLogin(BrowserX5ActivityPay.this);
                }else {
                    toast(rep_bodyBeans.getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a request failure the message is logged and shown as a toast.
                L.e(ex.getMessage() + "------------------");
                toast(ex.getMessage());
            }


        });
    }

    /**
     * 登录超时，提示重新登录
     */
    public void checkLogin(Activity context) {
        // Confirming closes every activity except the first through AppManager, clears the stored
        // mobile number, opens LoginActivity from the given context and finishes this screen;
        // declining does nothing here.
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                final AppContext appContext = (AppContext) getApplication().getApplicationContext();
                appContext.setUserMobileNumber("");
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }

            @Override
            public void no() {

            }
        });
    }

    private void showNormalDialog(final String orderStatus) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setIcon(R.drawable.app_logo2);
        normalDialog.setTitle("订单状态");
        // Example: status "2" shows 支付成功, while "3", null or any other value shows 支付失败.
        if ("0".equals(orderStatus)) {
            normalDialog.setMessage("未支付");
        } else if ("1".equals(orderStatus)) {
            normalDialog.setMessage("支付进行中");
        } else if ("2".equals(orderStatus)) {
            normalDialog.setMessage("支付成功");
        } else {
            normalDialog.setMessage("支付失败");
        }
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After success the pay screens that ActivityUtil holds are closed. For other
                // statuses only this screen closes.
                if ("2".equals(orderStatus)) {
                    ActivityUtil.getInstance().finishAllActivity();
                } else {
                    finish();
                }

            }
        });
        AlertDialog dialog = normalDialog.create();
        // Taps outside the dialog don't dismiss it, but back still can, which closes the dialog
        // without finishing the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
