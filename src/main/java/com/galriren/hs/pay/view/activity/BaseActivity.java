/*
 * Shared base activity for the payment screens: on create it registers with AppManager and keeps
 * the login name saved in the "config" preferences, and on destroy it hands itself back. The login
 * helpers check the mobile number held by AppContext and the gesture password stored under
 * LocusPassWordView's class name, and send the user to LoginActivity. QueryUserInfoTask runs a
 * network lookup off the main thread and calls back only while the calling activity is not
 * finishing. The image helpers decode and rescale bitmaps, and the scan helpers build intents for
 * the ID-card and bank-card screens from settings read through LFSpUtils.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.ocr.utils.LFSpUtils;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.welvarex.bankcard.BankCardActivity;
import com.welvarex.idcard.IDCardActivity;
import com.welvarex.utils.LFIntentTransportData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 基础activity<br/>
 * 提供通用方法，例如登录检查、提示、图片处理、证件扫描等。
 * 
 */
public class BaseActivity extends Activity {
	private String usermp;
	/**
	 * Three-digit prefixes accepted by isPhoneNumber; the lookup is a linear scan, so order does
	 * not matter and adding a prefix here is enough to accept it.
	 */
	private final int[] allPhoneNumber = { 133, 153, 180, 181, 189, 177, 173, 149, 130, 131, 132, 155, 156, 145, 185,
			186, 176, 175, 134, 135, 136, 137, 138, 139, 150, 151, 152, 157, 158, 159, 182, 183, 184, 187, 188, 147,
			178, 170, 171 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the shared "config" file, the same file getUserMp reads.
		usermp = getSharedPreferences("config", MODE_PRIVATE).getString("username", "");
		// Registered after super.onCreate; onDestroy passes the same instance back to AppManager,
		// and comeBackToMenu works through that same AppManager.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * 获取用户mp(登录那个手机号)
	 */
	public String getUserMp() {
		// Reads the current value from "config", so this can differ from the snapshot in
		// getShareUsrmp.
		return getSharedPreferences("config", MODE_PRIVATE).getString("username", "");
	}

	/**
	 * 未登录时进入登录页面
	 */
	public void isLogin() {
		// The user counts as logged in only when AppContext holds a non-empty mobile number;
		// otherwise LoginActivity is opened and a toast is shown, while the current activity stays
		// open.
		String phongnumber = ((AppContext) getApplication()).getUserMobileNumber();
		if (phongnumber == null || "".equals(phongnumber)) {

			SharedPreferences preferences = getSharedPreferences(LocusPassWordView.class.getName(),
					Context.MODE_PRIVATE);
			String usrmp = getSharedPreferences("config", MODE_PRIVATE).getString("username", "");
			String pwd = preferences.getString("password", "");
			if (pwd == null || "".equals(pwd)) {
				//这里是进入登陆页面
				startActivity(new Intent(BaseActivity.this, LoginActivity.class));
			} else if (pwd.startsWith(usrmp)) {

				startActivity(new Intent(BaseActivity.this, LoginActivity.class));
			} else {

				startActivity(new Intent(BaseActivity.this, LoginActivity.class));
			}
			toast("请先登录");
		}

	}

	/**
	 * 提示后清除登录状态并进入登录页面
	 */
	public void checkLogin(String message) {
		// An activity that is already finishing gets no popup; otherwise nothing changes until the
		// user answers.
		if (isFinishing()) {
			return;
		}
		PopupWindowUtils.hintPopShowDo(message, BaseActivity.this, new PopupHelp() {

			@Override
			public void yes() {
				((AppContext) getApplicationContext()).setUserMobileNumber("");
				// The AppContext number has just been cleared, so isLogin and queryUserInfoo now
				// treat the user as logged out; usermp here is the name captured in onCreate, not
				// a fresh read.
				if (checkPwd(usermp)) {
					startActivity(new Intent(BaseActivity.this, LoginActivity.class));
				} else {
					startActivity(new Intent(BaseActivity.this, LoginActivity.class));
				}
			}

			@Override
			public void no() {
			}
		});

	}

	/**
	 * 清空整个任务栈，回到menu
	 */
	public void comeBackToMenu() {
		AppManager.getAppManager().finishActivityExceptFirst();
	}

	/**
	 * Returns the installed package's versionCode, or 0 if the lookup throws.
	 */
	public int getVersion() {
		int versionCode = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/**
	 * 获取当前手机保存的登录用户名
	 */
	public String getShareUsrmp() {
		// Value read once in onCreate; a login name saved later shows up through getUserMp but not
		// here until the activity is created again.
		return usermp;
	}

	/**
	 * Stores an empty string rather than removing the key; checkPwd and the login checks treat an
	 * empty password as none set. commit writes synchronously before returning.
	 */
	public void clearPwd() {
		SharedPreferences preferences = getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("password", "");
		editor.commit();
	}

	/**
	 * 验证手势密码用户名在不在
	 */
	public boolean checkPwd(String userName) {

		// True only when a gesture password is stored and it begins with userName: stored "138abc"
		// with userName "138" gives true, and an empty store gives false for any name. An empty
		// userName matches any non-empty stored value, and userName must not be null.
		SharedPreferences preferences = getSharedPreferences(LocusPassWordView.class.getName(), Context.MODE_PRIVATE);
		String pwd = preferences.getString("password", "");
		if ("".equals(pwd)) {
			return false;
		} else if (pwd.startsWith(userName)) {
			return true;
		}
		return false;

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	//判断一个字符串是否是手机号码的方法，按前三位号段判断
	public boolean isPhoneNumber(String phoneNumber) {
		// Input shorter than 3 characters or with non-digits in the first 3 gives false.
		// "13812345678" gives 138.
		if (phoneNumber.length() < 3 || !phoneNumber.substring(0, 3).matches("\\d{3}")) {
			return false;
		}
		// Only the prefix is tested, so "1701" or a longer string starting with 138 also passes;
		// phoneNumber must be non-null.
		int get3 = Integer.parseInt(phoneNumber.substring(0, 3));
		for (int i = 0; i < allPhoneNumber.length; i++) {
			if (get3 == allPhoneNumber[i]) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 获取状态栏高度
	 */
	public static int getTop(Context context) {
		int top;
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform has no such dimen, and the method then returns
		// -1 instead of a height in pixels.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			top = resources.getDimensionPixelSize(resourceId);
		} else {
			top = -1;
		}
		return top;
	}

	public void toast(String message) {
		// Built on the application context so the toast does not hold this activity; the
		// two-argument form uses the context it is given.
		ToastCompat.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	public void toast(Context activity, String mesage) {
		ToastCompat.makeText(activity, mesage, Toast.LENGTH_SHORT).show();
	}


	/**
	 * 处理拍照或相册中选取的图片
	 */
	protected Bitmap byteArrayToBitmap(byte[] bytes) {
		Bitmap temp;
		// null is returned when bytes do not decode to an image.
		temp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (temp == null) {
			return null;
		}
		// A decoded bitmap may report no config, and ARGB_8888 is used then so copy gets a valid
		// one. The mutable copy is what setBitmap scales and then recycles.
		Bitmap.Config config = temp.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap src = temp.copy(config, true);
		// The result is 350 by 350 pixels whatever the source shape, or null if scaling fails.
		return setBitmap(src, 350, 350);
	}

	/**
	 * 修改图片大小
	 */
	protected Bitmap setBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap resizeBitmap = null;
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Width and height are scaled on their own, so the aspect ratio is not kept: a 700x350
			// source gives scales 0.5 and 1.0 and ends up 350x350.
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
			resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		// The input bitmap is recycled whether or not scaling succeeded, so callers must not use
		// it afterwards; a failure leaves resizeBitmap null.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();// 释放资源
		}
		return resizeBitmap;
	}

	/**
	 * 系统版本大于等于23，兼容6.0以上权限问题
	 */
	protected static boolean isMarshmallow() {
		// M版本号是23
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	public static boolean isEmpty(CharSequence str) {
		// Besides null and zero length, the literal text "null" counts as empty; str is only used
		// after the null check.
		return (str == null) || ("".equals(str)) || ("null".equals(str)) || str.length() == 0;
	}

	/**
	 * 显示吐司
	 */
	protected void showToast(String msg) {
		// Unlike toast, this uses the platform Toast with the activity as context.
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}


    /**
     * 获取用户信息结果回调
     */
    public interface onUserInfoCallback {
		/**
		 * Called on the main thread from onPostExecute with the map that NetCommunicate.getData
		 * returned.
		 */
		void onSuccess(Map<String, Object> map);
	}

	/**
	 * 查询用户信息--根据手机号mp，未登录时进入登录页面
	 */
	protected void queryUserInfoo(Activity activity, onUserInfoCallback infoCallback) {
		// Without a mobile number in AppContext, LoginActivity is opened, the given activity is
		// finished and no query runs; otherwise the number is sent under USRMP.
		String phongnumber = ((AppContext) getApplication()).getUserMobileNumber();
		if (phongnumber == null || "".equals(phongnumber)) {
			SharedPreferences preferences = getSharedPreferences(LocusPassWordView.class.getName(),
					Context.MODE_PRIVATE);
			String usrmp = getSharedPreferences("config", MODE_PRIVATE).getString("username", "");
			String pwd = preferences.getString("password", "");
			if (pwd == null || "".equals(pwd)) {
				//这里请进入登陆页面
				startActivity(new Intent(activity, LoginActivity.class));
			} else if (pwd.startsWith(usrmp)) {

				startActivity(new Intent(activity, LoginActivity.class));
			} else {

				startActivity(new Intent(activity, LoginActivity.class));
			}
			showToast("请先登录");
			if (activity != null) {
				activity.finish();
			}
			return;
		}
		// A new task is built on each call because an AsyncTask instance can execute only once;
		// the WeakReference lets the activity be collected while the request runs.
		new QueryUserInfoTask(new WeakReference<Activity>(activity), infoCallback).execute(phongnumber);
	}

	class QueryUserInfoTask extends AsyncTask<String, Integer, Map<String, Object>> {
		private WeakReference<Activity> weakReference;
		private onUserInfoCallback infoCallback;
		/**
		 * Created in onPreExecute and shown only if the activity was not finishing then;
		 * onPostExecute cancels it.
		 */
		ProgressDialog pd = null;

		public QueryUserInfoTask(WeakReference<Activity> weakReference, onUserInfoCallback infoCallback) {
			this.weakReference = weakReference;
			this.infoCallback = infoCallback;
		}

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(weakReference.get());
			if (!weakReference.get().isFinishing()){
				pd.setMessage("请稍后...");
				pd.setCanceledOnTouchOutside(true);
				pd.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			// Runs on a background thread; URLUtil builds the URL from the code "800003", and the
			// map carries the mobile number under USRMP.
			return NetCommunicate.getData(URLUtil.getURL(weakReference.get(), "800003"), map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			super.onPostExecute(map);
			// If the activity is finishing by now, the dialog is left alone and the callback is
			// skipped, so a closing screen never receives the result.
			if (!weakReference.get().isFinishing()){
				pd.cancel();
				if (infoCallback != null) {
					infoCallback.onSuccess(map);
				}
			}
		}
	}


	/**
	 * OCR实名认证
	 */
	public void realNameOCR(Activity activity, final String status, final String errormsg) {

		// Only the yes answer forwards status and errormsg to IntentUtils.realName; both answers
		// dismiss the popup.
		PopupWindowUtils.hintPopShow("立即进行实名认证？", activity, new PopupHelp() {
			
			@Override
			public void yes() {
				PopupWindowUtils.dismiss();
				IntentUtils.realName(activity, status, errormsg);
			}
			
			@Override
			public void no() {
				PopupWindowUtils.dismiss();
			}
		});
	}

	/**
	 * 是否手动识别，若关闭则是自动识别
	 *
	 * @return true：手动
	 */
	protected boolean getScanIsManualRecognize() {
		// Read fresh from LFSpUtils on each call, so intents built later pick up changed settings.
		return LFSpUtils.getManualRecognize(BaseActivity.this);
	}

	/**
	 * 获取身份证识别界面的intent
	 *
	 * @param recognizeMode 身份证识别类型
	 * @param scanTips      扫描提示语
	 * @param isForResult   是否结果回调
	 * @return intent
	 */
	protected Intent getScanIdCardIntent(int recognizeMode, String scanTips, boolean isForResult) {
		// The title, auto.recognize and scan-line extras are added only when isForResult is false,
		// and the title only in manual mode.
		Intent intent = new Intent(BaseActivity.this, IDCardActivity.class);
		// 扫描界面后退按钮:自定义icon
		intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);
		// 识别模式
		intent.putExtra("com.welvarex.idcard.recognizeMode", recognizeMode);

		intent.putExtra("com.welvarex.card.scanTips", scanTips);
		// 若手动设置识别
		if (getScanIsManualRecognize()) {
			// 若 不是仅查询扫描
			if (!isForResult) {
				// 设置标题
				intent.putExtra("com.welvarex.card.title", "请拍摄身份证");
			}
		}
		// 强制横竖屏
		intent.putExtra("com.welvarex.card.orientation", getScanOrientation());

		// 是否返回处理好的图片
		intent.putExtra("com.welvarex.card.image", true);
		// 是否返回标准照片
		intent.putExtra("key_standard_card_bitmap", true);
		// 是否返回头像
		intent.putExtra("key_face_card_bitmap", false);

		// 设置相机界面的背景色
		intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));

		// 设置超时
		intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut());
		// 设置是否自动对焦
		intent.putExtra("com.welvarex.card.scan.auto.focus", getScanIsAutoFocus());
		// 若不为仅查询
		if (!isForResult) {
			// The auto.recognize extra receives the manual-recognition setting itself; the scan
			// line follows the user's cursor setting only when that setting is false, and is off
			// otherwise.
			boolean isAutoRecognize = getScanIsManualRecognize();

			intent.putExtra("com.welvarex.card.scan.auto.recognize", isAutoRecognize);

			// 红线动画开关
			if (!isAutoRecognize) {
				intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(BaseActivity.this));
			} else {
				intent.putExtra("com.welvarex.card.scan.line.status", false);
			}
		}
		return intent;
	}

	//强制摄像头方向
	private int getScanOrientation() {
		// Maps the stored setting to the value the scan screen takes: 0 gives 1, 1 gives 4, 2
		// gives 2, and an unset or unknown value gives 1.
		int orientation = LFSpUtils.getScanOrientation(BaseActivity.this, 0);
		int cardOrientation;
		switch (orientation) {
			case 0:
				cardOrientation = 1;
				break;
			case 1:
				cardOrientation = 4;
				break;
			case 2:
				cardOrientation = 2;
				break;
			default:
				cardOrientation = 1;
				break;
		}
		return cardOrientation;
	}

	//设置扫描超时
	private int getScanTimeOut() {
		// 30 is used when no timeout has been stored.
		return LFSpUtils.getScanTimeOut(BaseActivity.this, 30);
	}

	private boolean getScanIsAutoFocus() {
		return LFSpUtils.getScanAutoFocus(BaseActivity.this);
	}

	/***
	 * 获取识别结果destKey
	 */
	protected Object getReturnResult(String destKey) {
		// Reading and removal happen together, so each result can be taken once; a second call
		// with the same key no longer finds it in the shared store.
		LFIntentTransportData dataTransport = LFIntentTransportData.getInstance();
		// 1.根据关联key,获取返回的数据
		Object returnObj = dataTransport.getData(destKey);
		// 2.从全局容器移除该数据,防止异常情况下数据的干扰
		dataTransport.removeData(destKey);
		return returnObj;
	}


	/**
	 * 获取银行卡识别界面的intent
	 *
	 * @param isVertical 是否竖屏扫描
	 * @return intent
	 */
	protected Intent getScanCardIntent(boolean isVertical) {
		// Unlike the ID-card intent, the tips, scan-line and auto.recognize extras are always set
		// here and depend only on the manual-recognition setting.
		Intent intent = new Intent(BaseActivity.this, BankCardActivity.class);
		// 若手动设置识别
		if (getScanIsManualRecognize()) {
			intent.putExtra("com.welvarex.card.title", "请拍摄银行卡");
		}
		// 扫描界面后退按钮:自定义icon
		intent.putExtra("com.welvarex.card.backDrawable", R.mipmap.icon_scan_back);

		// 切换竖屏按钮:自定义icon
		intent.putExtra("com.welvarex.card.title.right.to.vertical", R.mipmap.icon_scan_bank_switch_to_vertical);
		// 切换横屏按钮:自定义icon
		intent.putExtra("com.welvarex.card.title.right.to.horizontal", R.mipmap.icon_scan_bank_switch_to_horizontical);

		// 设置相机界面的背景色
		intent.putExtra("com.welvarex.card.guideColor", Color.parseColor("#78FFFFFF"));

		// 是否返回图片
		intent.putExtra("com.welvarex.card.image", false);
		// 是否返回标准图片
		intent.putExtra("key_standard_card_bitmap", true);
		// 强制横竖屏
		intent.putExtra("com.welvarex.card.orientation", getScanOrientation());
		// 竖屏扫描控制参数,false-横屏,true-竖屏
		intent.putExtra("com.welvarex.card.vertical", isVertical);
		// 若是是手动扫码状态
		if (getScanIsManualRecognize()) {
			intent.putExtra("com.welvarex.card.scanTips", "请将银行卡边缘与取景框重合");
			// 关闭红线动画
			intent.putExtra("com.welvarex.card.scan.line.status", false);

		} else {
			// 扫描提示语
			intent.putExtra("com.welvarex.card.scanTips", "请将银行卡放入扫描框内");

			// 红线动画开关
			intent.putExtra("com.welvarex.card.scan.line.status", LFSpUtils.getIsShowScanCursor(BaseActivity.this));
		}

		// 设置超时
		intent.putExtra("com.welvarex.card.scan.time.out", getScanTimeOut());
		// 设置是否自动对焦
		intent.putExtra("com.welvarex.card.scan.auto.focus", getScanIsAutoFocus());
		// 设置识别方式
		intent.putExtra("com.welvarex.card.scan.auto.recognize", getScanIsManualRecognize());

		return intent;
	}
}
