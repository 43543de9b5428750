/*
 * Drives a BBPOS audio-jack card reader through one card read, then hands the result to a next
 * screen chosen by the order type in the launching intent. onCreate builds the EmvSwipeController
 * with the inner listener and starts audio. Plugging in the reader triggers either a device-info
 * request (reader binding) or a card check. A magnetic swipe is handled at once in
 * onReturnCheckCardResult, while a chip card runs the EMV callbacks for amount, PIN, online
 * process and batch data, each storing fields on the activity that onReturnBatchData finally packs
 * into an EmvCardInfo. For other order types the card data goes to a background server lookup
 * whose response may open the add-card screen.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.AddBlueCard;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.SignUploadActivity;
import com.galriren.hs.pay.widget.TypegifView;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * BBPOS 读卡器刷卡界面
 */
public class PayByBBPOSActivity extends BaseActivity {

    // BBPOS读卡器
    private EmvSwipeController controller;

    /**
     * Progress dialog shown while the reader processes a chip card. It is created in onCreate,
     * recreated by showDialog if null, and dismissed by the display-text, batch-data, error and
     * network callbacks.
     */
    private ProgressDialog dialog;


    // 获取随机数
    private String randomNumber;

    // 加密磁道信息
    private String encTrackData;

    // 交易金额
    private String txamt;

    // 终端序列号
    private String trmmodno;

    // 到期日
    private String expiryDate;

    //服务 信息
    private OrderBean orderInfo;

    private ProgressDialog progressDialog;

    private EmvCardInfo emvCard;

    /**
     * Masked card number. On a swipe each X is replaced by *; on a chip read it is stored exactly
     * as the reader returns it.
     */
    private String cardNo;

    private String cardNo1;

    /**
     * ICC data extracted from the online-process TLV by viposGetIccData, copied into the chip
     * EmvCardInfo.
     */
    private String DCdata;

    /**
     * Encrypted online message from the chip read. The swipe path in gotoPay sets it to an empty
     * string instead.
     */
    private String encBatch;

    /**
     * Chip card expiry, cut to its first four characters of tag 5f24.
     */
    private String period;

    // 卡序列号
    private String ICnumber;

    /**
     * PIN typed into the PIN dialog. onReturnBatchData treats a null or empty value as a timed-out
     * PIN entry and closes the screen.
     */
    private String payPwd;

    /**
     * Order type from orderInfo. Nearly every branch in the listener and in gotoPay compares
     * against it.
     */
    private String intentMsg;

    private String finalData;

    private TypegifView insertView, swiperView;

    private TextView tvNotice;

    private boolean isSwitchingActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressDialog(PayByBBPOSActivity.this);
        // controller is an instance field, so on a fresh activity it is null and a new controller
        // is always built here. startAudio must run before any reader callback can arrive.
        if (controller == null) {
            controller = new EmvSwipeController(this, new MyEmvSwiperListener());
            controller.startAudio();
        } else {
            controller.startAudio();
        }
        // The layout must be set before init, because init looks up its views.
        setContentView(R.layout.pay_bbpos_redio);
        init();
    }

    private void init() {
        findViewById(R.id.pbec_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        insertView = (TypegifView) findViewById(R.id.insert_view);
        insertView.setStart();
        swiperView = (TypegifView) findViewById(R.id.swip_view);
        swiperView.setStop();
        tvNotice = (TextView) findViewById(R.id.pbec_tv_notice);
        // orderInfo must be present in the intent, since its order type is read on the next line
        // without a null check.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        intentMsg = orderInfo.getOrderType();
        TextView textView = (TextView) findViewById(R.id.pbec_tv_pay_by_card_title);
        // Repayment, transfer, balance query and the add-card extra all take the amount from the
        // order. Reader binding only changes the title, and every other type leaves txamt null.
        if ("信用卡还款".equals(intentMsg) || "转账汇款".equals(intentMsg) || "账户余额查询".equals(intentMsg) || "addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))) {
            txamt = orderInfo.getAmountSum();
            textView.setText("刷卡");
        } else if ("绑定刷卡器".equals(intentMsg)) {
            textView.setText(intentMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller is stopped and reset before its reference is dropped. count is static, so
        // it is zeroed here to let the next instance start with no failed reads.
        controller.stopAudio();
        controller.resetEmvSwipeController();
        controller = null;
        count = 0;
    }

    // 卡号获取失败的次数
    private static int count;

    // 监听BBPOS读卡器
    class MyEmvSwiperListener implements EmvSwipeControllerListener {

        /**
         * Reader binding asks the user to press start. Every other order type swaps the
         * insert-device animation for the swipe animation.
         */
        @Override
        public void onWaitingForCard() {
            if ("绑定刷卡器".equals(intentMsg)) {
                tvNotice.setText("点击开始按钮获取序列号");
            } else if ("信用卡还款".equals(intentMsg) || "转账汇款".equals(intentMsg) || "账户余额查询".equals(intentMsg)) {
                tvNotice.setText("请刷卡或插卡");
                insertView.setVisibility(View.GONE);
                swiperView.setVisibility(View.VISIBLE);
            } else {
                tvNotice.setText("请刷卡或插卡");
                insertView.setVisibility(View.GONE);
                swiperView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {

        }

        @Override
        public void onRequestSetAmount() {
            promptForAmount();

        }

        /**
         * The final-confirm answer is sent before setAmount. Only an exactly empty txamt sends
         * false; a null txamt, as left for non-payment types, sends true.
         */
        private void promptForAmount() {
            if ("".equals(txamt)) {
                controller.sendFinalConfirmResult(false);
            } else {
                controller.sendFinalConfirmResult(true);
            }
            controller.setAmount(txamt, "", "156", EmvSwipeController.TransactionType.GOODS);
        }

        /**
         * Last step of a chip transaction, reached after onRequestOnlineProcess has filled the
         * card fields. The stored PIN is the gate: without one the screen toasts and finishes.
         */
        @Override
        public void onReturnBatchData(String tlv) {
            dismissDialog();

            if (payPwd == null || "".equals(payPwd)) {
                toast(PayByBBPOSActivity.this, "密码输入超时");
                finish();
                return;
            } else {
                Arrays.sort(EmvSwipeController.decodeTlv(tlv).keySet().toArray());

                Intent intent = new Intent();
                emvCard = new EmvCardInfo();
                emvCard.setCardNo(cardNo);
                emvCard.setDCdata(DCdata);
                emvCard.setEncBatch(encBatch);
                emvCard.setICnumber(ICnumber);
                // Media type 02 and type 11 mark a chip record, while gotoPay uses 01 and 04 for a
                // swipe. The remaining fields come from onRequestOnlineProcess and the swipe-free
                // path.
                emvCard.setMediaType("02");
                emvCard.setPayPwd(payPwd);
                emvCard.setPeriod(period);
                emvCard.setTrack(encTrackData);
                emvCard.setTrmmodno(trmmodno);
                emvCard.setEncTrackRandom(randomNumber);
                emvCard.setTratyp("11");
                orderInfo.setEmvCardInfo(emvCard);
                // Repayment and transfer go to signature upload and balance query to the balance
                // screen. Any other type, such as adding a card, sends the track data to the
                // server lookup using the tratyp extra from the intent.
                if ("信用卡还款".equals(intentMsg) || "转账汇款".equals(intentMsg)) {
                    intent.setClass(PayByBBPOSActivity.this, SignUploadActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                    finish();
                } else if ("账户余额查询".equals(intentMsg)) {
                    intent.setClass(PayByBBPOSActivity.this, BalanceQueryActivity.class);
                    intent.putExtra("orderInfo", orderInfo);
                    startActivity(intent);
                    finish();
                } else {
                    GetCard(encTrackData, randomNumber, getIntent().getStringExtra("tratyp"), trmmodno);
                }
            }
        }


        /**
         * Branches on how the card was presented. A timeout finishes the screen, a chip starts
         * EMV, a wrong card or bad swipe re-arms the check, and a stripe is read and routed
         * immediately.
         */
        @Override
        public void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData) {
            if (result == CheckCardResult.NONE) {
                tvNotice.setText("操作超时");
                finish();
            } else if (result == CheckCardResult.ICC) {
                // EMV is started only for these four order types. A chip card under any other type
                // gets no further action here.
                if ("信用卡还款".equals(intentMsg) || "转账汇款".equals(intentMsg) || "账户余额查询".equals(intentMsg) || "添加信用卡".equals(intentMsg)) {
                    // Terminal time is twelve digits: two each for year, month, day, hour, minute
                    // and second. onRequestTerminalTime uses the same format.
                    String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
                    Hashtable<String, String> optionalData = new Hashtable<String, String>();
                    optionalData.put("terminalTime", terminalTime);
                    optionalData.put("checkCardTimeout", "30");
                    optionalData.put("setAmountTimeout", "30");
                    optionalData.put("selectApplicationTimeout", "30");
                    optionalData.put("finalConfirmTimeout", "30");
                    optionalData.put("onlineProcessTimeout", "30");
                    // A fresh 16-character hex random is generated for every EMV start.
                    optionalData.put("randomNumber", newRandomHex());
                    controller.startEmv(optionalData);
                    // The progress dialog is shown after startEmv so it stays up while the reader
                    // works. A later display-text or batch-data callback dismisses it.
                    showDialog();
                }

            } else if (result == CheckCardResult.NOT_ICC) {
                tvNotice.setText("不是正确的ICC卡");
                Hashtable<String, String> displayData = new Hashtable<String, String>();
                // Re-arming checkCard lets the user retry right away. This branch and the
                // bad-swipe branch below have no retry limit.
                controller.checkCard();

            } else if (result == CheckCardResult.BAD_SWIPE) {
                tvNotice.setText("刷卡失败");
                controller.checkCard();
            } else if (result == CheckCardResult.MCR) {
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                // For example, 123456XXXXXX7890 becomes 123456******7890.
                cardNo = maskedPAN.replace("X", "*");
                String PAN = decodeData.get("PAN");
                expiryDate = decodeData.get("expiryDate");
                String cardholderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                // The terminal id is the first 12 characters of the KSN, uppercased, so the
                // reader's KSN must be at least 12 characters long.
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

                String formatResult = "";
                formatResult += "card_swiped";
                formatResult += "format_id " + formatID + "\n";
                formatResult += "masked_pan " + maskedPAN + "\n";

                // The swipe track string is this fixed prefix followed by encrypted track 2 and
                // track 3 joined with no separator.
                encTrackData = "0|24|56|" + encTrack2 + encTrack3;
                // Both payment branches call gotoPay, which picks the target screen itself. Every
                // other type goes to the server card lookup.
                if ("信用卡还款".equals(intentMsg)|| "转账汇款".equals(intentMsg)) {
                    gotoPay();
                } else if ("账户余额查询".equals(intentMsg)) {
                    gotoPay();
                } else {
                    GetCard(encTrackData, randomNumber, getIntent().getStringExtra("tratyp"), trmmodno);
                }

            }

        }

        /**
         * The local dialog here is the PIN dialog, separate from the progress-dialog field. It
         * cannot be cancelled by back or outside touch, so only its two buttons close it.
         */
        @Override
        public void onRequestPinEntry() {
            AlertDialog.Builder builder = new AlertDialog.Builder(PayByBBPOSActivity.this);
            final View view = LayoutInflater.from(PayByBBPOSActivity.this).inflate(R.layout.pin_dialog, null);
            builder.setView(view);
            final Dialog dialog = builder.create();
            dialog.setCancelable(false);
            view.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String pin = ((EditText) view.findViewById(R.id.pd_et_pin)).getText().toString();
                    // A PIN shorter than six characters is rejected and the dialog stays open; for
                    // example, five digits only shows the toast.
                    if (pin.length() < 6) {
                        toast(PayByBBPOSActivity.this, "密码输入不正确,请重新输入");
                        return;
                    }
                    // The PIN is sent to the reader and kept in payPwd, which onReturnBatchData
                    // later requires. Then both the PIN dialog and the progress dialog are closed.
                    controller.sendPinEntryResult(pin);
                    payPwd = pin;
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    dismissDialog();
                }
            });
            view.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling tells the reader to abandon PIN entry and then closes the whole
                    // screen.
                    controller.cancelPinEntry();
                    if (dialog != null) {
                        dialog.cancel();
                        finish();
                    }
                }
            });
            dialog.show();
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {
            // The reader is answered at once with a fixed response. The TLV is then decoded only
            // to store the card fields that onReturnBatchData packs later.
            controller.sendOnlineProcessResult("8A023030");
            Hashtable<String, String> decodeData = EmvSwipeController.decodeTlv(tlv);
            Object[] tempArray = decodeData.keySet().toArray();
            Arrays.sort(tempArray);
            String result = "";
            for (Object key : tempArray) {
                String value = decodeData.get(key);
                result = result + key + ": " + value + "\n";
            }

            randomNumber = decodeData.get("encTrack2EqRandomNumber");
            String encTrack2Eq = decodeData.get("encTrack2Eq");
            // Unlike a swipe, the chip track string carries only the encrypted track-2-equivalent
            // data, with its own fixed prefix.
            encTrackData = "0|24|0|" + encTrack2Eq;
            cardNo = decodeData.get("maskedPAN");
            encBatch = decodeData.get("encOnlineMessage");
            period = decodeData.get("5f24");
            // For example, 251231 becomes 2512; values of four characters or fewer are kept as
            // they are.
            if (period.length() > 4) {
                period = period.substring(0, 4);
            }
            // Taken from the online-message KSN, uppercased, and cut to 12 characters when longer,
            // which matches the swipe path.
            trmmodno = decodeData.get("onlineMessageKsn").toUpperCase();
            if (trmmodno.length() > 12) {
                trmmodno = trmmodno.substring(0, 12);
            }

            DCdata = EmvSwipeController.viposGetIccData(tlv);
            ICnumber = decodeData.get("5f34");
            // Only one zero is added: 1 becomes 01 and 01 becomes 001, while a three-character
            // value is unchanged.
            if (ICnumber.length() < 3) {
                ICnumber = "0" + ICnumber;
            }
            // The progress dialog stays up until batch data arrives and dismisses it.
            showDialog();
        }

        @Override
        public void onRequestFinalConfirm() {
            // Final confirmation is always accepted without asking the user.
            controller.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestAdviceProcess(String tlv) {

        }

        @Override
        public void onRequestCheckServerConnectivity() {

        }

        @Override
        public void onRequestTerminalTime() {
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
            controller.sendTerminalTime(terminalTime);
        }

        /**
         * Maps each reader prompt to text for the notice line; any value not listed yields an
         * empty string and clears it. The progress dialog is dismissed so the prompt is visible.
         */
        @Override
        public void onRequestDisplayText(DisplayText displayText) {
            String	result = "";
            result = displayText == DisplayText.AMOUNT ? "提款"
                    : displayText == DisplayText.AMOUNT_OK_OR_NOT ? "金额OK？"
                    : displayText == DisplayText.APPROVED ? "已批准"
                    : displayText == DisplayText.CALL_YOUR_BANK ? "请致电您的银行"
                    : displayText == DisplayText.CANCEL_OR_ENTER ? "输入或取消"
                    : displayText == DisplayText.CARD_ERROR ? getString(R.string.card_error)
                    : displayText == DisplayText.DECLINED ? "拒绝"
                    : displayText == DisplayText.ENTER_AMOUNT ? getString(R.string.enter_amount)
                    : displayText == DisplayText.ENTER_PIN ? "请输入密码"
                    : displayText == DisplayText.INCORRECT_PIN ? getString(R.string.incorrect_pin)
                    : displayText == DisplayText.INSERT_CARD ? getString(R.string.insert_card)
                    : displayText == DisplayText.NOT_ACCEPTED ? getString(R.string.not_accepted)
                    : displayText == DisplayText.PIN_OK ? getString(R.string.pin_ok)
                    : displayText == DisplayText.PLEASE_WAIT ? getString(R.string.wait)
                    : displayText == DisplayText.PROCESSING_ERROR ? getString(R.string.processing_error)
                    : displayText == DisplayText.REMOVE_CARD ? getString(R.string.remove_card)
                    : displayText == DisplayText.USE_CHIP_READER ? getString(R.string.use_chip_reader)
                    : displayText == DisplayText.USE_MAG_STRIPE ? getString(R.string.use_mag_stripe)
                    : displayText == DisplayText.TRY_AGAIN ? getString(R.string.try_again)
                    : displayText == DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE ? getString(R.string.refer_payment_device)
                    : displayText == DisplayText.TRANSACTION_TERMINATED ? "操作被终止"
                    : displayText == DisplayText.TRY_ANOTHER_INTERFACE ? getString(R.string.try_another_interface)
                    : displayText == DisplayText.ONLINE_REQUIRED ? getString(R.string.online_required)
                    : displayText == DisplayText.PROCESSING ? getString(R.string.processing)
                    : displayText == DisplayText.WELCOME ? getString(R.string.welcome)
                    : displayText == DisplayText.PRESENT_ONLY_ONE_CARD ? getString(R.string.present_one_card)
                    : displayText == DisplayText.CAPK_LOADING_FAILED ? getString(R.string.capk_failed)
                    : displayText == DisplayText.LAST_PIN_TRY ? getString(R.string.last_pin_try)
                    : "";

            tvNotice.setText(result);
            dismissDialog();
        }

        @Override
        public void onRequestClearDisplay() {

        }

        @Override
        public void onRequestVerifyID(String tlv) {

        }

        @Override
        public void onReturnTransactionResult(final TransactionResult result) {
            // Shows a generic failure toast whatever the result value is.
            dismissDialog();
            toast(PayByBBPOSActivity.this, "交易失败");
        }

        @Override
        public void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> data) {
        }

        @Override
        public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {

        }

        @Override
        public void onPowerDown() {

        }

        @Override
        public void onDeviceHere(boolean isHere) {

        }

        @Override
        public void onError(Error error) {
            // Only a timeout cancels the progress dialog and writes to the notice line. The other
            // listed errors just toast, and unlisted errors produce no feedback.
            if (error == Error.TIMEOUT) {
                if (dialog != null) {
                    dialog.cancel();
                }
                tvNotice.setText("装置未响应,可能是电量不够了！");
            } else if (error == Error.CMD_NOT_AVAILABLE) {
                toast(PayByBBPOSActivity.this, "命令不可用");
            } else if (error == Error.DEVICE_RESET) {
                toast(PayByBBPOSActivity.this, "装置已重置");
            } else if (error == Error.UNKNOWN) {
                toast(PayByBBPOSActivity.this, "未知错误");
            } else if (error == Error.DEVICE_BUSY) {
                toast(PayByBBPOSActivity.this, "加载中请稍后");
            } else if (error == Error.INPUT_OUT_OF_RANGE) {
                toast(PayByBBPOSActivity.this, "超出范围的输入");
            } else if (error == Error.INPUT_INVALID_FORMAT) {
                toast(PayByBBPOSActivity.this, "输入格式无效");
            } else if (error == Error.INPUT_ZERO_VALUES) {
                toast(PayByBBPOSActivity.this, "输入是零值");
            } else if (error == Error.INPUT_INVALID) {
                toast(PayByBBPOSActivity.this, "输入无效");
            } else if (error == Error.CASHBACK_NOT_SUPPORTED) {
                toast(PayByBBPOSActivity.this, "不支持提款");
            } else if (error == Error.CRC_ERROR) {
                toast(PayByBBPOSActivity.this, "CRC错误");
            } else if (error == Error.COMM_ERROR) {
                toast(PayByBBPOSActivity.this, "通信错误");
            }

        }

        @Override
        public void onNoDeviceDetected() {
            // The progress dialog is cancelled so it does not hide the no-device notice.
            if (dialog != null) {
                dialog.cancel();
            }
            tvNotice.setText("未检测到装置");

        }

        @Override
        public void onDevicePlugged() {
            // Plugging in the reader requests device info when binding, and otherwise starts
            // waiting for a card straight away.
            if ("绑定刷卡器".equals(intentMsg)) {
                controller.getDeviceInfo();
            } else {
                controller.checkCard();
            }

        }

        @Override
        public void onDeviceUnplugged() {
            // Brings back the insert-device animation that onWaitingForCard hid.
            tvNotice.setText("请插入装置");
            insertView.setVisibility(View.VISIBLE);
            swiperView.setVisibility(View.GONE);

        }

        @Override
        public void onRequestReferProcess(String pan) {

        }

        @Override
        public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status) {

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean isSuccess) {

        }

        /**
         * Reached on reader binding after onDevicePlugged asks for device info. The first 12
         * characters of the uppercased csn go to the binding screen with POS type 11, so the csn
         * must be at least 12 characters long.
         */
        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
            if (dialog != null) {
                dialog.cancel();
            }
            String csn = deviceInfoData.get("csn");
            trmmodno = csn.toUpperCase();
            Intent intent = new Intent(PayByBBPOSActivity.this, BoundMobilePos.class);
            intent.putExtra("TRMMODNO", trmmodno.substring(0, 12));
            intent.putExtra("POSTYPE", "11");
            startActivity(intent);
            finish();
        }

        @Override
        public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {

        }

        @Override
        public void onReturnEncryptPinResult(String epb, String ksn) {

        }

        @Override
        public void onReturnEncryptDataResult(String encryptedData, String ksn) {

        }

        @Override
        public void onAutoConfigProgressUpdate(double percentage) {

        }

        @Override
        public void onAutoConfigError(AutoConfigError autoConfigError) {

        }

        @Override
        public void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {

        }

        @Override
        public void onReturnKsn(Hashtable<String, String> ksnTable) {
            String track = ksnTable.get("pinKsn") == null ? "" : ksnTable.get("pinKsn");
            String icc = ksnTable.get("trackKsn") == null ? "" : ksnTable.get("trackKsn");
            String qPBOC = ksnTable.get("emvKsn") == null ? "" : ksnTable.get("emvKsn");
            if (ksnTable.get("uid") != null) {
                String qVSDC = ksnTable.get("uid");
            }

            String ksn = "";
            ksn += track + "\n";
            ksn += icc + "\n";
            ksn += qPBOC + "\n";
        }

        @Override
        public void onBatteryLow(BatteryStatus status) {

        }

        @Override
        public void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String result) {

        }

        @Override
        public void onReturnViposExchangeApduResult(String apdu) {

        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {
        }

        @Override
        public void onReturnPowerOffIccResult(boolean isSuccess) {

        }

        @Override
        public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {

        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean result, String apdu) {
        }

        @Override
        public void onReturnPowerOffNfcResult(boolean isSuccess) {

        }

        @Override
        public void onReturnPowerOnNfcResult(boolean isSuccess, String cardInfo, int status) {

        }

        @Override
        public void onReturnNfcDataResult(
                NfcDataExchangeStatus nfcDataExchangeStatus, String data,
                int length) {

        }

        @Override
        public void onReturnStartEmvResult(StartEmvResult result, String result2) {

        }

        @Override
        public void onReturnEmvCardNumber(String number) {

        }

        @Override
        public void onReturnReversalData(String tlv) {
        }

        @Override
        public void onReturnTransactionLog(String tlv) {

        }

    }


    /**
     * Reads the saved username from the config preferences, or an empty string if none is saved.
     * The five task arguments must stay in this order, because doInBackground reads them by index.
     */
    private void GetCard(String trackData, String random, String tratyp, String terminalId) {
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String username = preferences.getString("username", "");
        new GetCardTask().execute(username, trackData, random, tratyp, terminalId);
    }


    /**
     * Runs the card lookup off the UI thread and acts on the server's response code back on the UI
     * thread.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... param) {
            // The argument order is username, track data, random, transaction type, terminal id,
            // as passed by GetCard.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("USRMP", param[0]);
            params.put("TracKInf", param[1]);
            params.put("RANDOM", param[2]);
            params.put("TRATYP", param[3]);
            params.put("TERMID", param[4]);

            // 磁道数据与随机数不写入日志
            L.print(param[0] + "  " + param[3] + "  " + param[4]);
            // The network call blocks this background thread. Its map, or null, is delivered to
            // onPostExecute.
            return NetCommunicate.getData(URLUtil.getURL(PayByBBPOSActivity.this, "801001"), params);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is dismissed only while the activity is not finishing.
            if (!isFinishing()) {
                dialog.dismiss();
            }
            // A null result shows nothing, and the user stays on this screen.
            if (result != null) {
                // On success with a non-empty card number, and only when the add-card extra is
                // set, the add-card screen opens with the number and expiry. Otherwise the screen
                // stays.
                if ("000000".equals(result.get("RSPCOD"))) {
                    cardNo1 = StringUtils.object2String(result.get("CARDNO"));
                    if (!cardNo1.equals("")) {
                        String str = StringUtils.object2String(getIntent().getStringExtra("addcard"));
                        if ("addcard".equals(str)) {
                            Intent intent = new Intent(PayByBBPOSActivity.this, AddBlueCard.class);
                            intent.putExtra("cardNo", cardNo1);
                            intent.putExtra("POSTYPE", "11");
                            intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                            intent.putExtra("a", "a");
                            startActivity(intent);
                            finish();
                        }
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else if ("099999".equals(result.get("RSPCOD"))) {
                    String str = StringUtils.object2String(getIntent().getStringExtra("addcard"));
                    if ("addcard".equals(str)) {
                        Intent intent = new Intent(PayByBBPOSActivity.this, AddBlueCard.class);
                        intent.putExtra("cardNo", "NO");
                        intent.putExtra("POSTYPE", "11");
                        intent.putExtra("expiryDate", StringUtils.object2String(result.get("CRDENDTIME")));
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Any other response code only shows the server message.
                    toast(PayByBBPOSActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Builds the swipe record, with type 04 and media 01, from fields stored by the stripe branch
     * of onReturnCheckCardResult. It is only called for repayment, transfer and balance query, so
     * one of the two target classes is always set.
     */
    private void gotoPay() {
        Intent intent = new Intent();
        emvCard = new EmvCardInfo();
        emvCard.setTratyp("04");
        emvCard.setTrmmodno(trmmodno);
        emvCard.setPeriod(expiryDate);
        emvCard.setMediaType("01");
        emvCard.setEncBatch("");
        emvCard.setCardNo(cardNo);
        emvCard.setEncTrackRandom(randomNumber);
        emvCard.setTrack(encTrackData);
        orderInfo.setEmvCardInfo(emvCard);
        intent.putExtra("orderInfo", orderInfo);
        L.print("payByBBPOSActivity........................" + orderInfo);
        // A card number starting with 00 counts as a failed read: the card check is re-armed and
        // the static counter grows. Failures one to three keep the screen open, and the fourth
        // finishes it.
        if (cardNo.startsWith("00")) {
            controller.checkCard();
            toast(this, "获取卡号失败，请重新刷卡或退出重刷");
            count += 1;
            if (count == 4) {
                finish();
            }
        } else {
            if ("信用卡还款".equals(intentMsg) || "转账汇款".equals(intentMsg)) {
                intent.setClass(PayByBBPOSActivity.this, SignUploadActivity.class);
            } else if ("账户余额查询".equals(intentMsg)) {
                intent.setClass(PayByBBPOSActivity.this, BalanceQueryActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Turns 8 secure random bytes into 16 uppercase hex characters. %02X formats a negative byte
     * as its unsigned value, so -1 gives FF and 10 gives 0A.
     */
    private static String newRandomHex() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Recreates the dialog if it was never built and always resets its message before showing it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(PayByBBPOSActivity.this);
        }
        dialog.setMessage("请稍后...");
        dialog.show();

    }

    /**
     * Safe to call before the dialog exists or when it is already hidden.
     */
    private void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

}
