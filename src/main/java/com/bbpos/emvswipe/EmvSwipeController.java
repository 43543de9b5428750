/*
 * Drives a card reader attached through the phone's headset jack and reports outcomes to one
 * listener. Most public calls first check that a headset with a microphone is plugged in and that
 * auto-configuration is idle. They then start a worker thread that obtains a session through
 * ensureSession and frames a DeviceCommand for the CommandChannel. Replies come back through
 * handleResponse and queueCommand and reach the listener as callbacks posted to mainHandler. Once
 * initSdk sets sdkActive, most calls are forwarded to a DeviceController instead. Most state
 * (listener, channel, session key, flags) is static and shared by all instances, and startAudio
 * must run before the local path because it creates headsetReceiver.
 */
package com.bbpos.emvswipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.bbpos.core.DeviceController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

public class EmvSwipeController{
	
	/**
	 * Returns a fixed string; the reader is not asked.
	 */
	public String getApiVersion() {
		return "2.6.0-beta33";
	}
	
	/**
	 * Every callback this class makes is posted to mainHandler. Callbacks therefore run on the
	 * looper of the thread that built the controller, never on the worker threads that send
	 * commands.
	 */
	public interface EmvSwipeControllerListener {
		public void onWaitingForCard();
		@Deprecated
		public void onReturnStartEmvResult(StartEmvResult startEmvResult, String terminalTime);
		public void onRequestSelectApplication(ArrayList<String> applicationList);
		public void onRequestSetAmount();
		public void onRequestPinEntry();
		public void onRequestVerifyID(String pinType);
		public void onRequestCheckServerConnectivity();
		public void onRequestOnlineProcess(String tlv);
		public void onRequestTerminalTime();
		public void onRequestDisplayText(DisplayText displayText);
		public void onRequestClearDisplay();
		@Deprecated
		public void onRequestReferProcess(String tlv);
		@Deprecated
		public void onRequestAdviceProcess(String tlv);
		public void onRequestFinalConfirm();
		public void onReturnApduResult(boolean hasError, String apduResponse, int apduResponseLength);
		public void onReturnApduResultWithPkcs7Padding(boolean hasError, String apduResponse);
		public void onReturnPowerOnIccResult(boolean hasError, String atr, String rfu, int atrLength);
		public void onReturnPowerOffIccResult(boolean hasError);
		public void onReturnCancelCheckCardResult(boolean isSuccess);
		public void onReturnEncryptDataResult(String encryptedPin, String ksn);
		public void onReturnEncryptPinResult(String error, String msg);
		public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus updateTerminalSettingStatus);
		public void onReturnReadTerminalSettingResult(TerminalSettingStatus updateTerminalSettingStatus, String settingValue);
		@Deprecated
		public void onReturnTransactionLog(String tlv);
		public void onReturnBatchData(String tlv);
		public void onReturnEmvCardDataResult(boolean isSuccess, String cardData);
		public void onReturnEmvCardNumber(String cardNumber);
		public void onReturnKsn(Hashtable<String, String> ksnData);
		public void onReturnReversalData(String tlv);
		public void onReturnViposExchangeApduResult(String apduResponse);
		public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApduResult);
		public void onReturnNfcDataResult(NfcDataExchangeStatus isSuccess, String apduResponse, int apduResponseLength);
		public void onBatteryLow(BatteryStatus batteryStatus);
		public void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength);
		public void onReturnPowerOffNfcResult(boolean isSuccess);
		public void onAutoConfigProgressUpdate(double percentage);
  		public void onAutoConfigCompleted(boolean isDefaultSettings, String config);
  		public void onAutoConfigError(AutoConfigError autoConfigError);
  		public void onDeviceHere(boolean isDeviceHere);
		public void onDevicePlugged();
		public void onDeviceUnplugged();
		public void onNoDeviceDetected();
		public void onPowerDown();
		public void onError(Error errorState);
		@Deprecated
		public void onReturnTransactionResult(TransactionResult transactionResult);
		public void onReturnTransactionResult(TransactionResult transactionResult, Hashtable<String, String> decodeData);
		public void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
		public void onReturnDeviceInfo(Hashtable<String, String> decodeData);
	}
	
	/**
	 * Tracks the headset jack. A plug with a microphone counts as the reader being attached, and
	 * each change of state resets the session, the volume and the channel.
	 */
	final class HeadsetReceiver extends BroadcastReceiver {
		private EmvSwipeController c;
		HeadsetReceiver(EmvSwipeController aParent) {
			c = aParent;
		}

		@Override
		public final void onReceive(Context context, final Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getExtras().getInt("state");
				int microphone = intent.getExtras().getInt("microphone");
				// Both extras must be non-zero. Headphones without a microphone report microphone
				// 0, so they count as unplugged and commands answer with onNoDeviceDetected.
				headsetPlugged = (state != 0 && microphone != 0) ? true : false;
				
				final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (headsetPlugged) {
					// Clearing sessionKey makes the next ensureSession send a fresh 0x50 handshake
					// to the newly attached reader.
					sessionKey = null;
					// Reloads DeviceSettings and reapplies volume or channel settings only if they
					// changed.
					refreshState(false);
					c.notifyDevicePlugged();
					
					if(Build.MODEL.equalsIgnoreCase("")) {
						volumeController.start();
					}
					
					// Volume is set to the stream maximum minus DeviceSettings.volumeOffset; for
					// example, a maximum of 15 and an offset of 2 give 13. With delayVolumeChange
					// the change waits 300 ms on mainHandler, and one model matched by name gets
					// zero instead.
					if (DeviceSettings.delayVolumeChange) {
						mainHandler.postDelayed(new Runnable() {
							public void run() {
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - DeviceSettings.volumeOffset, 0);
							}
						}, 300);
					}
					else if(Build.MODEL.equalsIgnoreCase("vivo S11t")){
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					}
					else {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - DeviceSettings.volumeOffset, 0);
					}
				}
				else {
					// handleDeviceUnplugged either switches back from the DeviceController path or
					// reports onDeviceUnplugged. resetEmvSwipeController then drops reader replies
					// until the next command is sent.
					c.handleDeviceUnplugged();
					
					if(Build.MODEL.equalsIgnoreCase("")) {
						volumeController.stop();
					}
					
					resetEmvSwipeController();
					// On unplug the music stream is muted, after a 300 ms sleep on a plain thread
					// when delayVolumeChange is set. The model matched by name gets maximum volume
					// instead, the reverse of its plug handling.
					if (DeviceSettings.delayVolumeChange) {
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(300);
								} 
								catch (InterruptedException e) {
									e.printStackTrace();
								}
								audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
							}
						}).start();
					}
					else if(Build.MODEL.equalsIgnoreCase("vivo S11t")){
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) , 0);
					}
					else{
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					}
					
					// An unplug aborts a running auto-configuration, since there is no longer a
					// reader to probe.
					if (DeviceSettings.autoConfigRunning) {
						DeviceSettings.stopAutoConfig();
					}
				}
			}
		}
        
        /**
         * Read by the outer class before most commands. It stays false on a fresh receiver until
         * the first plug broadcast is delivered after registration.
         */
        private boolean headsetPlugged = false;
	}
	
	/**
	 * Null until initSdk builds it; used on paths guarded by sdkActive or autoConfigPending.
	 */
	protected static DeviceController device;
	/**
	 * Bound to the looper of the constructing thread, so every posted listener callback runs
	 * there.
	 */
	private Handler mainHandler = new Handler();

	private Context context;
	/**
	 * Static, so constructing another controller replaces the listener for every instance.
	 */
	private static EmvSwipeControllerListener listener;
	/**
	 * channel, volumeController and commandQueue are rebuilt by each constructor; headsetReceiver
	 * is rebuilt by each startAudio.
	 */
	private static CommandChannel channel;
	private static VolumeController volumeController;
	private static CommandQueue commandQueue;
	private static HeadsetReceiver headsetReceiver;
	/**
	 * Music-stream volume recorded by startAudio and written back by stopAudio.
	 */
	private int savedVolume = 0;
	/**
	 * Set by resetEmvSwipeController and cleared by the next sendCommand. While it is true,
	 * handleResponse and queueCommand discard everything that comes from the reader.
	 */
	private boolean resetting = false;
	/**
	 * Size of the last application list sent to onRequestSelectApplication. It starts at -1, so
	 * selectApplication rejects every index until a list has arrived.
	 */
	private int applicationCount = -1;
	/**
	 * True after requestSetAmount has asked the listener for an amount, so the next successful
	 * setAmount sends the amount at once instead of holding it.
	 */
	private boolean awaitingAmount = false;
	/**
	 * Amount, cashback, currency and type held from setAmount. They are consumed and reset once
	 * they are written into a frame by sendTransaction or startEmv.
	 */
	private String amountValue = "0";
	private String cashbackValue = "0";
	private String currencyCode = "";
	private TransactionType transactionType = null;
	/**
	 * Raw bytes that encryptData sends in 240-byte blocks; blockIndex counts the blocks already
	 * framed.
	 */
	private byte[] dataToEncrypt;
	private int blockIndex = 0;
	/**
	 * Chooses how notifyEmvCardDataResult reports a 0x2C reply: as the full card data or as the
	 * card number only.
	 */
	boolean readingCardNumber;
	/**
	 * Records whether the pending 0x78 request came from sendApduWithPkcs7Padding rather than
	 * sendApdu.
	 */
	protected boolean pkcs7Padding = false;
	/**
	 * Set when a reply carries status -16; cleared by sendCommand and at the start of every
	 * handleResponse.
	 */
	protected boolean ackPending = false;
	protected static final byte[] emptyData = new byte[] {};

	/**
	 * Maps a four-character, zero-padded numeric currency code, as setAmount produces it, to the
	 * number of fraction digits. setAmount rejects codes that are not listed, while
	 * buildTransactionData falls back to 2 for them.
	 */
	private static final Hashtable<String, Integer> currencyDecimals = new Hashtable<String, Integer>();
	static {
		// zero decimal places
		currencyDecimals.put("0108", 0);
		currencyDecimals.put("0152", 0);
		currencyDecimals.put("0174", 0);
		currencyDecimals.put("0262", 0);
		currencyDecimals.put("0324", 0);
		currencyDecimals.put("0352", 0);
		currencyDecimals.put("0392", 0);
		currencyDecimals.put("0410", 0);
		currencyDecimals.put("0548", 0);
		currencyDecimals.put("0600", 0);
		currencyDecimals.put("0646", 0);
		currencyDecimals.put("0704", 0);
		currencyDecimals.put("0800", 0);
		currencyDecimals.put("0940", 0);
		currencyDecimals.put("0950", 0);
		currencyDecimals.put("0952", 0);
		currencyDecimals.put("0953", 0);
		currencyDecimals.put("0974", 0);
		currencyDecimals.put("0990", 0);
		
		// two decimal places
		currencyDecimals.put("0008", 2);
		currencyDecimals.put("0012", 2);
		currencyDecimals.put("0032", 2);
		currencyDecimals.put("0036", 2);
		currencyDecimals.put("0044", 2);
		currencyDecimals.put("0050", 2);
		currencyDecimals.put("0051", 2);
		currencyDecimals.put("0052", 2);
		currencyDecimals.put("0060", 2);
		currencyDecimals.put("0064", 2);
		currencyDecimals.put("0068", 2);
		currencyDecimals.put("0072", 2);
		currencyDecimals.put("0084", 2);
		currencyDecimals.put("0090", 2);
		currencyDecimals.put("0096", 2);
		currencyDecimals.put("0104", 2);
		currencyDecimals.put("0116", 2);
		currencyDecimals.put("0124", 2);
		currencyDecimals.put("0132", 2);
		currencyDecimals.put("0136", 2);
		currencyDecimals.put("0144", 2);
		currencyDecimals.put("0156", 2);
		currencyDecimals.put("0170", 2);
		currencyDecimals.put("0188", 2);
		currencyDecimals.put("0191", 2);
		currencyDecimals.put("0192", 2);
		currencyDecimals.put("0203", 2);
		currencyDecimals.put("0208", 2);
		currencyDecimals.put("0214", 2);
		currencyDecimals.put("0222", 2);
		currencyDecimals.put("0230", 2);
		currencyDecimals.put("0232", 2);
		currencyDecimals.put("0238", 2);
		currencyDecimals.put("0242", 2);
		currencyDecimals.put("0270", 2);
		currencyDecimals.put("0292", 2);
		currencyDecimals.put("0320", 2);
		currencyDecimals.put("0328", 2);
		currencyDecimals.put("0332", 2);
		currencyDecimals.put("0340", 2);
		currencyDecimals.put("0344", 2);
		currencyDecimals.put("0348", 2);
		currencyDecimals.put("0356", 2);
		currencyDecimals.put("0360", 2);
		currencyDecimals.put("0364", 2);
		currencyDecimals.put("0376", 2);
		currencyDecimals.put("0388", 2);
		currencyDecimals.put("0398", 2);
		currencyDecimals.put("0404", 2);
		currencyDecimals.put("0408", 2);
		currencyDecimals.put("0417", 2);
		currencyDecimals.put("0418", 2);
		currencyDecimals.put("0422", 2);
		currencyDecimals.put("0426", 2);
		currencyDecimals.put("0428", 2);
		currencyDecimals.put("0430", 2);
		currencyDecimals.put("0440", 2);
		currencyDecimals.put("0446", 2);
		currencyDecimals.put("0454", 2);
		currencyDecimals.put("0458", 2);
		currencyDecimals.put("0462", 2);
		currencyDecimals.put("0478", 2);
		currencyDecimals.put("0480", 2);
		currencyDecimals.put("0484", 2);
		currencyDecimals.put("0496", 2);
		currencyDecimals.put("0498", 2);
		currencyDecimals.put("0504", 2);
		currencyDecimals.put("0516", 2);
		currencyDecimals.put("0524", 2);
		currencyDecimals.put("0532", 2);
		currencyDecimals.put("0533", 2);
		currencyDecimals.put("0554", 2);
		currencyDecimals.put("0558", 2);
		currencyDecimals.put("0566", 2);
		currencyDecimals.put("0578", 2);
		currencyDecimals.put("0586", 2);
		currencyDecimals.put("0590", 2);
		currencyDecimals.put("0598", 2);
		currencyDecimals.put("0604", 2);
		currencyDecimals.put("0608", 2);
		currencyDecimals.put("0634", 2);
		currencyDecimals.put("0643", 2);
		currencyDecimals.put("0654", 2);
		currencyDecimals.put("0678", 2);
		currencyDecimals.put("0682", 2);
		currencyDecimals.put("0690", 2);
		currencyDecimals.put("0694", 2);
		currencyDecimals.put("0702", 2);
		currencyDecimals.put("0706", 2);
		currencyDecimals.put("0710", 2);
		currencyDecimals.put("0728", 2);
		currencyDecimals.put("0748", 2);
		currencyDecimals.put("0752", 2);
		currencyDecimals.put("0756", 2);
		currencyDecimals.put("0760", 2);
		currencyDecimals.put("0764", 2);
		currencyDecimals.put("0776", 2);
		currencyDecimals.put("0780", 2);
		currencyDecimals.put("0784", 2);
		currencyDecimals.put("0807", 2);
		currencyDecimals.put("0818", 2);
		currencyDecimals.put("0826", 2);
		currencyDecimals.put("0834", 2);
		currencyDecimals.put("0840", 2);
		currencyDecimals.put("0858", 2);
		currencyDecimals.put("0860", 2);
		currencyDecimals.put("0882", 2);
		currencyDecimals.put("0886", 2);
		currencyDecimals.put("0901", 2);
		currencyDecimals.put("0931", 2);
		currencyDecimals.put("0932", 2);
		currencyDecimals.put("0934", 2);
		currencyDecimals.put("0936", 2);
		currencyDecimals.put("0937", 2);
		currencyDecimals.put("0938", 2);
		currencyDecimals.put("0941", 2);
		currencyDecimals.put("0943", 2);
		currencyDecimals.put("0944", 2);
		currencyDecimals.put("0946", 2);
		currencyDecimals.put("0947", 2);
		currencyDecimals.put("0948", 2);
		currencyDecimals.put("0949", 2);
		currencyDecimals.put("0951", 2);
		currencyDecimals.put("0967", 2);
		currencyDecimals.put("0968", 2);
		currencyDecimals.put("0969", 2);
		currencyDecimals.put("0970", 2);
		currencyDecimals.put("0971", 2);
		currencyDecimals.put("0972", 2);
		currencyDecimals.put("0973", 2);
		currencyDecimals.put("0975", 2);
		currencyDecimals.put("0976", 2);
		currencyDecimals.put("0977", 2);
		currencyDecimals.put("0978", 2);
		currencyDecimals.put("0979", 2);
		currencyDecimals.put("0980", 2);
		currencyDecimals.put("0981", 2);
		currencyDecimals.put("0984", 2);
		currencyDecimals.put("0985", 2);
		currencyDecimals.put("0986", 2);
		currencyDecimals.put("0997", 2);
		currencyDecimals.put("0998", 2);
		
		// three decimal places
		currencyDecimals.put("0048", 3);
		currencyDecimals.put("0368", 3);
		currencyDecimals.put("0400", 3);
		currencyDecimals.put("0414", 3);
		currencyDecimals.put("0434", 3);
		currencyDecimals.put("0512", 3);
		currencyDecimals.put("0788", 3);
	}

	/**
	 * Reported through onError. DEVICE_BUSY is also used when the channel refuses a command or
	 * auto-configuration is running.
	 */
	public static enum Error {
		UNKNOWN, CMD_NOT_AVAILABLE, TIMEOUT, DEVICE_RESET, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, VOLUME_WARNING_NOT_ACCEPTED
	};

	public static enum TerminalSettingStatus {
		SUCCESS, TAG_NOT_FOUND, LENGTH_INCORRECT, TLV_INCORRECT, TAG_INCORRECT
	};

	public static enum TransactionResult {
		APPROVED, TERMINATED, DECLINED, CANCEL, CAPK_FAIL, NOT_ICC, CARD_BLOCKED, DEVICE_ERROR, CARD_NOT_SUPPORTED, MISSING_MANDATORY_DATA, NO_EMV_APPS, INVALID_ICC_DATA, CONDITION_NOT_SATISFIED, APPLICATION_BLOCKED, ICC_CARD_REMOVED
	};
	
	public static enum ReferralResult {
		APPROVED, DECLINED
	};
  
  /**
   * <ul>
   * <li>GOODS</li>
   * <li>SERVICES</li>
   * <li>CASHBACK</li>
   * <li>INQUIRY</li>
   * <li>TRANSFER</li>
   * <li>PAYMENT</li>
   * <li>REFUND</li>
   * </ul> 
   */
	public static enum TransactionType {
		GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND
	};
  
	public static enum CheckCardResult {
		NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL, NO_RESPONSE, TRACK2_ONLY, NFC_TRACK2, USE_ICC_CARD
	}
  
  /**
   * <ul>
   * <li>SUCCESS</li>
   * <li>NOT_YET_POWER_ON</li>
   * <li>NO_RESPONSE</li>
   * </ul> 
   */
	public static enum NfcDataExchangeStatus {
		SUCCESS, NOT_YET_POWER_ON, NO_RESPONSE
	};
	
	@Deprecated
	public static enum StartEmvResult {
		SUCCESS, FAIL
	}
	
	public static enum EmvOption {
		START, START_WITH_FORCE_ONLINE
	}
	
	/**
	 * requestDisplayText never forwards ENTER_AMOUNT or ENTER_PIN; the listener gets
	 * onRequestSetAmount and onRequestPinEntry through their own paths.
	 */
	public static enum DisplayText {
		AMOUNT, AMOUNT_OK_OR_NOT, APPROVED, CALL_YOUR_BANK, CANCEL_OR_ENTER, CARD_ERROR, DECLINED, ENTER_AMOUNT, ENTER_PIN, INCORRECT_PIN, INSERT_CARD, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, PROCESSING_ERROR, REMOVE_CARD, USE_CHIP_READER, USE_MAG_STRIPE, TRY_AGAIN,
		REFER_TO_YOUR_PAYMENT_DEVICE,
		TRANSACTION_TERMINATED,
		TRY_ANOTHER_INTERFACE,
		ONLINE_REQUIRED,
		PROCESSING,
		WELCOME,
		PRESENT_ONLY_ONE_CARD,
		CAPK_LOADING_FAILED,
		LAST_PIN_TRY
	}
	
	public static enum AutoConfigError {
		PHONE_NOT_SUPPORTED, INTERRUPTED
	}
  
  /**
   * <ul>
   * <li>LOW</li>
   * <li>CRITICALLY_LOW</li>
   * </ul> 
   */
  public static enum BatteryStatus {
    LOW, CRITICALLY_LOW
  };
	
	/**
	 * Only the application context is kept, and the static channel, volume controller and command
	 * queue are rebuilt and wired into DeviceSettings and HexUtils2. The constructor does not
	 * start audio; startAudio must be called before commands, because it creates headsetReceiver,
	 * which nearly every command reads.
	 */
	public EmvSwipeController(Context context, EmvSwipeControllerListener listener) {
		this.context = context.getApplicationContext();
		EmvSwipeController.listener = listener;

		boolean z = false;
		// On a first construction channel and volumeController are still null, so only the
		// settings load runs. On a later construction the previous objects receive any changed
		// settings just before they are replaced.
		refreshState(z);

		DebugLog.init();

		// Initialize members
		HexUtils2.controller = this;
		
		channel = new CommandChannel(this, context);
		volumeController = new VolumeController(this);
		commandQueue = new CommandQueue(this);

		DeviceSettings.controller = this;
		DeviceSettings.channel = channel;
		DeviceSettings.volumeController = volumeController;
		DeviceSettings.context = context;
	}
	
	/**
	 * Compares a and b byte by byte as unsigned values over a's length and returns -1, 0 or 1; a
	 * null a counts as smaller. The 0xff mask matters: 0x80 compares as 128, above 0x7F, not as
	 * -128. For example, {0x01, 0x80} against {0x01, 0x7F} returns 1 at the second byte. The
	 * startEmv overloads use it to choose frame layouts from the session key.
	 */
	private static int compareBytes(byte[] a, byte[] b) {
		if (a == null) return -1;
		for (int i = 0; i < a.length; i++) {
			if ((a[i] & 0xff) > (b[i] & 0xff)) {
				return 1;
			}
			else if ((a[i] & 0xff) < (b[i] & 0xff)) {
				return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Reloads DeviceSettings for the given plug state. The new values are pushed to
	 * volumeController or channel only when the volume or channel setting changed, so unchanged
	 * settings cause no reconfiguration. The null checks cover the constructor call, which runs
	 * before those objects exist.
	 */
	private static void refreshState(boolean isHeadsetPlugged) {
		int oVal = DeviceSettings.volumeSetting;
		boolean bVal = DeviceSettings.channelSetting;
		DeviceSettings.load(isHeadsetPlugged);
		if (volumeController != null) {
			if (oVal != DeviceSettings.volumeSetting) {
				volumeController.applySettings();
			}
		}
		if (channel != null) {
			if (bVal != DeviceSettings.channelSetting) {
				channel.applySettings();
			}
		}
	}
	
	protected static byte[] pendingBytes = new byte[] {};
	/**
	 * Switches to the DeviceController path. The posted Runnable calls stopAudio while sdkActive
	 * is still false, so the local audio is stopped, then sets sdkActive and starts the new
	 * controller with any saved config. The caller polls every 10 ms until device exists and
	 * InitCallback reports ready. For that reason initSdk must not run on mainHandler's thread, or
	 * the posted Runnable could never run.
	 */
	protected final void initSdk() {
		device = null;
		final InitCallback callback = new InitCallback(this);
		
		mainHandler.post(new Runnable() {
			public void run() {
				// A running auto-configuration is remembered here so that notifyAutoConfigError
				// restarts it on the DeviceController instead of reporting an error.
				if (DeviceSettings.autoConfigRunning) {
					autoConfigPending = true;
				}
				stopAudio();
				sdkActive = true;
				
				device = new DeviceController(context, callback);
				device.startAudio();
				
				if (!DeviceSettings.config.equals("")) {
					device.setConfig(DeviceSettings.config);
				}
			}
		});
		
		while (device == null || !callback.ready) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each outgoing command first clears the retry count, the pending-ack flag and the resetting
	 * flag, so replies are accepted again once a new command is underway. Callers report a false
	 * result from channel.send as DEVICE_BUSY.
	 */
	protected final boolean sendCommand(DeviceCommand command) {
		volumeController.retryCount = 0;
		ackPending = false;
		resetting = false;
		return channel.send(command);
	}
	
	/**
	 * sendSignal and sendInterrupt build the same ControlMessage, differing only in its second
	 * byte. Both go straight to channel.dispatch, bypassing sendCommand, so retry and reset state
	 * are left untouched.
	 */
	protected static void sendSignal(byte signal) {
		ControlMessage message = new ControlMessage(signal, (byte) 0x00);
		channel.dispatch((Packet) message);
	}
	protected static void sendInterrupt(byte signal) {
		ControlMessage message = new ControlMessage(signal, (byte) 0xF2);
		channel.dispatch((Packet) message);
	}
	
	/**
	 * Routes a control reply by its status. While resetting, every reply is dropped; during
	 * auto-configuration only -12 matters, and it causes a retransmit. Command ids 0x7A and 126
	 * (0x7E) are those sent by checkCard and cancelCheckCard; their replies trigger
	 * onWaitingForCard and onReturnCancelCheckCardResult(true).
	 */
	protected final void handleResponse(ControlMessage message) {
		// Any reply ends a pending ack, including one that is then dropped.
		ackPending = false;
		if (resetting) return;
		
		if (DeviceSettings.autoConfigRunning) {
			if (message.getStatus() == -12) {
				channel.retransmit();
			}
			return;
		}
		
		// -16 only records that an ack is pending; this message is not dispatched.
		if (message.getStatus() == -16) {
			ackPending = true;
			return;
		}
		
		// -14 asks the channel to send the last frame again.
		if (message.getStatus() == -14) {
			channel.retransmit();
			return;
		}
		else if (message.getStatus() == -15) {
			if (sessionKey == null) {
				channel.dispatch(message);
				
				sessionKey = HexUtils2.hexToBytes("000000");
				synchronized (lock) {
					lock.notify();
				}
				return;
			}
			
			if (channel.currentCommandId() != message.getCommandId())
				return;
			
			notifyError(Error.CMD_NOT_AVAILABLE);
		}
		else if (message.getStatus() == -13) {
			notifyError(Error.TIMEOUT);
		}
		else if (message.getStatus() == -12) {
			return;
		}
		else if (message.getStatus() == -11) {
			notifyBatteryLow(BatteryStatus.LOW);
			
			channel.dispatch(message);
			
			if (message.getCommandId() == 0x7A)
				notifyWaitingForCard();
			else if (message.getCommandId() == 126)
				notifyCancelCheckCardResult(true);
			return;
		}
		else if (message.getStatus() == -10) {
			// -10 reports critically low battery and falls through to the final dispatch; unlike
			// -11, it skips the check-card notifications.
			notifyBatteryLow(BatteryStatus.CRITICALLY_LOW);
		}
		else if (message.getCommandId() == 0x7A) {
			notifyWaitingForCard();
		}
		else if (message.getCommandId() == 126) {
			notifyCancelCheckCardResult(true);
		}
		
		// Statuses -16, -14 and -12 have already returned. A -13 reply, and a -15 reply for the
		// command in flight, reach this dispatch after their error has been reported.
		channel.dispatch(message);
	}
	
	/**
	 * Monitor on which ensureSession waits for a session key; setSessionKey and the -15 handshake
	 * reply notify it.
	 */
	protected static final Object lock = new Object();
	/**
	 * Null means there is no session, so ensureSession runs the 0x50 handshake. It is cleared on
	 * every headset plug. Its byte value also chooses the frame layouts in the startEmv overloads
	 * through compareBytes.
	 */
	protected static byte[] sessionKey = null;

	protected static boolean isConnected() {
		return channel.isConnected();
	}
	
	/**
	 * Sends the held amount as command 0x04 from a worker thread, then clears amount, cashback,
	 * type, currency and awaitingAmount, so each setAmount value serves one transaction. The
	 * fields are cleared whatever sendCommand returned; they survive only when no session could be
	 * set up.
	 */
	private void sendTransaction() {
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) return;
		    	
		    	c.sendCommand(new DeviceCommand((byte) 0x04, c.buildTransactionData()));

				amountValue = "0";
				cashbackValue = "0";
				transactionType = null;
				currencyCode = "";
				awaitingAmount = false;
		    }
		}).start();
	}
	
	/**
	 * Builds the amount block: amount, cashback, currency bytes and a one-byte type code (GOODS 4,
	 * SERVICES 8, CASHBACK 2, INQUIRY 6, TRANSFER 16, PAYMENT 18, REFUND 20). INQUIRY sends six
	 * zero bytes for each amount, and a null type gives an empty array. Each amount is split at
	 * the dot and rebuilt as 12 digits with no dot.
	 */
	protected final byte[] buildTransactionData() {
		String amount = amountValue, cashback = cashbackValue, currencyCode = EmvSwipeController.this.currencyCode;
		TransactionType transactionType = EmvSwipeController.this.transactionType;
		// setAmount rejects unlisted codes, so this default of 2 decimals mostly covers the empty
		// code left after a reset.
		int decimals = 2;
		if (currencyDecimals.containsKey(currencyCode)) {
			decimals = (Integer) currencyDecimals.get(currencyCode);
		}

		int decimalPointIndex = amount.indexOf(".");
		String integerPart;
		String fractionalPart = "";
		if (decimalPointIndex == -1) {
			integerPart = amount;
		} 
		else {
			integerPart = amount.substring(0, decimalPointIndex);
			fractionalPart = amount.substring(decimalPointIndex + 1);
		}
		// The integer part is left-padded to 12 - decimals digits and the fraction right-padded to
		// decimals digits. With 2 decimals "12.5" becomes "0000000012" + "50"; with 0 decimals
		// "500" becomes "000000000500"; with 3 decimals "1.5" becomes "000000001" + "500".
		for (; integerPart.length() < 12 - decimals;) {
			integerPart = "0" + integerPart;
		}
		for (; fractionalPart.length() < decimals;) {
			fractionalPart = fractionalPart + "0";
		}
		amount = integerPart + fractionalPart;
		decimalPointIndex = cashback.indexOf(".");
		fractionalPart = "";
		if (decimalPointIndex == -1) {
			integerPart = cashback;
		} 
		else {
			integerPart = cashback.substring(0, decimalPointIndex);
			fractionalPart = cashback.substring(decimalPointIndex + 1);
		}
		for (; integerPart.length() < 12 - decimals;) {
			integerPart = "0" + integerPart;
		}
		for (; fractionalPart.length() < decimals;) {
			fractionalPart = fractionalPart + "0";
		}
		cashback = integerPart + fractionalPart;

		ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
		// hexToBytes turns each 12-digit string into an amount field, the same six bytes wide as
		// the zero arrays of the INQUIRY branch. The currency string is the four characters that
		// setAmount checked convert to two bytes.
		byte[] amountBytes = HexUtils2.hexToBytes(amount);
		byte[] cashbackBytes = HexUtils2.hexToBytes(cashback);
		byte[] currencyCodeBytes = HexUtils2.hexToBytes(currencyCode);
		if (transactionType == TransactionType.GOODS) {
			aBaos.write(amountBytes, 0, amountBytes.length);
			aBaos.write(cashbackBytes, 0, cashbackBytes.length);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(4);
		} 
		else if (transactionType == TransactionType.SERVICES) {
			aBaos.write(amountBytes, 0, amountBytes.length);
			aBaos.write(cashbackBytes, 0, cashbackBytes.length);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(8);
		} 
		else if (transactionType == TransactionType.CASHBACK) {
			aBaos.write(amountBytes, 0, amountBytes.length);
			aBaos.write(cashbackBytes, 0, cashbackBytes.length);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(2);
		} 
		else if (transactionType == TransactionType.INQUIRY) {
			aBaos.write(new byte[6], 0, 6);
			aBaos.write(new byte[6], 0, 6);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(6);
		} 
		else if (transactionType == TransactionType.TRANSFER) {
			aBaos.write(amountBytes, 0, amountBytes.length);
			aBaos.write(cashbackBytes, 0, cashbackBytes.length);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(16);
		} 
		else if (transactionType == TransactionType.PAYMENT) {
			aBaos.write(amountBytes, 0, amountBytes.length);
			aBaos.write(cashbackBytes, 0, cashbackBytes.length);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(18);
		} 
		else if (transactionType == TransactionType.REFUND) {
			aBaos.write(amountBytes, 0, amountBytes.length);
			aBaos.write(cashbackBytes, 0, cashbackBytes.length);
			aBaos.write(currencyCodeBytes, 0, currencyCodeBytes.length);
			aBaos.write(20);
		}
		return aBaos.toByteArray();
	}
	
	/**
	 * Frames one 240-byte slice of dataToEncrypt as command 0x42: header byte, total block count,
	 * 1-based block number, then the slice. With 600 bytes, three calls send block 1 (bytes 0 to
	 * 239), block 2 (240 to 479) and block 3 (480 to 599, 120 bytes), each marked total 3. A
	 * fourth call computes 600 - 720 = -120 and returns without sending.
	 */
	protected final void sendNextEncryptedBlock() {
		int blockLength = 240;
		if ((blockIndex * 240 + blockLength) > dataToEncrypt.length) {
			blockLength = dataToEncrypt.length - blockIndex * 240;
		}
		if (blockLength <= 0)
			return;
		
		final byte[] dataBlock = new byte[blockLength];
		System.arraycopy(dataToEncrypt, blockIndex * 240, dataBlock, 0, blockLength);
		final int blockLength2 = blockLength;
		
		// blockIndex advances on the worker thread after the slice has been chosen. The next call
		// must therefore come after this thread has run, or it picks the same slice again.
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				// Dividing by 240.0 and rounding up counts a short final slice as a block: 600 /
				// 240.0 = 2.5 gives 3.
				int totalBlocks = (int) Math.ceil(dataToEncrypt.length / 240.0);
				aBaos.write(totalBlocks);
				aBaos.write(++blockIndex);
				aBaos.write(dataBlock, 0, blockLength2);

				if (!c.sendCommand(new DeviceCommand((byte) 0x42, aBaos.toByteArray())))
					c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * State of one viposBatchExchangeApdu run: the APDUs in ascending key order, their original
	 * keys, the position of the APDU in flight and the responses collected by key.
	 */
	private String[] batchApdus;
	private int[] batchIndexes;
	private int batchPosition;
	private Hashtable<Integer, String> batchResults;
	
	/**
	 * Sends batchApdus[batchPosition] as command 0x76. The payload is the header, 0x21, 0xFF, two
	 * zero bytes, a two-byte big-endian length and the APDU bytes; for example, a 300-byte APDU
	 * gets length bytes 0x01 0x2C. If no session can be set up and sdkActive became true in the
	 * meantime, the whole batch is handed to the DeviceController.
	 */
	private void sendNextBatchApdu() {
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.viposBatchExchangeApdu(c.batchRequests);
		    		return;
		    	}
	    	
				commandQueue.clear();
				
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				byte[] op = HexUtils2.hexToBytes(batchApdus[batchPosition]);
	
				aBaos.write(DeviceSettings.headerByte);
		
				aBaos.write(0x21);
				
				aBaos.write(0xFF);
				
				aBaos.write(0x00);
				aBaos.write(0x00);
		
				aBaos.write((op.length >> 8) & 0xFF);
				aBaos.write(op.length & 0xFF);
		
				aBaos.write(op, 0, op.length);
		
				if (!c.sendCommand(new DeviceCommand((byte) 0x76, aBaos.toByteArray()))) {
					c.notifyError(Error.DEVICE_BUSY);
				}
		    }
		}).start();
	}
	
	/**
	 * Stores the response under the caller's key for the APDU just answered. It then sends the
	 * next APDU or, after the last one, reports all responses in one callback. For example, keys 7
	 * and 3 are sent as 3 then 7, and the result maps 3 and 7 to their own responses.
	 */
	protected final void onBatchResponse(String response) {
		batchResults.put(batchIndexes[batchPosition], response);
		
		batchPosition++;
		if (batchPosition < batchApdus.length) {
			sendNextBatchApdu();
		}
		else {
			notifyViposBatchExchangeApduResult(batchResults);
		}
	}
	
	/**
	 * Blocks the calling worker thread until a session exists. Without a key it sends command 0x50
	 * (header, 0x00, 0xFA) and waits on lock once; the null check inside synchronized skips the
	 * wait when the reply arrived between the send and the lock. It returns false if the send
	 * fails or the wait ends without a key. Callers then stop silently or, if sdkActive became
	 * true, hand off to the DeviceController.
	 */
	protected final boolean ensureSession() {
		if (sessionKey == null) {
			if (!sendCommand(new DeviceCommand((byte) 0x50, new byte[] { DeviceSettings.headerByte, 0x00, (byte) 0xFA }))) {
				notifyError(Error.DEVICE_BUSY);
				return false;
			}
			
			synchronized (lock) {
				try {
					if (sessionKey == null) lock.wait();
				} catch (InterruptedException e) {
			    }
			}
		}

		return sessionKey != null;
	}
	
	/**
	 * Sends command 0x08 with only the header byte. The true result means the thread was started,
	 * not that the command was sent.
	 */
	protected final boolean requestStatus() {
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return false;
		}
			
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) return;
		    	
		    	if (!c.sendCommand(new DeviceCommand((byte) 0x08, new byte[] { DeviceSettings.headerByte })))
		    		c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
		return true;
	}
	
	/**
	 * Puts caller-supplied bytes after the header as command 0x4A; args goes out as given, with no
	 * length or content check.
	 */
	protected final boolean sendRawCommand(final byte[] args) {
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return false;
		}
		
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) return;
		    	
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				aBaos.write(args, 0, args.length);
		
				if (!c.sendCommand(new DeviceCommand((byte) 0x4A, aBaos.toByteArray()))) {
			    	c.notifyError(Error.DEVICE_BUSY);
				}
		    }
		}).start();
		return true;
	}
	
	/**
	 * Installs a new session key, reloads settings, then wakes one thread waiting on lock in
	 * ensureSession.
	 */
	protected final void setSessionKey(byte[] newKey) {
		sessionKey = newKey;
		refreshState(false);
		synchronized (lock) {
			lock.notify();
		}
	}
	
	/**
	 * Accepts a command coming from the reader unless a reset is in progress. Command 0x4E is
	 * dropped while the channel has a command in flight (currentCommandId is not -1). The channel
	 * is reset when the id differs from the last queued one or the status byte is zero, so repeats
	 * of the same command keep the channel state.
	 */
	protected final void queueCommand(DeviceCommand command) {
		if (resetting) return;
		
		if (command.getCommandId() == 0x4E) {
			if (channel.currentCommandId() != -1)
				return;
		}
		
		if (commandQueue.lastCommandId() != command.getCommandId() || command.getStatus() == (byte) 0x00)
			channel.reset();
		
		commandQueue.add(command);
	}
	
	protected final void notifyWaitingForCard() {
		mainHandler.post(new Runnable() {
		    public final void run() {
				listener.onWaitingForCard();
		    }
		});
	}

	/**
	 * Shorthand for a check-card result without decoded data; the listener receives null for the
	 * table.
	 */
	protected final void notifyCheckCardResult(CheckCardResult result) {
		notifyCheckCardResultWithData(result, null);
	}
	
	protected final void notifyEncryptPinResult(final String error, final String msg) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnEncryptPinResult(error, msg);
		    }
		});
	}
	
	protected final void notifyEncryptDataResult(final String error, final String encrypted) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnEncryptDataResult(error, encrypted);
		    }
		});
	}
	
	protected final void notifyCheckCardResultWithData(final CheckCardResult result, final Hashtable<String, String> cardData) {
		mainHandler.post(new Runnable() {
	    	public final void run() {
	    		listener.onReturnCheckCardResult(result, cardData);
	    	}
		});
	}
	
	protected final void notifyCancelCheckCardResult(final boolean isSuccess) {
		mainHandler.post(new Runnable() {
	    	public final void run() {
	    		listener.onReturnCancelCheckCardResult(isSuccess);
	    	}
		});
	}
	
	/**
	 * Reports an empty terminal-time string through the deprecated callback.
	 */
	protected final void notifyStartEmvResult(final StartEmvResult startEmvResult) {
		notifyStartEmvResultWithData(startEmvResult, "");
	}
	
	protected final void notifyStartEmvResultWithData(final StartEmvResult startEmvResult, final String terminalTime) {
		mainHandler.post(new Runnable() {
			public final void run() {
				listener.onReturnStartEmvResult(startEmvResult, terminalTime);
			}
		});
	}
	
	/**
	 * During auto-configuration a device-info reply counts as a successful probe for
	 * DeviceSettings and is not reported to the listener; the channel is reset first.
	 */
	protected final void notifyDeviceInfo(final Hashtable<String, String> deviceInfoData) {
		if (DeviceSettings.autoConfigRunning) {
			channel.reset();
			DeviceSettings.handleProbeResult(true);
		}
		else {
			mainHandler.post(new Runnable() {
				public final void run() {
					listener.onReturnDeviceInfo(deviceInfoData);
				}
			});
		}
	}
	
	protected final void notifyTransactionResult(final TransactionResult transactionResult, final Hashtable<String, String> decodeData) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnTransactionResult(transactionResult, decodeData);
		    }
		});
	}
	
	/**
	 * The batch data is also written to DebugLog before it is posted.
	 */
	protected final void notifyBatchData(String logData) {
		DebugLog.log("onReturnBatchData: " + logData);
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnBatchData(logData);
		    }
		});
	}
	
	protected final void notifyTransactionLog(String logData) {
		mainHandler.post(new Runnable() {
			public final void run() {
				listener.onReturnTransactionLog(logData);
			}
		});
	}
	
	protected final void notifyReversalData(String logData) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnReversalData(logData);
		    }
		});
	}
	
	protected final void notifyPowerOnIccResult(final boolean isSuccess, final String atr, final String rfu, final int atrLength) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnPowerOnIccResult(isSuccess, atr, rfu, atrLength);
		    }
		});
	}
	
	protected final void notifyPowerOffIccResult(final boolean isSuccess) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnPowerOffIccResult(isSuccess);
		    }
		});
	}
	
	protected final void notifyApduResult(final boolean isSuccess, final String apduResponse, final int apduResponseLength) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnApduResult(isSuccess, apduResponse, apduResponseLength);
		    }
		});
	}
	
	protected final void notifyApduResultWithPkcs7Padding(final boolean isSuccess, final String data) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnApduResultWithPkcs7Padding(isSuccess, data);
		    }
		});
	}
	
	protected final void notifyViposExchangeApduResult(final String apduResponse) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnViposExchangeApduResult(apduResponse);
		    }
		});
	}
	
	protected final void notifyViposBatchExchangeApduResult(final Hashtable<Integer, String> batchApduResult) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnViposBatchExchangeApduResult(batchApduResult);
		    }
		});
	}
	
	/**
	 * readingCardNumber, set by getEmvCardData or getEmvCardNumber, chooses the callback: the card
	 * data as received, or only the number taken from the decoded TLV.
	 */
	protected final void notifyEmvCardDataResult(final boolean isSuccess, final String emvCardData) {
		if (!readingCardNumber) {
			mainHandler.post(new Runnable() {
				public final void run() {
					listener.onReturnEmvCardDataResult(isSuccess, emvCardData);
				}
			});
		}
		else {
			mainHandler.post(new Runnable() {
				public final void run() {
					// A failed read is reported as an empty card number.
					if (!isSuccess) {
						listener.onReturnEmvCardNumber("");
						return;
					}
					// The card number is read from the decoded table's maskedPAN entry; a missing
					// entry counts as empty.
					Hashtable<String, String> results = decodeTlv(emvCardData);
					String number = results.get("maskedPAN");
					if (number == null) number = "";
					number = number.replaceAll("", "").replaceAll("", "");
					while (number.endsWith("")) number = number.substring(0, number.length() - 1);
					listener.onReturnEmvCardNumber(number);
				}
			});
		}
	}
	
	protected final void notifyEmvCardNumber(final String cardNumber) {
		mainHandler.post(new Runnable() {
			public final void run() {
				listener.onReturnEmvCardNumber(cardNumber);
			}
		});
	}
	
	protected final void notifyPowerOnNfcResult(final boolean isSuccess, final String atr, final int atrLength) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnPowerOnNfcResult(isSuccess, atr, atrLength);
		    }
		});
	}
	
	protected final void notifyPowerOffNfcResult(final boolean isSuccess) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnPowerOffNfcResult(isSuccess);
		    }
		});
	}
	
	protected final void notifyNfcDataResult(final NfcDataExchangeStatus nfcDataExchangeStatus, final String apduResponse, final int apduResponseLength) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnNfcDataResult(nfcDataExchangeStatus, apduResponse, apduResponseLength);
		    }
		});
	}
	
	/**
	 * Posts an empty Runnable, which runs only after everything already queued on mainHandler.
	 */
	protected final void postEmptyNotification() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    }
		});
	}
	
	protected final void notifyKsn(final Hashtable<String, String> ksnData) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnKsn(ksnData);
		    }
		});
	}
	
	protected final void notifyUpdateTerminalSettingResult(final TerminalSettingStatus updateTerminalSettingStatus) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnUpdateTerminalSettingResult(updateTerminalSettingStatus);
		    }
		});
	}
	
	protected final void notifyReadTerminalSettingResult(final TerminalSettingStatus readTerminalSettingStatus, final String settingValue) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onReturnReadTerminalSettingResult(readTerminalSettingStatus, settingValue);
		    }
		});
	}
	
	/**
	 * Records the list size before posting, so selectApplication can range-check the index the
	 * user picks.
	 */
	protected final void notifySelectApplication(final ArrayList<String> applicationList) {
		applicationCount = applicationList.size();
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestSelectApplication(applicationList);
		    }
		});
	}
	
	/**
	 * Called when the reader asks for an amount. If setAmount has already stored one
	 * (transactionType is set), it is sent at once without asking the listener. Otherwise
	 * awaitingAmount makes the next successful setAmount send it.
	 */
	protected final void requestSetAmount() {
	    if (transactionType != null) {
	    	sendTransaction();
	    	return;
	    }
	    
	    awaitingAmount = true;
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestSetAmount();
		    }
		});
	}
	
	protected final void requestPinEntry() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestPinEntry();
		    }
		});
	}
	
	protected final void requestVerifyId(final String message) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestVerifyID(message);
		    }
		});
	}
	
	protected final void requestCheckServerConnectivity() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestCheckServerConnectivity();
		    }
		});
	}
	
	protected final void requestOnlineProcess(final String tlv) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	DebugLog.log("onRequestOnlineProcess: " + tlv);
		    	listener.onRequestOnlineProcess(tlv);
		    }
		});
	}
	
	protected final void requestTerminalTime() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestTerminalTime();
		    }
		});
	}
	
	protected final void requestDisplayText(final DisplayText displayText) {
		// ENTER_AMOUNT and ENTER_PIN are dropped here, so the listener never receives a display
		// request for them.
		if (displayText == DisplayText.ENTER_AMOUNT || displayText == DisplayText.ENTER_PIN) return;
		mainHandler.post(new Runnable() {
			public final void run() {
				listener.onRequestDisplayText(displayText);
			}
		});
	}
	
	protected final void requestClearDisplay() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestClearDisplay();
		    }
		});
	}
	
	protected final void requestReferProcess(final String tlv) {
		mainHandler.post(new Runnable() {
	    	public final void run() {
	    		listener.onRequestReferProcess(tlv);
	    	}
		});
	}
	
	protected final void requestAdviceProcess(final String tlv) {
		mainHandler.post(new Runnable() {
	    	public final void run() {
	    		listener.onRequestAdviceProcess(tlv);
	    	}
		});
	}
	
	protected final void requestFinalConfirm() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onRequestFinalConfirm();
		    }
		});
	}
	
	/**
	 * Last progress value seen on the local path; startAutoConfig resets it to 0.
	 */
	protected static double autoConfigProgress = 0.0;
	protected final void notifyAutoConfigProgress(final double progress) {
		// Progress is stored only on the local path; with sdkActive it is only forwarded.
		if (!sdkActive) autoConfigProgress = progress;
		
		mainHandler.post(new Runnable() {
			public final void run() {
				listener.onAutoConfigProgressUpdate(progress);
			}
		});
	}
	
	protected final void notifyAutoConfigCompleted(final boolean isDefaultSettings, final String settingString) {
		mainHandler.post(new Runnable() {
			public final void run() {
				listener.onAutoConfigCompleted(isDefaultSettings, settingString);
			}
		});
	}
	
	/**
	 * If initSdk interrupted a running auto-configuration, the first error is consumed: the flag
	 * is cleared and auto-configuration restarts on the DeviceController. Later errors go to the
	 * listener.
	 */
	protected final void notifyAutoConfigError(final AutoConfigError autoConfigError) {
		if (autoConfigPending) {
			autoConfigPending = false;
			device.startAutoConfig();
		}
		else {
			mainHandler.post(new Runnable() {
				public final void run() {
					listener.onAutoConfigError(autoConfigError);
				}
			});
		}
	}
	
	protected final void notifyBatteryLow(final BatteryStatus batteryStatus) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onBatteryLow(batteryStatus);
		    }
		});
	}
	
	protected final void notifyNoDeviceDetected() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onNoDeviceDetected();
		    }
		});
	}
	
	protected final void notifyDevicePlugged() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onDevicePlugged();
		    }
		});
	}
	
	/**
	 * True once initSdk has handed the reader to the DeviceController; public methods then
	 * delegate instead of framing commands. handleDeviceUnplugged clears it.
	 */
	protected static boolean sdkActive = false;
	/**
	 * Set by initSdk when it interrupts a running auto-configuration; read and cleared by
	 * notifyAutoConfigError.
	 */
	protected static boolean autoConfigPending = false;
	
	/**
	 * On the DeviceController path an unplug switches back to the local path. sdkActive is
	 * cleared, the controller's audio stops and local audio restarts, registering a fresh headset
	 * receiver, and no onDeviceUnplugged is posted. On the local path the channel is reset and the
	 * listener is told.
	 */
	protected final void handleDeviceUnplugged() {
		if (sdkActive) {
			sdkActive = false;
			device.stopAudio();
			
			startAudio();
		}
		else {
			channel.reset();
			
			mainHandler.post(new Runnable() {
			    public final void run() {
			    	listener.onDeviceUnplugged();
			    }
			});
		}
	}
	
	protected final void notifyDeviceHere(final boolean isDeviceHere) {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onDeviceHere(isDeviceHere);
		    }
		});
	}

	/**
	 * A COMM_ERROR resets the channel before it is reported, so the next command starts from a
	 * clean channel; other errors leave the channel as it is.
	 */
	protected final void notifyError(final Error errorState) {
		if (errorState == Error.COMM_ERROR) channel.reset();

		mainHandler.post(new Runnable() {
		    public final void run() {
		    	listener.onError(errorState);
		    }
		});
	}
	
	/**
	 * During auto-configuration a power-down counts as a failed probe and is not reported to the
	 * listener.
	 */
	protected final void notifyPowerDown() {
		if (DeviceSettings.autoConfigRunning) {
			DeviceSettings.handleProbeResult(false);
		}
		else {
			mainHandler.post(new Runnable() {
				public final void run() {
					listener.onPowerDown();
				}
			});
		}
	}
	
	protected final void postNoOpNotification() {
		mainHandler.post(new Runnable() {
		    public final void run() {
		    }
		});
	}
	
	/**
	 * Follows the pattern of most commands. It delegates when sdkActive is set; otherwise it
	 * requires a plugged reader and idle auto-configuration, clears the queue, and then sets up a
	 * session and sends on a worker thread. Failures arrive as onNoDeviceDetected or onError, not
	 * as exceptions or return values.
	 */
	public void getDeviceInfo() {
		if (sdkActive) {
			device.getDeviceInfo();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	// If no session could be made but initSdk switched to the DeviceController in the
		    	// meantime, the request is forwarded there instead of being dropped.
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.getDeviceInfo();
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x08, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * With sdkActive the values go unchecked to DeviceController.setAmount, with the type mapped
	 * to its enum. Locally the values are validated and stored for the next transaction frame. It
	 * returns false after reporting an error and true once the values are stored, sending them at
	 * once if the reader is already waiting.
	 */
	public boolean setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType) {
		if (sdkActive) {
			Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
			pOptions.put("amount", amount);
			pOptions.put("cashbackAmount", cashbackAmount);
			pOptions.put("currencyCode", currencyCode);
			switch (transactionType) {
				case GOODS: pOptions.put("transactionType", DeviceController.TransactionType.GOODS); break;
				case SERVICES: pOptions.put("transactionType", DeviceController.TransactionType.SERVICES); break;
				case CASHBACK: pOptions.put("transactionType", DeviceController.TransactionType.CASHBACK); break;
				case INQUIRY: pOptions.put("transactionType", DeviceController.TransactionType.INQUIRY); break;
				case TRANSFER: pOptions.put("transactionType", DeviceController.TransactionType.TRANSFER); break;
				case PAYMENT: pOptions.put("transactionType", DeviceController.TransactionType.PAYMENT); break;
				case REFUND: pOptions.put("transactionType", DeviceController.TransactionType.REFUND); break;
				default: notifyError(Error.INPUT_INVALID); return false;
			}
			return device.setAmount(pOptions);
		}
		
		// A null or empty amount counts as 0, and a comma is accepted as the decimal separator:
		// "12,50" becomes "12.50".
		String amountStr = amount, cashbackAmountStr = cashbackAmount;
		if ((amountStr == null) || (amountStr.equals(""))) {
			amountStr = "0";
		}
		if ((cashbackAmountStr == null) || (cashbackAmountStr.equals(""))) {
			cashbackAmountStr = "0";
		}
		amountStr = amountStr.replaceAll(",", ".");
		cashbackAmountStr = cashbackAmountStr.replaceAll(",", ".");
		// A short currency code is left-padded to four characters; "392" becomes "0392". The
		// result must convert to exactly 2 bytes and be a key of currencyDecimals.
		for (; currencyCode.length() < 4;) {
			currencyCode = "0" + currencyCode;
		}
		try {
			if (HexUtils2.hexToBytes(currencyCode).length != 2) {
				notifyError(Error.INPUT_INVALID);
				return false;
			}
		} catch (Exception e) {
			notifyError(Error.INPUT_INVALID);
			return false;
		}

		if (transactionType == null) {
			notifyError(Error.INPUT_INVALID);
			return false;
		}

		int decimals = 2;
		if (currencyDecimals.containsKey(currencyCode)) {
			decimals = (Integer) currencyDecimals.get(currencyCode);
		} else {
			notifyError(Error.INPUT_INVALID);
			return false;
		}

		boolean matches;
		double amountVal;
		double cashbackAmountVal;
		// The format check depends on the currency: its patterns are built from 12 - decimals and
		// decimals, the same widths that buildTransactionData pads to.
		if (decimals <= 0) {
			matches = Pattern.matches("", amountStr);
			if (!matches) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return false;
			}
			amountVal = Double.parseDouble(amountStr);
			matches = Pattern.matches("", cashbackAmountStr);
			if (!matches) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return false;
			}
			cashbackAmountVal = Double.parseDouble(cashbackAmountStr);
		} 
		else {
			matches = Pattern.matches("" + (12 - decimals) + "" + decimals + "})?", amountStr);
			if (!matches) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return false;
			}
			amountVal = Double.parseDouble(amountStr);
			matches = Pattern.matches("" + (12 - decimals) + "" + decimals + "})?", cashbackAmountStr);
			if (!matches) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return false;
			}
			cashbackAmountVal = Double.parseDouble(cashbackAmountStr);
		}

		// Every type except CASHBACK and INQUIRY needs a positive amount and rejects any cashback.
		// CASHBACK needs both values positive, and INQUIRY accepts zeros. For example, GOODS with
		// amount "10" and cashback "1" fails with CASHBACK_NOT_SUPPORTED.
		if ((transactionType == TransactionType.GOODS) || (transactionType == TransactionType.SERVICES) || (transactionType == TransactionType.TRANSFER) || (transactionType == TransactionType.PAYMENT) || (transactionType == TransactionType.REFUND)) {
			if (amountVal <= 0.0) {
				notifyError(Error.INPUT_INVALID);
				return false;
			}
			if (cashbackAmountVal > 0.0) {
				notifyError(Error.CASHBACK_NOT_SUPPORTED);
				return false;
			}
		} 
		else if (transactionType == TransactionType.CASHBACK && (amountVal <= 0.0 || cashbackAmountVal <= 0.0)) {
			notifyError(Error.INPUT_INVALID);
			return false;
		}

		// Zero values are stored as plain "0", so "0.00" and "0" produce the same frame.
		if (amountVal == 0.0) amountStr = "0";
		if (cashbackAmountVal == 0.0) cashbackAmountStr = "0";

		this.amountValue = amountStr;
		this.cashbackValue = cashbackAmountStr;
		this.currencyCode = currencyCode;
		this.transactionType = transactionType;
		
		if (awaitingAmount) {
			sendTransaction();
		}
		
		return true;
	}
	
	/**
	 * Clears any held amount and sends command 0x04 carrying 0xF4 to the reader. Unlike most
	 * commands it runs on the caller's thread and skips ensureSession and the queue clear.
	 */
	public void cancelSetAmount() {
		if (sdkActive) {
			device.cancelSetAmount();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

		awaitingAmount = false;
		amountValue = "0";
		cashbackValue = "0";
		transactionType = null;
		currencyCode = "";
		
		if (!sendCommand(new DeviceCommand((byte) 0x04, new byte[] { (byte) 0xF4 })))
	    	notifyError(Error.DEVICE_BUSY);
	}
	
	/**
	 * Starts card detection with command 0x7A carrying only the header; on the DeviceController
	 * path it asks for the MSR_ICC_NFC mode.
	 */
	public void checkCard() {
		if (sdkActive) {
			Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
			pOptions.put("checkCardMode", DeviceController.CheckCardMode.MSR_ICC_NFC);
			device.checkCard(pOptions);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) {
						Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
						pOptions.put("checkCardMode", DeviceController.CheckCardMode.MSR_ICC_NFC);
						device.checkCard(pOptions);
					}
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x7A, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * Locally checkCardTimeout is required: a missing or non-numeric value fails the parse with
	 * INPUT_INVALID, and a randomNumber without a timeout is rejected before that. The frame is
	 * the header, a two-byte big-endian timeout, then orderID and randomNumber, each as a length
	 * byte followed by its bytes, or a single 0 when absent. For example, timeout 30 with neither
	 * option gives header, 0x00, 0x1E, 0x00, 0x00.
	 */
	public void checkCard(Hashtable<String, String> decodeData) {
		if (sdkActive) {
			Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
			pOptions.put("checkCardMode", DeviceController.CheckCardMode.MSR_ICC_NFC);
			if (decodeData.containsKey("checkCardTimeout")) pOptions.put("checkCardTimeout", decodeData.get("checkCardTimeout")); // optional
			if (decodeData.containsKey("orderID")) pOptions.put("orderID", decodeData.get("orderID")); // optional
			if (decodeData.containsKey("randomNumber")) pOptions.put("randomNumber", decodeData.get("randomNumber")); // optional
			device.checkCard(pOptions);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		final String checkCardTimeout = decodeData.get("checkCardTimeout");
		final String orderId = decodeData.get("orderID");
		final String randomNumber = decodeData.get("randomNumber");

		if (randomNumber != null) {
			if (checkCardTimeout == null || randomNumber == null) {
				notifyError(Error.INPUT_INVALID);
				return;
			}
		}
		
		int timeout;
		try {
			timeout = Integer.parseInt(checkCardTimeout);
		} catch (Exception e) {
			notifyError(Error.INPUT_INVALID);
			return;
		}

		if (timeout <= 0 || timeout > '\uFFFF') {
			notifyError(Error.INPUT_OUT_OF_RANGE);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) {
						Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
						pOptions.put("checkCardMode", DeviceController.CheckCardMode.MSR_ICC_NFC);
						if (checkCardTimeout != null) pOptions.put("checkCardTimeout", checkCardTimeout);
						if (orderId != null) pOptions.put("orderID", orderId);
						if (randomNumber != null) pOptions.put("randomNumber", randomNumber);
						device.checkCard(pOptions);
					}
		    		return;
		    	}
	    	
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				aBaos.write((byte) (timeout >> 8));
				aBaos.write((byte) timeout);
				
				if (orderId != null) {
					byte[] orderIdBytes = HexUtils2.hexToBytes(orderId);
		
					aBaos.write(orderIdBytes.length);
					aBaos.write(orderIdBytes, 0, orderIdBytes.length);
				}
				else {
					aBaos.write(0);
				}
	
				if (randomNumber != null) {
					byte[] randomNumberBytes = HexUtils2.hexToBytes(randomNumber);
		
					aBaos.write(randomNumberBytes.length);
					aBaos.write(randomNumberBytes, 0, randomNumberBytes.length);
				}
				else {
					aBaos.write(0);
				}

				if (!c.sendCommand(new DeviceCommand((byte) 0x7A, aBaos.toByteArray())))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * Sends command 0x7E; handleResponse turns its reply into onReturnCancelCheckCardResult(true).
	 */
	public void cancelCheckCard() {
		if (sdkActive) {
			device.cancelCheckCard();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.cancelCheckCard();
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x7E, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * Not available on the DeviceController path. The PAN must have 13 to 19 characters and the
	 * PIN 4 to 12. Both are right-padded with '0' to 20 and 12 characters and sent as command 0x40
	 * with their unpadded lengths; for example, a 16-digit PAN gains four zeros and a 4-digit PIN
	 * eight.
	 */
	public void encryptPin(String pin, String pan) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

		commandQueue.clear();
		
		int panLength = pan.length();
		int pinLength = pin.length();
		if (panLength < 13 || panLength > 19) {
			notifyError(Error.INPUT_INVALID);
			return;
		}
		if (pinLength < 4 || pinLength > 12) {
			notifyError(Error.INPUT_INVALID);
			return;
		}
		// pad with 0
		while (pan.length() < 20) {
			pan = pan + "0";
		}
		while (pin.length() < 12) {
			pin = pin + "0";
		}
		
		final int panLength2 = panLength;
		final int pinLength2 = pinLength;
		final String pan2 = pan;
		final String pin2 = pin;
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				byte[] panBytes = HexUtils2.hexToBytes(pan2);
				byte[] pinBytes = HexUtils2.hexToBytes(pin2);

				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				aBaos.write(panLength2);
				aBaos.write(panBytes, 0, panBytes.length);
				aBaos.write(pinLength2);
				aBaos.write(pinBytes, 0, pinBytes.length);

				if (!c.sendCommand(new DeviceCommand((byte) 0x40, aBaos.toByteArray())))
					c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}

	/**
	 * Accepts hex text whose length is a multiple of 16 characters, so 48 characters pass and 40
	 * fail with INPUT_INVALID. It then restarts block numbering and sends the first block through
	 * sendNextEncryptedBlock.
	 */
	public void encryptData(String data) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		int dataLength = data.length();
		if (dataLength % 16 != 0) {
			notifyError(Error.INPUT_INVALID);
			return;
		}
		
		dataToEncrypt = HexUtils2.hexToBytes(data);
		blockIndex = 0;

		sendNextEncryptedBlock();
	}
	
	/**
	 * Sends command 0x86 with the header and 0 for START or 1 for START_WITH_FORCE_ONLINE; this
	 * overload never includes held amount data.
	 */
	public void startEmv(EmvOption emvOption) {
		if (sdkActive) {
			Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
			switch(emvOption) {
				case START : pOptions.put("emvOption", DeviceController.EmvOption.START); break;
				case START_WITH_FORCE_ONLINE : pOptions.put("emvOption", DeviceController.EmvOption.START_WITH_FORCE_ONLINE); break;
				default : notifyError(Error.INPUT_INVALID); break;
			}
			device.startEmv(pOptions);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) {
						Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
						switch(emvOption) {
							case START : pOptions.put("emvOption", DeviceController.EmvOption.START); break;
							case START_WITH_FORCE_ONLINE : pOptions.put("emvOption", DeviceController.EmvOption.START_WITH_FORCE_ONLINE); break;
							default : c.notifyError(Error.INPUT_INVALID); break;
						}
						device.startEmv(pOptions);
					}
		    		return;
		    	}
		    	
				boolean sent;
				
				if (emvOption == EmvOption.START) {
					sent = c.sendCommand(new DeviceCommand((byte) 0x86, new byte[] { DeviceSettings.headerByte, 0 }));
				}
				else if(emvOption == EmvOption.START_WITH_FORCE_ONLINE) {
					sent = c.sendCommand(new DeviceCommand((byte) 0x86, new byte[] { DeviceSettings.headerByte, 1 }));
				}
				else {
					c.notifyError(Error.INPUT_INVALID);
					return;
				}

				if (!sent) c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	  }
	
	public void startEmv(EmvOption emvOption, String terminalTime) {
		if (sdkActive) {
			Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
			switch(emvOption) {
				case START : pOptions.put("emvOption", DeviceController.EmvOption.START); break;
				case START_WITH_FORCE_ONLINE : pOptions.put("emvOption", DeviceController.EmvOption.START_WITH_FORCE_ONLINE); break;
				default : notifyError(Error.INPUT_INVALID); break;
			}
			pOptions.put("terminalTime", terminalTime);
			device.startEmv(pOptions);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

	    // terminalTime must be 12 characters, read as six two-digit decimal numbers stored one per
	    // byte: "123456789012" gives 12, 34, 56, 78, 90, 12. A non-digit pair is reported as
	    // INPUT_INVALID_FORMAT before any thread starts.
	    if (terminalTime.length() != 12) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
	    }
	    
	    final byte[] timeBytes;
		try {
			timeBytes = new byte[terminalTime.length() / 2];
			for (int i = 0; i < terminalTime.length() - 1; i += 2) {
				timeBytes[i / 2] = (byte) Integer.parseInt(terminalTime.substring(i, i + 2));
			}
		} 
		catch (Exception e) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
		}
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) {
						Hashtable<String, Object> pOptions = new Hashtable<String, Object>();
						switch(emvOption) {
							case START : pOptions.put("emvOption", DeviceController.EmvOption.START); break;
							case START_WITH_FORCE_ONLINE : pOptions.put("emvOption", DeviceController.EmvOption.START_WITH_FORCE_ONLINE); break;
							default : c.notifyError(Error.INPUT_INVALID); break;
						}
						pOptions.put("terminalTime", terminalTime);
						device.startEmv(pOptions);
					}
		    		return;
		    	}
		    	
				commandQueue.clear();
				
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				
				if (emvOption == EmvOption.START) {
					aBaos.write(0);
				}
				else { // force online
					aBaos.write(1);
				}
				
				boolean sent;
				// The session key's order against a reference value decides the frame. At or above
				// it, command 0x87 carries the time, a flag byte and, if setAmount left data, the
				// amount block, which is then cleared. Below it, command 0x86 goes out without the
				// time.
				if (compareBytes(sessionKey, HexUtils2.hexToBytes("")) >= 0) {
					aBaos.write(timeBytes, 0, timeBytes.length);
					
					if (transactionType != null) {
						aBaos.write(1);
	
						byte[] transactionDataBytes = buildTransactionData();
						aBaos.write(transactionDataBytes, 0, transactionDataBytes.length);
	
						amountValue = "0";
						cashbackValue = "0";
						transactionType = null;
						currencyCode = "";
						awaitingAmount = false;
					}
					else {
						aBaos.write(0);
					}

					sent = c.sendCommand(new DeviceCommand((byte) 0x87, aBaos.toByteArray()));
				}
				else {
			    	sent = c.sendCommand(new DeviceCommand((byte) 0x86, aBaos.toByteArray()));
				}

				if (!sent) c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * Reads emvOption ("START", "START_WITH_FORCE_ONLINE" or absent) plus an optional terminal
	 * time, five timeouts, an order id and a random number. The local path validates them all
	 * before starting a thread. There, the session key's order against reference values chooses
	 * one of four frame layouts, each carrying more fields than the one before.
	 */
	public void startEmv(Hashtable<String, String> pOptions) {
		String emvOption;
		if (pOptions.get("emvOption") == null) {
			emvOption = "";
		}
		else {
			emvOption = pOptions.get("emvOption");
		}
		
		final String terminalTime = pOptions.get("terminalTime"); // optional
		final String timeout1 = pOptions.get("checkCardTimeout"); // optional
		final String timeout2 = pOptions.get("setAmountTimeout"); // optional
		final String timeout3 = pOptions.get("selectApplicationTimeout"); // optional
		final String timeout4 = pOptions.get("finalConfirmTimeout"); // optional
		final String timeout5 = pOptions.get("onlineProcessTimeout"); // optional
		final String orderId = pOptions.get("orderID"); // optional
		final String randomNumber = pOptions.get("randomNumber"); // optional

		if (sdkActive) {
			Hashtable<String, Object> options = new Hashtable<String, Object>();
			if (emvOption.equals("") || emvOption.equals("START")) {
				options.put("emvOption", DeviceController.EmvOption.START);
			}
			else if (emvOption.equals("START_WITH_FORCE_ONLINE")) { // force online
				options.put("emvOption", DeviceController.EmvOption.START_WITH_FORCE_ONLINE);
			}
			if (terminalTime != null) options.put("terminalTime", terminalTime);
			if (timeout1 != null) options.put("checkCardTimeout", timeout1);
			if (timeout2 != null) options.put("setAmountTimeout", timeout2);
			if (timeout3 != null) options.put("selectApplicationTimeout", timeout3);
			if (timeout4 != null) options.put("finalConfirmTimeout", timeout4);
			if (timeout5 != null) options.put("onlineProcessTimeout", timeout5);
			if (orderId != null) options.put("orderID", orderId);
			if (randomNumber != null) options.put("randomNumber", randomNumber);
			device.startEmv(options);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
	    if (!emvOption.equals("START") && !emvOption.equals("START_WITH_FORCE_ONLINE") && !emvOption.equals("")) {
			notifyError(Error.INPUT_INVALID);
			return;
	    }
	    
		if ((terminalTime != null) && (terminalTime.length() != 12)) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
		}

		int timeoutValue, timeoutValue1, timeoutValue2, timeoutValue3, timeoutValue4;
		// Timeouts are all or none. With none given, each value becomes -1, which later skips the
		// timeout block; if only some are given, INPUT_INVALID is reported.
		if ((timeout1 == null) && (timeout2 == null) && (timeout3 == null) && (timeout4 == null) && (timeout5 == null)) {
			timeoutValue = -1;
			timeoutValue1 = -1;
			timeoutValue2 = -1;
			timeoutValue3 = -1;
			timeoutValue4 = -1;
		}
		else {
			if ((timeout1 == null) || (timeout2 == null) || (timeout3 == null) || (timeout4 == null) || (timeout5 == null)) {
				notifyError(Error.INPUT_INVALID);
				return;
			}
			
			try {
				timeoutValue = Integer.parseInt(timeout1);
			} catch (Exception e) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return;
			}
			try {
				timeoutValue1 = Integer.parseInt(timeout2);
			} catch (Exception e) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return;
			}
			try {
				timeoutValue2 = Integer.parseInt(timeout3);
			} catch (Exception e) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return;
			}
			try {
				timeoutValue3 = Integer.parseInt(timeout4);
			} catch (Exception e) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return;
			}
			try {
				timeoutValue4 = Integer.parseInt(timeout5);
			} catch (Exception e) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return;
			}
			// Each timeout must be 1 to 65535 so that it fits the two bytes written for it.
			if ((timeoutValue <= 0) || (timeoutValue > '\uFFFF') || (timeoutValue1 <= 0) || (timeoutValue1 > '\uFFFF') || (timeoutValue2 <= 0) || (timeoutValue2 > '\uFFFF') || (timeoutValue3 <= 0) || (timeoutValue3 > '\uFFFF') || (timeoutValue4 <= 0) || (timeoutValue4 > '\uFFFF')) {
				notifyError(Error.INPUT_OUT_OF_RANGE);
			    return;
			}
		}
		final int timeout1_2 = timeoutValue;
		final int timeout2_2 = timeoutValue1;
		final int timeout3_2 = timeoutValue2;
		final int timeout4_2 = timeoutValue3;
		final int timeout5_2 = timeoutValue4;
		
	    final byte[] t;
		if (terminalTime == null) {
			t = null;
		}
		else {
			try {
				t = new byte[terminalTime.length() / 2];
				// Same six-pair decimal parse as the two-argument startEmv.
				for (int i = 0; i < terminalTime.length() - 1; i += 2) {
					t[(i / 2)] = ((byte) Integer.parseInt(terminalTime.substring(i, i + 2)));
				}
			} catch (Exception e) {
				notifyError(Error.INPUT_INVALID_FORMAT);
				return;
			}
		}
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) {
						Hashtable<String, Object> options = new Hashtable<String, Object>();
						if (emvOption.equals("") || emvOption.equals("START")) {
							options.put("emvOption", DeviceController.EmvOption.START);
						}
						else if (emvOption.equals("START_WITH_FORCE_ONLINE")) { // force online
							options.put("emvOption", DeviceController.EmvOption.START_WITH_FORCE_ONLINE);
						}
						if (terminalTime != null) options.put("terminalTime", terminalTime);
						if (timeout1 != null) options.put("checkCardTimeout", timeout1);
						if (timeout2 != null) options.put("setAmountTimeout", timeout2);
						if (timeout3 != null) options.put("selectApplicationTimeout", timeout3);
						if (timeout4 != null) options.put("finalConfirmTimeout", timeout4);
						if (timeout5 != null) options.put("onlineProcessTimeout", timeout5);
						if (orderId != null) options.put("orderID", orderId);
						if (randomNumber != null) options.put("randomNumber", randomNumber);
						device.startEmv(options);
					}
		    		return;
		    	}
		    	
		    	commandQueue.clear();
				
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				
				if (emvOption.equals("") || emvOption.equals("START")) {
					aBaos.write(0);
				}
				else {
					aBaos.write(1);
				}

				boolean sent;
				
				// Lowest key range: only the header and option go out as command 0x86, ignoring
				// time, amount and timeouts.
				if (compareBytes(sessionKey, HexUtils2.hexToBytes("")) < 0) {
					sent = c.sendCommand(new DeviceCommand((byte) 0x86, aBaos.toByteArray()));
				}
				else if (compareBytes(sessionKey, HexUtils2.hexToBytes("")) >= 0 && compareBytes(sessionKey, HexUtils2.hexToBytes("")) < 0) {
					if (t == null) {
						sent = c.sendCommand(new DeviceCommand((byte) 0x86, aBaos.toByteArray()));
					  
					} else {
						aBaos.write(t, 0, t.length);

						if (c.transactionType != null) {
							aBaos.write(1);

							byte[] transactionDataBytes = buildTransactionData();
							aBaos.write(transactionDataBytes, 0, transactionDataBytes.length);

							c.amountValue = "0";
							c.cashbackValue = "0";
							c.transactionType = null;
							c.currencyCode = "";
							c.awaitingAmount = false;
						} else {
							aBaos.write(0);
						}
						
						sent = c.sendCommand(new DeviceCommand((byte) 0x87, aBaos.toByteArray()));
					}
				}
				else if (compareBytes(sessionKey, HexUtils2.hexToBytes("")) >= 0 && compareBytes(sessionKey, HexUtils2.hexToBytes("")) < 0) {
					if (t == null) {
						sent = c.sendCommand(new DeviceCommand((byte) 0x86, aBaos.toByteArray()));
					  
					} else {
						aBaos.write(t, 0, t.length);

						if (c.transactionType != null) {
							aBaos.write(1);

							byte[] transactionDataBytes = buildTransactionData();
							aBaos.write(transactionDataBytes, 0, transactionDataBytes.length);

							c.amountValue = "0";
							c.cashbackValue = "0";
							c.transactionType = null;
							c.currencyCode = "";
							c.awaitingAmount = false;
						} else {
							aBaos.write(0);
						}
						
						// The timeout block order is setAmountTimeout, checkCardTimeout,
						// selectApplicationTimeout, finalConfirmTimeout, onlineProcessTimeout,
						// each as two big-endian bytes; 60 becomes 0x00 0x3C.
						if (timeout2_2 >= 0) {
							aBaos.write(timeout2_2 >> 8 & 0xFF);
							aBaos.write(timeout2_2 & 0xFF);
							aBaos.write(timeout1_2 >> 8 & 0xFF);
							aBaos.write(timeout1_2 & 0xFF);
							aBaos.write(timeout3_2 >> 8 & 0xFF);
							aBaos.write(timeout3_2 & 0xFF);
							aBaos.write(timeout4_2 >> 8 & 0xFF);
							aBaos.write(timeout4_2 & 0xFF);
							aBaos.write(timeout5_2 >> 8 & 0xFF);
							aBaos.write(timeout5_2 & 0xFF);
						}
						
						sent = c.sendCommand(new DeviceCommand((byte) 0x87, aBaos.toByteArray()));
					}
				}
				else {
					// Highest range: after the timeouts come the order id and random number as
					// length-prefixed fields, each a single 0 when absent. A key below the last
					// reference value is reported as UNKNOWN.
					if (compareBytes(sessionKey, HexUtils2.hexToBytes("")) < 0) {
						c.notifyError(Error.UNKNOWN);
						return;
					}
					
					if (t == null) {
						if (timeout2_2 >= 0) {
							aBaos.write(timeout2_2 >> 8 & 0xFF);
							aBaos.write(timeout2_2 & 0xFF);
							aBaos.write(timeout1_2 >> 8 & 0xFF);
							aBaos.write(timeout1_2 & 0xFF);
							aBaos.write(timeout3_2 >> 8 & 0xFF);
							aBaos.write(timeout3_2 & 0xFF);
							aBaos.write(timeout4_2 >> 8 & 0xFF);
							aBaos.write(timeout4_2 & 0xFF);
							aBaos.write(timeout5_2 >> 8 & 0xFF);
							aBaos.write(timeout5_2 & 0xFF);
						}
						
						if (orderId != null) {
							byte[] orderIdBytes = HexUtils2.hexToBytes(orderId);

							aBaos.write(orderIdBytes.length);
							aBaos.write(orderIdBytes, 0, orderIdBytes.length);
						}
						else {
							aBaos.write(0);
						}
						
						if (randomNumber != null) {
							byte[] randomNumberBytes = HexUtils2.hexToBytes(randomNumber);

							aBaos.write(randomNumberBytes.length);
							aBaos.write(randomNumberBytes, 0, randomNumberBytes.length);
						}
						else {
							aBaos.write(0);
						}
						
						sent = c.sendCommand(new DeviceCommand((byte) 0x86, aBaos.toByteArray()));
					}
					else {
						aBaos.write(t, 0, t.length);

						if (c.transactionType != null) {
							aBaos.write(1);

							byte[] transactionDataBytes = buildTransactionData();
							aBaos.write(transactionDataBytes, 0, transactionDataBytes.length);

							c.amountValue = "0";
							c.cashbackValue = "0";
							c.transactionType = null;
							c.currencyCode = "";
							c.awaitingAmount = false;
						} else {
							aBaos.write(0);
						}
						
						// An extra zero byte sits between the amount data and the timeout block,
						// in this layout only.
						aBaos.write(0);
						
						if (timeout2_2 >= 0) {
							aBaos.write(timeout2_2 >> 8 & 0xFF);
							aBaos.write(timeout2_2 & 0xFF);
							aBaos.write(timeout1_2 >> 8 & 0xFF);
							aBaos.write(timeout1_2 & 0xFF);
							aBaos.write(timeout3_2 >> 8 & 0xFF);
							aBaos.write(timeout3_2 & 0xFF);
							aBaos.write(timeout4_2 >> 8 & 0xFF);
							aBaos.write(timeout4_2 & 0xFF);
							aBaos.write(timeout5_2 >> 8 & 0xFF);
							aBaos.write(timeout5_2 & 0xFF);
						}
						
						if (orderId != null) {
							byte[] orderIdBytes = HexUtils2.hexToBytes(orderId);

							aBaos.write(orderIdBytes.length);
							aBaos.write(orderIdBytes, 0, orderIdBytes.length);
						}
						else {
							aBaos.write(0);
						}
						
						if (randomNumber != null) {
							byte[] randomNumberBytes = HexUtils2.hexToBytes(randomNumber);

							aBaos.write(randomNumberBytes.length);
							aBaos.write(randomNumberBytes, 0, randomNumberBytes.length);
						}
						else {
							aBaos.write(0);
						}
						
						sent = c.sendCommand(new DeviceCommand((byte) 0x87, aBaos.toByteArray()));
					}
				}

				if (!sent) c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}

	public void selectApplication(int index) {
		if (sdkActive) {
			device.selectApplication(index);
			return;
		}
		
		// An index outside 0 to applicationCount - 1 is reported and the selection is cancelled on
		// the reader.
		if ((index < 0) || (index >= applicationCount)) {
			notifyError(Error.INPUT_OUT_OF_RANGE);
			cancelSelectApplication();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.selectApplication(index);
		    		return;
		    	}
		    	
		    	if (!c.sendCommand(new DeviceCommand((byte) 0x06, new byte[] {})))
		    		c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void cancelSelectApplication() {
		if (sdkActive) {
			device.cancelSelectApplication();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.cancelSelectApplication();
		    		return;
		    	}
		    	
		    	// A single zero byte under command 0x06, unlike the empty payload sent by
		    	// selectApplication.
		    	if (!c.sendCommand(new DeviceCommand((byte) 0x06, new byte[1])))
		    		c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendPinEntryResult(String pin) {
		if (sdkActive) {
			device.sendPinEntryResult(pin);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		// A PIN that fails the format check is reported, and PIN entry is cancelled on the reader.
		boolean matches = Pattern.matches("", pin);
		if (!matches) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			cancelPinEntry();
			return;
		}
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
					if (sdkActive) device.sendPinEntryResult(pin);
		    		return;
		    	}
		    		
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				// Each character goes out as its digit value in one byte, so "1234" becomes 01 02
				// 03 04 under command 0x0A.
				for (int i = 0; i < pin.length(); i++) {
					aBaos.write(Integer.parseInt(pin.substring(i, i + 1)));
				}
	
				if (!c.sendCommand(new DeviceCommand((byte) 0x0A, aBaos.toByteArray())))
	                c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void bypassPinEntry() {
		if (sdkActive) {
			device.bypassPinEntry();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
					if (sdkActive) device.bypassPinEntry();
		    		return;
		    	}
		    	
		    	// 0xFF (-1) marks a bypass and cancelPinEntry sends 0xFE (-2), so neither overlaps
		    	// a digit value from 0 to 9.
		    	if (!c.sendCommand(new DeviceCommand((byte) 0x0A, new byte[] {-1})))
		    		c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void cancelPinEntry() {
		if (sdkActive) {
			device.cancelPinEntry();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.cancelPinEntry();
		    		return;
		    	}
		    	
		    	if (!c.sendCommand(new DeviceCommand((byte) 0x0A, new byte[] {-2})))
		    		c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendVerifyIDResult(boolean isOnline) {
		if (sdkActive) {
			device.sendVerifyIDResult(isOnline);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.sendVerifyIDResult(isOnline);
		    		return;
		    	}
		    	
		    	// isOnline true sends 0 and false sends 1, under command 0x44.
		    	int approval = isOnline?0:1;
				if (!c.sendCommand(new DeviceCommand((byte) 0x44, new byte[] { (byte) approval })))
                    c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendServerConnectivity(boolean isConnected) {
		// No-op on the DeviceController path; locally true sends 0 and false sends 1 under command
		// 0x0C.
		if (sdkActive) {
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) return;
		    	
		    	int approval = isConnected?0:1;
				if (!c.sendCommand(new DeviceCommand((byte) 0x0C, new byte[] { (byte) approval })))
                    c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendOnlineProcessResult(String tlv) {
		if (sdkActive) {
			device.sendOnlineProcessResult(tlv);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.sendOnlineProcessResult(tlv);
		    		return;
		    	}
		    	
				// The hex TLV goes out as command 0x12; a null tlv sends the same command with a
				// null payload.
				if (tlv != null) {
					if (!c.sendCommand(new DeviceCommand((byte) 0x12, HexUtils2.hexToBytes(tlv))))
						c.notifyError(Error.DEVICE_BUSY);
				} else {
					if (!c.sendCommand(new DeviceCommand((byte) 0x12, null)))
						c.notifyError(Error.DEVICE_BUSY);
				}
		    }
		}).start();
	}
	
	@Deprecated
	public void sendReferProcessResult(ReferralResult referralResult) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				// APPROVED sends 0 and DECLINED sends 1; any other value, which here can only be
				// null, sends 0. cancelReferProcess uses 2 on the same command 0x1C.
				byte result = (referralResult == ReferralResult.APPROVED)?0:(referralResult == ReferralResult.DECLINED)?(byte) 1:0;
				if (!c.sendCommand(new DeviceCommand((byte) 0x1C, new byte[] { result })))
					c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	@Deprecated
	public void cancelReferProcess() {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x1C, new byte[] { 2 })))
					c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendTerminalTime(String terminalTime) {
		if (sdkActive) {
			device.sendTerminalTime(terminalTime);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
	    // Same 12-character, six-pair decimal time format as startEmv, sent as command 0x80.
	    if (terminalTime.length() != 12) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
	    }
	    
	    final byte[] timeBytes;
		try {
			timeBytes = new byte[terminalTime.length() / 2];
			for (int i = 0; i < terminalTime.length() - 1; i += 2) {
				timeBytes[i / 2] = (byte) Integer.parseInt(terminalTime.substring(i, i + 2));
			}
		} catch (Exception e) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.sendTerminalTime(terminalTime);
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x80, timeBytes)))
					c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendFinalConfirmResult(boolean confirmed) {
		if (sdkActive) {
			device.sendFinalConfirmResult(confirmed);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.sendFinalConfirmResult(confirmed);
		    		return;
		    	}
		    	
		    	// Confirmed sends one zero byte and declined sends 1, under command 0x24.
		    	if (confirmed) {
					if (!c.sendCommand(new DeviceCommand((byte) 0x24, new byte[1])))
						c.notifyError(Error.DEVICE_BUSY);
		    	}
		    	else {
					if (!c.sendCommand(new DeviceCommand((byte) 0x24, new byte[] { 1 })))
						c.notifyError(Error.DEVICE_BUSY);
		    	}
		    }
		}).start();
	}
	
	public void powerOnIcc() {
		if (sdkActive) {
			device.powerOnIcc();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}
		
		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.powerOnIcc();
		    		return;
		    	}
		    	
				// Power-on is command 0x26 with only the header byte; powerOffIcc uses 0x28 the
				// same way.
				if (!c.sendCommand(new DeviceCommand((byte) 0x26, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void powerOffIcc() {
		if (sdkActive) {
			device.powerOffIcc();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.powerOffIcc();
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x28, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendApdu(String apduString, int expectedResponseLength) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

		// The expected response length must be 1 to 65535. It goes first as two big-endian bytes,
		// followed by the APDU bytes, under command 0x78, with no header byte; 258 gives 0x01
		// 0x02.
		if (expectedResponseLength <= 0 || expectedResponseLength >= 65536) {
			notifyError(Error.INPUT_OUT_OF_RANGE);
			return;
		}

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
		    	// Marks this 0x78 request as the form with an explicit expected length.
		    	c.pkcs7Padding = false;
		    	
				commandQueue.clear();
				
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
	
				aBaos.write((byte) (expectedResponseLength >> 8));
				aBaos.write((byte) expectedResponseLength);
	
				byte[] apdu = HexUtils2.hexToBytes(apduString);
				
				aBaos.write(apdu, 0, apdu.length);
	
				if (!c.sendCommand(new DeviceCommand((byte) 0x78, aBaos.toByteArray())))
	                c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void sendApduWithPkcs7Padding(String apduString) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
		    	c.pkcs7Padding = true;
		    	
				commandQueue.clear();
				
		        ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
	
		        // Same command 0x78, but the length field is 0x00 0x00 and pkcs7Padding is set.
		        aBaos.write(0);
		        aBaos.write(0);
	
		        byte[] apdu = HexUtils2.hexToBytes(apduString);
				
				aBaos.write(apdu, 0, apdu.length);
	
				if (!c.sendCommand(new DeviceCommand((byte) 0x78, aBaos.toByteArray())))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void viposExchangeApdu(final String command) {
		if (sdkActive) {
			device.viposExchangeApdu(command);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
	    
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.viposExchangeApdu(command);
		    		return;
		    	}
				    	
				commandQueue.clear();
				
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				byte[] op = HexUtils2.hexToBytes(command);
	
				aBaos.write(DeviceSettings.headerByte);
		
				// Same wrapping as sendNextBatchApdu, but with 0x1B as the second byte instead of
				// 0x21.
				aBaos.write(0x1B);
				
				aBaos.write(0xFF);
				
				aBaos.write(0);
				aBaos.write(0);
		
				aBaos.write((op.length >> 8) & 0xFF);
				aBaos.write(op.length & 0xFF);
		
				aBaos.write(op, 0, op.length);
		
				if (!c.sendCommand(new DeviceCommand((byte) 0x76, aBaos.toByteArray()))) {
					c.notifyError(Error.DEVICE_BUSY);
				}
		    }
		}).start();
	}
	
	/**
	 * Kept before the sdkActive check so that sendNextBatchApdu can hand the original map to the
	 * DeviceController if it becomes active during setup.
	 */
	protected Hashtable<Integer, String[]> batchRequests;
	/**
	 * Each entry must hold three non-empty strings: 2 characters, 14 characters and an even-length
	 * rest, joined into one APDU. The first bad entry aborts the whole batch with INPUT_INVALID
	 * before anything is sent.
	 */
	public void viposBatchExchangeApdu(Hashtable<Integer, String[]> requests) {
		batchRequests = requests;
		if (sdkActive) {
			device.viposBatchExchangeApdu(requests);
			return;
		}
		
		if (requests == null || requests.size() == 0) {
			notifyError(Error.INPUT_INVALID);
			return;
		}
		
		ArrayList<String> commands = new ArrayList<String>();
		
		Object[] keys = requests.keySet().toArray();
		// The keys are Integer objects, so the sort is numeric: 10 comes after 9.
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			String[] command = requests.get(keys[i]);
			
			if (command == null || command.length != 3) {
				notifyError(Error.INPUT_INVALID);
				return;
			}
			for (int j = 0; j < command.length; j++) {
				String commandPart = command[j];
				if (commandPart == null || commandPart.length() == 0) {
					notifyError(Error.INPUT_INVALID);
					return;
				}
			}
			if (command[0].length() != 2) {
				notifyError(Error.INPUT_INVALID);
				return;
			}
			if (command[1].length() != 14) {
				notifyError(Error.INPUT_INVALID);
				return;
			}
			if (command[2].length() % 2 != 0) {
				notifyError(Error.INPUT_INVALID);
				return;
			}
			commands.add(command[0] + command[1] + command[2]);
		}
		
		batchPosition = 0;
		
		batchIndexes = new int[commands.size()];
		for (int i = 0; i < keys.length; i++) {
			batchIndexes[i] = (Integer) keys[i];
		}
		batchApdus = new String[commands.size()];
		for (int i = 0; i < commands.size(); i++) {
			batchApdus[i] = commands.get(i);
		}
		
		batchResults = new Hashtable<Integer, String>();
		sendNextBatchApdu();
	}

	public void getEmvCardData() {
		if (sdkActive) {
			device.getEmvCardData();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}
		
		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();

		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.getEmvCardData();
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x2C, new byte[] { DeviceSettings.headerByte }))) {
			    	c.notifyError(Error.DEVICE_BUSY);
			    	return;
				}
				
				// Set only after a successful send, to tell notifyEmvCardDataResult that this 0x2C
				// reply should be reported as full card data; getEmvCardNumber sets it to true
				// instead.
				c.readingCardNumber = false;
		    }
		}).start();
	}
	
	public void getEmvCardNumber() {
		if (sdkActive) {
			device.getEmvCardNumber();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}
		
		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.getEmvCardNumber();
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x2C, new byte[] { DeviceSettings.headerByte }))) {
			    	c.notifyError(Error.DEVICE_BUSY);
			    	return;
				}
				
				c.readingCardNumber = true;
		    }
		}).start();
	}
	
	public void powerOnNfc(final String option) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				// option is sent as raw bytes after the header, under command 0x36; powerOffNfc
				// sends 0x38 with the header only.
				byte[] optionBytes = HexUtils2.hexToBytes(option);
				aBaos.write(optionBytes, 0, optionBytes.length);

				if (!c.sendCommand(new DeviceCommand((byte) 0x36, aBaos.toByteArray())))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void powerOffNfc() {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				if (!c.sendCommand(new DeviceCommand((byte) 0x38, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void nfcDataExchange(final String command, int expectedResponseLength) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		if (expectedResponseLength <= 0 || expectedResponseLength >= 65536) {
			notifyError(Error.INPUT_OUT_OF_RANGE);
			return;
		}

		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();

				// Same length-prefixed layout as sendApdu, under command 0x3A.
				aBaos.write((byte) (expectedResponseLength >> 8));
				aBaos.write((byte) expectedResponseLength);

				byte[] commandBytes = HexUtils2.hexToBytes(command);
				aBaos.write(commandBytes, 0, commandBytes.length);

				if (!c.sendCommand(new DeviceCommand((byte) 0x3A, aBaos.toByteArray())))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void getKsn() {
		if (sdkActive) {
			device.getKsn();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}
		
		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.getKsn();
		    		return;
		    	}
		    	
				// Sends command 0x2A with the header only.
				if (!c.sendCommand(new DeviceCommand((byte) 0x2A, new byte[] { DeviceSettings.headerByte })))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void updateTerminalSetting(String tlv) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}
		
		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		final String updateTerminalSettingTlv = tlv;
		int totalLength = updateTerminalSettingTlv.length();

		// The TLV hex may be at most 480 characters (240 bytes) and must have even length. An
		// empty string passes and sends only the header under command 0x46.
		if (totalLength > 480) {
			notifyError(Error.INPUT_OUT_OF_RANGE);
			return;
		} 
		else if (totalLength % 2 != 0) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}

				byte[] updateTerminalSettingTlvBytes = HexUtils2.hexToBytes(updateTerminalSettingTlv);
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				aBaos.write(updateTerminalSettingTlvBytes, 0, updateTerminalSettingTlvBytes.length);

				commandQueue.clear();
				
				if (!c.sendCommand(new DeviceCommand((byte) 0x46, aBaos.toByteArray())))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	public void readTerminalSetting(final String tlv) {
		if (sdkActive) {
			notifyError(Error.CMD_NOT_AVAILABLE);
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}
		
		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		int totalLength = tlv.length();
		// Unlike updateTerminalSetting, an empty TLV is rejected; the request goes out as command
		// 0x48.
		if (totalLength == 0 || totalLength % 2 != 0) {
			notifyError(Error.INPUT_INVALID_FORMAT);
			return;
		}
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) c.notifyError(Error.CMD_NOT_AVAILABLE);
		    		return;
		    	}
		    	
				byte[] tlvBytes = HexUtils2.hexToBytes(tlv);
				ByteArrayOutputStream aBaos = new ByteArrayOutputStream();
				aBaos.write(DeviceSettings.headerByte);
				aBaos.write(tlvBytes, 0, tlvBytes.length);

				commandQueue.clear();
				
				if (!c.sendCommand(new DeviceCommand((byte) 0x48, aBaos.toByteArray())))
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * Locally this answers from the last headset broadcast without asking the reader; isDeviceHere
	 * is the call that queries it.
	 */
	public boolean isDevicePresent() {
		if (sdkActive) {
			return device.isDevicePresent();
		}
		
		return headsetReceiver.headsetPlugged;
	}
	
	public void isDeviceHere() {
		if (sdkActive) {
			device.isDeviceHere();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

		if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
			return;
		}
		
		commandQueue.clear();
		
		final EmvSwipeController c = this;
		new Thread(new Runnable() {
		    public final void run() {
		    	if (!c.ensureSession()) {
		    		if (sdkActive) device.isDeviceHere();
		    		return;
		    	}
		    	
				// The channel's presence check is started whether or not the status command was
				// sent.
				boolean sent = c.sendCommand(new DeviceCommand((byte) 0x08, new byte[] { DeviceSettings.headerByte }));
				channel.startPresenceCheck();
				
				if (!sent)
			    	c.notifyError(Error.DEVICE_BUSY);
		    }
		}).start();
	}
	
	/**
	 * Resets progress, restarts the channel and runs DeviceSettings.startAutoConfig on its own
	 * thread, so the caller returns at once. While it runs, most other commands report
	 * DEVICE_BUSY, and the auto-configuration branches of handleResponse, notifyDeviceInfo and
	 * notifyPowerDown handle the replies.
	 */
	public void startAutoConfig() {
		autoConfigProgress = 0;
		if (sdkActive) {
			device.startAutoConfig();
			return;
		}
		
		if (!headsetReceiver.headsetPlugged) {
			notifyNoDeviceDetected();
			return;
		}

	    if (DeviceSettings.autoConfigRunning) {
			notifyError(Error.DEVICE_BUSY);
		    return;
	    }
		
		commandQueue.clear();
		
		channel.stop();
		channel.start();
		
		new Thread(new Runnable() {
		    public final void run() {
		    	DeviceSettings.startAutoConfig();
		    }
		}).start();
	}
	
	public void cancelAutoConfig() {
		if (sdkActive) {
			device.cancelAutoConfig();
			return;
		}
		
		// Acts only while auto-configuration runs; the channel is reset before DeviceSettings
		// stops it.
		if (DeviceSettings.autoConfigRunning) {
			channel.reset();
			DeviceSettings.stopAutoConfig();
		}
	}
	
	/**
	 * With sdkActive the config goes to the DeviceController and, since there is no return, is
	 * also applied locally. During auto-configuration the local apply is refused with DEVICE_BUSY.
	 */
	public void setConfig(final String config) {
		if (sdkActive) {
			device.setConfig(config);
		}
		
		if (!DeviceSettings.autoConfigRunning) {
			new Thread(new Runnable() {
			    public final void run() {
					DeviceSettings.applyConfig(config);
			    }
			}).start();
		}
		else {
			notifyError(Error.DEVICE_BUSY);
		}
	}
	
	/**
	 * Empties the saved config and reloads settings as for a plugged headset.
	 */
	public void resetConfig() {
		if (sdkActive) device.resetConfig();
		DeviceSettings.config = "";
		refreshState(true);
	}
	
	/**
	 * Stops the channel and volume control, ends auto-configuration and unregisters the headset
	 * receiver, ignoring the exception if it was not registered. It then writes back the volume
	 * saved by startAudio; savedVolume starts at 0, so calls should pair with startAudio.
	 */
	public void stopAudio() {
		if (sdkActive) {
			device.stopAudio();
			return;
		}
		
		channel.stop();
		volumeController.stop();
		if (DeviceSettings.autoConfigRunning) DeviceSettings.stopAutoConfig();
		
		try {
			context.unregisterReceiver(headsetReceiver);
		} catch (Exception e) {}
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
	}
	
	/**
	 * Saves the current music volume, registers a new HeadsetReceiver, then starts the channel and
	 * volume control. The headset-plug broadcast is sticky, so the new receiver learns the current
	 * jack state right after registration.
	 */
	public void startAudio() {
		if (sdkActive) {
			device.startAudio();
			return;
		}
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		headsetReceiver = new HeadsetReceiver(this);
		context.registerReceiver(headsetReceiver, filter); 
		
		channel.start();
		volumeController.start();
	}
	
	/**
	 * Sets resetting so that handleResponse and queueCommand drop reader traffic until the next
	 * sendCommand clears it, then resets the channel.
	 */
	public void resetEmvSwipeController() {
		resetting = true;
		channel.reset();
	}

	/**
	 * Delegates to TlvDecoder.decode; notifyEmvCardDataResult uses it to find maskedPAN.
	 */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		return TlvDecoder.decode(tlv);
	}

	/**
	 * Keeps only the TLV entries whose tag is in a fixed list, compared case-insensitively. Each
	 * kept entry is appended as tag, length and value in input order, and entries with other tags
	 * are skipped. An input with none of the listed tags gives an empty string.
	 */
	public static String viposGetIccData(String tlv) {
		List<TlvEntry> list = TlvDecoder.decodeList(tlv);
		
		String output = "";
		for (int i = 0; i < list.size(); i++) {
			TlvEntry tlvEntry = list.get(i);

			if (tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("") ||
				tlvEntry.tag.equalsIgnoreCase("")
			) {
				output += tlvEntry.tag + tlvEntry.length + tlvEntry.value;
			}
		}
		
		return output;
	}

}
