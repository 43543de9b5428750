/*
 * Shows an X5 web page whose address is read from preferences under "integral_change_url", and
 * registers the fragment as a JavaScript bridge named "android". Page scripts call openVip,
 * forwardMain, openExpand and openShare. openVip queries the user's status and routes by
 * certification state to OCR, a POS-type screen or the VIP screens. openShare asks the server for
 * share content, then opens a share panel for WeChat and WeChat Moments. wvIntegral is bound from
 * frag_information_x5web and must be bound before initListener uses it; the lifecycle overrides
 * pass resume, pause and destroy on to the web view.
 */
package com.galriren.hs.pay.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.Unbinder;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseFragment;
import com.galriren.hs.pay.beans.MessageEvent;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PreferencesUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.view.activity.MineRecommendActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.OpenVIPActivity;
import com.galriren.hs.pay.view.activity.VipCenterActivity;
import com.galriren.hs.pay.widget.X5WebView;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * x5webview 活动页
 */
public class InformationCopyFragment1 extends BaseFragment {

    private String loadUrl = "";
    @BindView(R.id.wv_integral)
    X5WebView wvIntegral;
    Unbinder unbinder;
    /**
     * Handle of the most recent share request; each call to queryShareContent overwrites it.
     */
    protected Callback.Cancelable cancelable;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_information_x5web;
    }

    @Override
    protected void initListener() {
        loadUrl = PreferencesUtils.getString(getActivity(), "integral_change_url");

        wvIntegral.loadUrl(loadUrl);
        // Exposes the @JavascriptInterface methods below to page scripts under the name "android".
        wvIntegral.addJavascriptInterface(this, "android");
        wvIntegral.addJavascriptInterface(this, "android");
        wvIntegral.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void openVip(String content) {
        queryUserStatus();
    }

    /**
     * queryUserInfoo comes from the base class and hands back the parsed response map. RSPCOD
     * "000000" means success, "099990" goes to checkLogin with RSPMSG, and any other code shows
     * RSPMSG as a toast.
     */
    private void queryUserStatus() {
        queryUserInfoo(getActivity(), new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (data != null) {
                    if ("000000".equals(data.get("RSPCOD"))) {
                        String status = StringUtils.object2String(data.get("USR_STATUS"));
                        StringUtils.object2String(data.get("ZPOSUSR_STATUS"));
                        String cert_failcause = StringUtils.object2String(data.get("CERT_FAILCAUSE"));
                        // A missing CUST_REG_STATUS becomes "-1".
                        String CUST_REG_STATUS = data.get("CUST_REG_STATUS") == null
                                ? "-1"
                                : data.get("CUST_REG_STATUS").toString();
                        ((AppContext) getActivity().getApplicationContext())
                                .setCustName(StringUtils.object2String(data.get("USERNAME")));
                        ((AppContext) getActivity().getApplicationContext())
                                .setUserID(StringUtils.object2String(data.get("USERNO")));

                        // status:状态 1 验证中 2 验证通过 3 验证失败
                        if ("0".equals(status)) { //未认证
                            // Status "0" means not yet certified, so the OCR flow starts with no
                            // failure cause.
                            realNameOCR(getActivity(), status, "");
                        } else if ("1".equals(status)) {
                            showToast("用户认证审核中");
                        } else if ("2".equals(status)) {
                            // An empty TER_ACTION sends the user to choose a POS type; otherwise
                            // CUST_LEV picks between the VIP center and opening VIP.
                            if ("".equals(StringUtils.object2String(data.get("TER_ACTION")))
                                    || StringUtils.object2String(data.get("TER_ACTION")) == null) {
                                startActivity(new Intent(getActivity(), MobilePosType.class));
                            } else {
                                // CUST_LEV is compared as the string "1", and equals is called on
                                // it directly, so the key must be present in this branch.
                                if ((data.get("CUST_LEV")).equals("1")) {
                                    startActivity(VipCenterActivity.class);
                                } else {
                                    startActivity(OpenVIPActivity.class);
                                }
                            }


                        } else if ("3".equals(status)) {
                            // For a failed status the registration status is appended, so status
                            // "3" with CUST_REG_STATUS "1" passes "31", and a missing registration
                            // status passes "3-1", together with the failure cause.
                            realNameOCR(getActivity(), status + CUST_REG_STATUS, cert_failcause);
                        } else {
                            showToast("用户认证状态异常");
                        }
                    } else if ("099990".equals(data.get("RSPCOD"))) {
                        checkLogin(data.get("RSPMSG").toString());
                    } else {
                        showToast(data.get("RSPMSG").toString());

                    }
                } else {
                    // A null map means no usable response arrived.
                    showToast("服务器异常");
                }

            }
        });
    }

    @JavascriptInterface
    public void forwardMain(String content) {
        // Asks other screens to react through EventBus with event code 2; which screen responds is
        // decided by the subscribers.
        EventBus.getDefault().post(new MessageEvent(2, ""));
    }

    @JavascriptInterface
    public void openExpand(String content) {
        // Opens the recommendation screen; the page's argument is ignored.
        startActivity(MineRecommendActivity.class);
    }


    @JavascriptInterface
    public void openShare(String shareJson) {
        // Expects JSON such as {"SHARETYPE":"1"}, which leads to queryShareContent("1"). Malformed
        // JSON is only printed, and JSON without SHARETYPE does nothing.
        loge("SignDebug", "调用了    openShare方法 "  + shareJson);
        // 跳转到分享
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            if (jsonObject.has("SHARETYPE")) {
                // 请求接口
                queryShareContent(jsonObject.getString("SHARETYPE"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryShareContent(String stype) {

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("SHARETYPE", stype);
        final Map<String, String> headMap = new HashMap<>();
        // makeDataNew returns the request fields plus the target address under "url". The address
        // is removed so it is not posted as a parameter.
        Map mapjia = XUtilsRequest.makeDataNew(getActivity(), paramsMap, "app/share/registerPoster");
        final String httpUrl = mapjia.get("url").toString();
        mapjia.remove("url");
        Log.e("SignDebug", "  queryShareContent  request url   " + httpUrl);
        // The request is asynchronous; the callbacks below run when the server answers or the
        // request fails.
        cancelable = XUtils.Post(httpUrl, mapjia, new MyCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                Log.e("SignDebug", "  queryShareContent  onSuccess   " + result);
                JSONObject j1;

                try {
                    // The response must have REP_BODY with RSPCOD. On success, RSPDATA supplies
                    // LOGOURL, ADDRESSACCESS, TITLE and DETAILS. A missing RSPCOD produces no
                    // feedback, while missing objects or fields throw JSONException and show the
                    // server-error toast.
                    j1 = new JSONObject(result);
                    JSONObject j2 = j1.getJSONObject("REP_BODY");
                    if (j2.has("RSPCOD")) {
                        String rspcod = j2.getString("RSPCOD");
                        if (rspcod.equals("000000")) {
                            JSONObject j3 = j2.getJSONObject("RSPDATA");
                            String poster_logo = StringUtils.object2String(j3.get("LOGOURL")); // 分享展示图url
                            String invite_url = StringUtils.object2String(j3.get("ADDRESSACCESS")); // 分享访问地址url
                            String title = StringUtils.object2String(j3.get("TITLE")); // 分享标题
                            String content = StringUtils.object2String(j3.get("DETAILS")); // 分享详情
                            share(poster_logo, invite_url, title, content);
                        } else if (rspcod.equals("099990")) {
                            checkLogin(j2.getString("RSPMSG"));
                        } else {
                            showToast(j2.getString("RSPMSG"));
                            L.e("SignDebug", "-------onError----" + j2.getString("RSPMSG"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("服务器异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.e("SignDebug", "  queryShareContent  onError   " + ex.getMessage() + " ");

                showToast(ex.getMessage());
            }
        });
    }

    /**
     * Builds a web share card: the logo becomes the thumbnail and the invite link is the target,
     * with title and description set.
     */
    private void share(String poster_logo, String invite_url, String title, String content) {
        // 友盟的
        UMImage image = new UMImage(getActivity(), poster_logo);
        UMWeb web = new UMWeb(invite_url); //相关链接
        web.setTitle(title);//文本
        web.setThumb(image);
        web.setDescription(content);//详情 文本
        ShareAction shareAction = new ShareAction(getActivity()).withMedia(web);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            // The permission request with code 123 is asynchronous, so the share panel opens
            // without waiting for the user's answer.
            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
        }
        // Limits the share panel to WeChat and WeChat Moments. The listener methods are empty, so
        // share results are not reported back.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The null check covers calls made while the web view is not bound.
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
    public void onDestroy() {
        super.onDestroy();
        if (wvIntegral != null) {
            // Releases the web view; it must not be used after this.
            wvIntegral.destroy();
        }
    }

    @Override
    protected void initImmersionBar() {
        // The super call prepares mImmersionBar, so it must run before the status bar is
        // configured.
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
