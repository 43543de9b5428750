/*
 * Collects a payment password and submits a withdrawal to a bank card. The amount, fee, card
 * holder, card number and remark come in as Intent extras, and the user's mobile number comes from
 * AppContext. Confirm checks that the password is not empty, shows a dialog, and then runs
 * WithdrawTask, which posts the fields off the UI thread. The task then routes the response code
 * to a result screen, a login check or a toast.
 */
package com.galriren.hs.pay.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.loader.Files;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.MyDialog;

import java.io.File;
import java.util.HashMap;

public class AccountWithdrawActivityConfirm2 extends BaseActivity implements View.OnClickListener {
	private TextView tvBankCardNo, tvTxamt, tvPoundage;
	private EditText etPwd;
	private Button btnConfirm;
	/**
	 * checkEle sets this and onClick toasts it when the check fails; it keeps the last message
	 * rather than being reset.
	 */
	private String errorMsg = "";
	/**
	 * Filled once in initData and sent unchanged by the confirm dialog; only the card number is
	 * masked, and only for display.
	 */
	private String bankPayUserNm, bankpayAcno, txamt, smr, userName, poundage;
	//身份证
	private String strIDpic;
	private final int ADD_ID_CARD = 103;
	private final int ADD_BANK = 104;
	private String localTempImgFileName = "pic.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_withdraw_confirm2);
		// initData must run before initView because initView reads bankpayAcno, txamt and
		// poundage; the other order would show null values.
		initData();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		bankPayUserNm = intent.getStringExtra("BANKPAYUSERNM");
		bankpayAcno = intent.getStringExtra("BANKPAYACNO");
		txamt = intent.getStringExtra("TXAMT");
		smr = intent.getStringExtra("SMR");
		poundage = intent.getStringExtra("POUNDAGE");
		// Sent to the server as USRMP in WithdrawTask.
		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
	}

	private void initView() {

		tvBankCardNo = (TextView) findViewById(R.id.awc_tv_bank_no2);
		// The card number is masked by StringUtils.hideString with arguments 4 and 4 before it is
		// shown.
		tvBankCardNo.setText(StringUtils.hideString(bankpayAcno, 4, 4));
		tvTxamt = (TextView) findViewById(R.id.awc_tv_txamt2);
		tvTxamt.setText(txamt + "元");
		tvPoundage = (TextView) findViewById(R.id.awc_tv_poundage2);
		tvPoundage.setText(poundage+ "元");
		etPwd = (EditText) findViewById(R.id.awc_et_pwd2);
		btnConfirm = (Button) findViewById(R.id.awc_btn_confirm2);
		btnConfirm.setOnClickListener(this);
		findViewById(R.id.awc_btn_back2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.awc_btn_confirm2:
				// A null or empty password stops here with a toast; any other text passes, with no
				// format check.
				if (!checkEle(etPwd.getText().toString()))
					toast(errorMsg);
				else {
					gotoConfirm();
				}
				break;
		}
	}

	private void takePicture(int requestcode) {
		File dir = Files.mkdir(this);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri uri = Uri.fromFile(new File(dir, localTempImgFileName));
		intent.putExtra("orientation", 0);
		intent.putExtra("output", uri);
		startActivityForResult(intent, requestcode);
	}

	private Drawable getBitmap(int requestcode) {
		File sdCardDir = Files.mkdir(this);
		File cropFile = new File(sdCardDir.getAbsoluteFile(), localTempImgFileName);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 10;
		Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath(), options);

		if (requestcode == ADD_ID_CARD) {
			strIDpic = BitmapUtil.Bitmap2String(bitmap);
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 输入校验
	 *
	 * @param etPwd2
	 * @return
	 */
	private boolean checkEle(String etPwd2) {
		if (etPwd2 == null || "".equals(etPwd2)) {
			errorMsg = "请输入支付密码";
			return false;
		}
		return true;
	}

	/**
	 * Only the positive button starts the withdrawal; the negative button just closes the dialog,
	 * so nothing is sent until the user agrees.
	 */
	private void gotoConfirm() {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder
				.setTitle("提示一下")
				.setMessage("提现将收取手续费，确定提现吗？");
		customBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WithdrawTask task = new WithdrawTask();
				// The password is read again when the user confirms, so edits made after
				// validation are sent as they stand.
				String encode = etPwd.getText().toString();
				// The argument order must match the index mapping in doInBackground: index 4 is
				// the empty string stored as GETBANKCODE, and index 8 is the app version.
				task.execute("3", userName, encode, bankPayUserNm, "", bankpayAcno, txamt, smr, AppUtils.getVersionName(AccountWithdrawActivityConfirm2.this));
			}
		});
		customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		customBuilder.create().show();
	}

	/*请求提现接口*/
	class WithdrawTask extends AsyncTask<String, Integer, HashMap<String, Object>> {
		/**
		 * Created in onPreExecute and not cancelable, so the screen stays blocked until
		 * onPostExecute cancels it.
		 */
		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(AccountWithdrawActivityConfirm2.this);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("PRDORDTYPE", params[0]);
			param.put("USRMP", params[1]);
			param.put("PAYPWD", params[2]);
			param.put("BANKPAYUSERNM", params[3]);
			param.put("GETBANKCODE", params[4]);
			param.put("BANKPAYACNO", params[5]);
			param.put("TXAMT", params[6]);
			param.put("SMR", params[7]);
			param.put("VERSION", params[8]);
			// These names are passed to NetCommunicate.getMap along with the request map.
			String[] returnfield = new String[]{"PAYORDNO", "FLOR_TIME", "txAmt", "OF_TITL", "OF_CONT", "SMR"};
			// Runs on a background thread; onPostExecute treats a null return as a network
			// failure.
			return NetCommunicate.getMap(URLUtil.getURL(AccountWithdrawActivityConfirm2.this, "800015"), param, returnfield);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			if (result != null) {
				// On "000000" the code and message go to ShowMsgActivity; on "099990" the message
				// goes to checkLogin; any other code is shown as a toast.
				if ("000000".equals(result.get("RSPCOD"))) {
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(result.get("RSPMSG").toString());
				}
			} else {
				toast("网络异常，请再试一次");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Finishes this activity after starting ShowMsgActivity, so going back skips the completed
	 * confirm screen.
	 */
	private void showMsg(String rspcod, String rspmsg) {
		Intent intent = new Intent(AccountWithdrawActivityConfirm2.this, ShowMsgActivity.class);
		intent.putExtra("code", rspcod);
		intent.putExtra("msg", rspmsg);
		startActivity(intent);
		finish();
	}
}
