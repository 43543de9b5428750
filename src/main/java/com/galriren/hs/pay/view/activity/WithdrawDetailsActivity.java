/*
 * Loads and displays the details of one withdrawal order. onCreate reads the order number from the
 * "prdOrdNo" extra and the user's mobile number from AppContext, finds the two row containers, and
 * then starts WithdrawDetailTask. The task shows a dialog the user cannot cancel, posts both
 * values to the URL built for code "800027", and on the UI thread passes a successful response to
 * showDetail. showDetail inflates one key/value row per field and adds a remark row when the
 * status name lacks "成功".
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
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

public class WithdrawDetailsActivity extends BaseActivity {
    private String userName;
    private LinearLayout llShow;
    private TextView tvOrderStatus;
    private TextView tvTransportName;
    private LinearLayout llShowTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_details);
        Intent mIntent = getIntent();
        String prdOrdNo = mIntent.getStringExtra("prdOrdNo");
        userName = ((AppContext) getApplicationContext()).getUserMobileNumber();

        llShow = (LinearLayout) findViewById(R.id.ll_withdraw_detail);
        tvOrderStatus = (TextView) findViewById(R.id.tv_withdraw_detail_orderStatus);
        tvTransportName = (TextView) findViewById(R.id.tv_withdraw_detail_transportName);
        llShowTitle = (LinearLayout) findViewById(R.id.show_title);
        // The array order matters, because doInBackground reads the mobile number as params[0] and
        // the order number as params[1].
        new WithdrawDetailTask().execute(new String[]{userName, prdOrdNo});
    }

    /**
     * Runs the request off the UI thread, while onPreExecute and onPostExecute run on the UI
     * thread, which is why the dialog is shown and cancelled there.
     */
    class WithdrawDetailTask extends AsyncTask<String, Integer, Map<String, Object>> {
        private ShowDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(WithdrawDetailsActivity.this);
            // With cancelling disabled, the dialog stays up until onPostExecute cancels it, which
            // blocks interaction while the request runs.
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> map = new HashMap<>();
            // USRMP and prdOrdNo are the request field names; their values come from the execute
            // call in onCreate.
            map.put("USRMP", params[0]);
            map.put("prdOrdNo", params[1]);

            String url = URLUtil.getURL(WithdrawDetailsActivity.this, "800027");
            // Returned as received, possibly null; onPostExecute checks for null.
            Map<String, Object> map_json = NetCommunicate.getData(url, map);
            return map_json;
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            // Dismissed before any branch, so it closes whether the response succeeds, fails or is
            // null.
            dialog.cancel();
            if (map != null) {
                // Only "000000" builds the rows. "099990" passes RSPMSG to checkLogin. A null map
                // or any other code leaves the screen empty and shows no message.
                if ("000000".equals(map.get("RSPCOD"))) {
                    showDetail(map);
                } else if ("099990".equals(map.get("RSPCOD"))){
                    checkLogin(StringUtils.object2String(map.get("RSPMSG")));
                }
            }
            super.onPostExecute(map);
        }
    }

    /**
     * Each row is inflated with a null parent and then added, so the container supplies its layout
     * params. Business type, status and amount use the amount layout and go into llShowTitle.
     * Order number, bank, card number and time use the explain layout and go into llShow, in that
     * order.
     */
    private void showDetail(Map<String, Object> map) {
        LayoutInflater inflater = LayoutInflater.from(this);
        //交易类型
        LinearLayout layout_transorttype= (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        TextView tvKey0 = (TextView) layout_transorttype.findViewById(R.id.deal_detail_amt_key);
        tvKey0.setText("业务类型");
        TextView tvValue0 = (TextView) layout_transorttype.findViewById(R.id.deal_detail_amt_value);
        tvValue0.setText(StringUtils.object2String(map.get("TRANSORTNAME")));
        llShowTitle.addView(layout_transorttype);
        //交易状态
        LinearLayout layout_state = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        TextView tvKey01 = (TextView) layout_state.findViewById(R.id.deal_detail_amt_key);
        tvKey01.setText("交易状态");
        TextView tvValue01 = (TextView) layout_state.findViewById(R.id.deal_detail_amt_value);
        tvValue01.setText(StringUtils.object2String(map.get("ORDSTATUSNAME")));
        llShowTitle.addView(layout_state);
        //交易金额
        LinearLayout layout_amount = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);
        TextView tvKey02 = (TextView) layout_amount.findViewById(R.id.deal_detail_amt_key);
        tvKey02.setText("交易金额");
        TextView tvValue02 = (TextView) layout_amount.findViewById(R.id.deal_detail_amt_value);
        tvValue02.setText(StringUtils.object2String(map.get("CASHAMT")));
        llShowTitle.addView(layout_amount);
        //交易号
        LinearLayout layout_orderId = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        TextView tvKey1 = (TextView) layout_orderId.findViewById(R.id.deal_detail_explain_key);
        tvKey1.setText("交易号");
        TextView tvValue1 = (TextView) layout_orderId.findViewById(R.id.deal_detail_explain_value);
        tvValue1.setText(StringUtils.object2String(map.get("PRDORDNO")));
        llShow.addView(layout_orderId);
        //提现银行
        LinearLayout layout_bankname = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        TextView tvKey2 = (TextView) layout_bankname.findViewById(R.id.deal_detail_explain_key);
        tvKey2.setText("提现银行");
        TextView tvValue2 = (TextView) layout_bankname.findViewById(R.id.deal_detail_explain_value);
        tvValue2.setText(StringUtils.object2String(map.get("BANKNAME")));
        llShow.addView(layout_bankname);
        //银行卡号
        LinearLayout layout_cardnum = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        TextView tvKey3 = (TextView) layout_cardnum.findViewById(R.id.deal_detail_explain_key);
        tvKey3.setText("银行卡号");
        TextView tvValue3 = (TextView) layout_cardnum.findViewById(R.id.deal_detail_explain_value);
        // BANKNO is passed through CardUtil.getCardNo before display instead of being shown as
        // received.
        tvValue3.setText(CardUtil.getCardNo(StringUtils.object2String(map.get("BANKNO"))));
        llShow.addView(layout_cardnum);
        //交易时间
        LinearLayout layout_time = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);
        TextView tvKey4 = (TextView) layout_time.findViewById(R.id.deal_detail_explain_key);
        tvKey4.setText("交易时间");
        TextView tvValue4 = (TextView) layout_time.findViewById(R.id.deal_detail_explain_value);
        tvValue4.setText(StringUtils.object2String(map.get("ORDERDATE")));
        llShow.addView(layout_time);

        // For example, a status name containing "成功" skips the remark, while any other name adds a
        // row that shows FAILSMR.
        String state = StringUtils.object2String(map.get("ORDSTATUSNAME"));
        if (!state.contains("成功")){
            LinearLayout layout_null = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_comment, null);
            TextView tvKey6 = (TextView) layout_null.findViewById(R.id.deal_detail_comment_key);
            tvKey6.setText("备注");
            TextView tvValue6 = (TextView) layout_null.findViewById(R.id.deal_detail_comment_value);
            tvValue6.setText(StringUtils.object2String(map.get("FAILSMR")));
            // 0xFFFF0000 is opaque red in ARGB, which sets the remark apart from the other rows.
            tvValue6.setTextColor(0xFFFF0000);
            llShow.addView(layout_null);
        }
    }

}
