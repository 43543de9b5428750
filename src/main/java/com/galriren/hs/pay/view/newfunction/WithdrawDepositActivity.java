/*
 * Withdrawal screen that shows the cardholder and a masked card number, asks for the payment
 * password, and submits a withdrawal request. Card data comes from the "bank" BankInfoBean extra
 * or, without it, from QueryBankTask; both paths store the strings and call sendMsg(1), and
 * mHandler copies them into the views. Tapping next checks that a password was typed, then
 * CheckPayPwdTask looks up the account's password state, and only USRLIQFLG "02" starts
 * WithdrawTask, which on success sets RESULT_OK and finishes. In all three tasks, RSPCOD "099990"
 * goes to checkLogin, other non-success codes show RSPMSG, and a null result shows a network
 * message.
 */
package com.galriren.hs.pay.view.newfunction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.FindPayPwdActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.SelectBankCard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the "type" extra when SelectBankCard is opened for choosing among several cards.
     */
    public static final String TYPE = "WithdrawDepositActivity";
    private TextView cardholder;// 持卡人姓名
    private TextView bankcard_number;// 银行卡号

    /**
     * Raw holder name and card number, filled from the extra or the server and copied into the
     * views by mHandler.
     */
    private String cardholder_str, bankcard_number_str;

    private EditText pw;// 支付密码
    /**
     * strIDpic is the string form of the button_hui drawable, built in init() and sent as IDPIC.
     */
    private String userName, strIDpic;
    /**
     * Fixed amount sent as TXAMT; nothing in this class changes it.
     */
    private String money = "50";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.title)).setText("提现");
        cardholder = (TextView) findViewById(R.id.withdraw_deposit_cardholder);
        bankcard_number = (TextView) findViewById(R.id.withdraw_deposit_bankcard_number);
        pw = (EditText) findViewById(R.id.withdraw_deposit_edt);
        findViewById(R.id.next).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        userName = AppContext.getApp().getUserMobileNumber();
        Bitmap btipmp = BitmapFactory.decodeResource(getResources(), R.drawable.button_hui);

        strIDpic = BitmapUtil.Bitmap2String(btipmp);
        BankInfoBean bean = (BankInfoBean) getIntent().getSerializableExtra("bank");
        if (bean != null) {
            cardholder_str = StringUtils.object2String(bean.getHolderName());
            bankcard_number_str = StringUtils.object2String(bean.getBankNum());
            // Goes through mHandler, which was created on the thread that built the activity, so
            // the views are updated from that thread's looper.
            sendMsg(1);
        } else {
            // The user's mobile number becomes params[0], the USRMP field.
            new QueryBankTask().execute(userName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:// 返回
            finish();
            break;
        case R.id.next:// 提现
            // Rejects a blank or whitespace-only password; the untrimmed text is what WithdrawTask
            // later sends.
            if (TextUtils.isEmpty(pw.getText().toString().trim())) {
                toast(this, "请输入支付密码");
                return;
            }
            new CheckPayPwdTask().execute(userName);
            break;
        default:
            break;
        }
    }


    class QueryBankTask extends AsyncTask<String, Integer, Map<String, Object>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(WithdrawDepositActivity.this);
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            // Builds the query URL for service code "800025" through URLUtil.
            String url = URLUtil.getURL(WithdrawDepositActivity.this, "800025");
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                // On success, GRP as a Map means one card, whose holder and number are shown; a
                // List opens SelectBankCard; any other type does nothing.
                if ("000000".equals(result.get("RSPCOD"))) {
                    Object bankcard = result.get("GRP");
                    if (bankcard instanceof Map) {
                        BankInfoBean bankInfoBean = new BankInfoBean();
                        Map map = (Map) bankcard;
                        cardholder_str = StringUtils.object2String(map.get("ACCOUNT_NAME"));
                        bankcard_number_str = StringUtils.object2String(map.get("BANKCARDNO"));
                        sendMsg(1);
                    } else if (bankcard instanceof List) {
                        Intent intent = new Intent(WithdrawDepositActivity.this, SelectBankCard.class);
                        intent.putExtra("type", WithdrawDepositActivity.TYPE);
                        startActivity(intent);
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(result.get("RSPMSG").toString());
                } else {
                    // Other response codes show the server's message.
                    toast(result.get("RSPMSG").toString());
                }
            } else {
                toast("网络信号差");
            }
        }
    }


    class WithdrawTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

        private ShowDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(WithdrawDepositActivity.this);
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute cancels
            // it.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, Object> doInBackground(String... params) {
            // Parameters map by position, so the caller must pass exactly ten values in this
            // order: order type, mobile, password, holder name, bank code, account number, amount,
            // summary, image string and app version.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("PRDORDTYPE", params[0]);
            map.put("USRMP", params[1]);
            map.put("PAYPWD", params[2]);
            map.put("BANKPAYUSERNM", params[3]);
            map.put("GETBANKCODE", params[4]);
            map.put("BANKPAYACNO", params[5]);
            map.put("TXAMT", params[6]);
            map.put("SMR", params[7]);
            map.put("IDPIC", params[8]);
            map.put("VERSION", params[9]);
            String url = URLUtil.getURL(WithdrawDepositActivity.this, "800015");
            // Field names handed to NetCommunicate.getMap along with the request.
            String[] String = {"PAYORDNO", "FLOR_TIME", "TXAMT", "OF_TITL", "OF_CONT", "SMR"};
            return NetCommunicate.getMap(url, map, String);
        }

        @Override
        protected void onPostExecute(HashMap<String, Object> result) {
            dialog.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    showToast((String) result.get("RSPMSG"));
                    // Reports success to the calling activity before closing.
                    setResult(RESULT_OK);
                    finish();
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // object2String is used here in place of toString for the message.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            } else {
                toast("网络异常，请再试一次");
            }

            super.onPostExecute(result);
        }
    }


    class CheckPayPwdTask extends AsyncTask<String, Integer, Map<String, Object>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(WithdrawDepositActivity.this);
            pd.setMessage("请稍后...");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            String url = URLUtil.getURL(WithdrawDepositActivity.this, "800270");
            return NetCommunicate.getData(url, map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // USRLIQFLG "02" means a password is set and the withdrawal proceeds; "01"
                    // asks for a reset; any other value, including a missing one, asks the user to
                    // set a password; both of those open FindPayPwdActivity with verifyType 3.
                    if ("02".equals(StringUtils.object2String(result.get("USRLIQFLG")))) { // 已设置密码
                        // Order type "5", an empty bank code and the fixed money field fill the
                        // request; holder and account number are read back from the on-screen
                        // TextViews.
                        new WithdrawTask().execute("5", userName, pw.getText().toString(), cardholder.getText().toString(),
                                "", bankcard_number.getText().toString(), money, "pos押金返现",
                                strIDpic, AppUtils.getVersionName(WithdrawDepositActivity.this));
                    } else if ("01".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {
                        toast("请重新设置交易密码");
                        Intent intent = new Intent(WithdrawDepositActivity.this, FindPayPwdActivity.class);
                        intent.putExtra("verifyType", 3);
                        intent.putExtra("userName", userName);
                        startActivity(intent);

                    } else { // 未设置密码
                        toast("请先设置交易密码");
                        Intent intent = new Intent(WithdrawDepositActivity.this, FindPayPwdActivity.class);
                        intent.putExtra("verifyType", 3);
                        intent.putExtra("userName", userName);
                        startActivity(intent);
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(result.get("RSPMSG").toString());
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            } else {
                toast("网络信号差，请稍后再试");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Only what == 1 is acted on by mHandler.
     */
    private void sendMsg(int msg) {
        Message message = new Message();
        message.what = msg;
        mHandler.sendMessage(message);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                cardholder.setText(cardholder_str);
                // The card number is shown through StringUtils.hideString with arguments 4 and 4,
                // while bankcard_number_str keeps the full value.
                bankcard_number.setText(StringUtils.hideString(bankcard_number_str, 4, 4));
            }
        }
    };

    private void showMsg(String title, String msg) {
        // Opens ShowMsgActivity with a title under "code" and the text under "msg", then closes
        // this screen.
        Intent intent = new Intent(this, ShowMsgActivity.class);
        intent.putExtra("code", title);
        intent.putExtra("msg", msg);
        startActivity(intent);
        finish();
    }
}
