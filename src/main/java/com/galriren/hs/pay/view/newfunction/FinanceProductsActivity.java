/*
 * Shows the user's balance and total amount, a rotating banner and buttons that open other
 * screens. On create it starts an endless banner thread and a PosQueryCheck task that posts the
 * user's mobile number under transaction code "800913". On success the task stores amounts
 * converted from cents, the withdraw flag TXFLG and the shared ChoosePosOrderActivity.CZFLG, then
 * sends message 1 to mHandler, which updates the views. The banner thread and the query both
 * change the UI only through mHandler.
 */
package com.galriren.hs.pay.view.newfunction;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.MyTextView;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 理财产品
 */
public class FinanceProductsActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView all_money_tv, withdraw_deposit;
	private MyTextView balance_tv;
	private ImageView lunbo;
	/**
	 * These stay null until the query succeeds; balance and all_money hold yuan strings from
	 * getMoney.
	 */
	private String balance, all_money, TXFLG;
	
	// 轮播图片
	private final int[] lunboImg = {R.drawable.lunbo_1};
	/**
	 * Created as a field while the activity is built on the main thread, so messages are handled
	 * there: what 0 shows banner index arg1, what 1 refreshes the amounts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 轮播图片
				lunbo.setImageResource(lunboImg[msg.arg1]);
				break;
			case 1: // 显示余额和总金额
				// Restyles the withdraw button from the freshly stored TXFLG before the amounts
				// are shown.
				isWithdrawDeposit();
				balance_tv.setText(balance);
				all_money_tv.setText(all_money);
				break;
			default:
				break;
			}
		}  
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_products);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		balance_tv = (MyTextView) findViewById(R.id.finacnce_products_number);
		all_money_tv = (TextView) findViewById(R.id.finacnce_products_allmoney);
		withdraw_deposit = (TextView) findViewById(R.id.withdraw_deposit);
		lunbo = (ImageView) findViewById(R.id.finacnce_products_lunbo);
		findViewById(R.id.finacnce_products_button01).setOnClickListener(this);
		findViewById(R.id.finacnce_products_button03).setOnClickListener(this);
		findViewById(R.id.finacnce_products_button04).setOnClickListener(this);
		withdraw_deposit.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		setLunbo();
		new PosQueryCheck().execute(AppContext.getApp().getUserMobileNumber());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finacnce_products_button01:
			Intent intent = new Intent(this, PosDetailsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.withdraw_deposit:
			// Before the query returns TXFLG is null, so this is false and only the toast appears.
			if (isWithdrawDeposit()) {
				Intent intent01 = new Intent(this, WithdrawDepositActivity.class);
				startActivity(intent01);
				finish();
			} else {
				toast(this, "您未满足提现要求，谢谢您的使用。");
			}
			break;
		case R.id.finacnce_products_button03:
			toast(this, "暂无活动资格，请继续使用。");
			break;
		case R.id.finacnce_products_button04:
			Intent intent04 = new Intent(FinanceProductsActivity.this, AddBlueCard.class);
			intent04.putExtra("POSNAME", AppContext.getApp().getPosName());
			intent04.putExtra("POSTYPE", AppContext.getApp().getPosType());
			startActivity(intent04);
			finish();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置轮播图片
	 */
	private void setLunbo() {
		// Cycles i from 0 to lunboImg.length - 1, sending one index every 2 seconds; with one
		// image it re-sends index 0 every 2 seconds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					int i = 0;
					// The do-while sends index 0 before testing i, so at least one image is shown
					// per pass.
					do {
						sendMsg(0, i);
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							L.e(e.toString());
						}
						i++;
					} while (i != lunboImg.length);
				}
			}
		}).start();
		
	}
	
	/**
	 * 传送通知
	 */
	private void sendMsg(int what, int i) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = i;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * "0" sets the disabled background and "1" the enabled one; any other value, including null,
	 * keeps the current background and returns false.
	 */
	private boolean isWithdrawDeposit() {
		if ("0".equals(TXFLG)) {
			withdraw_deposit.setBackgroundResource(R.drawable.withdraw_deposit_no);
			return false;
		} else if ("1".equals(TXFLG)) {
			withdraw_deposit.setBackgroundResource(R.drawable.withdraw_deposit_yes);
			return true;
		}
		return false;
	}

	class PosQueryCheck extends AsyncTask<String, Integer, Map<String, Object>> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(FinanceProductsActivity.this);
			pd.setMessage("请稍后...");
			pd.show();
			// The dialog is closed in onPostExecute, but only while the activity is not finishing.
			pd.setCanceledOnTouchOutside(false);
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("USRMP", params[0]);
			return NetCommunicate.getData(URLUtil.getURL(FinanceProductsActivity.this, "800913"), bodyMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (!FinanceProductsActivity.this.isFinishing()) {
				pd.cancel();
			}
			if (null != result) {
				// "000000" means success, "099990" goes to checkLogin with the server message, and
				// any other code shows RSPMSG; a null result is treated as a network failure.
				if ("000000".equals(result.get("RSPCOD"))) {// 查询成功
					balance = getMoney(StringUtils.object2String(result.get("ACTBOND")));
					all_money = getMoney(StringUtils.object2String(result.get("SUMAMT")));
					TXFLG = StringUtils.object2String(result.get("TXFLG"));
					// Written to the static field so ChoosePosOrderActivity sees the latest value
					// when it is next opened.
					ChoosePosOrderActivity.CZFLG = StringUtils.object2String(result.get("CZFLG"));
					L.e("pay++====balance====" + balance);
					L.e("pay++====all_money====" + all_money);
					L.e("pay++====TXFLG====" + TXFLG);
					L.e("pay++====CZFLG====" + ChoosePosOrderActivity.CZFLG);
					sendMsg(1, 0);
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(result.get("RSPMSG").toString());
				}
			} else {
				toast("网络信号差，请稍后再试。");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 金额转换（分转元）
	 */
	private String getMoney(String money) {
		// Null or blank input gives 0; otherwise the integer cents are divided by 100f, so "12345"
		// gives "123.45" and "100" gives "1.0". Non-numeric input throws NumberFormatException.
		float fl = (money == null || money.trim().length() == 0 ? 0 : Integer.parseInt(money.trim(), 10)) / 100f;
		return fl + "";
	}
	
}
