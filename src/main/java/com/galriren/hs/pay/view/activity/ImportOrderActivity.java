package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.MessageEvent;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单导入：填写接收信用卡账单的邮箱和密码，以导入任务参数（ADD_TYPE/ACCOUNT/PASSWORD/LOGIN_TARGET）
 * 调用 N:app/getCrditCardInfo（与 ManagerCardActivity、首页账单列表是同一个接口）。
 * 成功后发出 MessageEvent(0) 让首页列表刷新，并打开"卡片管理"。
 * 由 PayByCardConfirmActivity 交易成功弹窗的"账单导入"和 SearchActivity 的"添加账单"打开。
 */
public class ImportOrderActivity extends BaseActivity {

    /**
     * 导入方式：邮箱账单。
     */
    private static final String ADD_TYPE_MAIL = "1";

    private TextView tvTitle;
    private EditText etImportAccount;
    private EditText etImportPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.act_import_order;
    }

    @Override
    protected void initListener() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etImportAccount = (EditText) findViewById(R.id.et_import_account);
        etImportPassword = (EditText) findViewById(R.id.et_import_password);
        tvTitle.setText("账单导入");
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_import_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importOrder();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void importOrder() {
        String account = etImportAccount.getText().toString().trim();
        String password = etImportPassword.getText().toString();
        if (isEmpty(account)) {
            showToast("请输入邮箱账号");
            return;
        }
        int at = account.indexOf('@');
        if (at <= 0 || at == account.length() - 1) {
            showToast("邮箱格式不正确");
            return;
        }
        if (isEmpty(password)) {
            showToast("请输入邮箱密码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("TASK_ID", "");
        params.put("ADD_TYPE", ADD_TYPE_MAIL);
        params.put("ACCOUNT", account);
        params.put("PASSWORD", password);
        params.put("LOGINCODE", "");
        params.put("LOGIN_TYPE", "");
        params.put("SEPWD", "");
        // 邮箱服务商，取 @ 后的域名
        params.put("LOGIN_TARGET", account.substring(at + 1));
        params.put("PAGENUM", "1");
        params.put("PAGEROWS", "10");
        Map<String, Object> requestParams = XUtilsRequest.makeDataNew(this, params, "app/getCrditCardInfo");
        String url = requestParams.get("url").toString();
        requestParams.remove("url");
        showLoadingDialog("账单导入中...");
        cancelable = XUtils.Post(url, requestParams, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                dismissDialog();
                loge("SignDebug", "   importOrder   onSuccess     " + result);
                try {
                    JSONObject body = new JSONObject(result).getJSONObject("REP_BODY");
                    String rspcod = body.optString("RSPCOD");
                    if ("000000".equals(rspcod)) {
                        showToast("账单导入成功");
                        EventBus.getDefault().post(new MessageEvent(0, ""));
                        startActivity(ManagerCardActivity.class);
                        finish();
                    } else if ("099990".equals(rspcod)) {
                        checkLogin(body.optString("RSPMSG"));
                    } else {
                        showToast(body.optString("RSPMSG"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissDialog();
                showToast("网络异常,请重新再试一次。");
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }
}
