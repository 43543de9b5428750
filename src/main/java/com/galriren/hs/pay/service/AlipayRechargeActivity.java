/*
 * Lets the signed-in user pick a recharge amount from a fixed list, enter an account number twice,
 * and submit an order in a background task. The amount label opens a chooser that updates
 * moneyIndex, the help button opens HelpActivity, and the next-step button validates the input and
 * starts AlipayRechargeOrdertask. The task posts the mobile number, account, amount and type code
 * to the URL built from "800240". Back on the main thread it opens PayOrderShowActivity with the
 * returned order, hands the message to checkLogin, or shows a toast.
 */
package com.galriren.hs.pay.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.HelpActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝充值
 */
public class AlipayRechargeActivity extends BaseActivity {

    private TextView tvMoney;
    private EditText etAccountNo, etAccountNoConfirm;
    /**
     * Index into moneys of the chosen amount; it starts at 0 to match the label text set in init,
     * and it is the only value alipayRechargeOrder reads to get the amount.
     */
    private int moneyIndex = 0;
    private String userName;
    /**
     * Display strings used by both the label and the chooser; the submitted amount is derived from
     * them by stripping the currency sign.
     */
    private String[] moneys = {"￥100.00", "￥200.00", "￥300.00", "￥400.00", "￥500.00", "￥600.00", "￥700.00", "￥800.00", "￥900.00", "￥1000.00"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alipay_recharge);
        init();
    }

    private void init() {
        // Read once here; the mobile number is sent as USRMP with every order.
        userName = ((AppContext) getApplication()).getUserMobileNumber();
        etAccountNo = (EditText) findViewById(R.id.et_alipay_recharge_account_no);
        etAccountNoConfirm = (EditText) findViewById(R.id.et_alipay_recharge_account_no_confrim);
        tvMoney = (TextView) findViewById(R.id.tv_alipay_recharge_money);
        tvMoney.setText(moneys[0]);
        tvMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoneyDialog();
            }
        });
        findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHelp();
            }
        });
        findViewById(R.id.btn_alipay_recharge_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayRechargeOrder();
            }
        });
    }

    private void goHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("content", 3);
        startActivity(intent);
    }

    /**
     * 支付宝充值下订单
     */
    private void alipayRechargeOrder() {
        String accountNo = etAccountNo.getText().toString().trim();
        // The text is trimmed first, so an input of only spaces counts as empty and stops
        // submission with a toast.
        if (accountNo == null || (accountNo != null && accountNo.equals(""))) {
            toast(AlipayRechargeActivity.this, "请输入支付宝账号");
            return;
        }
        String confrimAccountNo = etAccountNoConfirm.getText().toString().trim();
        // The confirmation must equal the trimmed account exactly, so a difference in case or in
        // inner spaces is rejected.
        if (!confrimAccountNo.equals(accountNo)) {
            toast(AlipayRechargeActivity.this, "二次输入支付宝账号不一致");
            return;
        }
        // For example, moneyIndex 2 gives "￥300.00", which is sent as "300.00".
        String money = moneys[moneyIndex].replace("￥", "");
        AlipayRechargeOrdertask task = new AlipayRechargeOrdertask();
        // Argument order matters: doInBackground reads these by position as USRMP, GAME_USERID,
        // TXAMT and BIZTYPE.
        task.execute(userName, accountNo, money, "D2");
    }

    private void showMoneyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlipayRechargeActivity.this);
        builder.setTitle("请选择充值面额").setIcon(R.mipmap.icon_money).setItems(moneys,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvMoney.setText(moneys[which]);
                        // which is the position in moneys, so the label and the index stay in
                        // step.
                        moneyIndex = which;
                    }
                });
        builder.create().show();
    }

    class AlipayRechargeOrdertask extends AsyncTask<String, Integer, Map<String, Object>> {
        private ShowDialog dialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the request and is cancelled first thing in
            // onPostExecute, whatever the outcome.
            dialog = new ShowDialog(AlipayRechargeActivity.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> params1 = new HashMap<String, Object>();
            params1.put("USRMP", params[0]);
            params1.put("GAME_USERID", params[1]);
            params1.put("TXAMT", params[2]);
            params1.put("BIZTYPE", params[3]);
            // Runs on the worker thread; onPostExecute treats a null return as a network failure.
            Map<String, Object> resp = NetCommunicate.getData(URLUtil.getURL(AlipayRechargeActivity.this, "800240"), params1);
            return resp;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            dialog.cancel();
            if (result != null) {
                // Response codes are compared as strings; any code other than the two handled here
                // shows RSPMSG as a toast.
                if ("000000".equals(result.get("RSPCOD"))) {
                    gotoOrderShow(result);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(result.get("RSPMSG").toString());
                } else {
                    toast(AlipayRechargeActivity.this, result.get("RSPMSG").toString());
                }
            } else {
                toast(AlipayRechargeActivity.this, "网络异常");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 订单信息展示
     */
    private void gotoOrderShow(Map<String, Object> resp) {
        Intent intent = new Intent(AlipayRechargeActivity.this, PayOrderShowActivity.class);
        // Each of the four fields is read with toString, so the response must carry all of them.
        intent.putExtra("PRDNAME", resp.get("PRDNAME").toString());
        intent.putExtra("ORD_ID", resp.get("ORD_ID").toString());
        intent.putExtra("ORD_AMT", resp.get("ORD_AMT").toString());
        intent.putExtra("ORD_TIME", resp.get("ORD_TIME").toString());
        startActivity(intent);
    }

}
