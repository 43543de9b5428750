/*
 * Takes a photo through UseCameraActivity, decodes the returned file at reduced size, keeps its
 * string form in resultStr and shows it on the upload button. The Next button then sends the
 * mobile number, order number, an optional signature image and resultStr to the server in
 * UploadTask. On success it opens ShowMsgActivity with the response. getBitmap sets resultStr as a
 * side effect, and the Next handler only checks that field, so the upload depends on getBitmap
 * having succeeded first.
 */
package com.galriren.hs.pay.view.activitys;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.loader.Files;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseImageActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.UseCameraActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传照片界面
 */
public class UploadRiskPhoto extends BaseImageActivity {
	private static final int CARD_FRONT = 101;
	private Button btnUpload;
	private Button btnNext;
	private TextView tvMessage;
	private String message;
	private String orderNo;
	private String number;
	/**
	 * Request code for UseCameraActivity; onActivityResult matches on it to read the returned
	 * path.
	 */
	private final int ADD_ID_CARD_FRONT = 101;
	public static final String IMAGE_PATH = "image_path";
	private ContentResolver mContentResolver;

	private String localTempImgFileName = "pic.jpg";
	private String path;
	/**
	 * Empty until getBitmap encodes a picture; the Next button treats empty as "no photo taken".
	 */
	private String resultStr = "";

	final int IMAGE_MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_risk_photo);
		mContentResolver = this.getContentResolver();
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	private void initData() {
		message = getIntent().getStringExtra("MESSAGE");
		orderNo = getIntent().getStringExtra("PRDORDNO");
		number = getIntent().getStringExtra("NUMBER");
		initView();
	}

	private void initView() {
		btnUpload = (Button) findViewById(R.id.upload_photo);
		btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userMobileNumber = ((AppContext) getApplicationContext()).getUserMobileNumber();
				String signStr = "";
				// The signature image is read only when the NUMBER extra is "2"; otherwise
				// SIGN_PIC is sent as an empty string.
				if ("2".equals(number)) {
					signStr = getSignStr();
				}
				// The signature is read before this check, so a failed signature read shows its
				// toast and the upload still goes ahead with an empty SIGN_PIC.
				if ("".equals(resultStr)) {
					toast(UploadRiskPhoto.this, "请拍照");
				} else {
					L.i("UploadRiskPhoto....", resultStr);
					// Parameters map in order to USRMP, PRDORDNO, SIGN_PIC and PIC_STR in
					// doInBackground.
					new UploadTask().execute(userMobileNumber, orderNo, signStr, resultStr);
				}
			}
		});

		tvMessage = (TextView) findViewById(R.id.message);
		tvMessage.setText(message);

		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UploadRiskPhoto.this, UseCameraActivity.class);
				startActivityForResult(intent, ADD_ID_CARD_FRONT);
			}
		});
	}

	/**
	 * 调用系统相机
	 */
	private void takePicture(int Request) {
		File path = Files.mkdir(UploadRiskPhoto.this);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri uri = Uri.fromFile(new File(path, localTempImgFileName));
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, Request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == 1) {
			if (resultCode == 1) {
				comeBackToMenu();
			} else {
				finish();
			}
		}
		// The result is used whenever data is present and the code matches; resultCode is not
		// checked.
		if (data != null) {
			if (requestCode == ADD_ID_CARD_FRONT) {
				String filePath = data.getStringExtra(IMAGE_PATH);
				L.i("123", filePath);
				// 直接显示获取到的图片--resultStr 是上传的图片二进制编码
				Bitmap bitmap = getBitmap(filePath);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				btnUpload.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
			}
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	private Bitmap getBitmap(String path) {
		Uri uri = getImageUri(path);
		InputStream is = null;
		try {
			is = mContentResolver.openInputStream(uri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size; the stream is closed and reopened because
			// that pass has consumed it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int scale = 1;
			// The sample size is the power of two nearest to max side / 1024; for a 4000 px side,
			// log(0.256)/log(0.5) ≈ 1.97 rounds to 2, giving scale 4 and about 1000 px.
			if ((options.outHeight > IMAGE_MAX_SIZE) || (options.outWidth > IMAGE_MAX_SIZE)) {
				scale = (int) Math.pow(
						2.0,
						(int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(options.outHeight, options.outWidth))
								/ Math.log(0.5)));
			}
			BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inSampleSize = scale;
			is = mContentResolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options1);
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			is.close();
			// resultStr changes only when decoding reaches this line; an exception returns null
			// and keeps the previous value.
			resultStr = BitmapUtil.Bitmap2String(bitmap);

			return bitmap;
		} catch (FileNotFoundException e) {
			L.e("tag", "file " + path + " not found");
		} catch (IOException e) {
			L.e("tag", "file " + path + " not found");
		}
		return null;
	}

	class UploadTask extends AsyncTask<String, Integer, Map<String, Object>> {
		/**
		 * This dialog belongs to the task instance, separate from any other dialog in the
		 * activity.
		 */
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(UploadRiskPhoto.this);
			pd.setMessage("请稍后...");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("PRDORDNO", params[1]);
			map.put("SIGN_PIC", params[2]);
			map.put("PIC_STR", params[3]);
			String urlString = URLUtil.getURL(UploadRiskPhoto.this, "800666");
			return NetCommunicate.getData(urlString, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			// A null result means no usable response and is shown as a network message.
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(UploadRiskPhoto.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(UploadRiskPhoto.this, "网络信号差，请稍后再试");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取签名字符串
	 */
	private String getSignStr() {
		String signStr = "";
		Bitmap bitmap;
		try {
			File dirs = new File(Environment.getExternalStorageDirectory(), "signature");
			// The signature file is looked up by order number as "<orderNo>.JPEG" in a "signature"
			// folder at the external storage root.
			File imgPath = new File(dirs, orderNo + ".JPEG");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The decoder rounds a non-power-of-two sample size down, so 10 acts as 8 and each
			// side shrinks by eight.
			options.inSampleSize = 10;
			bitmap = BitmapFactory.decodeFile(imgPath.getAbsolutePath(), options);
			// A missing or undecodable file gives a toast and an empty string.
			if (bitmap == null) {
				toast(UploadRiskPhoto.this, "获取签名照片失败");
				return "";

			}
			signStr = BitmapUtil.Bitmap2String(bitmap);

		} catch (Exception e) {
			toast(UploadRiskPhoto.this, "获取签名照片失败");
		}
		return signStr;

	}

	/**
	 * 跳转公共方法
	 */
	private void showMsg(String code, String msg) {
		Intent intent = new Intent(UploadRiskPhoto.this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		// This screen stays open under the message screen.
		startActivity(intent);
	}

}
