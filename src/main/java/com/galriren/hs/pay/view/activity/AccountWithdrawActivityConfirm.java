/*
 * Shows the withdrawal details passed in by the previous screen, collects the payment password and
 * an ID-card photo, and submits the withdrawal. The ID-card button launches the camera, which
 * writes to a fixed file. onActivityResult decodes a reduced copy of that file, which fills
 * strIDpic and sets the button's image. The confirm button requires both the password and
 * strIDpic. It then shows a dialog, and only the positive button starts WithdrawTask with ten
 * positional values. A success response opens ShowMsgActivity and closes this screen; the
 * login-check code goes to checkLogin, and any other response is shown as a toast.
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
import android.provider.MediaStore;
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

/**
 * 账户提现确认页面
 * 
 */
public class AccountWithdrawActivityConfirm extends BaseActivity implements
		View.OnClickListener {

	private TextView tvBankCardNo, tvTxamt, tvPoundage;
	private EditText etPwd;
	private Button btnIDcard;// 身份证
	private Button btnConfirm;

	private String userName;

	/**
	 * strIDpic stays null until the camera returns RESULT_OK for ADD_ID_CARD, and checkEle refuses
	 * to submit while it is null.
	 */
	private String bankPayUserNm, bankpayAcno, txamt, smr, poundage, strIDpic;

	/**
	 * Written by checkEle whenever it returns false, and shown by onClick.
	 */
	private String errorMsg = "";
	private final int ADD_ID_CARD = 103;
	private final int ADD_BANK = 104;
	/**
	 * takePicture and getBitmap share this name, so each new photo overwrites the last one and
	 * getBitmap always reads the latest capture.
	 */
	private String localTempImgFileName = "pic.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_withdraw_confirm);

		// initData must run first because initView displays the fields it fills.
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

		userName = ((AppContext) getApplicationContext()).getUserMobileNumber();
	}

	private void initView() {
		tvBankCardNo = (TextView) findViewById(R.id.awc_tv_bank_no);
		tvBankCardNo.setText(StringUtils.hideString(bankpayAcno, 4, 4));
		tvTxamt = (TextView) findViewById(R.id.awc_tv_txamt);
		tvTxamt.setText(txamt + "元");
		tvPoundage = (TextView) findViewById(R.id.awc_tv_poundage);
		tvPoundage.setText(poundage + "元");

		etPwd = (EditText) findViewById(R.id.awc_et_pwd);

		btnIDcard = (Button) findViewById(R.id.awc_btn_id_card);
		btnConfirm = (Button) findViewById(R.id.awc_btn_confirm);

		btnIDcard.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		findViewById(R.id.awc_btn_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * 拍照
	 * 
	 */
	private void takePicture(int requestCode) {
		File cameraPath = Files.mkdir(this);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the full image to this Uri via EXTRA_OUTPUT. That is why
		// onActivityResult ignores the returned Intent and reads the file instead.
		Uri imageUri = Uri.fromFile(new File(cameraPath, localTempImgFileName));
		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 读取照片并转码
	 * 
	 * @return 照片的Drawable，身份证照片同时保存为编码后的字符串
	 */
	@SuppressWarnings("deprecation")
	private Drawable getBitmap(int requestCode) {
		File cameraPath = Files.mkdir(this);
		File file = new File(cameraPath.getAbsoluteFile(), localTempImgFileName);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size above 1 makes the decoder return a smaller bitmap, which keeps memory use
		// and the encoded string small.
		opts.inSampleSize = 10;// 缩小bitmap的尺寸
		Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (requestCode == ADD_ID_CARD) {
			// Only the ID-card request produces the string that is uploaded as IDPIC; the image is
			// shown on the button either way.
			strIDpic = BitmapUtil.Bitmap2String(b);
		}
		return new BitmapDrawable(b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves both the previous photo string and the button image
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_ID_CARD:
				btnIDcard.setCompoundDrawablesWithIntrinsicBounds(null,
						getBitmap(ADD_ID_CARD), null, null);
				break;
			default:
				break;
			}
		}
	}

	private boolean checkEle(String paypwd, String idpic) {
		// The password is checked before the photo, so a user missing both sees only the password
		// prompt. Only null is rejected for the photo.
		if (paypwd == null || "".equals(paypwd)) {
			errorMsg = "请输入支付密码";
			return false;
		}
		if (idpic == null) {
			errorMsg = "请上传身份证照片";
			return false;
		}
		return true;
	}

	/**
	 * 验证通过后进入确认页面进行确认
	 * 
	 */
	private void gotoConfirm() {
		// 提示一下对话框，定义监听类
		String title = "提示一下";
		String message = "提现将收取手续费，确定提现吗？";
		android.content.DialogInterface.OnClickListener listener_1 = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WithdrawTask withdrawTask = new WithdrawTask();
				// {PRDORDTYPE,USRMP,PAYPWD,BANKPAYUSERNM,GETBANKCODE,
				// BANKPAYACNO,TXAMT,SMR,IDPIC,	VERSION}
				String paypwd = etPwd.getText().toString();
				// The password is read when the user confirms, not when validation ran. The order
				// must match the indices in doInBackground: "3" becomes PRDORDTYPE and the empty
				// string becomes GETBANKCODE.
				withdrawTask.execute("3", userName, paypwd,
						bankPayUserNm, "", bankpayAcno, txamt, smr, strIDpic,
						AppUtils.getVersionName(AccountWithdrawActivityConfirm.this));
			}

		};
		android.content.DialogInterface.OnClickListener listener_2 = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		MyDialog.Builder alerdialog = new MyDialog.Builder(
				AccountWithdrawActivityConfirm.this);
		alerdialog
				.setTitle(title)// 设置对话框的标题
				.setMessage(message);// 设置对话框的内容
		alerdialog.setPositiveButton("确定", listener_1);
		alerdialog.setNegativeButton("取消", listener_2);
		MyDialog dialog = alerdialog.create();
		dialog.show();

	}

	class WithdrawTask extends
			AsyncTask<String, Integer, HashMap<String, Object>> {

		/**
		 * Each task owns its own non-cancelable progress dialog, which onPostExecute cancels on
		 * every path.
		 */
		private ShowDialog dialog;

		@Override
		protected void onPreExecute() {

			dialog = new ShowDialog(AccountWithdrawActivityConfirm.this);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... param) {
			HashMap<String, Object> argMap = new HashMap<String, Object>();
			// {PRDORDTYPE,USRMP,PAYPWD,BANKPAYUSERNM,GETBANKCODE,
			// BANKPAYACNO,TXAMT,SMR,IDPIC,VERSION}
			argMap.put("PRDORDTYPE", param[0]);
			argMap.put("USRMP", param[1]);
			argMap.put("PAYPWD", param[2]);
			argMap.put("BANKPAYUSERNM", param[3]);
			argMap.put("GETBANKCODE", param[4]);
			argMap.put("BANKPAYACNO", param[5]);
			argMap.put("TXAMT", param[6]);
			argMap.put("SMR", param[7]);
			argMap.put("IDPIC", param[8]);
			argMap.put("VERSION", param[9]);
			// Names the response fields to extract; onPostExecute itself only reads RSPCOD and
			// RSPMSG.
			String[] key = { "PAYORDNO", "FLOR_TIME", "TXAMT", "OF_TITL",
					"OF_CONT", "SMR" };
			HashMap<String, Object> resultMap = NetCommunicate.getMap(
					URLUtil.getURL(AccountWithdrawActivityConfirm.this,
							"800015"), argMap, key);
			return resultMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			dialog.cancel();
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					// On success both values are passed on to ShowMsgActivity, and this screen
					// finishes.
					showMsg(result.get("RSPCOD").toString(), result
							.get("RSPMSG").toString());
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
	 * 交易成功后进入成功或者失败页面
	 * 
	 */
	private void showMsg(String RSPCCD, String RSPMSG) {

		Intent intent = new Intent(AccountWithdrawActivityConfirm.this,
				ShowMsgActivity.class);
		intent.putExtra("code", RSPCCD);
		intent.putExtra("msg", RSPMSG);
		startActivity(intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.awc_btn_id_card:
			takePicture(ADD_ID_CARD);
			break;
		case R.id.awc_btn_confirm:
			// The confirmation dialog appears only after both inputs pass checkEle; otherwise the
			// first error found is shown as a toast.
			if (!checkEle(etPwd.getText().toString(), strIDpic))
				toast(errorMsg);
			else
				gotoConfirm();
			break;
		}
	}

}
