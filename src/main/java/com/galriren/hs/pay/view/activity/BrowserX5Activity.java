/*
 * Shows either a web page or an HTML string in an X5 WebView that is created in code and placed in
 * a layout container, under a title bar with a back button. Callers start it through the show
 * overloads, which put the extras. initListener reads url, title, preLoadAnim and type, loads the
 * content, and installs clients that keep links inside this view, set the title and pass
 * JavaScript prompts to JsBridge. Back navigation moves through page history before closing, and
 * onDestroy frees the WebView and then the bridge.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.utils.IntentBuilder;
import com.galriren.hs.pay.utils.IntentTool;
import com.galriren.hs.pay.widget.X5WebView;
import com.galriren.hs.pay.widget.brower.JsBridge;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserX5Activity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * This is only a container; the WebView itself is added to it in initListener.
     */
    @BindView(R.id.webView)
    FrameLayout webView;
    @BindView(R.id.pre_loading)
    LinearLayout preLoading;

    private X5WebView mWebView;
    private static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    private JsBridge mJsBridge;

    /**
     * The shorter overloads default title to empty, preLoadAnim to false and showToolBar to true.
     */
    public static void show(Context context, String url, String type) {
        show(context, url, "", false, type);
    }

    public static void show(Context context, String url, String title, boolean preLoadAnim, String type) {
        show(context, url, title, preLoadAnim, true, type);
    }

    public static void show(Context context, String url, String title, boolean preLoadAnim, boolean showToolBar, String type) {
        IntentBuilder builder = new IntentBuilder(context, BrowserX5Activity.class);
        builder.extra("url", url);
        builder.extra("title", title);
        builder.extra("preLoadAnim", preLoadAnim);
        builder.extra("showToolBar", showToolBar);
        builder.extra("type", type);
        IntentTool.startActivity(context, builder);
    }

    @Override
    protected void initListener() {
        // mWebView is created here rather than bound from the layout, so it stays null until
        // initListener runs; onNewIntent checks for that.
        mWebView = new X5WebView(this, null);
        mJsBridge = JsBridge.loadModule();
        if (getIntent().getBooleanExtra("preLoadAnim", false)) {
            preLoading.setVisibility(View.VISIBLE);
        }
        webView.addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Remote debugging of page contents is turned on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // With type "html", the url extra holds markup loaded as a document; any other type,
        // including null, loads it as an address.
        if("html".equals(getIntent().getStringExtra("type"))){
            mWebView.loadDataWithBaseURL("1", getIntent().getStringExtra("url"), "text/html", "utf-8", null);
        }else {
            mWebView.loadUrl(getIntent().getStringExtra("url"));
        }

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // Rewrite target="_blank" links so they open in this view
                webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); " +
                        "if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {" +
                        "var link = allLinks[i];var target = link.getAttribute('target'); " +
                        "if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}}if(false);");

                // The progress bar and overlay stay up until the first page finishes; later pages
                // hide them again, which does nothing.
                progressBar.setVisibility(View.GONE);
                preLoading.setVisibility(View.GONE);
                String title = getIntent().getStringExtra("title");
                // A non-empty title extra always wins over the page's own title, both here and in
                // onReceivedTitle.
                if(isEmpty(title)){
                    tvTitle.setText(mWebView.getTitle());
                }else {
                    tvTitle.setText(title);
                }
                // The bridge script is injected after every finished page, because each navigation
                // replaces the page's scripts.
                mJsBridge.injectJs(webView);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links rewritten with the seven-character newtab: prefix have it stripped, so
                // "newtab:page.html" loads "page.html". Returning true means this view loads every
                // navigation itself.
                if (url.startsWith("newtab:")) {
                    view.loadUrl(url.substring(7));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                String title = getIntent().getStringExtra("title");
                if(isEmpty(title)){
                    tvTitle.setText(s);
                }else {
                    tvTitle.setText(title);
                }
            }

            @Override
            public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
                mJsBridge.callJsPrompt(s1, jsPromptResult);
                return true;
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so they skip default logging.
                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                Uri uri = Uri.parse(s);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_browser_x5;
    }

    @OnClick({R.id.iv_btn_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the title-bar back button both go back through page history
        // first and close only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent's data URI is loaded in the existing WebView; its extras, such as title
        // and type, are not read again.
        if (intent != null) {
            if (mWebView != null && intent.getData() != null) {
                mWebView.loadUrl(intent.getData().toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        mJsBridge.release();
        super.onDestroy();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if(ImmersionBar.isSupportStatusBarDarkFont()){
            mImmersionBar.statusBarDarkFont(true).init();
        }else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }
}
