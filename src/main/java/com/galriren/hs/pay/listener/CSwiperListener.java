/*
 * Forwards card-reader state callbacks to the Handler as Messages whose what code groups the
 * event. The codes are 1 for interruption, missing device and decode errors, 2 for timeout, 3 for
 * the decoded card summary, 4 for unplugging and 5 for the swipe prompt. Each message's obj holds
 * a Chinese display string. Callbacks with empty bodies post nothing, so the UI never hears of
 * those events. Every message goes through the single Handler given to the constructor, so it must
 * be non-null.
 */
package com.galriren.hs.pay.listener;

import android.os.Handler;

import com.itron.cswiper4.CSwiperStateChangedListener;
import com.itron.cswiper4.DecodeResult;

/**
 * 刷卡监听器
 */
public class CSwiperListener implements CSwiperStateChangedListener {

	
	/**
	 * Receives every status message; the handler's what values distinguish failure, timeout,
	 * success, unplug and prompt.
	 */
	private Handler updateUI;
	public CSwiperListener(Handler mHandler) {
		super();
		this.updateUI = mHandler;
	}
	@Override
	public void onWaitingForDevice() {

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
		// Timeout uses what 2 rather than 1, so the UI can treat it apart from other failures.
		updateUI.sendMessage(updateUI.obtainMessage(2, "操作超时"));
	}

	@Override
	public void onWaitingForCardSwipe() {
		updateUI.sendMessage(updateUI.obtainMessage(5, "请刷卡"));
		
	}

	@Override
	public void onDecodingStart() {

	}

	/**
	 * Builds a newline-separated summary of the swipe fields and posts it with what 3; cipherData
	 * is accepted but not appended.
	 */
	public void onDecodeCompleted(String formatID, String ksn, String encTracts, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName, String cipherData) {

		StringBuffer sb = new StringBuffer();
		sb.append("formatID:" + formatID + "\n");
		sb.append("ksn:" + ksn + "\n");
		sb.append("track1Length :" + track1Length + "\n");
		sb.append("track2Length:" + track2Length + "\n");
		sb.append("track3Length:" + track3Length + "\n");
		sb.append("encTracks:" + encTracts + "\n");
		sb.append("randomNumber: " + randomNumber + "\n");
		sb.append("maskedPAN :" + maskedPAN + "\n");
		sb.append("expiryDate:" + expiryDate + "\n");
		sb.append("cardHolderName : " + cardHolderName);
		updateUI.sendMessage(updateUI.obtainMessage(3, sb.toString()));
		
	}

	/**
	 * Empty, so a swipe reported through this fifteen-argument overload posts no message at all.
	 */
	@Override
	public void onDecodeCompleted(String formatID, String ksn, String encTracts, int track1Length, int track2Length,
			int track3Length, String randomNumber, String maskedPAN, String expiryDate, String cardHolderName, String serviceCode,
			String trackblock, int trackBlockLength, byte[] batteryLevel, byte[] firmwareVersion) {
	}
	@Override
	public void onDecodeError(DecodeResult decodeResult) {
		// Each recognised decode result posts one what 1 message; a result matching none of the
		// four checked values posts nothing.
		if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
			 updateUI.sendMessage(updateUI.obtainMessage(1, "刷卡失败,请重新刷卡"));
		}else if (decodeResult == DecodeResult.DECODE_SWIPE_FAIL) {
			 updateUI.sendMessage(updateUI.obtainMessage(1, "刷卡失败,请重新刷卡"));
		}
		if (decodeResult == DecodeResult.DECODE_CRC_ERROR) {
			updateUI.sendMessage(updateUI.obtainMessage(1, "校验和错误"));
		}
		if (decodeResult == DecodeResult.DECODE_UNKNOWN_ERROR) {
			updateUI.sendMessage(updateUI.obtainMessage(1, "未知错误"));
		}
		if (decodeResult == DecodeResult.DECODE_COMM_ERROR) {
			updateUI.sendMessage(updateUI.obtainMessage(1, "通讯错误"));
		}
	}

	@Override
	public void onDevicePlugged() {
		
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		
	}

	@Override
	public void EmvOperationWaitiing() {
		
	}
	@Override
	public void onCardSwipeDetected() {
		
	}
	
	@Override
	public void onDeviceUnplugged() {
		// Unplugging gets its own code 4, separate from the what 1 failures.
		updateUI.sendMessage(updateUI.obtainMessage(4, "设备拔出"));
	}
	@Override
	public void onICResponse(int result, byte[] resultData, byte[] authData) {
		
	}
}
