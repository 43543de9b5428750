/*
 * Shows a loan web page and, on a button press, fetches summary figures to open the loan main
 * screen. init reads the page address and display name from the launching intent. It then
 * configures the WebView with JavaScript, DOM storage, zoom and no caching, and loads the page.
 * The button posts to the sum-info endpoint. A 000000 reply forwards five summary fields plus the
 * name to LoanMain, 099990 raises the login prompt in checkLogin1, and any other code shows the
 * server message as a toast.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.SumInfoBean;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;

public class LoanWebView extends BaseActivity {


    private WebView webView;
    private Button but;
    private boolean flag = false;
    /**
     * Kept from the intent so it can be passed on to LoanMain after the summary request.
     */
    private String name;
    private TextView back;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.load_loan_web_view);
        init();
        initEvents();
    }

    private void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanWebView.this.finish();
            }
        });
    }

    /**
     * 初始化 控件
     */
    private void init() {

        Intent intent = getIntent();
        // The rspdata extra is used directly as the URL loaded into the WebView.
        String rspdata = intent.getStringExtra("rspdata");
        name = intent.getStringExtra("name");
        title = (TextView)findViewById(R.id.title);
        title.setText(intent.getStringExtra("name").toString());
        back = (TextView)findViewById(R.id.back);
        but = (Button) findViewById(R.id.butLoan);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);         //设置内置缩放控件
        webView.getSettings().setLightTouchEnabled(true);                   //激活轻触印象
        webView.getSettings().setSupportZoom(true);
        webView.setHapticFeedbackEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);                    //启用或禁用H5 Web存储API
        // Without a WebChromeClient, JavaScript dialogs and progress callbacks from the page would
        // not be handled.
        webView.setWebChromeClient(new WebChromeClient());                                 //设置Web视图
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);                                  //启用或禁用JavaScript
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setDisplayZoomControls(false);                //是否显示缩放按钮，默认true
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);                                                  //允许JavaScript自动打开窗口
        // Each load fetches from the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);                      //不使用缓存
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(false);
        // 扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        // 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        // The single-column layout reflows text to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page starts loading before the custom WebViewClient below is installed; later
        // navigations go through that client.
        webView.loadUrl(rspdata);


        // Replaces the plain WebViewClient set above, since a WebView holds only one client at a
        // time.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //   重写点击连接事件
                // Loading the link in this same view and returning true keeps navigation inside
                // this WebView instead of handing it to an external browser.
                view.loadUrl(url);

                return true;
            }
        });
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainUrl();
            }
        });
    }

    private void getMainUrl() {
        // The request carries no fields of its own; makeData adds whatever it supplies plus the
        // "url" entry that is removed below.
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, String> headers = new HashMap<String, String>();
        Map map1 = XUtilsRequest.makeData(this, map, "/mob/loan/GETORGSUMINFO");
        String url = map1.get("url").toString();
        map1.remove("url");
        XUtils.Post(url, map1, new MyCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                SumInfoBean bean = JShopParser.getSuInfo(result);
                // Only 000000 opens LoanMain, and only that branch reads the figures from RSPDATA;
                // the other branches use RSPMSG.
                if (bean.getREP_BODY().getRSPCOD().equals("000000")) {

                    Intent intent = new Intent(LoanWebView.this, LoanMain.class);

                    L.e("intent",""+ bean.getREP_BODY().getRSPDATA().getTOTALASKCASH());

                    // Each RSPDATA figure is sent under its own key. For example, TOTALXF goes out
                    // as sunMoney and TOTALLEFTCASH as monmey.
                    intent.putExtra("sunMoney",bean.getREP_BODY().getRSPDATA().getTOTALXF());
                    intent.putExtra("okApply",bean.getREP_BODY().getRSPDATA().getTOTALASKMAN());
                    intent.putExtra("monmey",bean.getREP_BODY().getRSPDATA().getTOTALLEFTCASH());
                    intent.putExtra("okSummoney",bean.getREP_BODY().getRSPDATA().getTOTALASKCASH());
                    intent.putExtra("threhold",bean.getREP_BODY().getRSPDATA().getTHREHOLD());
                    intent.putExtra("name",name);
                    startActivity(intent);
                } else if ("099990".equals(bean.getREP_BODY().getRSPCOD())) {
                    checkLogin1(bean.getREP_BODY().getRSPMSG().toString());
                } else {
                    toast(bean.getREP_BODY().getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network failures and cancellations are only logged, so the button press then has
                // no visible effect.
                L.e("onError", ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                L.e("onCancelled", "" + "onCancelled");
            }
        });
    }

    /**
     * Same login prompt flow as the loan list: yes closes all but the first activity, clears the
     * stored mobile number and opens LoginActivity, while no does nothing.
     */
    public void checkLogin1(String msg) {
        PopupWindowUtils.hintPopShowDo(msg, LoanWebView.this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) getApplicationContext()).setUserMobileNumber("");
                Intent first = new Intent(LoanWebView.this, LoginActivity.class);
                startActivity(first);
                finish();
            }

            @Override
            public void no() {

            }
        });
    }
}
