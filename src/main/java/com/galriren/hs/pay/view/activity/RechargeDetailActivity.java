/*
 * Loads one recharge order from the server and shows it as label/value rows. onCreate reads the
 * order number from the launching Intent and the user's mobile number from AppContext, then starts
 * RechargeDetailTask. The task shows a blocking dialog, posts both values, and on the UI thread
 * hands a successful response map to showDetail. showDetail fills the two header text views and
 * inflates rows into two containers: amount-style rows go into llShowTitle and explanation-style
 * rows into llShow. Some rows appear only when the response carries a value for them.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.CardUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class RechargeDetailActivity extends BaseActivity {

    /**
     * Mobile number of the signed-in user, read from AppContext in onCreate and sent as the first
     * task parameter.
     */
    private String userName;

    /**
     * Container for the lower block of explanation rows, plus the optional receipt, refusal and
     * remark rows that showDetail adds.
     */
    private LinearLayout llShow;

    /**
     * Container for the upper block of three amount-style rows: business type, transaction status
     * and amount.
     */
    private LinearLayout llShowTitle;

    private TextView tvOrderStatus;

    private TextView tvTransportName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_details);

        Intent intent = getIntent();
        // The launching Intent must carry "prdOrdNo"; it becomes the second task parameter.
        String prdOrdNo = intent.getStringExtra("prdOrdNo");
        userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
        llShow = (LinearLayout) findViewById(R.id.ll_withdraw_detail);
        llShowTitle = (LinearLayout) findViewById(R.id.show_title);
        tvOrderStatus = (TextView) findViewById(R.id.tv_withdraw_detail_orderStatus);
        tvTransportName = (TextView) findViewById(R.id.tv_withdraw_detail_transportName);

        // The back button only closes the screen; no result is returned.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Parameter order matters: doInBackground reads params[0] as the user's mobile number and
        // params[1] as the order number.
        RechargeDetailTask detailTask = new RechargeDetailTask();
        detailTask.execute(userName,prdOrdNo);
    }

    /**
     * Builds every row from keys of the response map. Each row is inflated with no parent and
     * attached by addView, so each call appends one more copy of every row.
     */
    private void showDetail(Map<String, Object> resultMap) {

        // The same ORDSTATUSNAME and TRANSORTNAME values also feed the "交易状态" and "业务类型" rows
        // below.
        tvOrderStatus.setText(StringUtils.object2String(resultMap.get("ORDSTATUSNAME")));
        tvTransportName.setText(StringUtils.object2String(resultMap.get("TRANSORTNAME")));

        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout dealAmt = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        ((TextView) dealAmt.findViewById(R.id.deal_detail_amt_key)).setText("业务类型");
        ((TextView) dealAmt.findViewById(R.id.deal_detail_amt_value)).setText(StringUtils
                .object2String(resultMap.get("TRANSORTNAME")));
        llShowTitle.addView(dealAmt);

        LinearLayout dealState = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        ((TextView) dealState.findViewById(R.id.deal_detail_amt_key)).setText("交易状态");
        ((TextView) dealState.findViewById(R.id.deal_detail_amt_value)).setText(StringUtils.object2String(resultMap
                .get("ORDSTATUSNAME")));
        llShowTitle.addView(dealState);

        // The amount is the raw ORDAMT text with the 元 suffix appended and no number formatting,
        // e.g. "100.00" becomes "100.00元".
        LinearLayout dealMoney = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        ((TextView) dealMoney.findViewById(R.id.deal_detail_amt_key)).setText("交易金额");
        ((TextView) dealMoney.findViewById(R.id.deal_detail_amt_value)).setText(StringUtils.object2String(resultMap
                .get("ORDAMT")) + "元");
        llShowTitle.addView(dealMoney);

        LinearLayout dealNo = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        ((TextView) dealNo.findViewById(R.id.deal_detail_explain_key)).setText("交易号");
        ((TextView) dealNo.findViewById(R.id.deal_detail_explain_value)).setText(StringUtils.object2String(resultMap
                .get("PRDORDNO")));
        llShow.addView(dealNo);

        // The card number is shown as CardUtil.getCardNo returns it, not as the raw BANKPAYACNO
        // value.
        LinearLayout creditBankCard = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        ((TextView) creditBankCard.findViewById(R.id.deal_detail_explain_key)).setText("银行卡号");
        ((TextView) creditBankCard.findViewById(R.id.deal_detail_explain_value)).setText(CardUtil.getCardNo(StringUtils
                .object2String(resultMap.get("BANKPAYACNO"))));
        llShow.addView(creditBankCard);

        LinearLayout dealTime = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        ((TextView) dealTime.findViewById(R.id.deal_detail_explain_key)).setText("交易时间");
        ((TextView) dealTime.findViewById(R.id.deal_detail_explain_value)).setText(StringUtils.object2String(resultMap
                .get("ORDERDATE")));
        llShow.addView(dealTime);

        LinearLayout checkState = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        ((TextView) checkState.findViewById(R.id.deal_detail_explain_key)).setText("审核状态");
        ((TextView) checkState.findViewById(R.id.deal_detail_explain_value)).setText(StringUtils.object2String(resultMap
                .get("TAUDITSTATUS")));
        llShow.addView(checkState);

        LinearLayout paymentState = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        ((TextView) paymentState.findViewById(R.id.deal_detail_explain_key)).setText("清算状态");
        ((TextView) paymentState.findViewById(R.id.deal_detail_explain_value)).setText(StringUtils.object2String(resultMap
                .get("LIQSTATUENAME")));
        llShow.addView(paymentState);

        LinearLayout frozenState = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        ((TextView) frozenState.findViewById(R.id.deal_detail_explain_key)).setText("冻结状态");
        ((TextView) frozenState.findViewById(R.id.deal_detail_explain_value)).setText(StringUtils.object2String(resultMap
                .get("FORZSTATUENAME")));
        llShow.addView(frozenState);

        // The receipt row uses the amount layout but goes into llShow, and its value is fixed red
        // link text rather than data.
        LinearLayout dealBill = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        ((TextView) dealBill.findViewById(R.id.deal_detail_amt_key)).setText("电子小票");
        TextView billContent = ((TextView) dealBill.findViewById(R.id.deal_detail_amt_value));
        billContent.setText("查看小票");
        // SMSCONTENT is treated as a URI string; it is final so the click listener below can
        // capture it.
        final String address = StringUtils.object2String(resultMap.get("SMSCONTENT"));
        billContent.setTextColor(getResources().getColor(R.color.red));

        //给予查看小票  点击事件
        billContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts a VIEW Intent on the parsed address, so the system picks whichever app
                // handles that URI, e.g. a browser for an http address.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(address);
                intent.setData(content_url);
                startActivity(intent);

            }
        });
        //查看是否可以查看小票，不可以不显示
        if (!"".equals(address)) {
            llShow.addView(dealBill);
        }

        //查看是否可以查看拒绝原因，不可以不显示
        LinearLayout refuseDes = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        ((TextView) refuseDes.findViewById(R.id.deal_detail_amt_key)).setText("拒绝原因");
        String refuseStr = StringUtils.object2String(resultMap.get("REFUSESMR"));
        ((TextView) refuseDes.findViewById(R.id.deal_detail_amt_value)).setText(refuseStr);
        // Both null and empty refusal text skip the row, and the inflated view is then discarded.
        if (refuseStr != null && !"".equals(refuseStr)) {
            llShow.addView(refuseDes);
        }

        // 备注显示失败时候
        if (!StringUtils.object2String(resultMap.get("ORDSTATUSNAME")).contains("成功")) {
            // Any status name that lacks 成功 adds this row, an empty status name included, and
            // FAILSMR is shown in red.
            LinearLayout comment = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_comment, null);
            ((TextView) comment.findViewById(R.id.deal_detail_comment_key)).setText("备注");
            ((TextView) comment.findViewById(R.id.deal_detail_comment_value)).setText(StringUtils.object2String(
                    resultMap.get("FAILSMR")));
            ((TextView) comment.findViewById(R.id.deal_detail_comment_value)).setTextColor(Color.RED);
            llShow.addView(comment);
        }

    }

    /**
     * Runs the detail request off the UI thread. Its inputs are the mobile number and order number
     * as strings; its output is the parsed response map, or null.
     */
    class RechargeDetailTask extends AsyncTask<String, Integer, Map<String, Object>> {

        /**
         * Created in onPreExecute and cancelled in onPostExecute, so it stays up for the whole
         * network call.
         */
        private ShowDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(RechargeDetailActivity.this);
            // Not cancelable, so the user cannot dismiss the loading dialog and use the screen
            // before the response arrives.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> reqMap = new HashMap<String, Object>();
            // Request keys: USRMP carries the mobile number and prdOrdNo the order number, in the
            // order onCreate passed them.
            reqMap.put("USRMP", params[0]);
            reqMap.put("prdOrdNo", params[1]);

            // URLUtil.getURL builds the endpoint from the activity and a transaction code; the
            // returned map reaches onPostExecute on the UI thread.
            return NetCommunicate.getData(URLUtil.getURL(RechargeDetailActivity.this, "800029"), reqMap);
        }

        @Override
        protected void onPostExecute(Map<String, Object> resultMap) {
            // The dialog is closed first, so it never stays up, whatever the outcome.
            dialog.cancel();
            if (resultMap != null) {

                // Only "000000" renders the detail, and "099990" hands RSPMSG to checkLogin. A
                // null map or any other code leaves the containers empty.
                if ("000000".equals(resultMap.get("RSPCOD"))) {
                    showDetail(resultMap);
                } else if ("099990".equals(resultMap.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(resultMap.get("RSPMSG")));
                }
            }
            super.onPostExecute(resultMap);
        }

    }
}
