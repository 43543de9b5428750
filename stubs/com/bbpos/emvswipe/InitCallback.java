// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): the listener given to com.bbpos.core.DeviceController; forwards device events to the controller.
package com.bbpos.emvswipe;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 新型读卡器(DeviceController)的事件转给 EmvSwipeController。ready 在设备音频启动后置位。
 */
public class InitCallback {
    private final EmvSwipeController controller;
    public volatile boolean ready = false;

    InitCallback(EmvSwipeController controller) {
        this.controller = controller;
    }

    public void onReady() {
        ready = true;
    }

    public void onDevicePlugged() {
        controller.notifyDevicePlugged();
    }

    public void onNoDeviceDetected() {
        controller.notifyNoDeviceDetected();
    }

    public void onWaitingForCard() {
        controller.notifyWaitingForCard();
    }

    public void onCheckCardResult(boolean chip, Hashtable<String, String> data) {
        controller.notifyCheckCardResultWithData(chip ? EmvSwipeController.CheckCardResult.ICC
                : EmvSwipeController.CheckCardResult.MCR, data);
    }

    public void onCancelCheckCard() {
        controller.notifyCancelCheckCardResult(true);
    }

    public void onDeviceInfo(Hashtable<String, String> info) {
        controller.notifyDeviceInfo(info);
    }

    public void onDeviceHere(boolean here) {
        controller.notifyDeviceHere(here);
    }

    public void onKsn(Hashtable<String, String> ksn) {
        controller.notifyKsn(ksn);
    }

    public void onRequestSetAmount() {
        controller.requestSetAmount();
    }

    public void onRequestSelectApplication(ArrayList<String> apps) {
        controller.notifySelectApplication(apps);
    }

    public void onRequestPinEntry() {
        controller.requestPinEntry();
    }

    public void onRequestOnlineProcess(String tlv) {
        controller.requestOnlineProcess(tlv);
    }

    public void onBatchData(String tlv) {
        controller.notifyBatchData(tlv);
    }

    /** approved=null 表示被取消 */
    public void onTransactionResult(Boolean approved, Hashtable<String, String> data) {
        EmvSwipeController.TransactionResult r = approved == null ? EmvSwipeController.TransactionResult.CANCEL
                : approved ? EmvSwipeController.TransactionResult.APPROVED : EmvSwipeController.TransactionResult.DECLINED;
        controller.notifyTransactionResult(r, data);
    }

    public void onEmvCardData(String tlv) {
        controller.notifyEmvCardDataResult(true, tlv);
    }

    public void onPowerOnIcc(String atr) {
        controller.notifyPowerOnIccResult(true, atr, "", atr.length() / 2);
    }

    public void onPowerOffIcc() {
        controller.notifyPowerOffIccResult(true);
    }

    public void onViposExchangeApdu(String response) {
        controller.notifyViposExchangeApduResult(response);
    }

    public void onViposBatchExchangeApdu(Hashtable<Integer, String> responses) {
        controller.notifyViposBatchExchangeApduResult(responses);
    }

    public void onAutoConfigCompleted(String config) {
        controller.notifyAutoConfigCompleted(false, config);
    }

    public void onAutoConfigError() {
        controller.notifyAutoConfigError(EmvSwipeController.AutoConfigError.INTERRUPTED);
    }

    public void onInputInvalid() {
        controller.notifyError(EmvSwipeController.Error.INPUT_INVALID);
    }
}
