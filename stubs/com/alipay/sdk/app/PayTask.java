// Stand-in for the Alipay SDK (com.alipay.sdk, not served by any registry): H5 pay interception. An Alipay cashier URL (host ending in alipay.com) is taken over and
// "paid" at once (there is no Alipay app): the callback runs on a worker thread with result code from System property
// stub.alipay.resultCode (default 9000) and, on success, the URL's return_url parameter as the page to return to.
// Any other URL is not taken (returns false) so the WebView loads it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public boolean payInterceptorWithUrl(final String url, boolean isShowPayLoading, final H5PayCallback callback) {
        if (url == null) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                H5PayResultModel model = new H5PayResultModel();
                String code = System.getProperty("stub.alipay.resultCode", "9000");
                model.setResultCode(code);
                String returnUrl = null;
                if ("9000".equals(code)) {
                    try {
                        returnUrl = uri.getQueryParameter("return_url");
                    } catch (UnsupportedOperationException e) {
                        returnUrl = null;
                    }
                }
                model.setReturnUrl(returnUrl == null ? "" : returnUrl);
                if (callback != null) {
                    callback.onPayResult(model);
                }
            }
        }, "alipay-h5pay").start();
        return true;
    }
}
