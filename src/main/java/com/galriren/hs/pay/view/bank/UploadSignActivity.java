/*
 * Collects a handwritten signature on a touch canvas and uploads it in one of two flows, chosen by
 * the "addcard" intent extra. initListener reads either the card-adding details or the CardPayData
 * bundle into fields, then builds a PaintView inside tabletView, and touches on it draw strokes
 * and set painted. Tapping OK renders the canvas to a bitmap, turns it into a string through
 * BitmapUtil, and starts addcardSignTask or UploadSignTask. Those tasks post the fields to the
 * server, and on success they open the card list or pass the saved payment fields to the next
 * payment screen. The shared progress dialog and btnUploadSignOk are shown, disabled and
 * re-enabled across these steps.
 */
package com.galriren.hs.pay.view.bank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.FormatUtils;
import com.galriren.hs.pay.utils.ImageUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BlueCardManage;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UploadSignActivity extends BaseActivity {
	/**
	 * Set true by any touch on the canvas and reset by the clear button; while false, OK only
	 * shows the "未签名" toast.
	 */
	private boolean painted = false;
	/**
	 * Set to 1 before rendering and to 2 before encoding in the OK handler.
	 */
	private int erro;
	private ShowDialog dialog;
	private Handler handler;
	private String eventType = "";// 确定是否为添加信用卡的事件 eventType=addcard为添加信用卡

	/**
	 * These payment fields are filled from the CardPayData bundle in the payment flow and handed
	 * on by goPay.
	 */
	private String tratyp;
	private String money;
	private String cardNo;
	private String encTrackData;
	private String randomNum;
	private String pinRandom;
	private String ZmkDeKey;
	private String payPwd;// 支付密码
	private String encbatch;
	private String value;
	private String ordid;// ORD_ID

	/**
	 * Latest rendering of the canvas, replaced on every OK tap.
	 */
	private Bitmap bitmap;

	private String rateType;
	private String period;
	private String payType;

	private String trmmodno; // 终端机具号
	/**
	 * Null after a failure to render or encode, and then neither upload task starts.
	 */
	private String signStr; // 签名图片
	private String orderNo; // 订单号
	private String ACT_RECODE_ID;// 活动信息 参与记录ID
	private String ACT_TYPE;// 送积分活动类型
	private String DCdata;// 55域
	private String ICnumber;// 序列号
	/**
	 * goPay compares this only with "1"; any other value, null included, leads to the confirm
	 * screen.
	 */
	private String photonum;// 图片数量，如果为0 就不上传图片，为1 就要上传图片
	private String photoname;// 型号
	/**
	 * Display size, minus 50 pixels in height; set in initListener before PaintView is built,
	 * because PaintView.init sizes its cache bitmap from these.
	 */
	private int width;
	private int height;


	/**
	 * ARGB values: opaque black for strokes, opaque white for the rendered background.
	 */
	public static final int BRUSH_COLOR = 0xFF000000;
	public static final int BACKGROUND_COLOR = 0xFFFFFFFF;

	private String addcard;// 添加信用卡的节点

	@Override
	protected int getLayoutId() {
		return R.layout.upload_sign;
	}


	@Override
	protected void initListener() {
		dialog = new ShowDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		// what == 1 closes the progress dialog and shows a timeout toast; other messages go to the
		// default handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					dialog.cancel();
					showToast("网络环境较差，传输超时！");
				}
				super.handleMessage(msg);
			}
		};
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels - 50;
		ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
		ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
		loge("SignDebug",UploadSignActivity.class.getSimpleName()+"    ACT_TYPE    "+ACT_TYPE);
		L.e("SignDebug", "UploadSignActivity___ACT_RECODE_ID__"
				+ ACT_RECODE_ID);
		Intent intent = getIntent();
		// Only the exact value "addcard" reads the card-adding extras; anything else, null
		// included, reads the CardPayData bundle instead.
		eventType = intent.getStringExtra("addcard");
		if ("addcard".equals(eventType)) {
			// Holds the same extra; the OK handler checks this field again to choose addcard()
			// over uploadSign().
			addcard = intent.getStringExtra("addcard");
			truedate = intent.getStringExtra("truedate");
			cradNumber = intent.getStringExtra("cradNumber");
			myphone = intent.getStringExtra("myphone");
			IDcard = intent.getStringExtra("IDcard");
			myname = intent.getStringExtra("myname");
			picstr = intent.getStringExtra("picStr");
			carddate = intent.getStringExtra("carddate");
		} else {
			Bundle bundle= getIntent().getBundleExtra("CardPayData");
			tratyp = bundle.getString("tratyp");
			money = bundle.getString("TXAMT");
			trmmodno = bundle.getString("trmmodno");
			cardNo = bundle.getString("cardNo");
			ZmkDeKey = bundle.getString("ZMKDEKEY");
			pinRandom = bundle.getString("pinRandom");
			randomNum = bundle.getString("randomNum");
			encTrackData = bundle.getString("encTrackData");
			rateType = bundle.getString("RATE_TYPE");
			period = bundle.getString("PERIOD");
			payType = bundle.getString("PAY_TYPE");
			encbatch = bundle.getString("ENCBATCH");
			payPwd = bundle.getString("PAYPWD");
			DCdata = bundle.getString("DCdata");
			ICnumber = bundle.getString("ICnumber");
			// Read from the intent itself, not from the bundle.
			value = getIntent().getStringExtra("value");
			// PaintView.init tests ordid for emptiness to pick the stroke width, so it must be set
			// before mView is created.
			ordid = StringUtils.object2String(bundle.getString("ORD_ID"));
			photonum = bundle.getString("photonum");
			photoname = bundle.getString("photoname");
		}

		// Created after both branches so that PaintView.init sees width, height and ordid already
		// set.
		mView = new PaintView(this);
		DisplayMetrics dmTabHeight = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmTabHeight);
		int w = dmTabHeight.widthPixels;
		int h = dmTabHeight.heightPixels;
		// Gives the view a measured size and bounds before it is added to tabletView.
		layoutView(mView, w, h);
		tabletView.addView(mView);
		tvPayAmount.setText(FormatUtils.doubleFormat(money));
		mView.requestFocus();
	}

	/**
	 * fix the UI
	 * 
	 * @param v
	 * @param w
	 * @param h
	 */
	private void layoutView(View v, int w, int h) {
		// Lays out at w by h, measures with width exactly w and height at most h, then lays out at
		// the measured size; PaintView keeps View's default onMeasure, so both passes give w by h.
		v.layout(0, 0, w, h);
		v.measure(View.MeasureSpec.makeMeasureSpec(w,
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h,
				View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	@OnClick({ R.id.btn_upload_sign_clear, R.id.btn_upload_sign_ok })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_upload_sign_clear:
			mView.clear();
			painted = false;
			break;
		case R.id.btn_upload_sign_ok:
			try {
				erro = 1;
				// Captures what the canvas shows right now, including strokes committed to its
				// cache.
				bitmap = loadBitmapFromView(mView);

				erro = 2;
				signStr = BitmapUtil.Bitmap2String(bitmap);
				// In the add-card flow the photo at the picStr path is loaded through
				// ImageUtils.getSmallBitmapByPath with 480 and 800 and encoded, so picstr stops
				// holding the path and holds the picture string.
				if ("addcard".equals(eventType)) {
					picstr = BitmapUtil.Bitmap2String(ImageUtils
							.getSmallBitmapByPath(getIntent().getStringExtra("picStr"), 480, 800));
				}

			} catch (Throwable e) {
				// Any Throwable, out-of-memory included, leaves signStr null, so the finally block
				// starts no task and OK stays enabled.
				loge("SignDebug",e.getMessage() + "   ");
				showToast("Create Bitmap Error!");
				signStr = null;
			} finally {
				// Runs after success or failure alike; addcard() and uploadSign() each return
				// without work when signStr is null.
				if (painted) {
					if ("addcard".equals(StringUtils.object2String(addcard))) {
						addcard();
					} else {
						uploadSign();
					}
					// Disabled only when a task starts, and re-enabled in its onPostExecute once the
					// request returns.
					btnUploadSignOk.setEnabled(signStr == null);
				} else {
					showToast("未签名");
				}
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Create a bitmap from the view
	 * 
	 * @param v
	 * @return bitmap
	 */
	private Bitmap loadBitmapFromView(View v) {
		// Uses the view's current size; a zero width or height makes createBitmap throw, which the
		// OK handler catches.
		int w = v.getWidth();
		int h = v.getHeight();
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		// White first, because cache areas that were never drawn on are transparent.
		c.drawColor(BACKGROUND_COLOR);
		v.layout(0, 0, w, h);
		v.draw(c);

		return bmp;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the activity window.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void initImmersionBar() {
		super.initImmersionBar();
		// Dark status-bar icons where the device supports them, otherwise a status bar at 0.2
		// alpha.
		if (ImmersionBar.isSupportStatusBarDarkFont()) {
			mImmersionBar.statusBarDarkFont(true).init();
		} else {
			mImmersionBar.statusBarAlpha(0.2f).init();
		}
	}

	/**
	 * Created in initListener rather than bound by ButterKnife.
	 */
	PaintView mView;
	/**
	 * These fields are assigned by UploadSignActivity_ViewBinding, so they must not be private.
	 */
	@BindView(R.id.btn_upload_sign_clear)
	TextView btnUploadSignClear;
	@BindView(R.id.btn_upload_sign_ok)
	ImageView btnUploadSignOk;
	@BindView(R.id.tv_pay_amount)
	TextView tvPayAmount;
	@BindView(R.id.tablet_view)
	FrameLayout tabletView;
	/**
	 * Card-adding details, read from extras only in the add-card flow and passed in a fixed order
	 * by addcard().
	 */
	private String cradNumber;// 卡号
	private String truedate;// 身份证有效期
	private String myphone;// 手机号码
	private String myname;// 姓名
	private String IDcard;// 身份证号
	private String picstr;// 照片
	private String carddate;// 信用卡有效期

	/**
	 * Keeps finished strokes in an off-screen cache bitmap and the stroke in progress in path;
	 * onDraw paints the cache first, then the live path on top.
	 */
	class PaintView extends View {
		private Bitmap cachebBitmap;
		private Canvas cacheCanvas;
		private Path path;
		private Paint paint;
		private float cur_x, cur_y;
		private static final int SPACE = 25;

		private Paint textPaint;

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		public PaintView(Context context) {
			super(context);
			init();
		}

		private void init() {
			// A "pospaytype" of "ZPOS" in the config preferences, together with a non-empty ordid,
			// selects an 8-pixel stroke; every other case uses 3.
			String postype = StringUtils.object2String(getSharedPreferences(
					"config", Activity.MODE_PRIVATE).getString("pospaytype", ""));
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.STROKE);
			if (postype.equals("ZPOS") && ordid != null && !"".equals(ordid)) {
				paint.setStrokeWidth(8);
			} else {
				paint.setStrokeWidth(3);
			}
			paint.setColor(BRUSH_COLOR);

			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setStrokeWidth(2);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setColor(BRUSH_COLOR);
			textPaint.setTextSize(25.0f);

			path = new Path();
			cachebBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
		}

		public void clear() {
			if (cacheCanvas != null) {
				// Fills the whole cache white with the stroke paint, since drawPaint ignores the
				// stroke style, then switches the same paint back to black for later strokes.
				paint.setColor(Color.WHITE);
				cacheCanvas.drawPaint(paint);
				paint.setColor(Color.BLACK);
				invalidate();
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(cachebBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Only grows the cache: if it already covers w by h nothing changes, else each side
			// takes the larger of old and new. Example: a 1080x1870 cache and a 1080x2000 view
			// give a 1080x2000 bitmap with the old strokes copied at the origin.
			int curW = cachebBitmap != null ? cachebBitmap.getWidth() : 0;
			int curH = cachebBitmap != null ? cachebBitmap.getHeight() : 0;
			if (curW >= w && curH >= h) {
				return;
			}

			if (curW < w)
				curW = w;
			if (curH < h)
				curH = h;

			Bitmap newBitmap = Bitmap.createBitmap(curW, curH,
					Bitmap.Config.ARGB_8888);
			Canvas newCanvas = new Canvas();
			newCanvas.setBitmap(newBitmap);
			if (cachebBitmap != null) {
				newCanvas.drawBitmap(cachebBitmap, 0, 0, null);
			}
			cachebBitmap = newBitmap;
			cacheCanvas = newCanvas;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Any touch action, even a tap with no movement, counts as signing.
			painted = true;
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;
				cur_y = y;
				path.moveTo(cur_x, cur_y);
				break;

			case MotionEvent.ACTION_MOVE:
				// Quadratic segment with the previous point as control and the new point as end.
				path.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:
				// On lift the stroke is drawn into the cache and the path emptied, so later frames
				// show it from the bitmap.
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			}

			this.invalidate();
			// Returning true claims the gesture, so MOVE and UP events keep arriving.
			return true;
		}
	}

	/**
	 * Posts username, signature string and order id, in that order of params, to the URL URLUtil
	 * gives for "800301".
	 */
	class UploadSignTask extends AsyncTask<String, Integer, Map<String, Object>> {

		private WeakReference<UploadSignActivity> weakReference;

		public UploadSignTask(WeakReference<UploadSignActivity> weakReference) {
			this.weakReference = weakReference;
		}

		@Override
		protected void onPreExecute() {
			// Uses the activity's shared dialog, shown only if the activity is not finishing.
			if (!weakReference.get().isFinishing()) {
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> requestParam = new HashMap<>();
			requestParam.put("USRMP", params[0]);
			requestParam.put("SIGN_PIC", params[1]);
			requestParam.put("ORD_ID", params[2]);
			// Runs off the UI thread; the map it returns, or null, is passed to onPostExecute.
			return NetCommunicate.getData(
					URLUtil.getURL(UploadSignActivity.this, "800301"),
					requestParam);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (!weakReference.get().isFinishing()) {
				dialog.dismiss();
				btnUploadSignOk.setEnabled(true);
				if (result != null) {
					// "000000" forwards to the next payment screen and closes this one, "099990"
					// goes to checkLogin with RSPMSG, and other codes show RSPMSG. A null result
					// only closes the dialog and re-enables OK.
					if ("000000".equals(result.get("RSPCOD"))) {
						goPay(photonum, photoname);
						finish();
					} else if ("099990".equals(result.get("RSPCOD"))) {
						checkLogin(StringUtils.object2String(result
								.get("RSPMSG")));
					} else {
						showToast(result.get("RSPMSG").toString());
					}
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Add-card upload: swaps a new dialog into the shared field, posts nine values, and on success
	 * opens BlueCardManage with the incoming POSTYPE extra.
	 */
	class addcardSignTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(UploadSignActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// Indexes follow the execute call in addcard(): carddate goes to CRDENDTIME and
			// truedate to CRDEND.
			Map<String, Object> requestParam = new HashMap<>();
			requestParam.put("USRMP", params[0]);
			requestParam.put("SIGN_PIC", params[1]);
			requestParam.put("CRED_PIC", params[2]);
			requestParam.put("CARDNO", params[3]);
			requestParam.put("CRDENDTIME", params[4]);
			requestParam.put("CARDNAME", params[5]);
			requestParam.put("CRDEND", params[6]);
			requestParam.put("CARDMOBILE", params[7]);
			requestParam.put("CARDIDNO", params[8]);
			return NetCommunicate.getData(URLUtil.getURL(UploadSignActivity.this, "801002"), requestParam);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			loge("SignDebug","addcardSignTask    result  "+result);
			// Unlike UploadSignTask, OK is re-enabled and the result handled even while the
			// activity is finishing.
			if (!UploadSignActivity.this.isFinishing()) {
				dialog.dismiss();
			}
			btnUploadSignOk.setEnabled(true);
			if (result != null) {
				// Success here compares with "00000"; a code other than "099990" shows RSPMSG and
				// still opens BlueCardManage, but without the POSTYPE extra.
				if ("00000".equals(result.get("RSPCOD"))) {
					Intent intent = new Intent(UploadSignActivity.this,
							BlueCardManage.class);
					intent.putExtra("POSTYPE",
							getIntent().getStringExtra("POSTYPE"));
					startActivity(intent);
					finish();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					showToast(result.get("RSPMSG").toString());
					Intent intent = new Intent(UploadSignActivity.this,
							BlueCardManage.class);
					startActivity(intent);
					finish();
				}
			}
			super.onPostExecute(result);
		}
	}

	private void addcard() {
		if (signStr != null) {
			// The username from the config preferences is sent as USRMP, or an empty string if it
			// was never stored.
			String userMp = getSharedPreferences("config",
					Activity.MODE_PRIVATE).getString("username", "");
			new addcardSignTask()
					.execute(userMp, signStr, picstr, cradNumber, carddate,
							myname, truedate, myphone, IDcard);
		}
	}

	private void uploadSign() {
		if (signStr != null) {
			String userMp = getSharedPreferences("config",
					Activity.MODE_PRIVATE).getString("username", "");
			L.e("ordid", ordid);
			// Passes a weak reference to this activity for the task's isFinishing checks.
			new UploadSignTask(new WeakReference<>(this))
					.execute(userMp, signStr, ordid);
		}
	}

	/**
	 * Rebuilds CardPayData for the next screen from the saved fields; ordid travels as orderNo and
	 * the TXAMT amount as orderMoney.
	 */
	private void goPay(String photonum, String photoname) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("ZMKDEKEY", ZmkDeKey);// 加密的随机数
		bundle.putString("tratyp", tratyp);// 消费类型
		bundle.putString("orderNo", ordid);// 订单号
		bundle.putString("orderMoney", money);// 金额
		bundle.putString("trmmodno", trmmodno);// 终端机具号
		bundle.putString("cardNo", cardNo);// 卡号
		bundle.putString("randomNum", randomNum);// 随机数
		bundle.putString("encTrackData", encTrackData);// 加密的磁道
		bundle.putString("RATE_TYPE", rateType);
		bundle.putString("pinRandom", pinRandom);
		bundle.putString("PERIOD", period);// 期数
		bundle.putString("PAY_TYPE", payType);// 支付类型
		bundle.putString("ENCBATCH", encbatch);// 批次号
		L.print("payPwd...");
		bundle.putString("PAYPWD", payPwd);// 支付密码
		bundle.putString("DCdata", DCdata);// 55域
		bundle.putString("ICnumber", ICnumber);// 序列号
		intent.putExtra("CardPayData", bundle);
		intent.putExtra("value", value);

		// "1" routes to photo upload with the model name; otherwise the activity extras go on to
		// the confirm screen.
		if ("1".equals(photonum)) {
			intent.putExtra("photoname", photoname);
			intent.putExtra("photonum", photonum);
			intent.setClass(this, UploadPhotoActivity.class);
		} else {
			intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
			intent.putExtra("swipe_act_type", ACT_TYPE);
			intent.setClass(this, PayByCardConfirmActivity.class);
		}
		startActivity(intent);
	}

	/** 保存电子签名图片 **/
	private static void savePic(Bitmap b, String fileName) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)){
			return;
		}

		File destDir = new File(Environment.getExternalStorageDirectory(),
				"beikePaySign");

		if (!destDir.exists()) {
			destDir.mkdir();
		}
		File destFile = new File(destDir, fileName);
		try {
			//覆盖写入，同一订单重签时替换旧签名
			FileOutputStream out = new FileOutputStream(destFile);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {

	}


}
