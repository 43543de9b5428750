/*
 * Credit-card repayment screen that checks a payee by phone number. The number is typed into two
 * fields or filled into both from a picked contact. When an edit ends at character 11 and both
 * fields match, UserNameStatusTask asks transaction 800003 for the account name. A "000000" reply
 * shows the name masked to its first character and enables the confirm button, while edits ending
 * elsewhere disable it. The reason and mode dialogs only change their buttons' labels.
 */
package com.galriren.hs.pay.view.bank;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.handle.ContactPhone;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.HelpActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 信用卡还款功能界面
 */
public class CreditPayActivity extends BaseActivity implements OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_credit_pay);

		// Holds the logged-in user's mobile number from AppContext.
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
		initView();

	}

	/**
	 * One shared watcher is attached to both number fields, so an edit in either can start the
	 * lookup.
	 */
	private void initView() {
		btnPayeeNum = (Button) findViewById(R.id.btn_credit_pay_payee_num);
		btnPayeeNum.setOnClickListener(this);
		etPayeeNum = (EditText) findViewById(R.id.et_credit_pay_payee_num);
		etPayeeNum.addTextChangedListener(watcher);
		etPayeeNumAgain = (EditText) findViewById(R.id.et_credit_pay_payee_num_again);
		etPayeeNumAgain.addTextChangedListener(watcher);
		tvPayee = (TextView) findViewById(R.id.tv_credit_pay_payee);
		etTransferMoney = (EditText) findViewById(R.id.et_credit_pay_money);
		btnPayReason = (Button) findViewById(R.id.btn_credit_pay_select_pay_reason);
		btnPayReason.setOnClickListener(this);
		btnPayMode = (Button) findViewById(R.id.btn_credit_pay_select_pay_mode);
		btnPayMode.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_credit_pay_confirm);
	    btnConfirm.setOnClickListener(this);
		findViewById(R.id.btn_help).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			goHelp();
			break;
		case R.id.btn_credit_pay_payee_num: {
			gotoContacts();
			break;
		}
		case R.id.btn_credit_pay_select_pay_reason: {
			selectPayReason();
			break;
		}
		case R.id.btn_credit_pay_select_pay_mode: {
			selectPayMode();
			break;
		}
		default:
			break;
		}
	}

	private void goHelp() {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("content", 4);
		startActivity(intent);
	}

	private void selectPayReason() {
		final String[] payModes = new String[] {"贷款","餐费","房租","运费","代购","水电费"};
		new AlertDialog.Builder(CreditPayActivity.this)
				.setTitle("请选择支付方式")
				.setItems(payModes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen item is shown with the prefix "支付"; picking index 2, for
						// example, shows "支付房租".
						btnPayReason.setText("支付"+payModes[which]);
					}
				}).create().show();
	}

	private void selectPayMode() {
		final String[] payModes = new String[] {"支付方式A","支付方式B"};
		new AlertDialog.Builder(CreditPayActivity.this)
				.setTitle("请选择支付方式")
				.setItems(payModes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnPayMode.setText(payModes[which]);
					}
				}).create().show();
	}

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// arg1 is the edit start and arg3 the number of new characters, so their sum is where
			// the edit ends. Typing the eleventh digit gives 10 + 1 = 11, and setting an 11-digit
			// text gives 0 + 11. The lookup runs only if both fields then match. Any edit ending
			// elsewhere, including deleting the eleventh digit (10 + 0), clears the payee and
			// disables confirm.
			if ((arg1 + arg3) == 11) { // 输入框文字改变了，且文字长度为11
				String transferNum = etPayeeNum.getText().toString().trim();
				String transferNumSubmit = etPayeeNumAgain.getText().toString().trim();
				if (transferNum.equals(transferNumSubmit)) {
					new UserNameStatusTask().execute(transferNumSubmit);
				}
			} else {
				tvPayee.setText("收款人:");
				btnConfirm.setEnabled(false);
				btnConfirm.setBackgroundResource(R.drawable.bg_rect_corner_gray);
			}
		}

		@Override    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override    public void afterTextChanged(Editable s) {}
	};

	/**
	 * 收款人隐私处理
	 */
	private String getPayee(String str) {
		// Keeps the first character and replaces each later one with "*", so a three-character
		// name becomes its first character plus "**". An empty string gives an empty result.
		int len = str.length();
		StringBuffer temp = new StringBuffer();
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				temp.append("*");
			} else {
				temp.append(str.charAt(i));
			}
		}
		return temp.toString();
	}

	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	private void gotoContacts() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result is treated as a contact pick. The phone number from the first cursor row
		// is toasted and written to both fields, so the fields match and the watcher can start the
		// lookup.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			Cursor cursor = managedQuery(uri, null, null, null, null);
			cursor.moveToFirst();
			String num = ContactPhone.getContactPhone(cursor, this);
			toast(this, num);
			etPayeeNum.setText(num);
			etPayeeNumAgain.setText(num);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the account name for a phone number through transaction 800003.
	 */
	class UserNameStatusTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> parames = new HashMap<String, Object>();
			parames.put("USRMP", params[0]);
			String url = URLUtil.getURL(CreditPayActivity.this, "800003");
			return NetCommunicate.getData(url, parames);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Only "000000" enables confirm. Other codes show a dash and leave the button as
				// it was, and a null reply changes nothing.
				if ("000000".equals(result.get("RSPCOD"))) {
					String obj = result.get("USERNAME").toString();
					tvPayee.setText("收款人: " + getPayee(obj));
					btnConfirm.setEnabled(true);
					btnConfirm.setBackgroundResource(R.drawable.btn_next_step);
				} else {
					tvPayee.setText("收款人: --");
				}
			}
			super.onPostExecute(result);
		}

	}

	private Button btnPayeeNum;
	private EditText etPayeeNum;
	private EditText etPayeeNumAgain;
	private TextView tvPayee;
	private EditText etTransferMoney;
	private Button btnPayReason;
	private Button btnPayMode;
	private Button btnConfirm;

	private String userName;

}
