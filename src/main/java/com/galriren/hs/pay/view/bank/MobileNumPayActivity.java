/*
 * Collects a payee mobile number, typed twice or picked from contacts, along with an amount, a
 * reason and a payment password, and submits a mobile-to-mobile transfer. One TextWatcher on both
 * number fields starts a payee lookup once the fields match at 11 characters. Only a successful
 * lookup enables the confirm button, and any other edit disables it again. confirmTransfer checks
 * the fields in order and starts TransFerTask, whose reply ends as a message, a login check or a
 * toast.
 */
package com.galriren.hs.pay.view.bank;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.handle.ContactPhone;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.HelpActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.widget.ShowMsg;

import java.util.HashMap;
import java.util.Map;

// 手机号付款
public class MobileNumPayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The logged-in user's mobile number from AppContext, read in onCreate and sent as USRMP with
	 * each transfer.
	 */
	private String userName;
	private EditText etPayeeNum;
	private EditText etPayeeNumAgain;
	private TextView tvPayee;
	private EditText etTransferMoney;
	private Button btnPayReason;
	private EditText etPayPwd;
	private Button btnConfirm;
	private Button btnPayeeNum;
	/**
	 * Request code given to startActivityForResult when the contact picker is opened.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_transfer);
		AppContext app = (AppContext) getApplicationContext();
		userName = app.getUserMobileNumber();
		initView();
	}

	private void initView() {
		etPayeeNum = (EditText) findViewById(R.id.et_account_transfer_payee_num);
		// Both number fields share one watcher, so an edit in either field re-runs the match check
		// against the other.
		etPayeeNum.addTextChangedListener(watcher);

		etPayeeNumAgain = (EditText) findViewById(R.id.et_account_transfer_payee_num_again);
		etPayeeNumAgain.addTextChangedListener(watcher);

		tvPayee = (TextView) findViewById(R.id.tv_account_transfer_payee);
		etTransferMoney = (EditText) findViewById(R.id.et_account_transfer_money);
		btnPayReason = (Button) findViewById(R.id.btn_account_transfer_select_pay_reason);
		btnPayReason.setOnClickListener(this);
		etPayPwd = (EditText) findViewById(R.id.et_account_transfer_pay_pwd);
		btnConfirm = (Button) findViewById(R.id.btn_account_transfer_confirm);
		btnConfirm.setOnClickListener(this);
		btnPayeeNum = (Button) findViewById(R.id.btn_account_transfer_payee_num);
		btnPayeeNum.setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each id is tested on its own, and each button id matches one branch.
		int id = v.getId();
		if (id == R.id.btn_help) {
			goHelp();
		}
		if (id == R.id.btn_account_transfer_payee_num) {
			gotoContacts();
		}
		if (id == R.id.btn_account_transfer_select_pay_reason) {
			selectPayReason();
		}
		if (id == R.id.btn_account_transfer_confirm) {
			confirmTransfer();
		}
	}

	private void goHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("content", 5);
		startActivity(intent);
	}

	private void selectPayReason() {
		// Choosing item i sets the button text to "支付" plus payModes[i], so which=2 gives "支付房租".
		// confirmTransfer sends the button's whole text as the reason, so the default label is
		// sent if nothing was chosen.
		final String[] payModes = new String[] { "贷款", "餐费", "房租", "运费",
				"代购", "水电费" };
		AlertDialog reasonDialog = new AlertDialog.Builder(this).setTitle("请选择支付方式")
				.setItems(payModes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnPayReason.setText("支付" + payModes[which]);
					}
				}).create();
		reasonDialog.show();
	}

	private void confirmTransfer() {
		String payeeNum = etPayeeNum.getText().toString().trim();
		String payNumAgain = etPayeeNumAgain.getText().toString().trim();
		// Checks run in this order and stop at the first failure with a toast: number present,
		// both entries equal, payee not marked "--", amount present, password present.
		if (payeeNum == null || (payeeNum != null && payeeNum.equals(""))) {
			toast(this, "请输入收款人手机号");
			return;
		}
		if (!payeeNum.equals(payNumAgain)) {
			toast(this, "二次输入手机号不一致");
			return;
		}
		String payeeName = tvPayee.getText().toString().trim();
		// UserNameStatusTask writes "收款人: --" when the lookup fails, so "--" in the label marks an
		// unknown payee.
		if (payeeName.contains("--")) {
			toast(this, "不存在此付款用户");
			return;
		}
		// The amount is not trimmed and is sent exactly as typed.
		String transferMoney = etTransferMoney.getText().toString();
		if (transferMoney == null
				|| (transferMoney != null && transferMoney.equals(""))) {
			toast(this, "请输入付款金额");
			return;
		}
		String payReason = btnPayReason.getText().toString().trim();
		String payPwd = etPayPwd.getText().toString();
		if (payPwd == null || (payPwd != null && payPwd.equals(""))) {
			toast(this, "请输入支付密码");
			return;
		}
		// 手机p2p转账
		new TransFerTask().execute("4", userName, payPwd, payeeNum,
				transferMoney, payReason);

	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// start+count is where the inserted text ends, so typing the 11th digit gives start 10
			// and count 1, which equals 11. The watcher does not know which field changed, so it
			// reads both. Any edit that does not end at 11 resets the label and disables confirm,
			// so the button is only enabled after a fresh successful lookup.
			if (count + start == 11) {
				String firstPayeeNum = null;
				firstPayeeNum = etPayeeNum.getText().toString().trim();
				String secondPayeeNum = null;
				secondPayeeNum = etPayeeNumAgain.getText().toString().trim();
				// If the fields differ at 11 characters, the label and button stay as the previous
				// edit left them.
				if (firstPayeeNum.equals(secondPayeeNum)) {
					tvPayee.setText("收款人:");
					btnConfirm.setEnabled(false);
					btnConfirm.setBackgroundResource(R.drawable.bg_rect_corner_gray);
					// The lookup runs in the background. Its result, not this method, sets the
					// payee label and may re-enable confirm.
					new UserNameStatusTask().execute(secondPayeeNum);
				}
			} else {
				tvPayee.setText("收款人:");
				btnConfirm.setEnabled(false);
				btnConfirm.setBackgroundResource(R.drawable.bg_rect_corner_gray);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	class TransFerTask extends
			AsyncTask<String, Integer, HashMap<String, Object>> {
		/**
		 * Progress dialog created before the request and cancelled in onPostExecute for every
		 * result, null included.
		 */
		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(MobileNumPayActivity.this);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// The params order must match the execute call in confirmTransfer: type, user number,
			// password, payee number, amount, reason.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("PRdORDTYPE", params[0]);// 订单类型
			data.put("USRMP", params[1]);// 用户手机号
			data.put("PAYPWD", params[2]);// 支付密码
			data.put("TGETACCNO", params[3]);// 收款方账号
			data.put("TXAMT", params[4]);// 金额
			data.put("FIELD", params[5]);
			String[] keys = { "PAYORDNO", "FLOR_TIME", "TXAMT", "GETCUSTNO",
					"FILED" };
			String url = URLUtil.getURL(MobileNumPayActivity.this, "800016");
			return NetCommunicate.getMap(url, data, keys);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			// A null result closes the dialog and shows nothing.
			if (result != null) {
				Object code = result.get("RSPCOD");
				// "000000" shows RSPMSG through ShowMsg. "099990" passes RSPMSG to checkLogin. Any
				// other code toasts RSPMSG.
				if ("000000".equals(code)) {
					ShowMsg.getInstance();
					ShowMsg.showMsg(result.get("RSPMSG")
							.toString(), MobileNumPayActivity.this);
				} else if ("099990".equals(result.get("RSPCOD"))) {
					String rspmsg = StringUtils.object2String(result
							.get("RSPMSG"));
					checkLogin(rspmsg);
				} else {
					toast(MobileNumPayActivity.this, result.get("RSPMSG")
							.toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	// 获取用户名，收款人
	class UserNameStatusTask extends
			AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			String url = URLUtil.getURL(MobileNumPayActivity.this, "800003");
			return NetCommunicate.getData(url, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A null result leaves the label and the disabled button as the watcher set them.
			if (result != null) {
				Object code = result.get("RSPCOD");
				// On "000000" the masked name is shown and confirm gets its active background. Any
				// other code writes "--", which confirmTransfer rejects, and the button stays
				// disabled.
				if ("000000".equals(code)) {
					String payeeName = result.get("USERNAME").toString();
					tvPayee.setText("收款人: " + getPayee(payeeName));
					btnConfirm.setEnabled(true);
					btnConfirm.setBackgroundResource(R.drawable.btn_next_step);
				} else {
					tvPayee.setText("收款人: --");
				}
			}
			super.onPostExecute(result);
		}
	}

	// 只显示首字，其余以*遮盖
	private String getPayee(String payeeName) {
		// Keeps the first character and replaces each later one with "*", so "张三丰" becomes "张**".
		// A one-character name comes back unchanged and an empty name gives an empty string.
		int length = payeeName.length();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				buffer.append("*");
			} else {
				char c = payeeName.charAt(i);
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	private void gotoContacts() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK is processed. The picked contact's cursor is moved to its first row
		// before ContactPhone reads the number from it.
		if (resultCode == RESULT_OK) {
			Uri contactUri = data.getData();
			Cursor cursor = managedQuery(contactUri, null, null, null, null);
			cursor.moveToFirst();
			String contactPhone = ContactPhone.getContactPhone(cursor, this);
			toast(this, contactPhone);
			// Each setText fires the watcher with start 0 and count equal to the length. For an
			// 11-character number, the second call finds both fields equal and starts the lookup.
			etPayeeNum.setText(contactPhone);
			etPayeeNumAgain.setText(contactPhone);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
