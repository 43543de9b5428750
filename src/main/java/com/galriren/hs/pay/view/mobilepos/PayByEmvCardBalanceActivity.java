/*
 * Drives a card reader through the listener callbacks of EmvSwipeController to read a bank card
 * for a balance query, then hands the collected card data to the next screen. onCreate starts the
 * reader's audio. When the "BRUSH_INTENT" extra equals the balance query text, it asks for a card,
 * and the inner listener then reacts to each reader event in turn. A magnetic-stripe swipe is
 * packed into a bundle by gotoPay, while a chip card goes through startEmv, PIN entry, the
 * online-process callback and finally the batch-data callback, which builds the bundle from fields
 * the earlier callbacks stored.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.emvswipe.EmvSwipeController.AutoConfigError;
import com.bbpos.emvswipe.EmvSwipeController.BatteryStatus;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardResult;
import com.bbpos.emvswipe.EmvSwipeController.DisplayText;
import com.bbpos.emvswipe.EmvSwipeController.EmvSwipeControllerListener;
import com.bbpos.emvswipe.EmvSwipeController.Error;
import com.bbpos.emvswipe.EmvSwipeController.NfcDataExchangeStatus;
import com.bbpos.emvswipe.EmvSwipeController.StartEmvResult;
import com.bbpos.emvswipe.EmvSwipeController.TerminalSettingStatus;
import com.bbpos.emvswipe.EmvSwipeController.TransactionResult;
import com.bbpos.emvswipe.EmvSwipeController.TransactionType;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * 芯片卡余额查询
 */
public class PayByEmvCardBalanceActivity extends BaseActivity {

	/**
	 * Created in onCreate and reset and nulled in onDestroy; the listener callbacks call it, so it
	 * must exist before init asks for a card.
	 */
	private EmvSwipeController controller;
	private TextView tvNotice;
	/**
	 * Progress spinner shown while the reader works; showDialog and dismissDialog wrap it, and
	 * several callbacks cancel it directly.
	 */
	private ProgressDialog dialog;

	/**
	 * Amount passed to the reader and the next screen; init sets it to an empty string for a
	 * balance query, which makes promptForAmount answer the final confirmation with false.
	 */
	private String txamt;
	/**
	 * Encrypted track data behind a fixed prefix, built either from the swipe result or from the
	 * chip's online-process data.
	 */
	private String encTrackData;
	private String randomNumber;
	/**
	 * Card number from maskedPAN; the swipe path replaces each X with an asterisk, the chip path
	 * keeps the decoded value.
	 */
	private String cardNo;
	/**
	 * Chip expiry kept to its first four characters; the swipe path sends expiryDate instead.
	 */
	private String period;
	/**
	 * Upper-case prefix of at most 12 characters taken from the reader's ksn and sent as
	 * "trmmodno".
	 */
	private String trmmodno;
	private String encBatch;
	/**
	 * PIN typed in the PIN dialog; onReturnBatchData only moves on when this is non-empty, so a
	 * chip flow without PIN entry ends with the timeout toast.
	 */
	private String payPwd;
	private String expiryDate;
	/**
	 * ICC data taken from the online-process TLV by viposGetIccData.
	 */
	private String DCdata;
	/**
	 * Value of tag 5f34, padded with one leading zero when shorter than three characters.
	 */
	private String ICnumber;
	private String finalData;
	/**
	 * Static, so failed card-number reads are counted across instances until onDestroy resets it;
	 * gotoPay finishes the screen when it reaches 4.
	 */
	private static int count = 0;

	private String emvValue;
	/**
	 * Fixed texts compared with the "BRUSH_INTENT" extra to choose the mode; the balance query
	 * text also becomes the title.
	 */
	private final String BRUSH_PAY = "刷卡支付";
	private final String BALANCE_QUERY = "余额查询";
	private final String BOUNDMOBILEPOS = "绑定刷卡头";
	/**
	 * Holds the "BRUSH_INTENT" extra read in init; it decides the prompts, which card types are
	 * handled and which screen follows.
	 */
	private String intentMsg;
	private boolean isSwitchingActivity = false;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The controller is created and its audio started before setContentView and init, because
		// init may call checkCard right away.
		super.onCreate(savedInstanceState);
		dialog = new ProgressDialog(this);
		if (controller == null) {
			controller = new EmvSwipeController(this, new MyEmvSwiperListener());
			controller.startAudio();
		} else {
			controller.startAudio();
		}
		setContentView(R.layout.pay_by_emv_card);
		init();
	}

	/**
	 * Binds the views and reads both extras; only in balance query mode does it set the title,
	 * clear the amount and ask for a card, so other modes wait for onDevicePlugged to call
	 * checkCard.
	 */
	private void init() {
		tvNotice = (TextView) findViewById(R.id.pbec_tv_notice);
		TextView tv_title = (TextView) findViewById(R.id.pbec_tv_pay_by_card_title);
		Button btn_brush = (Button) findViewById(R.id.pbec_btn_pay_by_card_brush);
		intentMsg = getIntent().getStringExtra("BRUSH_INTENT");
		emvValue = getIntent().getStringExtra("value"); // "1" 表示只能使用芯片卡
		if (BALANCE_QUERY.equals(intentMsg)) {
			tv_title.setText(BALANCE_QUERY);
			txamt = "";
			controller.checkCard();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (controller != null) {
			// Stops audio, resets and drops the controller, and clears the static retry count so
			// the next screen starts from zero.
			controller.stopAudio();
			controller.resetEmvSwipeController();
			controller = null;
		}
		count = 0;
	}

	// 磁条卡刷卡后跳转支付或查询
	private void gotoPay() {
		// Builds the swipe bundle with PAY_TYPE "01" and empty PIN, batch and chip fields, since a
		// swipe collects none of them.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("tratyp", getIntent().getStringExtra("tratyp"));
		bundle.putString("TXAMT", txamt); // 交易金额
		bundle.putString("trmmodno", trmmodno);
		bundle.putString("PERIOD", expiryDate); // 过期时间
		bundle.putString("PAY_TYPE", "01");
		bundle.putString("ENCBATCH", "");
		bundle.putString("payPwd", "");
		bundle.putString("cardNo", cardNo);
		bundle.putString("randomNum", randomNumber);
		bundle.putString("encTrackData", encTrackData);
		bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
		bundle.putString("DCdata", "");
		bundle.putString("ICnumber", "");
		intent.putExtra("CardPayData", bundle);
		// A card number starting with "00" counts as a failed read: the reader is asked again and
		// the screen ends on the fourth such failure, so counts 1, 2 and 3 retry while 4 finishes.
		if (cardNo.startsWith("00")) {
			controller.checkCard();
			toast(this, "获取卡号失败，请重新刷卡或退出重刷");
			if (++count == 4) {
				this.finish();
			}
			return;
		} else {
			if (BRUSH_PAY.equals(intentMsg)) {
				intent.setClass(this, UploadSignActivity.class);
			} else if (BALANCE_QUERY.equals(intentMsg)) {
				intent.setClass(this, BalanceQueryActivity.class);
			}
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * 开启圆盘
	 */
	private void showDialog() {
		// Recreates the spinner if it is missing and resets its message on every call.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("请稍后...");
		dialog.show();
	}

	/**
	 * 结束圆盘
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Listener given to the controller in onCreate; it turns each reader event into a UI update, a
	 * follow-up controller call or a screen change.
	 */
	class MyEmvSwiperListener implements EmvSwipeControllerListener {

		// 检测到设备
		@Override
		public void onDevicePlugged() {
			// Asks for a card as soon as the reader is plugged in, whatever the mode.
			controller.checkCard();
		}

		// 设备拔出
		@Override
		public void onDeviceUnplugged() {
			tvNotice.setText("请插入装置");
		}

		// 返回系统错误
		@Override
		public void onError(Error error) {
			// Only a timeout closes the spinner and writes to the notice; the other listed errors
			// show a toast, and an error with no branch here is ignored.
			if (error == Error.TIMEOUT) {
				if (dialog != null) {
					dialog.cancel();
				}
				tvNotice.setText("装置未响应,可能是电量不够了！");
			} else if (error == Error.CMD_NOT_AVAILABLE) {
				toast(PayByEmvCardBalanceActivity.this, "命令不可用");
			} else if (error == Error.DEVICE_RESET) {
				toast(PayByEmvCardBalanceActivity.this, "装置已重置");
			} else if (error == Error.UNKNOWN) {
				toast(PayByEmvCardBalanceActivity.this, "未知错误");
			} else if (error == Error.DEVICE_BUSY) {
				toast(PayByEmvCardBalanceActivity.this, "加载中请稍后");
			} else if (error == Error.INPUT_OUT_OF_RANGE) {
				toast(PayByEmvCardBalanceActivity.this, "超出范围的输入");
			} else if (error == Error.INPUT_INVALID_FORMAT) {
				toast(PayByEmvCardBalanceActivity.this, "输入格式无效");
			} else if (error == Error.INPUT_ZERO_VALUES) {
				toast(PayByEmvCardBalanceActivity.this, "输入是零值");
			} else if (error == Error.INPUT_INVALID) {
				toast(PayByEmvCardBalanceActivity.this, "输入无效");
			} else if (error == Error.CASHBACK_NOT_SUPPORTED) {
				toast(PayByEmvCardBalanceActivity.this, "不支持提款");
			} else if (error == Error.CRC_ERROR) {
				toast(PayByEmvCardBalanceActivity.this, "CRC错误");
			} else if (error == Error.COMM_ERROR) {
				toast(PayByEmvCardBalanceActivity.this, "通信错误");
			}
		}

		// 返回没有检测到设备
		@Override
		public void onNoDeviceDetected() {
			if (dialog != null) {
				dialog.cancel();
			}
			tvNotice.setText("未检测到装置");
		}

		// 显示设备提示文字
		@Override
		public void onRequestDisplayText(DisplayText displayText) {
			// Maps each reader prompt to a string resource or fixed text; a prompt with no branch
			// leaves the string empty and so clears the notice.
			String showStr = "";
			if (displayText == EmvSwipeController.DisplayText.AMOUNT) {
				showStr = "提款";
			} else if (displayText == EmvSwipeController.DisplayText.AMOUNT_OK_OR_NOT) {
				showStr = "金额OK？";
			} else if (displayText == EmvSwipeController.DisplayText.APPROVED) {
				showStr = "已批准";
			} else if (displayText == EmvSwipeController.DisplayText.CALL_YOUR_BANK) {
				showStr = "请致电您的银行";
			} else if (displayText == EmvSwipeController.DisplayText.CANCEL_OR_ENTER) {
				showStr = "输入或取消";
			} else if (displayText == EmvSwipeController.DisplayText.CARD_ERROR) {
				showStr = getString(R.string.card_error);
			} else if (displayText == EmvSwipeController.DisplayText.DECLINED) {
				showStr = "拒绝";
			} else if (displayText == EmvSwipeController.DisplayText.ENTER_AMOUNT) {
				showStr = getString(R.string.enter_amount);
			} else if (displayText == EmvSwipeController.DisplayText.ENTER_PIN) {
				showStr = "请输入密码";
			} else if (displayText == EmvSwipeController.DisplayText.INCORRECT_PIN) {
				showStr = getString(R.string.incorrect_pin);
			} else if (displayText == EmvSwipeController.DisplayText.INSERT_CARD) {
				showStr = getString(R.string.insert_card);
			} else if (displayText == EmvSwipeController.DisplayText.NOT_ACCEPTED) {
				showStr = getString(R.string.not_accepted);
			} else if (displayText == EmvSwipeController.DisplayText.PIN_OK) {
				showStr = getString(R.string.pin_ok);
			} else if (displayText == EmvSwipeController.DisplayText.PLEASE_WAIT) {
				showStr = getString(R.string.wait);
			} else if (displayText == EmvSwipeController.DisplayText.PROCESSING_ERROR) {
				showStr = getString(R.string.processing_error);
			} else if (displayText == EmvSwipeController.DisplayText.REMOVE_CARD) {
				showStr = getString(R.string.remove_card);
			} else if (displayText == EmvSwipeController.DisplayText.USE_CHIP_READER) {
				showStr = getString(R.string.use_chip_reader);
			} else if (displayText == EmvSwipeController.DisplayText.USE_MAG_STRIPE) {
				showStr = getString(R.string.use_mag_stripe);
			} else if (displayText == EmvSwipeController.DisplayText.TRY_AGAIN) {
				showStr = getString(R.string.try_again);
			} else if (displayText == EmvSwipeController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE) {
				showStr = getString(R.string.refer_payment_device);
			} else if (displayText == EmvSwipeController.DisplayText.TRANSACTION_TERMINATED) {
				showStr = "操作被终止";
			} else if (displayText == EmvSwipeController.DisplayText.TRY_ANOTHER_INTERFACE) {
				showStr = getString(R.string.try_another_interface);
			} else if (displayText == EmvSwipeController.DisplayText.ONLINE_REQUIRED) {
				showStr = getString(R.string.online_required);
			} else if (displayText == EmvSwipeController.DisplayText.PROCESSING){
				showStr = getString(R.string.processing);
			} else if (displayText == EmvSwipeController.DisplayText.WELCOME){
				showStr = getString(R.string.welcome);
			} else if (displayText == EmvSwipeController.DisplayText.PRESENT_ONLY_ONE_CARD){
				showStr = getString(R.string.present_one_card);
			} else if (displayText == EmvSwipeController.DisplayText.CAPK_LOADING_FAILED){
				showStr = getString(R.string.capk_failed);
			} else if (displayText == EmvSwipeController.DisplayText.LAST_PIN_TRY){
				showStr = getString(R.string.last_pin_try);
			} 
			tvNotice.setText(showStr);
			// Every prompt also closes the spinner, since the reader now waits on the user.
			dismissDialog();
		}

		@Override
		public void onRequestFinalConfirm() {
			// Confirms with true whenever the reader asks.
			controller.sendFinalConfirmResult(true);
		}

		// 联机处理，解析IC卡数据
		@Override
		public void onRequestOnlineProcess(String tlv) {
			// The fixed online result goes back to the reader before the TLV is decoded.
			controller.sendOnlineProcessResult("8A023030");
			Hashtable<String, String> decodeData = controller.decodeTlv(tlv);
			// Keys are sorted so the text dump lists tags in a stable order.
			Object[] keys = decodeData.keySet().toArray();
			Arrays.sort(keys);
			String strRead = "";
			for (Object key : keys) {
				String value = decodeData.get(key);
				strRead += (key + ": " + value + "\n");
			}
			// 批次
			randomNumber = decodeData.get("encTrack2EqRandomNumber");
			String encTrackData2 = decodeData.get("encTrack2Eq");
			encTrackData = "0|24|0|" + encTrackData2;
			cardNo = decodeData.get("maskedPAN");
			encBatch = decodeData.get("encOnlineMessage");
			period = decodeData.get("5f24");
			// Keeps only the first four characters, for example "123456" becomes "1234".
			if (period.length() > 4) {
				period = period.substring(0, 4);
			}
			// Upper-cased, then cut to 12 characters, the same length the swipe path takes from
			// its ksn.
			trmmodno = decodeData.get("onlineMessageKsn").toUpperCase();
			if (trmmodno.length() > 12) {
				trmmodno = trmmodno.substring(0, 12);
			}
			// 截取ICC55部分
			DCdata = controller.viposGetIccData(tlv);
			ICnumber = decodeData.get("5f34");
			// Only one zero is added, so "1" becomes "01" and "12" becomes "012".
			if (ICnumber.length() < 3) {
				ICnumber = "0" + ICnumber;
			}
			// Shows the spinner while waiting for onReturnBatchData.
			showDialog();
		}

		@Override
		public void onRequestPinEntry() {
			// Builds a PIN dialog that a tap outside cannot close; the local dialog variable hides
			// the activity's spinner field inside this method.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					PayByEmvCardBalanceActivity.this);
			final View view = LayoutInflater.from(
					PayByEmvCardBalanceActivity.this).inflate(
					R.layout.pin_dialog, null);
			alertDialog.setView(view);
			final Dialog dialog = alertDialog.create();
			dialog.setCancelable(false); // 点击屏幕不会消失
			View confirm = view
					.findViewById(R.id.pd_btn_confirm_button);
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String pinEntry = ((EditText) view.findViewById(R.id.pd_et_pin)).getText().toString();
					// PINs shorter than six characters are rejected and the dialog stays open for
					// another try.
					if (pinEntry.length() < 6) {
						toast(PayByEmvCardBalanceActivity.this, "密码输入不正确,请重新输入");
					} else {
						// The PIN goes to the reader and is also kept in payPwd, which
						// onReturnBatchData checks before moving on.
						controller.sendPinEntryResult(pinEntry);
						payPwd = pinEntry;
						if (dialog != null) {
							dialog.cancel();
						}
						dismissDialog();
					}
				}
			});
			View cancel = view
					.findViewById(R.id.pd_btn_cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancelling tells the reader to stop PIN entry and closes the whole screen.
					controller.cancelPinEntry();
					if (dialog != null) {
						dialog.cancel();
						PayByEmvCardBalanceActivity.this.finish();
					}
				}
			});
			dialog.show();
		}

		@Override
		public void onRequestSetAmount() {
			promptForAmount();
		}

		// 设置交易金额
		private void promptForAmount() {
			// An empty amount, as set for a balance query, answers the confirmation with false;
			// any other value, including null, answers true, and then the amount is set with a
			// fixed code and the goods type.
			if ("".equals(txamt)) {
				controller.sendFinalConfirmResult(false);
			} else {
				controller.sendFinalConfirmResult(true);
			}
			controller.setAmount(txamt, "", "156",
					TransactionType.GOODS);
		}

		@Override
		public void onRequestTerminalTime() {
			// Sends the current local time as twelve digits, two each for year, month, day, hour,
			// minute and second.
			SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyMMddHHmmss");
			String terminalTime = dateFormatGmt.format(Calendar.getInstance()
					.getTime());
			controller.sendTerminalTime(terminalTime);
		}

		// 返回批次
		@Override
		public void onReturnBatchData(String tlv) {
			dismissDialog();
			// Moves on only when a PIN was entered; otherwise it reports a PIN timeout and closes.
			if (payPwd != null && !"".equals(payPwd)) {
				// The decoded batch keys are sorted, but the bundle is filled from fields stored
				// earlier by onRequestOnlineProcess and the PIN dialog.
				Hashtable<String, String> decodeData = controller
						.decodeTlv(tlv);
				Object[] terminalKeys = decodeData.keySet().toArray();
				Arrays.sort(terminalKeys);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("tratyp", getIntent().getStringExtra("tratyp"));
				bundle.putString("TXAMT", txamt); // 交易金额
				bundle.putString("trmmodno", trmmodno);
				bundle.putString("PERIOD", period); // 过期时间
				// The chip path sets PAY_TYPE "02" and fills ENCBATCH, PAYPWD, DCdata and
				// ICnumber, which gotoPay leaves empty.
				bundle.putString("PAY_TYPE", "02");
				bundle.putString("ENCBATCH", encBatch);
				bundle.putString("PAYPWD", payPwd);
				bundle.putString("cardNo", cardNo);
				bundle.putString("randomNum", randomNumber);
				bundle.putString("encTrackData", encTrackData);
				bundle.putString("RATE_TYPE", getIntent().getStringExtra("RATE_TYPE"));
				bundle.putString("DCdata", DCdata);
				bundle.putString("ICnumber", ICnumber);
				intent.putExtra("CardPayData", bundle);
				// The chip-only flag is forwarded to the next screen only when it is "1".
				if ("1".equals(emvValue)) {
					intent.putExtra("value", emvValue);
				}
				// Unlike gotoPay, any mode other than card payment goes to BalanceQueryActivity.
				if (BRUSH_PAY.equals(intentMsg)) {
					intent.setClass(PayByEmvCardBalanceActivity.this, UploadSignActivity.class);
				} else {
					intent.setClass(PayByEmvCardBalanceActivity.this, BalanceQueryActivity.class);// 查询
				}
				PayByEmvCardBalanceActivity.this.startActivity(intent);
				PayByEmvCardBalanceActivity.this.finish();
			} else {
				toast(PayByEmvCardBalanceActivity.this, "密码输入超时");
				PayByEmvCardBalanceActivity.this.finish();
			}
		}

		// 返回检测卡
		@Override
		public void onReturnCheckCardResult(CheckCardResult checkCardResult,Hashtable<String, String> decodeData) {
			/**
			 * 这里用户可以通过不同的checkCardResult和decodeData来判断卡属于什么类型
			 */
			if (CheckCardResult.NONE == checkCardResult) {						//超时无卡
				// A check with no card shows the timeout text and ends the screen.
				tvNotice.setText("操作超时");
				PayByEmvCardBalanceActivity.this.finish();
			} else if (CheckCardResult.ICC == checkCardResult) {				//IC卡
				// Chip cards are processed only in balance query mode; other modes return without
				// starting EMV.
				if (!BALANCE_QUERY.equals(intentMsg)) {
					return;
				}
				// 余额查询直接开启IC模式
				String terminalTime;
				SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyMMddHHmmss");
				terminalTime = dateFormatGmt.format(Calendar.getInstance().getTime());

				// Every step timeout is set to "30" and the terminal time uses the same format as
				// onRequestTerminalTime; after startEmv the reader drives the chip flow through
				// the callbacks above.
				Hashtable<String, String> optionsTable = new Hashtable<String, String>();
				optionsTable.put("terminalTime", terminalTime);
				optionsTable.put("checkCardTimeout", "30");
				optionsTable.put("setAmountTimeout", "30");
				optionsTable.put("selectApplicationTimeout", "30");
				optionsTable.put("finalConfirmTimeout", "30");
				optionsTable.put("onlineProcessTimeout", "30");
				optionsTable.put("randomNumber", "0123456789ABCDEF");
				controller.startEmv(optionsTable);
				showDialog();
			} else if (checkCardResult == CheckCardResult.NOT_ICC) {			//不是ICC卡
				// A wrong card type or a bad swipe shows a message and asks for the card again,
				// with no retry limit here.
				tvNotice.setText("不是正确的ICC卡");
				Hashtable<String, String> optionsTable = new Hashtable<String, String>();
				controller.checkCard();
			} else if (checkCardResult == CheckCardResult.BAD_SWIPE) {			//刷卡失败
				tvNotice.setText("刷卡失败");
				controller.checkCard();
			} else if (checkCardResult == CheckCardResult.MCR) {				//磁条卡
				/**
				 * 只能刷芯片卡
				 */
				if ("1".equals(emvValue)) {
					// When the chip-only flag is "1", a swipe ends the screen instead of being
					// processed.
					toast(PayByEmvCardBalanceActivity.this, "只能刷芯片卡");
					PayByEmvCardBalanceActivity.this.finish();
					return;
				}
				String formatID = decodeData.get("formatID");
				String maskedPAN = decodeData.get("maskedPAN");
				// Masking X characters become asterisks, for example "1234XXXX5678" becomes
				// "1234****5678".
				cardNo = maskedPAN.replace("X", "*");
				String PAN = decodeData.get("PAN");
				expiryDate = decodeData.get("expiryDate");
				String cardholderName = decodeData.get("cardholderName");
				String ksn = decodeData.get("ksn");
				// Takes the first 12 characters of the ksn, so the ksn must be at least that long.
				trmmodno = ksn.substring(0, 12).toUpperCase();
				String serviceCode = decodeData.get("serviceCode");
				randomNumber = decodeData.get("randomNumber");
				
				String track1Length = decodeData.get("track1Length");
				String track2Length = decodeData.get("track2Length");
				String track3Length = decodeData.get("track3Length");
				String encTracks = decodeData.get("encTracks");
				String encTrack1 = decodeData.get("encTrack1");
				String encTrack2 = decodeData.get("encTrack2");
				String encTrack3 = decodeData.get("encTrack3");
				String partialTrack = decodeData.get("partialTrack");
				String trackEncoding = decodeData.get("trackEncoding");
				String finalMessage = decodeData.get("finalMessage");
				
				finalData = encTracks;
				String msg = "";
				msg += "card_swipedformat_id " + formatID + "\n";
				msg += "masked_pan " + maskedPAN + "\n";
				// The track 2 and track 3 ciphertexts are joined directly after a fixed prefix.
				encTrackData = "0|24|56|"+ encTrack2 + encTrack3;
				// Both modes go through gotoPay, which checks the card number and picks the next
				// screen.
				if (BRUSH_PAY.equals(intentMsg)) {
					gotoPay();
				} else if (BALANCE_QUERY.equals(intentMsg)) {
					gotoPay();
				}
			} else if (checkCardResult == CheckCardResult.NO_RESPONSE) {		//没有响应
			} else if (checkCardResult == CheckCardResult.TRACK2_ONLY) {		//只是TRACK2
			} else if (checkCardResult == CheckCardResult.NFC_TRACK2){			//NFC_TRACK2
			} else if (checkCardResult == CheckCardResult.USE_ICC_CARD) {		//USE_ICC_CARD
			} 
		}

		@Override
		public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
			// Device info closes the spinner and sends the first 12 characters of the upper-cased
			// csn to BoundMobilePos.
			if (dialog != null) {
				dialog.cancel();
			}
			String csn = deviceInfoData.get("csn");
			trmmodno = csn.toUpperCase();
			Intent intent = new Intent(PayByEmvCardBalanceActivity.this,BoundMobilePos.class);
			intent.putExtra("TRMMODNO", trmmodno.substring(0, 12));
			intent.putExtra("POSTYPE", "11");
			PayByEmvCardBalanceActivity.this.startActivity(intent);
			PayByEmvCardBalanceActivity.this.finish();
		}

		@Override
		public void onReturnKsn(Hashtable<String, String> result) {
			// Each missing KSN entry becomes an empty string before the three are joined with line
			// breaks.
			String Ksn = result.get("pinKsn") == null ? "" : result.get("pinKsn");
			String trackKsn = result.get("trackKsn") == null ? "" : result.get("trackKsn");
			String emvKsn = result.get("emvKsn") == null ? "" : result.get("emvKsn");
			String uid = "";
			if (result.get("uid") != null) {
				uid = result.get("uid");
			}
			String msg = "";
			msg += Ksn + "\n";
			msg += trackKsn + "\n";
			msg += emvKsn + "\n";
		}

		@Override
		public void onReturnTransactionResult(TransactionResult transactionResult) {
			// Closes the spinner for every result passed to this overload.
			dismissDialog();
			// This toast is shown for every transaction result value passed to this overload except approval.
			if (transactionResult != TransactionResult.APPROVED) {
				toast(PayByEmvCardBalanceActivity.this, "交易失败");
			}
		}

		@Override
		public void onWaitingForCard() {
			// Sets the prompt for the current mode; in card payment mode the chip-only flag
			// changes the text.
			if (BOUNDMOBILEPOS.equals(intentMsg)) {
				tvNotice.setText("点击开始按钮获取序列号");
			} else if (BRUSH_PAY.equals(intentMsg)) {
				if ("1".equals(emvValue)) {
					tvNotice.setText("请插卡（只能插芯片卡）");
				}else {
					tvNotice.setText("请刷卡或插卡");
				}
			} else if (BALANCE_QUERY.equals(intentMsg)) {
				tvNotice.setText("请刷卡或插卡");
			}
		}
		
		/**
		 * This and the remaining callbacks have empty bodies, so those reader events change
		 * nothing on this screen.
		 */
		@Override
		public void onAutoConfigError(AutoConfigError autoConfigError) {
		}

		@Override
		public void onAutoConfigProgressUpdate(double percentage) {
		}

		@Override
		public void onAutoConfigCompleted(boolean isDefaultSettings, String Version) {
		}

		@Override
		public void onBatteryLow(BatteryStatus batteryStatus) {
		}

		@Override
		public void onDeviceHere(boolean isConnected) {
		}

		@Override
		public void onPowerDown() {
		}

		@Override
		public void onRequestAdviceProcess(String message) {
		}

		@Override
		public void onRequestCheckServerConnectivity() {
		}

		@Override
		public void onRequestClearDisplay() {
		}

		@Override
		public void onRequestReferProcess(String message) {
		}

		@Override
		public void onRequestSelectApplication(ArrayList<String> arg0) {
		}

		@Override
		public void onRequestVerifyID(String arg0) {
		}

		@Override
		public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
		}

		@Override
		public void onReturnApduResultWithPkcs7Padding(boolean arg0,
				String arg1) {
		}

		@Override
		public void onReturnCancelCheckCardResult(boolean isSuccess) {
		}

		@Override
		public void onReturnEmvCardDataResult(boolean isSuccess,
				String emvCardDataString) {
		}

		@Override
		public void onReturnEmvCardNumber(String emvCardNo) {
		}

		@Override
		public void onReturnEncryptDataResult(String arg0, String arg1) {
		}

		@Override
		public void onReturnEncryptPinResult(String arg0, String arg1) {
		}

		@Override
		public void onReturnNfcDataResult(NfcDataExchangeStatus arg0,
				String arg1, int arg2) {
		}

		@Override
		public void onReturnPowerOffIccResult(boolean isSuccess) {
		}

		@Override
		public void onReturnPowerOffNfcResult(boolean isSuccess) {
		}

		@Override
		public void onReturnPowerOnIccResult(boolean isSuccess, String atr,
				String atrLength, int smartCardStatus) {
		}

		@Override
		public void onReturnPowerOnNfcResult(boolean isSuccess,
				String atrOrErrorMessage, int powerOnNfcStatus) {
		}

		@Override
		public void onReturnReadTerminalSettingResult(
				TerminalSettingStatus arg0, String arg1) {
		}

		@Override
		public void onReturnReversalData(String arg0) {
		}

		@Override
		public void onReturnStartEmvResult(StartEmvResult arg0, String arg1) {
		}

		@Override
		public void onReturnTransactionLog(String arg0) {
		}

		/**
		 * Unlike the single-argument overload above, this overload, which also receives decoded
		 * data, does nothing.
		 */
		@Override
		public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> decodeData) {
		}

		@Override
		public void onReturnUpdateTerminalSettingResult(
				TerminalSettingStatus arg0) {
		}

		@Override
		public void onReturnViposBatchExchangeApduResult(
				Hashtable<Integer, String> arg0) {
		}

		@Override
		public void onReturnViposExchangeApduResult(String arg0) {
		}
	}
}
