/*
 * Collects a payment password and two photos, then asks the server to rebind the user's bank card
 * using card details passed in by the launching Intent. Each photo button sets volue and starts
 * UseCameraActivity. onActivityResult reads the returned file path, and getBitmap decodes a
 * downsampled image, puts it on the button and stores its string form in IDfront or IDside
 * according to volue. nextStep checks the inputs and asks for confirmation, then runs
 * ChangeAsyncTask and posts a 100-second timeout to handler. onPostExecute clears that timeout and
 * acts on the response code.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 变更绑定的银行卡
 */
public class ChangeBankActivity extends BaseImageActivity implements
		View.OnClickListener {

	private TextView btnBack;
	private TextView tvUserMp, tvRealName;
	private String bankNo;
	private String provinceId, cityId, bankBranch, phone2, bankCode;
	private String realName;
	private String paywd;
	private Button btnIdFront;
	private Button btnIdSide;
	private Button btnNext;
	private String IDfront, IDside;
	private ContentResolver mContentResolver;
	private String path;
	public static final String IMAGE_PATH = "image_path";
	private final int ADD_ID_CARD = 103;
	private final int ADD_BANK = 104;
	private String usermp;
	/**
	 * Selects the photo slot for a pending camera result: 1 means IDfront, 2 means IDside, and 0
	 * means neither has been requested yet.
	 */
	private int volue = 0;
	private ProgressDialog progressDialog;
	/**
	 * Bound on the longest side of a decoded photo, in pixels; getBitmap picks a power-of-two
	 * sample size to get close to it.
	 */
	final int IMAGE_MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_bank);
		mContentResolver = this.getContentResolver();
		usermp = getUserMp();
		// On recreation from saved state, volue is restored so a pending camera result can still
		// be routed. init and initDate still run, so the views are bound.
		if (savedInstanceState != null) {
			volue = savedInstanceState.getInt("volue");
			L.i("123---savedInstanceState", "图片拍摄成功");
		} else {
			L.i("123---savedInstanceState", "图片拍摄失败");
		}
		init();
		initDate();

	}

	/**
	 * The handler is created when the activity object is constructed, so it exists before onCreate
	 * and before any timeout is posted.
	 */
	public ChangeBankActivity() {
		handler();
	}

	private Handler handler;

	private void handler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Only the timeout runnable sends what == 1, and it does so only after a progress
				// dialog has been created.
				if (msg.what == 1) {
					if (null != progressDialog) {
						progressDialog.cancel();
						toast("网络异常，稍后重试");
					}
				}
			}

		};
	}

	private void init() {
		btnBack = (TextView) findViewById(R.id.cb_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tvUserMp = (TextView) findViewById(R.id.tv_usermp);
		tvRealName = (TextView) findViewById(R.id.tv_real_name);
		btnNext = (Button) findViewById(R.id.btn_next_step);
		btnNext.setOnClickListener(this);
		btnIdFront = (Button) findViewById(R.id.btn__add_id_card_front);
		btnIdFront.setOnClickListener(this);
		btnIdSide = (Button) findViewById(R.id.btn_add_id_card_side);
		btnIdSide.setOnClickListener(this);
		// initDate runs here and again from onCreate. It only reads the Intent extras and sets
		// text, so running it twice leaves the same state.
		initDate();
	}

	private void initDate() {
		// 绑定的银行卡信息，从上一个页面传过来
		Intent intent = getIntent();
		realName = intent.getStringExtra("REALNAME");
		tvRealName.setText(realName);
		// If getUserMp gave an empty string in onCreate, it is asked again here; a null value does
		// not match and is kept.
		if ("".equals(usermp)) {
			usermp = getUserMp();
		}
		L.d(usermp);
		tvUserMp.setText(usermp);
		bankNo = intent.getStringExtra("BANKCARDNO");
		bankCode = intent.getStringExtra("BANK_CODE");
		provinceId = intent.getStringExtra("provinceId");
		cityId = intent.getStringExtra("cityId");
		bankBranch = intent.getStringExtra("BRANCHNAME");
		phone2 = intent.getStringExtra("RESERVED_PHONE");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step:
			nextStep();
			break;
		case R.id.btn__add_id_card_front:
			// volue must be set before the camera starts so that onActivityResult and getBitmap
			// route the result to the front slot.
			volue = 1;
			Intent intent1 = new Intent(ChangeBankActivity.this,
					UseCameraActivity.class);
			startActivityForResult(intent1, ADD_ID_CARD);
			break;
		case R.id.btn_add_id_card_side:
			volue = 2;
			Intent intent2 = new Intent(ChangeBankActivity.this,
					UseCameraActivity.class);
			startActivityForResult(intent2, ADD_BANK);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refills the phone number when returning to the screen if the view is still empty.
		if (TextUtils.isEmpty(tvUserMp.getText())) {
			tvUserMp.setText(getUserMp());
		}
	}

	private void nextStep() {
		paywd = ((EditText) findViewById(R.id.et_paywd)).getText().toString();
		// toString on the EditText text does not return null, so in practice the empty check is
		// the one that stops submission.
		if (paywd == null || "".equals(paywd)) {
			toast("请输入支付密码");
			return;
		}
		// IDfront and IDside are set only by getBitmap after a successful decode, so these checks
		// mean both photos were captured.
		if (IDfront == null || "".equals(IDfront)) {
			toast("请添加身份证正面");
			return;
		}
		if (IDside == null || "".equals(IDside)) {
			toast("请添加银行卡正面");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ChangeBankActivity.this)
				.setTitle("提示一下！");
		builder.setMessage("确定更换绑定的银行卡吗？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final ChangeAsyncTask changeBank = new ChangeAsyncTask();
				// The argument order must match the indexes read in doInBackground: params[0] is
				// usermp and params[10] is realName.
				changeBank.execute(usermp, bankNo, paywd, provinceId, cityId,
						bankBranch, phone2, bankCode, IDfront, IDside, realName);
				// 100秒后弹出失败
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// cancel(true) may interrupt the running request. If the task finished
						// first, onPostExecute has already removed this runnable, so it never
						// runs.
						changeBank.cancel(true);
						Message msg = new Message();
						if (null != progressDialog) {
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}
				}, 100000);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing cancel closes the whole activity, not just the dialog.
				finish();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	class ChangeAsyncTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			// The dialog cannot be dismissed by the user; onPostExecute or the timeout message
			// closes it.
			progressDialog = new ProgressDialog(ChangeBankActivity.this);
			progressDialog.setMessage("请稍后...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// CERT_PHOTO and BANK_PHOTO carry the string forms that getBitmap stored for the two
			// photos.
			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put("USRMP", params[0]);
			requestParams.put("BANKCARDNO", params[1]);
			requestParams.put("PAYPWD", params[2]);
			requestParams.put("PROVINCE", params[3]);
			requestParams.put("CITY", params[4]);
			requestParams.put("BRANCHNAME", params[5]);
			requestParams.put("RESERVED_PHONE", params[6]);
			requestParams.put("BANKCODE", params[7]);
			requestParams.put("CERT_PHOTO", params[8]);
			requestParams.put("BANK_PHOTO", params[9]);
			requestParams.put("ACCOUNT_NAME", params[10]);
			return NetCommunicate.getData(
					URLUtil.getURL(ChangeBankActivity.this, "800023"),
					requestParams);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Passing null removes every pending runnable and message, including the 100-second
			// timeout, so a finished request is not later reported as a network failure.
			handler.removeCallbacksAndMessages(null);
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			if (result != null) {
				// With code 000000, ShowMsgActivity shows the code and message and this screen
				// finishes. Code 099990 goes to checkLogin, any other code toasts RSPMSG, and a
				// null result toasts a network error.
				if (("000000").equals(result.get("RSPCOD"))) {
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
					finish();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(result.get("RSPMSG").toString());
				}
			} else {
				toast("网络异常");
			}
			super.onPostExecute(result);
		}
	}

	private void showMsg(String code, String msg) {
		Intent intent = new Intent(ChangeBankActivity.this,
				ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with result code 1 calls comeBackToMenu. Execution then continues into
		// the switch, where request 0 falls to the default branch.
		if (requestCode == 0 && resultCode == 1) {
			if (resultCode == 1) {
				comeBackToMenu();
			} else {
				finish();
			}
		}
		// A camera result with no Intent is ignored, so the earlier photo and its stored string
		// stay in place.
		if (data == null)
			return;
		switch (requestCode) {
		case ADD_ID_CARD:
			// Checking volue makes sure the result belongs to the button pressed last. volue
			// survives recreation through onSaveInstanceState.
			if (volue == 1) {
				String path = StringUtils
						.object2String(data.getStringExtra(IMAGE_PATH));
				if (!path.equals("")) {
					L.i("123", path);
					// As well as returning the bitmap, getBitmap fills IDfront, which nextStep
					// later needs.
					Bitmap bitmap = getBitmap(path);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					drawable = new BitmapDrawable(bitmap);
					btnIdFront.setCompoundDrawablesWithIntrinsicBounds(null,
							drawable, null, null);
				}
			}
			break;

		case ADD_BANK:
			if (volue == 2) {
				String path = StringUtils
						.object2String(data.getStringExtra(IMAGE_PATH));
				Bitmap bitmap = getBitmap(path);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				btnIdSide.setCompoundDrawablesWithIntrinsicBounds(null,
						drawable, null, null);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Uri.fromFile gives a file URI that ContentResolver.openInputStream can open.
	 */
	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	private Bitmap getBitmap(String url) {
		Uri uri = getImageUri(url);
		InputStream in = null;
		try {
			in = mContentResolver.openInputStream(uri);
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// A bounds-only decode fills outWidth and outHeight without building pixels. It reads
			// the stream, so the stream is closed and opened again for the real decode.
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int scale = 1;
			if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
				// Scale is 2 raised to round(log base 0.5 of 1024 / longest side). For 3000 px,
				// 1024/3000 ≈ 0.341 gives an exponent of about 1.55, which rounds to 2, so the
				// scale is 4 (about 750 px). For 1500 px, the exponent is about 0.55, which rounds
				// to 1, so the scale is 2.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = mContentResolver.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, o2);
			BitmapDrawable drawable = new BitmapDrawable(b);
			in.close();
			// With volue 0 the bitmap is still returned, but neither IDfront nor IDside is set.
			if (volue == 1) {
				IDfront = BitmapUtil.Bitmap2String(b);
			} else if (volue == 2) {
				IDside = BitmapUtil.Bitmap2String(b);
			}
			return b;
		} catch (FileNotFoundException e) {
			L.e("tag", "file " + url + " not found");
		} catch (IOException e) {
			L.e("tag", "file " + url + " not found");
		}
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// volue is saved so that a camera result that arrives after recreation still reaches the
		// correct slot.
		outState.putInt("volue", volue);
	}

	@Override
	public void toast(String msg) {
		ToastCompat.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
