/*
 * Shows an activity page in a standard WebView, with the back button hidden and the title set to
 * "缤纷活动". The address comes from preferences under "integral_change_url". The cache and history
 * are cleared, JavaScript and DOM storage are turned on, and cross-access from file URLs is turned
 * off. A WebViewClient keeps every followed link inside the same view. Resume and pause are passed
 * on to the web view.
 */
package com.galriren.hs.pay.view.fragment;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseFragment;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PreferencesUtils;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

/**
 * 活动页
 */
public class InformationFragment extends BaseFragment {

    private String loadUrl = "";
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.wv_integral)
    WebView wvIntegral;
    Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_information_copy;
    }

    @Override
    protected void initListener() {
        // INVISIBLE keeps the button's space in the title bar, so the title stays where it is.
        ivBtnBack.setVisibility(View.INVISIBLE);
        tvTitle.setText("缤纷活动");

        loadUrl = PreferencesUtils.getString(getActivity(), "integral_change_url");
        // Passing true also clears the disk cache, so stored copies of the page are discarded each
        // time this runs.
        wvIntegral.clearCache(true);
        wvIntegral.clearHistory();
        L.e("SignDebug", "InformationCopyFragment2 loadUrl  " + loadUrl);
        WebSettings webSettings = wvIntegral.getSettings();
        //允许执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        //开启DOM storage
        webSettings.setDomStorageEnabled(true);
        //是否允许JS打开新窗口，默认false
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否允许WebView使用File协议,默认开启
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // The two file-URL setters are only called from API 16 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //file:/// 形式的内容不允许通过 js 访问其他文件
            webSettings.setAllowFileAccessFromFileURLs(false);
            //file:/// 形式的内容不允许跨域访问
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        wvIntegral.loadUrl(loadUrl);
        wvIntegral.setWebViewClient(new WebViewClient() {
            // Loads the clicked address in the same view and returns true, so the link does not
            // open an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                wvIntegral.loadUrl(url);
                //返回true
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls made while the views are not bound.
        if (wvIntegral != null) {
            wvIntegral.onResume();
            wvIntegral.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wvIntegral != null) {
            wvIntegral.onPause();
            wvIntegral.pauseTimers();
        }
    }

    @Override
    protected void initImmersionBar() {
        // The super call creates mImmersionBar, so it has to come before the status bar font or
        // alpha is set.
        super.initImmersionBar();
        // 设置状态栏字体为黑色
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            // 如果不支持修改状态栏字体颜色，则需要设置透明状态栏
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }

    @Override
    protected void initData() {

    }

}
