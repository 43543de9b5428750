/*
 * Shows one order's detail. initData reads the PRDORDNO extra and the user's mobile number, then
 * OrderDetailTask posts both under request code "800029". On success the whole response is stored
 * in map, and initView fills eight text views from it. initView also wires the next button, which
 * picks an upload screen from the QMSTATUS and FKSTATUS values.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.bank.SignUploadTwoActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderDetail extends BaseActivity {
	private String prdordno;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private TextView tv8;
	/**
	 * Null until a successful response arrives; initView and the next button both read it, so
	 * initView must run only after the assignment.
	 */
	private Map<String, Object> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		initData();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// Forwarded both to the request and to the next screen as PRDORDNO.
		prdordno = intent.getStringExtra("PRDORDNO");
		AppContext appContext = (AppContext) getApplicationContext();
		String usermp = appContext.getUserMobileNumber();
		new OrderDetailTask().execute(usermp, prdordno);

	}

	/**
	 * Called only from onPostExecute after map is set, so the views are looked up lazily at that
	 * point.
	 */
	private void initView() {
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);
		tv8 = (TextView) findViewById(R.id.tv8);
		tv1.setText(StringUtils.object2String(map.get("ORDSTATUSNAME")));
		tv2.setText(StringUtils.object2String(map.get("PRDORDNO")));
		tv3.setText(StringUtils.object2String(map.get("ORDERDATE")));
		tv4.setText(StringUtils.object2String(map.get("TRANSORTNAME")));
		// The bank account number is passed through hideString with 4 and 4 instead of being shown
		// as received.
		tv5.setText(StringUtils.hideString(StringUtils.object2String(map.get("BANKPAYACNO")), 4, 4));
		tv6.setText(StringUtils.object2String(map.get("ORDAMT")));
		tv7.setText(StringUtils.object2String(map.get("TAUDITSTATUS")));
		tv8.setText(StringUtils.object2String(map.get("REFUSESMR")));
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String qmstatus = StringUtils.object2String(map.get("QMSTATUS"));
				String fkstatus = StringUtils.object2String(map.get("FKSTATUS"));
				Intent intent;
				// Both flags must be tested first. Otherwise the QMSTATUS-only branch would catch
				// the case where both are "2" and send NUMBER "1" instead of "2". When neither
				// flag is "2", the click does nothing.
				if ("2".equals(qmstatus) && "2".equals(fkstatus)) {
					intent = new Intent(OrderDetail.this, SignUploadTwoActivity.class);
					intent.putExtra("PRDORDNO", prdordno);
					intent.putExtra("NUMBER", "2");
					intent.putExtra("MESSAGE", StringUtils.object2String(map.get("MESSAGE")));
					startActivity(intent);
				} else if ("2".equals(qmstatus)) {
					intent = new Intent(OrderDetail.this, SignUploadTwoActivity.class);
					intent.putExtra("PRDORDNO", prdordno);
					intent.putExtra("NUMBER", "1");
					intent.putExtra("MESSAGE", StringUtils.object2String(map.get("MESSAGE")));
					startActivity(intent);
				} else if ("2".equals(fkstatus)) {
					// Only FKSTATUS of "2" leads to UploadRiskPhoto rather than
					// SignUploadTwoActivity.
					intent = new Intent(OrderDetail.this, UploadRiskPhoto.class);
					intent.putExtra("PRDORDNO", prdordno);
					intent.putExtra("NUMBER", "1");
					intent.putExtra("MESSAGE", StringUtils.object2String(map.get("MESSAGE")));
					startActivity(intent);
				}

			}
		});

	}

	class OrderDetailTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("USRMP", params[0]);
			// The order number key is spelled prdOrdNo, unlike the upper-case USRMP.
			maps.put("prdOrdNo", params[1]);
			String url = URLUtil.getURL(OrderDetail.this, "800029");
			Map<String, Object> data = NetCommunicate.getData(url, maps);
			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// The full response map becomes the data source for every field and for the
					// routing flags.
					map = result;
					initView();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					// Any other response code shows RSPMSG to the user.
					toast(OrderDetail.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(OrderDetail.this, "网络信号差，请稍后再试");
			}
			super.onPostExecute(result);
		}

	}

}
