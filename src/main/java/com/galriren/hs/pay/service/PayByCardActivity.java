/*
 * Drives one card swipe on a card reader and hands the decoded card data to the next screen, which
 * the BRUSH_INTENT launch extra selects. initData reads the launch extras. A click on btnBrush
 * creates the CSwiper controller if needed, checks that a reader is present, shows the progress
 * dialog and starts a background thread that calls startCSwiper. Reader callbacks arrive on
 * CSwiperListener, which stores the decoded fields in this activity and posts numbered messages to
 * updateUI. That handler closes the dialog, shows errors or the timeout retry dialog, and on a
 * successful swipe opens the payment, balance-query or reader-binding screen.
 */
package com.galriren.hs.pay.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.itron.cswiper4.CSwiper;
import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

public class PayByCardActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llLayout;		// 整体背景
	private TextView tvTitle;	// 交易类型
	private Button btnBrush;			// 刷卡按钮
	
	private final String BRUSH_PAY = "刷卡支付";
	private final String BALANCE_QUERY = "余额查询";
	private final String BOUNDMOBILEPOS = "绑定刷卡头";
	private final String TAG = "PayByCard: ";
	
	/**
	 * Set by startCSwiper just before it launches the thread, and cleared as the last step of
	 * StartCSwiperThread.run.
	 */
	private Boolean thrun = false;				// 保证只有1個Thread被開啓
	/**
	 * Created on the first click and set back to null in onStop, so a click after the activity
	 * returns builds and registers a new instance with a new listener.
	 */
	protected CSwiper controller;		// 刷卡器控制器
	private ShowDialog dialog;			// 自定義对话框
	/**
	 * Set true just before controller.startCSwiper, and cleared when that call returns or throws
	 * and again in onDecodeError.
	 */
	private boolean intest = false;		// 交易正在进行标记
	/**
	 * Holds the BRUSH_INTENT extra. It is shown as the title and also chooses the screen opened on
	 * a successful swipe. For a value that matches none of the three constants, message 3 does
	 * nothing.
	 */
	private String intent;				// 接收intent属性
	private String posType;				// POS机型号
	private String tratyp;				// 交易类型
	private String rateType;			// 支付类型
	private String money;				// 交易金额
	/**
	 * Passed on to the payment screen only when it equals "1".
	 */
	private String emvValue;			// 判斷是否EMV輸入密碼與簽字
	private String trmmodno;			// KSN串
	private String cardNo;				// 卡號
	private String randomNum;			// 隨機數
	private String encTrackData;		// 加密磁道數據
	private String orderMoney;			// 訂單金額
	private String orderNo;				// 訂單號
	
	/** UI更新主执行绪 */
	public Handler updateUI = new Handler() {
		// Message codes: 1 and 5 are failures whose msg.obj is a String to toast, 2 is a timeout,
		// 3 is a decoded swipe and 4 means the reader is waiting for a card.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
			case 5:
				// 失败提示
				dialog.cancel();
				toast(PayByCardActivity.this, (String) msg.obj);
				break;
			case 2:
				// 连线超时
				dialog.cancel();
				pointOutDialog();
				break;
			// Case 3 does not read msg.obj or close the dialog. Each goto method reads the fields
			// that onDecodeCompleted set before posting, then starts the next activity and
			// finishes this one.
			case 3:
				// 刷卡成功
				if(BRUSH_PAY.equals(intent)) {
					// 刷卡支付
					gotoPay();
				} else if(BALANCE_QUERY.equals(intent)) {
					// 余额查询
					gotoBalanceQuery();
				} else if(BOUNDMOBILEPOS.equals(intent)) {
					// 绑定刷卡头
					gotoBoundMobilePos();
				}
				break;
			case 4:
				// 等待刷卡
				btnBrush.setVisibility(View.INVISIBLE);
				llLayout.setVisibility(View.VISIBLE);
				dialog.cancel();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Moves the startCSwiper call off the main thread. If thrun is already false when the thread
	 * runs, it skips the reader. An interrupt during the 300 ms wait is only printed, and the
	 * reader still starts.
	 */
	class StartCSwiperThread extends Thread {
		@Override
		public void run() {
			if (thrun) {
				// 延迟后启动刷卡器
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				intest = true;
				try {
					controller.startCSwiper();
					intest = false;
				} catch (Exception e) {
					intest = false;
					// Any exception from the reader start closes this activity.
					finish();
				}
			}
			// Reached on every caught path, so a later startCSwiper call can launch a new thread.
			thrun = false;
		}
	}
	
	/**
	 * Turns reader callbacks into updateUI messages, so all UI changes run in the handler. The
	 * callbacks with empty bodies have no effect here.
	 */
	class CSwiperListener implements CSwiperStateChangedListener {

		@Override
		public void onWaitingForDevice() {
			
		}

		@Override
		public void onCardSwipeDetected() {
			
		}

		@Override
		public void onDecodingStart() {
			
		}

		@Override
		public void onInterrupted() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "操作中断"));
		}

		@Override
		public void onNoDeviceDetected() {
			updateUI.sendMessage(updateUI.obtainMessage(1, "未检测到刷卡设备"));
		}

		@Override
		public void onTimeout() {
			updateUI.sendMessage(updateUI.obtainMessage(2, "操作超时"));
		}

		@Override
		public void onWaitingForCardSwipe() {
			updateUI.sendMessage(updateUI.obtainMessage(4, "请刷卡"));
		}

		@Override
		public void onDeviceUnplugged() {
			updateUI.sendMessage(updateUI.obtainMessage(5, "设备拔出"));
		}

		/**
		 * Magnetic-stripe result. The decoded values are stored in fields before message 3 is
		 * posted, so the goto methods see them. The text buffer only travels as msg.obj, which
		 * case 3 ignores.
		 */
		public void onDecodeCompleted(String formatID, String ksn,
				String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN,
				String expiryDate, String cardHolderName, String encPAN) {

			StringBuffer buffer = new StringBuffer();
			buffer.append("formatID:" + formatID + "\n");
			buffer.append("ksn:" + ksn + "\n");
			buffer.append("track1Length :" + track1Length + "\n");
			buffer.append("track2Length:" + track2Length + "\n");
			buffer.append("track3Length:" + track3Length + "\n");
			buffer.append("encTracks:" + encTracks + "\n");
			buffer.append("randomNumber: " + randomNumber + "\n");
			buffer.append("maskedPAN :" + maskedPAN + "\n");
			buffer.append("expiryDate:" + expiryDate + "\n");
			buffer.append("cardHolderName : " + cardHolderName);

			trmmodno = ksn;
			cardNo = maskedPAN;
			randomNum = randomNumber;
			// Joins the three track lengths and the encrypted tracks with "|". For example,
			// lengths 0, 37 and 104 with tracks "AB12" give "0|37|104|AB12".
			encTrackData = track1Length + "|" + track2Length + "|" + track3Length + "|" + encTracks;

			updateUI.sendMessage(updateUI.obtainMessage(3, buffer.toString()));
		}

		@Override
		public void onDecodeCompleted(String formatID, String ksn,
				String encTracks, int track1Length, int track2Length,
				int track3Length, String randomNumber, String maskedPAN,
				String expiryDate, String cardHolderName, String encPAN,
				String icData, int icLength, byte[] data1, byte[] data2) {
			
		}

		/**
		 * After a swipe failure the reader keeps running so the card can be swiped again, while
		 * every other result stops the reader. Each of the four listed codes posts one toast
		 * message. Any other DecodeResult posts nothing, so the progress dialog stays open.
		 */
		@Override
		public void onDecodeError(DecodeResult err) {
			if (err != DecodeResult.DECODE_SWIPE_FAIL) {
				controller.stopCSwiper();
			}

			intest = false;
			if (err == DecodeResult.DECODE_SWIPE_FAIL) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "刷卡失败,请重新刷卡"));
			}

			if (err == DecodeResult.DECODE_CRC_ERROR) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "校验和错误"));
			}

			if (err == DecodeResult.DECODE_UNKNOWN_ERROR) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "未知错误"));
			}

			if (err == DecodeResult.DECODE_COMM_ERROR) {
				updateUI.sendMessage(updateUI.obtainMessage(1, "通讯错误"));
			}
		}

		@Override
		public void onError(int errorCode, String errorMessage) {
			
		}

		@Override
		public void onDevicePlugged() {
			
		}

		@Override
		public void EmvOperationWaitiing() {
			
		}

		@Override
		public void onICResponse(int resultCode, byte[] responseData, byte[] extraData) {
			
		}
	};
	
	/**
	 * Activity生命週期開始
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_by_card);
		initData();
		initView();
	}
	
	/**
	 * 初始接收值
	 */
	private void initData() {
		emvValue = getIntent().getStringExtra("value");
		intent = getIntent().getStringExtra("BRUSH_INTENT");
		// Only the payment path reads transaction type, rate type and amount, and only the binding
		// path reads the reader model. Fields that are not read stay null and are passed on as
		// null.
		if(BRUSH_PAY.equals(intent)) {
			// 刷卡支付
			tratyp = getIntent().getStringExtra("tratyp");
			rateType = getIntent().getStringExtra("RATE_TYPE");
			money = getIntent().getStringExtra("TXAMT");
		} else if(BALANCE_QUERY.equals(intent)) {
			// 余额查询
		} else if(BOUNDMOBILEPOS.equals(intent)) {
			// 绑定刷卡头
			posType = getIntent().getStringExtra("POSTYPE");
		}
		
		// Touching outside cannot dismiss the dialog. The UI handler closes it.
		dialog = new ShowDialog(this);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化页面 
	 */
	private void initView() {
		llLayout		= (LinearLayout) findViewById(R.id.pbc_ll_pay_by_card_bg);
		tvTitle			= (TextView) findViewById(R.id.pbc_tv_pay_by_card_title);
		tvTitle.setText(intent);
		
		btnBrush		= (Button) findViewById(R.id.pbc_btn_pay_by_card_brush);
		btnBrush.setOnClickListener(this);
	}
	
	/**
	 * 刷卡支付
	 */
	private void gotoPay() {
		// Packs the swipe fields and the launch extras into a bundle under "CardPayData". The
		// IC-card fields are empty strings and PAY_TYPE is fixed at "01". Calling finish() removes
		// this screen, so Back does not return to the reader.
		Intent intent = new Intent(PayByCardActivity.this, UploadSignActivity.class);
		Bundle bundle	= new Bundle();
		bundle.putString("tratyp", tratyp);
		bundle.putString("TXAMT", money);
		bundle.putString("trmmodno", trmmodno);
		bundle.putString("cardNo", cardNo);
		bundle.putString("randomNum", randomNum);
		bundle.putString("encTrackData", encTrackData);
		bundle.putString("RATE_TYPE", rateType);
		bundle.putString("DCdata", "");
		bundle.putString("ICnumber", "");
		bundle.putString("PERIOD", "");
		bundle.putString("PAY_TYPE", "01");
		bundle.putString("ENCBATCH", "");
		bundle.putString("PAYPWD", "");
		intent.putExtra("CardPayData", bundle);
		if("1".equals(emvValue)) {
			intent.putExtra("value", "1");
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * 余额查询
	 */
	private void gotoBalanceQuery() {
		// Builds the same bundle as gotoPay, minus transaction type, amount and rate type, and
		// never forwards emvValue.
		Intent intent = new Intent(PayByCardActivity.this, BalanceQueryActivity.class);
		Bundle bundle	= new Bundle();
		bundle.putString("trmmodno", trmmodno);
		bundle.putString("cardNo", cardNo);
		bundle.putString("randomNum", randomNum);
		bundle.putString("encTrackData", encTrackData);
		bundle.putString("DCdata", "");
		bundle.putString("ICnumber", "");
		bundle.putString("PERIOD", "");
		bundle.putString("PAY_TYPE", "01");
		bundle.putString("ENCBATCH", "");
		bundle.putString("PAYPWD", "");
		intent.putExtra("CardPayData", bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 绑定刷卡头
	 */
	private void gotoBoundMobilePos() {
		// Sends the KSN and the reader model as top-level extras rather than inside a bundle.
		Intent intent = new Intent(PayByCardActivity.this, BoundMobilePos.class);
		intent.putExtra("TRMMODNO", trmmodno);
		intent.putExtra("POSTYPE", posType);
		startActivity(intent);
		finish();
	}
	
	/**
	 *  開始刷卡支付
	 */
	private void startCSwiper() {
		// The dialog is shown on every call, even when a start thread is already running. The
		// pointOutDialog retry button also comes through here, using the existing controller.
		dialog.show();
		if (thrun == false) {
			thrun = true;
			new StartCSwiperThread().start();
		}
	}

	@Override
	protected void onStop() {
		// Deleting and nulling the controller here makes the next onClick build and register a new
		// one.
		if (controller != null) {
			controller.deleteCSwiper();
			controller = null;
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Only btnBrush is registered with this listener, so v is not checked.
		if (controller == null) {
			controller = CSwiper.GetInstance(this, new CSwiperListener());
			controller.registerServiceReceiver();
		}
		// Without a reader, only the alert is shown: no progress dialog and no thread.
		if (controller.isDevicePresent() == false) {
			pointOuCardReader();
			return;
		}

		startCSwiper();
	}

	private void pointOuCardReader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PayByCardActivity.this);
		builder.setMessage("未检测到刷卡器，请将刷卡器插入耳机孔。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Not cancelable, so the user must choose retry, which restarts the swipe, or cancel, which
	 * closes the activity.
	 */
	private void pointOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PayByCardActivity.this);
		builder.setCancelable(false);
		builder.setMessage("操作超时，请重新刷卡。");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				startCSwiper();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 生命週期結束,停止刷卡
	 */
	@Override
	protected void onDestroy() {
		// Stops the reader only if onStop has not already deleted the controller.
		if (controller != null)
            controller.stopCSwiper();
        super.onDestroy();
	}
}
