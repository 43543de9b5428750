/*
 * Confirms a withdrawal to a bank card. initData resolves the order from the intent, reads the
 * optional balance and starts a request for the prompt text; initView then fills in the holder
 * name, card number and balance and adds a filter to the amount field. Tapping next runs gotoPay,
 * which checks the password and amount and then runs PayTask. PayTask posts thirteen positional
 * parameters and, on success, opens ShowMsgActivity, returns RESULT_OK and closes. In the prompt
 * and pay paths, RSPCOD 000000 counts as success and 099990 is handed to checkLogin.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.beans.TiXianOrder;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.widget.EditInputFilter;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Confirms a withdrawal from the account to the bank card in the "order" extra (a TiXianOrder),
 * or to the receipt card of the "orderInfo" extra (an OrderBean) that the transfer screens send.
 * "user_balance" is optional and is shown as 0.00 when null or empty.
 */
public class Account2BankTransferConfirm extends BaseActivity {

    @BindView(R.id.ut2_tv_amount)
    TextView ut2TvAmount;
    @BindView(R.id.abt_tv_bank_num)
    TextView abtTvBankNum;
    @BindView(R.id.abt_et_txamt)
    EditText abtEtTxamt;
    @BindView(R.id.ut2_tv_amount1)
    TextView ut2TvAmount1;
    @BindView(R.id.abt_et_pwd)
    EditText abtEtPwd;
    @BindView(R.id.abt_et_verify)
    EditText abtEtVerify;
    @BindView(R.id.btn_mobile_verify_getverify)
    Button btnMobileVerifyGetverify;
    @BindView(R.id.abt_btn_next)
    Button abtBtnNext;
    @BindView(R.id.abt_tv_back)
    TextView abtTvBack;
    @BindView(R.id.abt_tv_holder_name)
    TextView abtTvHolderName;
    @BindView(R.id.abt_tv_txamt)
    TextView abtTvTxamt;
    @BindView(R.id.ut2_tv_txamt)
    TextView ut2TvTxamt;
    @BindView(R.id.explain)
    TextView explain;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.tv_user_balance)
    TextView tvUserBalance;

    private TiXianOrder order;
    private BankInfoBean bankInfo;
    /**
     * Null when the extra is missing; initView turns null or empty into 0.00 before display.
     */
    private String USER_BALANCE = "";// 用户余额
    private TextView tv_user_balance;
    /**
     * Account mobile number, sent as USRMP in the pay request.
     */
    private String username;
    private String usermp = "";
    /**
     * Handle of the prompt request, cancelled in onDestroy if it is still pending.
     */
    private   Callback.Cancelable cancelable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bank_transfer);
        // Binding must come before initData and initView, since both lead to writes into the bound
        // views.
        ButterKnife.bind(this);
        username = ((AppContext) getApplication()).getUserMobileNumber();
        // initData runs first because initView reads the bankInfo and USER_BALANCE values it sets.
        initData();
        initView();
    }


    private void initData() {
        order = (TiXianOrder) getIntent().getSerializableExtra("order");
        if (order == null) { // the transfer screens send their OrderBean as "orderInfo"
            // One of the two extras must be present; the bank details and account type are copied
            // from the OrderBean into a fresh TiXianOrder.
            OrderBean info = (OrderBean) getIntent().getSerializableExtra("orderInfo");
            order = new TiXianOrder();
            order.setBankMsg(info.getReceiptBankInfo());
            // The OrderBean's order type becomes the from-account, which PayTask sends as ACCTYPE.
            order.setFromAccount(info.getOrderType());
        }
        USER_BALANCE = getIntent().getStringExtra("user_balance");
        bankInfo = order.getBankMsg();
        usermp = ((AppContext)getApplication()).getUserMobileNumber();
        queryWithDrawInfo();
    }



    /**
     * ButterKnife routes clicks on these three views here once bind() has run.
     */
    @OnClick({R.id.abt_btn_next, R.id.abt_tv_back,R.id.explain})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.abt_btn_next:
                gotoPay();
                break;
            case R.id.abt_tv_back:
                finish();
                break;
            case R.id.explain:
                Intent explain=new Intent(Account2BankTransferConfirm.this,AppExplain.class);
                explain.putExtra("title","提现说明");
                // AppExplain receives its screen title and the key FC00001 as arg.
                explain.putExtra("arg","FC00001");
                startActivity(explain);
                break;
        }
    }

    /**
     * Posts APPFUNID FC00012 and, on 000000, puts RSPDATA's APPFUNDES text into tvPrompt; 099990
     * goes to checkLogin, and other codes have their RSPMSG toasted.
     */
    private void queryWithDrawInfo() {

        final ProgressDialog  pd=new ProgressDialog(this);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("APPFUNID", "FC00012");
        Map<String, Object> head = new HashMap<String, Object>();

        // The "url" entry from makeDataNew is read and then removed, so only the request fields
        // are posted.
        Map<String, Object> params = XUtilsRequest.makeDataNew(this, data, "app/appFuncDescInf");
        String  url = params.get("url").toString();
        params.remove("url");
        pd.show();
        cancelable=XUtils.Post(url, params, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                pd.dismiss();
                L.e("SignDebug", "WithDrawInfoTask_____   返回的参数  " + result);
                try {
                    JSONObject REP_BODY;
                    REP_BODY = new JSONObject(result).getJSONObject("REP_BODY");
                    if (REP_BODY.has("RSPCOD")) {
                        String status = REP_BODY.getString("RSPCOD");
                        if (status.equals("000000")) {
                            //.  请求成功
                            JSONObject RSPDATA = REP_BODY.getJSONObject("RSPDATA");
                            tvPrompt.setText(RSPDATA.getString("APPFUNDES"));
                        } else if ("099990".equals(status)) {
                            checkLogin(REP_BODY.getString("RSPMSG"));
                        } else {
                            toast(REP_BODY.getString("RSPMSG"));
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks REP_BODY or RSPDATA, ends here with
                    // only a stack trace and no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                pd.dismiss();
                super.onError(ex, isOnCallback);
                L.e("SignDebug", "-------onError----" + ex.getMessage());
                // The exception message is shown to the user as is.
                toast(ex.getMessage());
            }
        });

    }

    /**
     * Background form of the prompt query. It sends USRMP and APPFUNID from param[0] and param[1]
     * and fills tvPrompt on 000000, and it skips all handling once the activity behind the weak
     * reference has been collected.
     */
    class WithDrawInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {

        private WeakReference<Account2BankTransferConfirm> activityRef;

        public WithDrawInfoTask(WeakReference<Account2BankTransferConfirm> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            Map<String, Object> data = new HashMap<>();
            data.put("USRMP", param[0]);
            data.put("APPFUNID", param[1]);
            Map<String, Object> result = NetCommunicate.getData(URLUtil.getNewURL( "app/appFuncDescInf"), data);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            L.e("SignDebug", "WithDrawInfoTask_____   返回的参数  " + result);
            if (result != null && activityRef.get() != null) {
                // Wrapping the reply map in a JSONObject allows the same RSPCOD and RSPDATA
                // lookups used in queryWithDrawInfo; any lookup failure is absorbed by the catch
                // below.
                JSONObject jsonObject = new JSONObject(result);
                try {
                    if (jsonObject.has("RSPCOD")) {
                        String status = jsonObject.getString("RSPCOD");
                        if (status.equals("000000")) {
                            //.  请求成功
                            JSONObject RSPDATA = jsonObject.getJSONObject("RSPDATA");
                            tvPrompt.setText(RSPDATA.getString("APPFUNDES"));
                        } else if ("099990".equals(status)) {
                            checkLogin(result.get("RSPMSG").toString());
                        } else {
                            toast(result.get("RSPMSG").toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            super.onPostExecute(result);
        }
    }

    private void initView() {
        // Holder name and card number come from the bank details resolved in initData.
        abtTvHolderName.setText(bankInfo.getHolderName());
        abtTvBankNum.setText(StringUtils.hideString(bankInfo.getBankNum(), 4, 4));
        if (TextUtils.isEmpty(USER_BALANCE)) {
            USER_BALANCE = "0.00";
        }
        tvUserBalance.setText(USER_BALANCE + "元");
        // EditInputFilter limits what can be typed into the amount field; gotoPay still checks the
        // final format before sending.
        InputFilter[] filters = {new EditInputFilter()};
        abtEtTxamt.setFilters(filters);
    }

    /**
     * Checks run in order: password present, amount present, amount format. The first failure is
     * toasted and nothing is sent.
     */
    private void gotoPay() {
        String pwd = abtEtPwd.getText().toString();
        String amount = abtEtTxamt.getText().toString();
        if (pwd != null && !"".equals(pwd)) {
            if (amount != null && !"".equals(amount)) {
                // Any amount this validator rejects gets the same toast.
                if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(amount)) {
                    toast("请输入正确的转换金额,至少1元");
                } else {
                    PayTask payTask = new PayTask();
                    // Order matters, because doInBackground reads by index: 0 is PRDORDTYPE, 1
                    // ACCTYPE, 3 USRMP, 4 PAYPWD, 7 BANKPAYACNO, 8 TXAMT and 11 TXTYPE. The empty
                    // strings fill VERIFYNUM, SMR and IDPIC.
                    payTask.execute("3", order.getFromAccount(), "", username, pwd, bankInfo.getHolderName(),
                            bankInfo.getBankCode(), bankInfo.getBankNum(), amount, "", "", "01", AppUtils.getVersionName(this));
                }
            } else {
                toast("请输入提现金额");
            }
        } else {
            toast("请输入密码");
        }
    }

    class PayTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(Account2BankTransferConfirm.this);
            // The dialog cannot be dismissed by the user while the payment request is in flight.
            pd.setCancelable(false);
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {

            Map<String, Object> data = new HashMap<String, Object>();
            data.put("PRDORDTYPE", param[0]);
            data.put("ACCTYPE", param[1]);
            data.put("VERIFYNUM", param[2]);
            data.put("USRMP", param[3]);
            data.put("PAYPWD", param[4]);
            data.put("BANKPAYUSERNM", param[5]);
            data.put("GETBANKCODE", param[6]);
            data.put("BANKPAYACNO", param[7]);
            data.put("TXAMT", param[8]);
            data.put("SMR", param[9]);
            data.put("IDPIC", param[10]);
            data.put("TXTYPE", param[11]);
            data.put("VERSION", param[12]);
            // A null result is reported in onPostExecute as a poor network signal.
            Map<String, Object> map = NetCommunicate.getData(URLUtil.getURL(Account2BankTransferConfirm.this, "800015"), data);
            return map;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                // On success the message screen is started before finish(), and RESULT_OK tells
                // the calling screen that the withdrawal was accepted.
                if ("000000".equals(result.get("RSPCOD"))) {
                    showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
                    setResult(RESULT_OK);
                    finish();
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            } else {
                toast("网络信号差");
            }
            super.onPostExecute(result);
        }
    }

    private void showMsg(String rspcod, String rspmsg) {
        // ShowMsgActivity receives the response code and message under the keys "code" and "msg".
        Intent intent = new Intent(this, ShowMsgActivity.class);
        intent.putExtra("code", rspcod);
        intent.putExtra("msg", rspmsg);
        startActivity(intent);
    }

    /**
     * Sends USRMP and RANDOM from param[0] and param[1]; both branches toast RSPMSG, and a null
     * result shows nothing.
     */
    class GetVerifyTask extends AsyncTask<String, android.R.integer, HashMap<String, Object>> {

        @Override
        protected HashMap<String, Object> doInBackground(String... param) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("USRMP", param[0]);
            data.put("RANDOM", param[1]);

            HashMap<String, Object> result = NetCommunicate.getMap(URLUtil.getURL(Account2BankTransferConfirm.this, "800000"), data, null);
            return result;
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    toast(result.get("RSPMSG").toString());
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the prompt request if it has not finished, so its callback does not run against a
    // destroyed activity.
    if (null!=cancelable){
      cancelable.cancel();
    }

  }
}
