/*
 * Shows one product passed in the intent under "info" and lets the user pick a quantity. The total
 * is kept in sum as the unit price times the quantity. Confirm runs CheckTask, which sends the
 * user's mobile number to the "800003" service. The reply either stops the flow with a toast or
 * redirect, or opens AccountRechargeActivity with the reader type and that total. bindTimer is the
 * only state that outlives a single request, so onDestroy cancels it.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.GoodBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BankInfoSearchActivity;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * <p>商户下单界面</p> 
 *
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read once from the intent; its price seeds sum and every quantity recalculation.
	 */
	private GoodBean good;
	private TextView tvNum, tvAdd, tvMinute,tvTxamt;
	/**
	 * Amount handed to the recharge screen, as a decimal string; it starts as the raw unit price
	 * and is replaced by the product string after each quantity change.
	 */
	private String sum;
	/**
	 * Delays opening the reader type screen after the binding toast. Only the latest one is kept.
	 */
	private Timer bindTimer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_activity);
		good = (GoodBean) getIntent().getSerializableExtra("info");
		sum = good.getPrice();
		initView();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {

		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tvName = (TextView) findViewById(R.id.good_name);
		TextView tvBrand = (TextView) findViewById(R.id.brand);
		TextView tvSize = (TextView) findViewById(R.id.good_size);
		TextView tvOther = (TextView) findViewById(R.id.other);
		TextView tvOs = (TextView) findViewById(R.id.os);
		TextView tvTime = (TextView) findViewById(R.id.time);
		TextView tvPrice = (TextView) findViewById(R.id.price);
		tvName.setText(good.getGoodName());
		tvBrand.setText(good.getBrand());
		tvSize.setText(good.getScreen());
		tvOther.setText(good.getOther());
		tvOs.setText(good.getSystem());
		tvTime.setText(good.getTime());

		tvPrice.setText("￥" + good.getPrice());

		findViewById(R.id.confirm).setOnClickListener(this);

		tvTxamt = (TextView) findViewById(R.id.txamt);

		tvTxamt.setText(good.getPrice());

		tvMinute = (TextView) findViewById(R.id.minute);
		tvAdd = (TextView) findViewById(R.id.add);
		tvNum = (TextView) findViewById(R.id.num);

		tvMinute.setOnClickListener(this);
		tvAdd.setOnClickListener(this);
		tvNum.setOnClickListener(this);

		// The product id chooses the large picture; any other id leaves the layout's default
		// image.
		if ("1".equals(good.getId())) {
			iv.setImageDrawable(getResources().getDrawable(R.drawable.mac_big));
		} else if ("2".equals(good.getId())) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.macbook_big));
		} else if ("3".equals(good.getId())) {
			iv.setImageDrawable(getResources()
					.getDrawable(R.drawable.ipad_big));
		} else if ("4".equals(good.getId())) {
			iv.setImageDrawable(getResources().getDrawable(
					R.drawable.iphone_big));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minute:
			minute();
			break;
		case R.id.add:
			add();
			break;
		case R.id.confirm:
			confirm();
			break;

		default:
			break;
		}
	}

	/**
	 * At 1 the minus button is disabled and the count stays 1; otherwise the count drops by one
	 * and plus is re-enabled, so the range stays 1 to 9.
	 */
	private void minute() {
		String num = tvNum.getText().toString();
		int parseInt = Integer.parseInt(num);
		if (parseInt == 1) {
			tvMinute.setEnabled(false);
		} else {

			parseInt = parseInt - 1;

			tvAdd.setEnabled(true);
		}
		tvNum.setText(String.valueOf(parseInt));
		tvNum.setText(String.valueOf(parseInt));

		StringBuilder sb = new StringBuilder();

		// Multiplies with BigDecimal and formats through doubleValue, so price "100" with quantity
		// 2 gives 200.0 and sum becomes "200.0", while "12.5" times 3 gives "37.5".
		sb.append(new BigDecimal(good.getPrice()).multiply(BigDecimal.valueOf(parseInt)).doubleValue());
		sum = sb.toString();
		tvTxamt.setText(sum);
	}

	private void add() {
		String num = tvNum.getText().toString();
		int parseInt = Integer.parseInt(num);
		// At 9 the plus button is disabled without incrementing, which caps the quantity at 9.
		if (parseInt == 9) {
			tvAdd.setEnabled(false);
		} else {

			parseInt = parseInt + 1;

			tvMinute.setEnabled(true);
		}
		tvNum.setText(String.valueOf(parseInt));

		StringBuilder sb = new StringBuilder();

		sb.append(new BigDecimal(good.getPrice()).multiply(BigDecimal.valueOf(parseInt)).doubleValue());
		sum = sb.toString();
		tvTxamt.setText(sum);
	}

	@Override
	protected void onDestroy() {
		// Cancels a pending reader-type redirect so it cannot start an activity after this one is
		// destroyed.
		if (bindTimer != null) {
			bindTimer.cancel();
		}
		super.onDestroy();
	}

	private void confirm() {
		AppContext appContext = (AppContext) getApplication();
		String user = appContext.getUserMobileNumber(); // 用户手机号
		new CheckTask().execute(user);
	}

	/**
	 * Takes the mobile number as its only parameter and returns the parsed server reply, or null
	 * when the request produced none.
	 */
	class CheckTask extends AsyncTask<String, Integer, Map<String, Object>> {

		/**
		 * A new dialog per task instance; it is shown before the request and cancelled when the
		 * result arrives, whatever the outcome.
		 */
		ProgressDialog pd = new ProgressDialog(BuyActivity.this);

		@Override
		protected void onPreExecute() {

			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {

			Map<String, Object> params1 = new HashMap<String, Object>();
			params1.put("USRMP", params[0]);// USRMP 用户手机号
			Map<String, Object> rsp = NetCommunicate.getData(
					URLUtil.getURL(BuyActivity.this, "800003"), params1);

			return rsp;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			// A null reply is treated as a network failure; "000000" is success and "099990" goes
			// to the login check.
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// A missing status or an empty or missing TERMTYPE means no card reader is
					// bound; the user sees a toast and reaches MobilePosType one second later.
					if (result.get("USR_STATUS") == null
							|| null == result.get("TERMTYPE")
							|| "".equals(result.get("TERMTYPE"))) {
						toast(BuyActivity.this, "请先进行刷卡器绑定操作");
						if (bindTimer != null) {
							bindTimer.cancel();
						}
						// Timer runs its task on a background thread after 1000 ms; any earlier
						// timer is cancelled first, so only one redirect is pending.
						bindTimer = new Timer();
						bindTimer.schedule(new TimerTask(){

							@Override
							public void run() {
								Intent intent =new Intent(BuyActivity.this, MobilePosType.class);
								startActivity(intent);
								
							}
							
						}, 1000);
						return;
					}
					// Safe to dereference here because the branch above has returned when
					// USR_STATUS is null.
					String status = result.get("USR_STATUS").toString();
					String bank_flag = StringUtils.object2String(result.get("BANK_FLAG"));
					// Status "2" is the only status that proceeds, and only when BANK_FLAG is not
					// "0"; "0" opens the bank-card screen in change mode instead.
					if ("2".equals(status)) {
						if ("0".equals(bank_flag)) {
							Intent intent = new Intent(BuyActivity.this,
									BankInfoSearchActivity.class);
							intent.putExtra("change", true);
							startActivity(intent);
							toast(BuyActivity.this, "用户银行卡信息异常，请先修改银行卡");
							return;
						}
					} else {
						// Statuses "0", "1" and "3" and any other value each end the flow with
						// their own toast.
						if ("0".equals(status)) {
							toast(BuyActivity.this, "用户未认证");
							return;
						} else if ("1".equals(status)) {
							toast(BuyActivity.this, "用户认证审核中");
							return;
						} else if ("3".equals(status)) {
							toast(BuyActivity.this, "用户认证未通过");
							return;
						} else {
							toast(BuyActivity.this, "用户认证状态异常");
							return;
						}
					}
					
					((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(result.get("USERNAME")));// 用户姓名
					((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(result.get("USERNO")));// 用户证件号
					
					Intent intent = new Intent(BuyActivity.this,
							AccountRechargeActivity.class);
					intent.putExtra("POSTYPE", StringUtils.object2String(result.get("TERMTYPE")));
					intent.putExtra("BRUSH_INTENT", "刷卡支付");
					// Passes the current quantity total, so the charged amount follows the last
					// minus or plus press.
					intent.putExtra("txamt", sum);
					intent.putExtra("swipe_input_amount_type", 0);
					intent.putExtra("POSNAME",StringUtils.object2String(result.get("TERMNAME")));//刷卡器型号
					startActivity(intent);

				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(BuyActivity.this, result.get("RSPMSG").toString());

				}

			} else {
				toast(BuyActivity.this, "网络异常，请稍后重试");
			}
			super.onPostExecute(result);
		}
	}
}
