/*
 * Lets the user exchange for devices and shows the account's quota balance. When data is
 * initialised, BalanceQueryTask posts the phone number to URLUtil code 800013 and hands the result
 * map to handler as a what-0 message, which shows QUOTA_BAL or reacts to the response code. The
 * confirm image runs exchangeDevice, which checks the receiver name, quantity, phone and address
 * in that order, then posts them to app/integralExchange through XUtils and reads REP_BODY from
 * the JSON reply. The right title text opens ExchangeRecordActivity.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.SoftHideKeyBoardUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDevicesActivity extends BaseActivity {


    /**
     * ButterKnife binds these views by id, so each id must exist in act_change_devices.
     */
    @BindView(R.id.ll_btn_back)
    LinearLayout llBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.top_view)
    View topView;
    @BindView(R.id.tv_user_integral)
    TextView tvUserIntegral;
    @BindView(R.id.tv_exchange_amount)
    TextView tvExchangeAmount;
    @BindView(R.id.iv_btn_confrim)
    ImageView ivBtnConfrim;
    @BindView(R.id.et_change_amount)
    EditText etChangeAmount;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.et_change_accept)
    EditText etChangeAccept;
    @BindView(R.id.et_change_phonenums)
    EditText etChangePhonenums;

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_devices;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Where the status bar supports dark text it is turned off; otherwise the bar is given 0.1
        // alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(false)
                    .init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f)
                    .init();
        }
    }

    @Override
    protected void initData() {
        queryUserBanlance();
    }

    @Override
    protected void initListener() {


        SoftHideKeyBoardUtil.assistActvity(this);

        tvTitle.setText("兑换机器");
        tvRight.setText("兑换记录");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.white));

    }


    /**
     * ButterKnife routes clicks on all three ids to this single method, which then switches on the
     * view id.
     */
    @OnClick({R.id.ll_btn_back, R.id.tv_right, R.id.iv_btn_confrim})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_btn_back:
                finish();
                break;
            case R.id.iv_btn_confrim:
                exchangeDevice();
                break;
            case R.id.tv_right:
                startActivity(new Intent(ChangeDevicesActivity.this, ExchangeRecordActivity.class));
                break;
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The map in msg.obj comes from BalanceQueryTask.onPostExecute. A null map, meaning no
            // response, is ignored silently.
            if (msg.what == 0) {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result != null && ChangeDevicesActivity.this != null) {
                    if ("000000".equals(result.get("RSPCOD"))) {
                        Float cash = Float.parseFloat(StringUtils
                                .object2String(result.get("CASH")));//现金额度

                        // String.valueOf shows a missing QUOTA_BAL as the text "null" rather than
                        // throwing.
                        tvUserIntegral.setText(String.valueOf(result.get("QUOTA_BAL")));

                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(result.get("RSPMSG").toString());
                    } else {
                        showToast(result.get("RSPMSG").toString());
                    }
                }

            }
        }

    };


    private void queryUserBanlance() {

        AppContext appContext = (AppContext) this.getApplication();
        String usermp = appContext.getUserMobileNumber();
        // The task reaches the activity only through a WeakReference, both to build the URL and to
        // show or hide the dialog.
        BalanceQueryTask balanceQueryTask = new BalanceQueryTask(new WeakReference<ChangeDevicesActivity>(this));
        balanceQueryTask.execute(usermp);
    }

    class BalanceQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {

        private WeakReference<ChangeDevicesActivity> weakReference;

        public BalanceQueryTask(WeakReference<ChangeDevicesActivity> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        protected void onPreExecute() {

            // The loading dialog opened here is dismissed in onPostExecute, whatever the result.
            weakReference.get().showLoadingDialog("");
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("USRMP", params[0]);
            return NetCommunicate
                    .getData(URLUtil
                            .getURL(weakReference.get(), "800013"), requestParams);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            Log.e("SignDebug", "BalanceQueryTask____   " + String.valueOf(result));
            weakReference.get().dismissDialog();
            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            // The result goes through the activity's handler instead of updating the views
            // directly, so a single place reads the response codes.
            weakReference.get().handler.sendMessage(msg);
            super.onPostExecute(result);
        }
    }


    /**
     * 兑换机器
     */

    private void exchangeDevice() {
        final String cashValueString = etChangeAmount.getText().toString().trim();
        final String noteNum = etUserName.getText().toString().trim();
        final String noteCode = etChangeAccept.getText().toString().trim();
        final String phone = etChangePhonenums.getText().toString().trim();

        // The checks run in the order name, quantity, phone, address. The first one that fails
        // shows its toast and nothing is sent.
        if (isEmpty(noteNum)) {
            showToast("请输入收货人姓名");
            return;
        }
        if (isEmpty(cashValueString)) {
            showToast("请输入兑换数量");
            return;
        } else {
            // Integer.valueOf throws NumberFormatException on non-digits or values above
            // 2147483647. Such input is rejected here, as are zero and negative values.
            int changeNum;
            try {
                changeNum = Integer.valueOf(cashValueString).intValue();
            } catch (NumberFormatException e) {
                showToast("请输入兑换数量");
                return;
            }
            if (changeNum <= 0) {
                showToast("数量不能为0");
                return;
            }

        }
        if (isEmpty(phone)) {
            showToast("请输入收货人手机号");
            return;
        }
        if (isEmpty(noteCode)) {
            showToast("请输入收货地址");
            return;
        }

        Map<String, String> requestParams = new HashMap<>();
        // The trimmed text is sent, not the parsed int, so an entry of "05" passes as 5 but is
        // sent as "05".
        requestParams.put("NUMBER", cashValueString);
        requestParams.put("NAME", noteNum);
        requestParams.put("ADDRESS", noteCode);
        requestParams.put("PHONE", phone);
        loge("SignDebug", "exchangeDevice requestParams   " + requestParams.toString());


        // The request handle is stored in cancelable. Each callback starts by calling
        // dismissDialog.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/integralExchange"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String response) {
                dismissDialog();
                loge("SignDebug", "exchangeDevice    onResponse  " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must hold a REP_BODY object with RSPCOD and RSPMSG. If any is
                    // missing, the JSONException is only printed and the user sees no message.
                    JSONObject rep_body = jsonObject.getJSONObject("REP_BODY");
                    String rspcod = rep_body.getString("RSPCOD");
                    // Code 000000 toasts the message and closes the screen, code 099990 goes to
                    // checkLogin, and any other code just toasts RSPMSG.
                    if (rspcod.equals("000000")) {
                        showToast(rep_body.getString("RSPMSG"));
                        finish();
                    } else if (rspcod.equals("099990")) {
                        checkLogin(rep_body.getString("RSPMSG"));
                    } else {
                        showToast(rep_body.getString("RSPMSG"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFailed(Throwable arg0) {
                dismissDialog();
                loge("SignDebug", "exchangeDevice    onFailed  " + arg0.getMessage());
                // A trailing space is appended, so a failure with a null message shows "null ".
                showToast(arg0.getMessage() + " ");
            }
        });
    }


}
