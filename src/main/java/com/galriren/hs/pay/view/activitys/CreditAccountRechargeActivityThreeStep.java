/*
 * Third step of the credit-card repayment or transfer flow. It takes the OrderBean from the
 * "orderInfo" extra, asks the server for the fee and for the user's card-reader type, shows a
 * summary, and on confirm forwards the order to a card-reader payment screen. onCreate calls
 * initData, which starts QueryUserInfo and one fee task at the same time, with no ordering between
 * them. The fee task's reply sets the shared fee and isClick fields and posts message 1 to
 * updateUI, which binds and fills the views, while QueryUserInfo sets termType. gotoNextStep goes
 * on only when isClick is true and termType is non-empty, so both replies must have succeeded.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.mobilepos.AiShuaBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.NewLandPayActivity;
import com.galriren.hs.pay.view.mobilepos.PayByAiShuaRadioActivtiy;
import com.galriren.hs.pay.view.mobilepos.PayByBBPOSActivity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 信用卡还款、转账流程第三步
 */
public class CreditAccountRechargeActivityThreeStep extends BaseActivity implements View.OnClickListener {
    /**
     * Views are bound only in initView, which runs after a fee reply, so these stay null until
     * then.
     */
    private TextView tvName, tvHolderName, tvCardNo, tvAccountSum, tvAccount, tvPoundage;
    // 交易类型(信用卡还款或转账)、手续费
    private String type, fee;
    private BankInfoBean bank;
    /**
     * Amount as the raw string from the order; it is sent as TXAMT and shown on both amount lines.
     */
    private String account;
    /**
     * Card-reader type code taken from QueryUserInfo's TERMTYPE; it is null until that reply
     * succeeds and picks the payment screen in gotoNextStep.
     */
    private String termType;

    // 手续费点击状态
    private boolean isClick = false;

    /**
     * Order from the previous step; gotoNextStep adds the amount sum and fee and forwards it under
     * the same extra key.
     */
    private OrderBean orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_account_recharge_three_step);
        Intent intent = getIntent();
        // 取出转账信息
        orderInfo = (OrderBean) intent.getSerializableExtra("orderInfo");
        L.print("creditAccountRechargeActivity............" + orderInfo);
        // 收款人信息
        bank = orderInfo.getReceiptBankInfo();
        // Clears the bank name on the receiving bank info taken from the order; this screen shows
        // only the holder name and the card number from it.
        bank.setBankName("");
        // 转账金额
        account = orderInfo.getAmount();
        // 订单类型
        type = orderInfo.getOrderType();

        // 获取参数和查询手续费
        initData();

        findViewById(R.id.carts_btn_next_step).setOnClickListener(this);
        findViewById(R.id.carts_tv_back).setOnClickListener(this);
    }

    private void initData() {
        // 获取用户登录信息，用来查询手续费
        AppContext app = (AppContext) getApplicationContext();
        String userMobileNumber = app.getUserMobileNumber();

        // 获取手续费
        new QueryUserInfo().execute(userMobileNumber);// 查询用户信息
        // Only the exact string "信用卡还款", which the previous step sets as order type, selects the
        // credit fee query (mobile, card number, amount); any other type runs the transfer fee
        // query (mobile, amount).
        if ("信用卡还款".equals(type)) {
            new QueryCreditFeeTask().execute(userMobileNumber, bank.getBankNum(), account);
        } else {// 转账
            new QueryAccountTransferFee().execute(userMobileNumber, account);
        }
    }

    /**
     * Handler created on the main thread at field init, so initView runs there; only what == 1 is
     * acted on, and both fee tasks send it after a success reply or an ordinary failure reply.
     */
    private Handler updateUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                initView();
        }
    };

    private void initView() {
        tvName = (TextView) findViewById(R.id.carts_tv_name);
        tvHolderName = (TextView) findViewById(R.id.carts_tv_holder_name);
        tvCardNo = (TextView) findViewById(R.id.carts_tv_card_no);
        tvAccountSum = (TextView) findViewById(R.id.carts_tv_account_sum);
        tvAccount = (TextView) findViewById(R.id.carts_tv_account);
        tvPoundage = (TextView) findViewById(R.id.carts_tv_poundage);

        // Title is the app name in brackets followed by the flow name, chosen with the same type
        // test as initData.
        String name = "信用卡还款".equals(type) ? ("【" + getResources().getString(R.string.app_name) + "】信用卡还款") : ("【" + getResources().getString(R.string.app_name) + "】转账");

        tvName.setText(name);
        tvHolderName.setText(bank.getHolderName());
        // Card number goes through StringUtils.hideString with 8 and 3 rather than being shown as
        // stored.
        tvCardNo.setText(StringUtils.hideString(bank.getBankNum(), 8, 3));
        tvAccount.setText("￥" + account + "元");
        // Both amount lines show the same account value; the fee is shown on its own line and is
        // not added here.
        tvAccountSum.setText("￥" + account + "元");
        // fee holds the server's RSPMSG text, which after a failure reply is the error message
        // rather than an amount.
        tvPoundage.setText(fee);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Two separate ifs; at most one matches because a view has a single id.
        if (id == R.id.carts_btn_next_step)
            gotoNextStep();
        if (id == R.id.carts_tv_back)
            finish();
    }

    // 跳转到交易流程
    private void gotoNextStep() {
        // isClick stays false until a successful fee reply. After a failed reply fee holds that
        // reply's message, so a tap just shows the message again.
        if (!isClick)// 手续费查询判断
        {
            toast(fee == null ? "网络信号差" : fee);
            return;
        }
        // 跳转
        if (termType == null || "".equals(termType)) {
            toast("网络信号差");
            return;
        }
        // 传递的数据
        Intent intent = new Intent();
        // tratyp starts as termType, and each branch that continues sets it to the same code, so
        // the forwarded value equals termType; for example termType "42" opens
        // QPOSBluetoothActivity with tratyp "42".
        String tratyp = termType;

        if ("11".equals(termType)) {
            intent.setClass(this, PayByBBPOSActivity.class);
        } else if ("01".equals(termType)) {// 爱刷隐藏
            intent.setClass(this, PayByAiShuaRadioActivtiy.class);
            toast(this, "暂不支持的刷卡器类型");
            return;
        } else if ("21".equals(termType)) {// 新大陆
            intent.setClass(this, NewLandPayActivity.class);
            tratyp = "21";
        } else if ("02".equals(termType)) { // 爱刷蓝牙
            intent.setClass(this, AiShuaBluetoothActivity.class);
            tratyp = "02";
        } else if ("31".equals(termType)) {
            intent.setClass(this, Pos07Activity.class);
            tratyp = "31";
        } else if ("42".equals(termType)) {
            intent.setClass(this, QPOSBluetoothActivity.class);
            tratyp = "42";
        } else if ("43".equals(termType)) {
            intent.setClass(this, DHBluetoothActivity.class);
            tratyp = "43";
        } else {
            toast(this, "暂不支持的刷卡器类型");
            return;
        }
        // amountSum is set to the entered amount as is; the fee travels in its own field.
        orderInfo.setAmountSum(account);
        orderInfo.setFee(fee);
        intent.putExtra("orderInfo", orderInfo);
        intent.putExtra("tratyp", tratyp);
        startActivity(intent);
    }

    /**
     * 信用卡还款手续费查询
     */
    class QueryCreditFeeTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(CreditAccountRechargeActivityThreeStep.this);
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("USRMP", params[0]);
            param.put("TGETACCNO", params[1]);
            param.put("TXAMT", params[2]);
            String url = URLUtil.getURL(CreditAccountRechargeActivityThreeStep.this, "800711");
            Map<String, Object> result = NetCommunicate.getData(url, param);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();

            if (result != null) {
                // RSPCOD "000000" is the success path: the fee text is stored, isClick unlocks the
                // next step and the view is filled.
                if ("000000".equals(result.get("RSPCOD"))) {
                    isClick = true;
                    fee = StringUtils.object2String(result.get("RSPMSG"));
                    updateUI.sendEmptyMessage(1);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    // Other codes lock the next step, keep the message in fee so the fee line and
                    // later taps show it, and toast it now.
                    isClick = false;
                    fee = result.get("RSPMSG").toString();
                    updateUI.sendEmptyMessage(1);
                    toast(CreditAccountRechargeActivityThreeStep.this,
                            result.get("RSPMSG").toString());
                }
            } else {
                // No result at all only toasts; isClick keeps its previous value, and if this was
                // the first reply the views stay unbound.
                toast(CreditAccountRechargeActivityThreeStep.this, "网络信号差");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 转账手续费查询
     */
    class QueryAccountTransferFee extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(CreditAccountRechargeActivityThreeStep.this);
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("USRMP", params[0]);
            param.put("TXAMT", params[1]);
            String url = URLUtil.getURL(CreditAccountRechargeActivityThreeStep.this, "800721");
            Map<String, Object> result = NetCommunicate.getData(url, param);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    isClick = true;
                    fee = StringUtils.object2String(result.get("RSPMSG"));
                    updateUI.sendEmptyMessage(1);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    isClick = false;
                    fee = result.get("RSPMSG").toString();
                    updateUI.sendEmptyMessage(1);
                    toast(CreditAccountRechargeActivityThreeStep.this,
                            result.get("RSPMSG").toString());
                }
            } else {
                toast(CreditAccountRechargeActivityThreeStep.this, "网络信号差");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 查询用户信息，取得刷卡器类型
     */
    class QueryUserInfo extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("USRMP", params[0]);
            String url = URLUtil.getURL(CreditAccountRechargeActivityThreeStep.this, "800003");
            Map<String, Object> result = NetCommunicate.getData(url, param);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // TERMTYPE is stored in its string form.
                    termType = result.get("TERMTYPE").toString();
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(CreditAccountRechargeActivityThreeStep.this,
                            result.get("RSPMSG").toString());
                }
            } else {
                toast(CreditAccountRechargeActivityThreeStep.this, "网络信号差");
            }
            super.onPostExecute(result);
        }
    }
}
