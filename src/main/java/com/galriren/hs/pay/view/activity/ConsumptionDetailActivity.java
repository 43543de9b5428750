/*
 * Shows the details of one transaction, chosen by the prdOrdNo intent extra. onCreate looks up the
 * container views, then starts ConsumptionDetailTask with the user's mobile number and that order
 * number. The task blocks the screen with a non-cancelable dialog, posts both values to the
 * endpoint that URLUtil.getURL resolves for "800026", and passes the response map back to the UI
 * thread. showDetail then fills the two containers with inflated key/value rows taken from that
 * map.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class ConsumptionDetailActivity extends BaseActivity{
	private String userName;
	private LinearLayout ll_detail, llShowTitle;
	private TextView tv_prdordnoStatus;
	private TextView tv_prdordnoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_details);
		String prdOrdNo = getIntent().getStringExtra("prdOrdNo");
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		ll_detail = (LinearLayout) findViewById(R.id.ll_withdraw_detail);
		llShowTitle = (LinearLayout) findViewById(R.id.show_title);
		tv_prdordnoStatus = (TextView) findViewById(R.id.tv_withdraw_detail_orderStatus);
		tv_prdordnoName = (TextView) findViewById(R.id.tv_withdraw_detail_transportName);
		// 请求网络
		ConsumptionDetailTask consumptionDetailTask = new ConsumptionDetailTask();
		// AsyncTask parameters are positional: doInBackground reads index 0 as USRMP and index 1
		// as prdOrdNo, so this argument order must match.
		consumptionDetailTask.execute(userName, prdOrdNo);
	}

	class ConsumptionDetailTask extends AsyncTask<String, Integer, Map<String, Object>>{
		private ShowDialog mDialog;

		@Override
		protected void onPreExecute() {
			// Made non-cancelable, so the user cannot dismiss it while the request runs;
			// onPostExecute is the only place that closes it.
			mDialog = new ShowDialog(ConsumptionDetailActivity.this);
			mDialog.setCancelable(false);
			mDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... param) {
			Map<String, Object> requestData = new HashMap<String, Object>();
			requestData.put("USRMP", param[0]);
			requestData.put("prdOrdNo", param[1]);

			// Runs off the main thread, so the network call in NetCommunicate.getData does not
			// block the UI.
			String URL = URLUtil.getURL(ConsumptionDetailActivity.this, "800026");
			Map<String, Object> result = NetCommunicate.getData(URL, requestData);

			return result;

		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Cancelled before the result is checked, so the dialog closes even when the result is
			// null or carries an unhandled code; in those cases the screen stays empty.
			mDialog.cancel();
			if (result != null) {
				String RSPCOD_STATUS = "000000";
				if (RSPCOD_STATUS.equals(result.get("RSPCOD"))) {
					showDetail(result);
				} else if("099990".equals(result.get("RSPCOD"))){
					String RSPMSG = StringUtils.object2String(result.get("RSPMSG"));
					checkLogin(RSPMSG);
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Adds rows each time it is called and never removes any, so a second call would duplicate
	 * every row.
	 */
	private void showDetail(Map<String, Object> data) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Summary rows (type, status, amount) go into llShowTitle with the amount-row layout; the
		// rest go into ll_detail with the explain-row layout.
		LinearLayout tv_title = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);

		TextView tv_key_title = (TextView) tv_title.findViewById(R.id.deal_detail_amt_key);
		TextView tv_value_title = (TextView) tv_title.findViewById(R.id.deal_detail_amt_value);

		tv_key_title.setText("业务类型");
		tv_value_title.setText(StringUtils.object2String(data.get("TRANSORTNAME")));

		llShowTitle.addView(tv_title);
		// 订单状态
		LinearLayout tv_title2 = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);

		TextView tv_key_title2 = (TextView) tv_title2.findViewById(R.id.deal_detail_amt_key);
		TextView tv_value_title2 = (TextView) tv_title2.findViewById(R.id.deal_detail_amt_value);

		tv_key_title2.setText("交易状态");
		tv_value_title2.setText(StringUtils.object2String(data.get("ORDSTATUSNAME")));

		llShowTitle.addView(tv_title2);
		// 订单金额
		LinearLayout tv_title3 = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_amt, null);

		TextView tv_key_title3 = (TextView) tv_title3.findViewById(R.id.deal_detail_amt_key);
		TextView tv_value_title3 = (TextView) tv_title3.findViewById(R.id.deal_detail_amt_value);

		tv_key_title3.setText("交易金额");
		tv_value_title3.setText(StringUtils.object2String(data.get("ORDAMT")));

		llShowTitle.addView(tv_title3);
		// 订单号
		LinearLayout item1 = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);

		TextView tv_key = (TextView) item1.findViewById(R.id.deal_detail_explain_key);
		TextView tv_value = (TextView) item1.findViewById(R.id.deal_detail_explain_value);

		tv_key.setText("交易号");
		tv_value.setText(StringUtils.object2String(data.get("PRDORDNO")));

		ll_detail.addView(item1);

		LinearLayout item2 = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);

		TextView merchantname_key = (TextView) item2.findViewById(R.id.deal_detail_explain_key);
		TextView merchantname_value = (TextView) item2.findViewById(R.id.deal_detail_explain_value);

		merchantname_key.setText("商户名称");
		merchantname_value.setText(StringUtils.object2String(data.get("MERNAME")));

		ll_detail.addView(item2);

		LinearLayout item3 = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_explain, null);

		TextView time_key = (TextView) item3.findViewById(R.id.deal_detail_explain_key);
		TextView time_value = (TextView) item3.findViewById(R.id.deal_detail_explain_value);

		time_key.setText("交易时间");
		time_value.setText(StringUtils.object2String(data.get("ORDERDATE")));

		ll_detail.addView(item3);
		// 如果不为成功则添加自定义备注
		if(!StringUtils.object2String(data.get("ORDSTATUSNAME")).contains("成功")){
			LinearLayout openCardItem = (LinearLayout) inflater.inflate(R.layout.deal_detail_item_comment, null);

			TextView key = (TextView) openCardItem.findViewById(R.id.deal_detail_comment_key);
			TextView value = (TextView) openCardItem.findViewById(R.id.deal_detail_comment_value);

			key.setText("备注");
			value.setText(StringUtils.object2String(data.get("FAILSMR")));
			value.setTextColor(0xffff0000);
			ll_detail.addView(openCardItem);
		}
	}
}
