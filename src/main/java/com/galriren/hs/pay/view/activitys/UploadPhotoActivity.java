/*
 * Lets the user photograph or pick a bank card front image, shows it on the upload button, and
 * then takes one of two routes chosen in initData by the "addcard" extra. In add-card mode the
 * Next button passes the image path and card holder details to UploadSignActivity. Otherwise it
 * uploads the image with the user's mobile number and order id in UploadPhotoTask, and on success
 * forwards the saved payment bundle to PayByCardConfirmActivity. onActivityResult sets
 * bankCardFrontPath, and onClick reads it. The progress dialog in pd is shared by showDialog,
 * closeDialog, onDestroy and the task.
 */
package com.galriren.hs.pay.view.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.loader.Files;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PhotoUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseImageActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.dialog.PhotoDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 上传照片界面
 */
public class UploadPhotoActivity extends BaseImageActivity implements View.OnClickListener {

	private static final int CARD_FRONT = 101;
	public static final String IMAGE_PATH = "image_path";
	private Button btn;
	private PhotoDialog photoDialog;
	private String localTempImgFileName = "pic.jpg";
	private String path;
	/**
	 * Order id sent with the upload and written back under "orderNo" in gotoPay; filled from
	 * "orderNo" or, failing that, "ORD_ID".
	 */
	private String ordid; // "orderNo"
	private String period;
	private String payType;// 支付类型
	private String value;
	private OrderBean orderInfo;
	private TextView photoName;
	private ContentResolver mContentResolver;
	final int IMAGE_MAX_SIZE = 1024;
	ProgressDialog pd;
	/**
	 * Saved in onSaveInstanceState and read back in onCreate when the activity is recreated.
	 */
	private int volue = 0;
	// 添加卡需要的参数
	private String addcard;
	private String myphone;
	private String myname;
	private String cradNumber;
	private String IDcard;
	private String truedate;
	private String carddate;

	private String DCdata;
	private String ICnumber;
	private String randomNum;
	private String encbatch;

	private String tratyp;
	private String ZmkDeKey;
	private String orderNo;
	private String orderMoney;
	private String trmmodno;
	private String cardNo;
	private String encTrackData;
	private String rateType;
	private String payPwd;

	private Bitmap bankCardFrontBitmap;
	/**
	 * Fixed file in the app's external files directory that the camera writes to; it is also the
	 * default result path when the returned Intent has no Uri.
	 */
	private String bankCardFront = AppContext.getApp().getExternalFilesDir(null) + "/bankCardFront.jpg";
	/**
	 * Stays empty until a photo result arrives with RESULT_OK; the Next button refuses to continue
	 * while it is empty.
	 */
	private String bankCardFrontPath = "";
	/**
	 * Shared by the camera and album routes, so onActivityResult handles both results in one case.
	 */
	private final int REQUESTCODE_BANKCARD_FRONT = 1007;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo);
		mContentResolver = getContentResolver();
		// A recreated instance restores volue and calls finish(), but initView and initData below
		// still run before it closes.
		if (savedInstanceState != null) {
			volue = savedInstanceState.getInt("volue");
			finish();
		}
		// initView must run before initData, because initData writes to photoName, which initView
		// looks up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		// The mode is chosen by comparing the extra with the literal "addcard"; any other value
		// goes to the payment branch, which expects a "CardPayData" bundle.
		if ("addcard".equals(StringUtils.object2String(intent.getStringExtra("addcard")))) {
			addcard = intent.getStringExtra("addcard");
			truedate = intent.getStringExtra("truedate");
			cradNumber = intent.getStringExtra("cradNumber");
			myphone = intent.getStringExtra("myphone");
			IDcard = intent.getStringExtra("IDcard");
			myname = intent.getStringExtra("myname");
			carddate = intent.getStringExtra("carddate");
		} else {
			// 获取bundle传递的数据
			Bundle bundle = intent.getBundleExtra("CardPayData");
			tratyp = bundle.getString("tratyp");
			ZmkDeKey = bundle.getString("ZMKDEKEY");
			orderNo = bundle.getString("orderNo");
			orderMoney = bundle.getString("orderMoney");
			// When "orderMoney" reads as empty through object2String, the amount is taken from the
			// "TXAMT" key instead.
			if ("".equals(StringUtils.object2String(orderMoney))) {
				orderMoney = bundle.getString("TXAMT");
			}
			trmmodno = bundle.getString("trmmodno");
			cardNo = bundle.getString("cardNo");
			randomNum = bundle.getString("randomNum");
			encTrackData = bundle.getString("encTrackData");
			rateType = bundle.getString("RATE_TYPE");
			DCdata = bundle.getString("DCdata");
			ICnumber = bundle.getString("ICnumber");
			period = bundle.getString("PERIOD");
			payType = bundle.getString("PAY_TYPE");
			encbatch = bundle.getString("ENCBATCH");
			payPwd = bundle.getString("PAYPWD");

			ordid = bundle.getString("orderNo");
			if ("".equals(StringUtils.object2String(ordid))) {
				ordid = bundle.getString("ORD_ID");
			}

			value = getIntent().getStringExtra("value");
			String stringExtra = intent.getStringExtra("photoname");
			// Only the payment branch sets the photo name label; add-card mode leaves it as laid
			// out.
			photoName.setText(stringExtra);
		}
	}

	private void initView() {
		btn = (Button) findViewById(R.id.up_btn);
		btn.setOnClickListener(this);
		findViewById(R.id.up_btn_next).setOnClickListener(this);
		photoName = (TextView) findViewById(R.id.up__tv_photo_name);
		findViewById(R.id.back).setOnClickListener(this);
	}

	private final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id == R.id.up_btn) {
			takePhoto(REQUESTCODE_BANKCARD_FRONT);
		} else if (id == R.id.back) {
			finish();
		} else if (id == R.id.up_btn_next) {
			// 图片上传 进入支付流程
			if (bankCardFrontPath == null || "".equals(bankCardFrontPath)) {
				toast("请上传图片");
			} else {
				// Same mode test as initData; add-card mode skips the network upload and hands
				// only the local file path to the signature screen.
				if ("addcard".equals(StringUtils.object2String(addcard))) {
					Intent intent = new Intent(this, UploadSignActivity.class);
					intent.putExtra("addcard", addcard);
					intent.putExtra("truedate", truedate);
					intent.putExtra("cradNumber", cradNumber);
					intent.putExtra("myphone", myphone);
					intent.putExtra("IDcard", IDcard);
					intent.putExtra("myname", myname);
					intent.putExtra("picStr", bankCardFrontPath);
					intent.putExtra("carddate", carddate);
					startActivity(intent);
					finish();
				} else {
					String userMobileNumber = ((AppContext) getApplicationContext()).getUserMobileNumber();
					// Argument order matters: doInBackground reads mobile number, order id and
					// file path as params[0], [1] and [2].
					new UploadPhotoTask().execute(userMobileNumber, ordid, bankCardFrontPath);
				}
			}
		}
	}

	/**
	 * 拍照照片
	 */
	private void takePhoto(int requestCode) {
		// With any of the three permissions missing, this only shows a toast and returns; no
		// permission request is made here.
		if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
			toast("请在设置中打开相机,存储权限");
			return;
		}
		// Both choices pass the same request code through, so the result lands in one case
		// whatever the source.
		photoDialog = new PhotoDialog(this, "拍照", "从相册中选择", new PhotoDialog.DgClickListener() {

			@Override
			public void takePhoto() {
				//拍照
				openCamera(requestCode);
				photoDialog.closeDialog();
			}

			@Override
			public void takeAlbum() {
				openAlbum(requestCode);
				photoDialog.closeDialog();
			}
		});
		photoDialog.showDialog();
	}

	private void openAlbum(int requestCode) {
		PhotoUtils.openPic(this, requestCode);
	}

	private void openCamera(int requestCode) {
		if (PhotoUtils.hasSdcard()) {
			Uri imageUri = null;
			// Only REQUESTCODE_BANKCARD_FRONT maps to a target file; any other code leaves
			// imageUri null when the camera is started.
			switch (requestCode) {
			case REQUESTCODE_BANKCARD_FRONT:// 银行卡正面
				imageUri = createImageFileUri(bankCardFront);
				break;
			}
			PhotoUtils.takePicture(this, imageUri, requestCode);
		} else {
			Toast.makeText(this, "设备没有SD卡！", Toast.LENGTH_SHORT).show();
		}
	}

	private Uri createImageFileUri(String imagePath) {
		Uri imageUri = Uri.fromFile(new File(imagePath));
		if (Build.VERSION.SDK_INT >= 24) {
			imageUri = FileProvider.getUriForFile(this, "com.galriren.hs.pay.fileprovider", new File(imagePath));
		}
		return imageUri;
	}

	/**
	 * 进入支付界面
	 */

	private void gotoPay() {
		Intent intent = new Intent(UploadPhotoActivity.this, PayByCardConfirmActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("ZMKDEKEY", ZmkDeKey);
		bundle.putString("tratyp", tratyp);
		bundle.putString("orderNo", orderNo);
		bundle.putString("orderMoney", orderMoney);
		bundle.putString("trmmodno", trmmodno);
		bundle.putString("cardNo", cardNo);
		bundle.putString("randomNum", randomNum);
		bundle.putString("encTrackData", encTrackData);
		bundle.putString("RATE_TYPE", rateType);
		// This second "orderNo" put replaces the one above, so the next screen receives ordid
		// rather than the bundle's original orderNo.
		bundle.putString("orderNo", ordid);
		bundle.putString("PERIOD", period);
		bundle.putString("PAY_TYPE", payType);
		bundle.putString("ENCBATCH", encbatch);
		bundle.putString("PAYPWD", payPwd);

		bundle.putString("DCdata", DCdata);
		bundle.putString("ICnumber", ICnumber);
		intent.putExtra("CardPayData", bundle);
		intent.putExtra("value", value);
		startActivity(intent);
		// The activity finishes after starting confirmation, so returning from there skips this
		// screen.
		finish();
	}

	/**
	 * 调用系统相机
	 */
	private void takePicture(int Request) {
		File path = Files.mkdir(UploadPhotoActivity.this);
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri uri = Uri.fromFile(new File(path, localTempImgFileName));
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, Request);
	}

	/**
	 * A camera capture written to EXTRA_OUTPUT can come back with null data or no Uri. The default file path
	 * passed in is then returned unchanged. An album pick returns a content Uri, which is resolved
	 * below.
	 */
	private String getResultPhotoPath(Intent data, String imagePath) {
		if (data != null && data.getData() != null) {
			// Below API 24 the Uri is resolved by PhotoUtils; from 24 on, the MediaStore DATA
			// column is queried instead.
			if (Build.VERSION.SDK_INT < 24) {
				imagePath = PhotoUtils.getPath(this, data.getData());
			} else {
				imagePath = queryImageVersion7(data);
			}
		}
		return imagePath;
	}

	private String getPath() {
		String path = AppContext.getApp().getExternalFilesDir(null) + "/compress/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	private String queryImageVersion7(Intent data) {
		String imagePath = null;
		data.getData();
		Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
		String[] filePathColumn = {MediaStore.Images.Media.DATA};
		ContentResolver contentResolver = getContentResolver();
		// Returns null when the resolver gives no cursor; an empty cursor also leaves the result
		// null, which then replaces the default path.
		Cursor cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null);// 从系统表中查询指定Uri对应的照片
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imagePath = cursor.getString(columnIndex); // 获取照片路径
			}
		} finally {
			cursor.close();
		}
		return imagePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == 1) {
			if (resultCode == 1) {
				L.e("sb,,nimade ==================");
				comeBackToMenu();
			} else {
				finish();
			}
		}

		switch (requestCode) {
		case REQUESTCODE_BANKCARD_FRONT:
			// A cancelled result leaves the previous path and preview in place.
			if (resultCode == RESULT_OK) {
				bankCardFrontPath = getResultPhotoPath(data, bankCardFront);
				// The bitmap is capped at 480 by 800 for the preview only; the upload re-reads the
				// full file from bankCardFrontPath.
				bankCardFrontBitmap = ImageUtils.getSmallBitmapByPath(bankCardFrontPath, 480, 800);
				Log.e("SignDebug", "选择的图片路径" + "\t" + bankCardFrontPath);
				// If decoding fails, the path is still kept, so Next can proceed without any
				// preview shown.
				if (bankCardFrontBitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(bankCardFrontBitmap);
					btn.setCompoundDrawablesWithIntrinsicBounds(null, bd, null, null);
				}
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int mOrientation = getResources().getConfiguration().orientation;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("volue", volue);
	}

	private void showDialog(String msg) {
		if (!UploadPhotoActivity.this.isFinishing()) {
			// Reuses an existing dialog; closeDialog nulls pd so that the next call builds a fresh
			// one.
			if (pd == null) {
				pd = new ProgressDialog(this);
			}
			pd.setMessage(msg);
			pd.show();
		}
	}

	private void closeDialog() {
		if (pd != null) {
			pd.cancel();
			pd = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeDialog();
	}

	class UploadPhotoTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created first, so showDialog reuses this one instead of building
			// another.
			pd = new ProgressDialog(UploadPhotoActivity.this);
			showDialog("请稍后...");
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// PIC_STR carries the content of the file chosen above, in Base64.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("ORDER_ID", params[1]);
			map.put("PIC_STR", BitmapUtil.imageToBase64(params[2]));
			// The endpoint is looked up by the code "800332" through URLUtil; the request map is
			// posted to it.
			String urlString = URLUtil.getURL(UploadPhotoActivity.this, "800332");
			return NetCommunicate.getData(urlString, map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// The dialog is left alone while finishing, since onDestroy also closes it.
			if (!UploadPhotoActivity.this.isFinishing()) {
				closeDialog();
			}
			// Response codes: "000000" continues to payment, "099990" is passed to checkLogin with
			// RSPMSG, and any other code shows RSPMSG as a toast.
			if ("000000".equals(result.get("RSPCOD"))) {
				gotoPay();
			} else if ("099990".equals(result.get("RSPCOD"))) {
				checkLogin(StringUtils.object2String(result.get("RSPMSG")));
			} else {
				toast(result.get("RSPMSG").toString());
			}
		}
	}
}
