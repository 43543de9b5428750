/*
 * Second step of a phone-number transfer: shows the recipient carried over from
 * UserTransferActivity and the signed-in user's available balance, and takes an amount and payment
 * password. onCreate runs initData before initView; initData reads the UserBean extra and starts
 * QueryBalanceTask, and initView binds the views and fills in the recipient. A tap on next
 * validates the inputs in gotoPay and runs TransferTask, whose success opens ShowMsgActivity and
 * closes this screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.UserBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.EditUtil;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AppExplain;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机转账输入金额、支付密码界面
 */
public class UserTransferActivity2 extends BaseActivity implements View.OnClickListener {

	private TextView tvUserName;
	private TextView tvUserMp;
	private TextView tvUserMoney;
	private EditText etTxamt;
	private EditText etPwd;
	/**
	 * Preset amount from the UserBean; when it has text, the amount field is filled and locked.
	 */
	private String txamt;
	private UserBean userInfo;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_transfer_activity2);
		// initData starts the balance task before initView assigns tvUserMoney; this holds because
		// onPostExecute runs on the main thread only after onCreate has returned.
		initData();
		initView();
	}

	private void initView() {
		tvUserName = (TextView) findViewById(R.id.uta2_to_user_name);
		tvUserMp = (TextView) findViewById(R.id.uta2_to_user_mp);
		// The name is shown through StringUtils.hideString with 1 and 0, not as received.
		tvUserName.setText(StringUtils.hideString(userInfo.getUsername(),1,0));
		tvUserMp.setText(userInfo.getMobilephone());
		tvUserMoney = (TextView) findViewById(R.id.uta_tv_money);
		findViewById(R.id.uta_btn_next).setOnClickListener(this);
		etTxamt = (EditText) findViewById(R.id.ut2_et_txamt);
		EditUtil.setPricePoint(etTxamt);
		etPwd = (EditText) findViewById(R.id.uta2_et_pwd);
		findViewById(R.id.uta2_tv_back).setOnClickListener(this);
		// A preset amount is shown and the field disabled so it cannot be edited; gotoPay still
		// reads the value from the field.
		if (txamt != null && !"".equals(txamt)) {
			etTxamt.setText(txamt);
			etTxamt.setEnabled(false);
		}
		findViewById(R.id.explain).setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		userInfo = (UserBean) intent.getSerializableExtra("userBean");
		// getTxamt may be empty or null; initView locks the amount only when it has text.
		txamt = userInfo.getTxamt();
		String userName = ((AppContext) getApplication()).getUserMobileNumber();
		QueryBalanceTask qbt = new QueryBalanceTask();
		qbt.execute(userName);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.uta_btn_next) {
			gotoPay();
		} else if (id == R.id.uta2_tv_back) {
			finish();
		} else if (id == R.id.explain) {

			Intent intent = new Intent(this, AppExplain.class);
			intent.putExtra("title", "手机号转账说明");
			intent.putExtra("arg", "FC00003");
			startActivity(intent);

		}
	}

	/**
	 * 转账
	 */
	private void gotoPay() {
		// This local shadows the field, so the amount sent is always what the field holds at tap
		// time.
		String txamt = etTxamt.getText().toString();
		String pwd = etPwd.getText().toString();
		String userName = ((AppContext) getApplication()).getUserMobileNumber();
		// Checks run in order: empty amount, empty password, then amount format, each stopping
		// with its own message.
		if (txamt == null || "".equals(txamt)) {
			toast(this, "请输入转账金额");
			return;
		}
		if (pwd == null || "".equals(pwd)) {
			toast(this, "请输入支付密码");
			return;
		}
		// The format rule lives in ExpresssoinValidateUtil; the message asks for an amount of at
		// least 1 yuan.
		if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(txamt)) {
			toast(this, "请输入正确的转换金额,至少1元");
			return;
		}
		TransferTask task = new TransferTask();
		// Parameter order maps to USRMP, USRMPT, PAYPWD and TXAMT in doInBackground.
		task.execute(userName, userInfo.getMobilephone(), pwd, txamt);
	}

	class TransferTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(UserTransferActivity2.this);
			pd.setMessage("请稍候...");
			// Not cancelable, unlike the balance dialog, so the user cannot dismiss it while the
			// transfer runs.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("USRMPT", params[1]);
			map.put("PAYPWD", params[2]);
			map.put("TXAMT", params[3]);
			String mURL = URLUtil.getURL(UserTransferActivity2.this, "9100008");
			Map<String, Object> result = NetCommunicate.getData(mURL, map);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// On success the code and message go to ShowMsgActivity and this screen
					// finishes, so back does not return to the filled form.
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(UserTransferActivity2.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(UserTransferActivity2.this, "网络信号差");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the signed-in user's balance with the single field USRMP and writes AVAILACASH into
	 * tvUserMoney on success.
	 */
	class QueryBalanceTask extends AsyncTask<String, Integer, Map<String, Object>> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(UserTransferActivity2.this);
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			String mURL = URLUtil.getURL(UserTransferActivity2.this, "800013");
			Map<String, Object> result = NetCommunicate.getData(mURL, map);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					tvUserMoney.setText(StringUtils.object2String(result.get("AVAILACASH")));
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(UserTransferActivity2.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(UserTransferActivity2.this, "网络信号差");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Calling finish after startActivity takes this screen off the back stack.
	 */
	private void showMsg(String code, String msg) {
		Intent intent = new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
		finish();
	}
}
