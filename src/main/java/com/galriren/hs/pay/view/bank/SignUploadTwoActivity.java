/*
 * Captures a handwritten signature on a full-screen drawing surface, then either uploads it or
 * hands off to the next capture step. The inner PaintView collects finger strokes into an
 * off-screen bitmap. The confirm button reads that bitmap, encodes it to a string and saves a JPEG
 * copy under the order number. Depending on the NUMBER extra, it then runs UploadSignTask2 or
 * starts UploadRiskPhoto. The upload runs on an AsyncTask behind a progress dialog, while a
 * 30-second delayed runnable on the shared handler cancels it and reports a timeout if the dialog
 * is still set.
 */
package com.galriren.hs.pay.view.bank;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.BitmapUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activitys.UploadRiskPhoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡 签名
 * 
 */
public class SignUploadTwoActivity extends BaseActivity {
	// 画笔颜色
	public final static int BRUSH_COLOR = Color.BLACK; // 黑色
	// 背景色
	public final static int BACKGROUND_COLOR = Color.WHITE; // 白色

	/**
	 * Drawing surface whose cached bitmap is what gets encoded, saved and uploaded.
	 */
	PaintView mView;
	private ImageView btnUpload;
	/**
	 * Set when an upload starts and set back to null in onPostExecute; the timeout runnable uses
	 * null to tell a finished upload from a stalled one.
	 */
	private ShowDialog dialog;
	private Handler handler;
	private String signStr;
	private String orderNo;
	private int width;
	private int height;
	private Bitmap bitmap;
	/**
	 * Becomes true on any touch in PaintView, even a single tap, and false only on clear; confirm
	 * refuses to proceed while it is false.
	 */
	private boolean painted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_sign);
		// NUMBER selects the confirm branch: "1" uploads here, and any other value, including a
		// missing extra, moves on to UploadRiskPhoto.
		orderNo = getIntent().getStringExtra("PRDORDNO");
		number = getIntent().getStringExtra("NUMBER");
		message = getIntent().getStringExtra("MESSAGE");

		// Only message code 1, sent by the timeout runnable, is handled: it closes the progress
		// dialog, re-enables confirm and tells the user the transfer timed out.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					dialog.cancel();
					btnUpload.setEnabled(true);
					toast("网络环境较差，传输超时！");
				}
				super.handleMessage(msg);
			}
		};

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		// The cache bitmap is sized from these, so a 1080x1920 screen gives PaintView a 1080x1870
		// bitmap; they must be set before initView builds the view, and onSizeChanged later grows
		// the bitmap if the view is larger.
		height = dm.heightPixels - 50;

		initView();
	}

	private void initView() {
		mView = new PaintView(this);
		FrameLayout fl = (FrameLayout) findViewById(R.id.tablet_view);
		fl.addView(mView);
		/**
		 * 添加提示信息到画板容器中
		 */
		LinearLayout ll_text = new LinearLayout(this);
		ll_text.setOrientation(LinearLayout.VERTICAL);
		TextView tvA = new TextView(this);
		TextView tvB = new TextView(this);
		tvB.setText("刷卡交易时必须有持卡人的真实有效签名，否则您将可能无\n法收到清算资金，本公司不承担因此所产生的交易风险。 ");
		tvA.setTextSize(16);
		tvB.setTextSize(16);
		tvA.setGravity(Gravity.RIGHT);
		tvB.setGravity(Gravity.RIGHT);
		ll_text.addView(tvB);
		ll_text.addView(tvA);
		ViewGroup.LayoutParams lp_text = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_text.setLayoutParams(lp_text);
		// Added after the drawing view, so the hint text sits on top of the drawing area inside
		// the FrameLayout.
		fl.addView(ll_text);
		mView.requestFocus();
		// 清除
		TextView txtClear = (TextView) findViewById(R.id.btn_upload_sign_clear);
		txtClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mView.clear();
				// Reset so that confirming right after clearing is refused until the user draws
				// again.
				painted = false;
			}
		});
		// 确定
		btnUpload = (ImageView) findViewById(R.id.btn_upload_sign_ok);
		btnUpload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				bitmap = mView.getCachebBitmap();

				// The bitmap is encoded before the painted check, so signStr is refreshed even
				// when confirm is refused.
				signStr = BitmapUtil.Bitmap2String(bitmap);
				if (painted) {
					// A local JPEG named after the order number is written before either branch
					// runs.
					savePic(bitmap, orderNo + ".JPEG");
					if ("1".equals(number)) {
						uploadSign();
						// 上传期间确定按钮不可点击
						btnUpload.setEnabled(false);
					} else {

						Intent i = new Intent(SignUploadTwoActivity.this,
								UploadRiskPhoto.class);
						i.putExtra("PRDORDNO", orderNo);
						i.putExtra("NUMBER", "2");
						i.putExtra("MESSAGE", SignUploadTwoActivity.this.message);
						startActivity(i);

					}
				} else {
					toast(SignUploadTwoActivity.this,"未签名");
				}

			}
		});

	}

	/**
	 * 画板
	 */
	class PaintView extends View {

		/**
		 * A stroke is built in path while the finger is down and merged into cachebBitmap only on
		 * ACTION_UP; onDraw shows both, so the current stroke is visible before it is committed.
		 */
		private Paint paint;// 画笔，Paint类成员变量
		private Path path;// 路径，Path类成员变量
		private Bitmap cachebBitmap;// 缓冲图像，Bitmap类的引用
		private Canvas cacheCanvas;// 缓冲图像画布，Canvas类的引用
		private float cur_x, cur_y; // 记录光标坐标
		/**
		 * Used only as the text size of fillPaint.
		 */
		private final static int SPACE = 25;
		private Paint fillPaint; // 填充画笔

		public Bitmap getCachebBitmap() {
			return cachebBitmap;
		}

		/**
		 * 画笔初始化，需要设置它的宽度，颜色
		 */
		private void init() {

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(3);// 画笔的宽度
			paint.setStyle(Paint.Style.STROKE);// 画笔的风格，这里是空心的
			paint.setColor(SignUploadTwoActivity.BRUSH_COLOR); // 画笔颜色

			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStrokeWidth(2);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(SignUploadTwoActivity.BRUSH_COLOR);
			fillPaint.setTextSize(PaintView.SPACE);

			path = new Path();// 实例化

			cachebBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cachebBitmap);
			cacheCanvas.drawColor(SignUploadTwoActivity.BACKGROUND_COLOR); // 背景色
		}

		public PaintView(Context context) {
			super(context);
			init();
		}

		/**
		 * 清除
		 */
		public void clear() {
			if (cacheCanvas != null) {
				paint.setColor(SignUploadTwoActivity.BACKGROUND_COLOR);// 设置画笔颜色为白色
				// drawPaint covers the whole canvas regardless of the stroke style, so this wipes
				// every committed stroke; the brush colour is restored right after so later
				// strokes are black again.
				cacheCanvas.drawPaint(paint);
				paint.setColor(SignUploadTwoActivity.BRUSH_COLOR); // 设置画笔颜色
				cacheCanvas.drawColor(SignUploadTwoActivity.BACKGROUND_COLOR);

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
			// The bitmap only ever grows. A 1080x1870 bitmap in a 1080x1900 view becomes
			// 1080x1900, with the old strokes copied at the origin, while a view no larger than
			// the bitmap returns early and keeps it.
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
			painted = true;
			float x = event.getX();// 获取当前坐标
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cur_x = x;// 记录坐标
				cur_y = y;
				path.moveTo(x, y);// 移动画笔
				break;
			case MotionEvent.ACTION_MOVE:
				// The previous point is the control point and the new point the end point, which
				// smooths the line between touch samples.
				path.quadTo(cur_x, cur_y, x, y);
				cur_x = x;
				cur_y = y;
				break;
			case MotionEvent.ACTION_UP:// 落笔，也就是松开画笔，保存图像
				// Committing the stroke to the cache bitmap is what makes it part of the saved and
				// uploaded image; path is then reset so onDraw does not draw it twice.
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			}

			invalidate();// 刷新界面
			return true;
		}
	}

	/**
	 * 上传签名图片
	 */
	private void uploadSign() {
		// Nothing is started when encoding produced null.
		if (signStr != null) {
			SharedPreferences sp = getSharedPreferences("config",
					Context.MODE_PRIVATE);
			// The stored user name, or an empty string if none is stored, is sent as USRMP;
			// PIC_STR is always sent empty.
			String userName = sp.getString("username", "");
			final UploadSignTask2 uploadSignTask = new UploadSignTask2();
			uploadSignTask.execute(userName, orderNo, signStr, "");

			// 30秒后取消上传，若对话框仍在则提示超时
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// If the task already finished, cancel has no effect and dialog is null, so no
					// timeout message is sent. If it is still running, cancelling means
					// onPostExecute is not called, which leaves dialog set and lets the timeout
					// message restore the screen.
					uploadSignTask.cancel(true);
					Message msg = new Message();
					if (dialog != null) {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}, 30000);
		}
	}

	/**
	 * 上传签名
	 * 
	 */
	class UploadSignTask2 extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(SignUploadTwoActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("PRDORDNO", params[1]);
			map.put("SIGN_PIC", params[2]);
			map.put("PIC_STR", params[3]);
			// The request goes to the URL that URLUtil.getURL builds for the key "800666", with
			// the four parameters as the map entries.
			return NetCommunicate.getData(URLUtil
					.getURL(
							SignUploadTwoActivity.this,
							"800666"), map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			synchronized (dialog) {
				dialog.dismiss();
				dialog = null;
			}
			// 确定按钮恢复可点击
			btnUpload.setEnabled(true);
			// A null result only closes the dialog and re-enables confirm, with no message to the
			// user.
			if (result != null) {
				// RSPCOD 000000 counts as success: the signature JPEG is written again and
				// ShowMsgActivity shows the code and message. 099990 goes to checkLogin, and any
				// other code shows RSPMSG as a toast.
				if ("000000".equals(result.get("RSPCOD"))) {
					savePic(bitmap, orderNo + ".JPEG");
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG")
							.toString());

				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
					toast(SignUploadTwoActivity.this,
							result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Passes the response code and message to ShowMsgActivity as the code and msg extras.
	 */
	private void showMsg(String msg1, String msg2) {
		Intent intent = new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", msg1);
		intent.putExtra("msg", msg2);
		startActivity(intent);

	}

	/**
	 * Read from the MESSAGE and NUMBER intent extras in onCreate; message is forwarded unchanged
	 * to UploadRiskPhoto.
	 */
	private String message;
	private String number;
	private String payType;

	/**
	 * 保存图像到手机SD卡上
	 * 
	 * @param bt
	 *            bitmap对象
	 * @param fileName
	 *            图片名称
	 */
	private static void savePic(Bitmap bt, String fileName) {
		// 判断外置SD卡是否可用
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED))
			return;
		// mkdir creates only this one level, directly under the external storage root, and its
		// result is not checked.
		File dir = new File(Environment.getExternalStorageDirectory(),
				"signature");
		if (!dir.exists())
			dir.mkdir();
		File f = new File(dir, fileName);

		try {
			// The file is opened for overwrite, so a second save under the same order number
			// replaces the first.
			FileOutputStream out = new FileOutputStream(f);
			try {
				// Written as JPEG at quality 90; the white background drawn in init fills every
				// pixel the user did not draw on.
				bt.compress(Bitmap.CompressFormat.JPEG, 90, out);

				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			// Errors opening or writing the file are only printed, so callers never learn whether
			// the save worked.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
