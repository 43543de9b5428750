/*
 * Runs a card payment, balance query or card-reader binding through an EmvSwipeController reader
 * on the audio port, choosing the mode from intent extras in init(). The reader reports back
 * through MyEmvSwiperListener. A magnetic swipe arrives in onReturnCheckCardResult. A chip card
 * goes through startEmv, onRequestOnlineProcess, the PIN dialog and onReturnBatchData. Each of
 * these callbacks fills the shared String fields. For payment, Orderin sends the card data to the
 * server through SWPINGorderTask, whose reply sets more fields and may call gotoPay; gotoPay packs
 * everything into a Bundle and opens the next screen, so it must run after the card and server
 * fields are set.
 */
package com.galriren.hs.pay.view.mobilepos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bbpos.emvswipe.EmvSwipeController;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.service.PayByCardConfirmActivity;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.BoundMobilePos;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.view.bank.BalanceQueryActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.TypegifView;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * bbpos刷卡/插卡支付
 */
public class PayByEmvCardActivity extends BaseActivity {

    /**
     * These three labels are compared with intentMsg to pick the mode, so they must match the
     * extras that callers pass exactly.
     */
    private final String BRUSH_PAY = "刷卡支付";
    private final String BALANCE_QUERY = "余额查询";
    private final String BOUNDMOBILEPOS = "绑定刷卡器";

    private boolean isSwitchingActivity = false;
    /**
     * Created in onCreate and set to null in onDestroy; every reader callback comes back through
     * MyEmvSwiperListener.
     */
    private EmvSwipeController controller;
    private TextView tvAutoConfig, tvNotice;
    private ProgressDialog progressDialog;
    /**
     * The shared "please wait" spinner used by showDialog and dismissDialog and cancelled by
     * several callbacks; progressDialog is separate and only tracks auto-config.
     */
    private ProgressDialog dialog;
    /**
     * insertView animates until the reader is waiting for a card; swiperView is then shown in its
     * place.
     */
    private TypegifView insertView,swiperView;
    private String finalData;

    /**
     * Callbacks fill these fields in stages. The reader callbacks set encTrackData, randomNumber,
     * trmmodno and cardNo, the PIN dialog sets payPwd, and the server reply sets ordernum,
     * cardNo1, photonum, photoname, pinkey and omfig. gotoPay reads them all afterwards.
     */
    private String ordernum,trmmodno, encTrackData, encBatch, intentMsg, DCdata, ICnumber, ACT_RECODE_ID, randomNumber, code,
            payPwd, txamt, omfig, ACT_TYPE,emvValue,cardNo,expiryDate,period,truedate,FKFLG,photonum,photoname,cardNo1,pinkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created up front so callbacks that cancel or dismiss it before showDialog runs find an
        // instance.
        dialog = new ProgressDialog(this);

        // Audio is started before init() because init may call checkCard at once for payment and
        // balance query.
        if (controller == null) {
            controller = new EmvSwipeController(this,
                    new MyEmvSwiperListener());
            // 开启音频口连接
            controller.startAudio();
        } else {
            controller.startAudio();
        }

        // The layout must be set before init(), which looks up its views.
        setContentView(R.layout.pay_bbpos_redio);
        init();
    }

    /**
     * Wires the back and auto-config buttons, reads the extras and picks the mode. Payment and
     * balance query call checkCard immediately. Binding does not; it relies on onDevicePlugged and
     * onWaitingForCard, which requests device info.
     */
    private void init() {
        findViewById(R.id.pbec_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        insertView=(TypegifView)findViewById(R.id.insert_view);
        // The insert animation runs and the swipe animation is held still until onWaitingForCard
        // swaps them.
        insertView.setStart();
        swiperView=(TypegifView)findViewById(R.id.swip_view);
        swiperView.setStop();
        tvNotice = (TextView) findViewById(R.id.pbec_tv_notice);
        TextView tvTitle = (TextView) findViewById(R.id.pbec_tv_pay_by_card_title);
        tvAutoConfig = (TextView) findViewById(R.id.pbec_tv_auto_config);
        tvAutoConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAutoConfig();
            }
        });
        //获取上个页面传来的记录id
        ACT_RECODE_ID=getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        ACT_TYPE =getIntent().getStringExtra("swipe_act_type");
        // An "addcard" extra equal to "addcard" forces balance-query mode whatever BRUSH_INTENT
        // says.
        if("addcard".equals(StringUtils.object2String(getIntent().getStringExtra("addcard")))){
            intentMsg=BALANCE_QUERY;
        }else{
            intentMsg = getIntent().getStringExtra("BRUSH_INTENT");
        }
        // A value of "1" limits the reader to chip cards, as enforced in onWaitingForCard and the
        // MCR branch. It is also sent as termType by Orderin and as the "value" extra by gotoPay.
        emvValue=getIntent().getStringExtra("value");
        // Only payment reads TXAMT. Balance query sets txamt to "", which makes promptForAmount
        // send a negative final confirm.
        if (BRUSH_PAY.equals(intentMsg)) {
            txamt = getIntent().getStringExtra("TXAMT");
            controller.checkCard();
        } else if (BOUNDMOBILEPOS.equals(intentMsg)) {
            tvTitle.setText("绑定刷卡器");
        } else if (BALANCE_QUERY.equals(intentMsg)) {
            tvTitle.setText("刷卡");
            txamt = "";
            controller.checkCard();

        }
    }

    /**
     * Shows a non-cancellable horizontal progress dialog from 0 to 100. onAutoConfigProgressUpdate
     * advances it, and onAutoConfigCompleted or onAutoConfigError dismiss it. Its cancel button
     * asks the controller to stop auto-config.
     */
    private void gotoAutoConfig() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle("自动适配中...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.cancelAutoConfig();
                    }
                });
        progressDialog.show();

        // Auto-config starts only after the dialog is shown, so the first progress callback finds
        // progressDialog non-null.
        controller.startAutoConfig();
    }

    @Override
    protected void onDestroy() {
        // Stops audio and resets the reader, then nulls controller so a late onDevicePlugged skips
        // its checkCard. count is static, so it is zeroed here to give the next instance a fresh
        // retry limit.
        super.onDestroy();
        if (controller != null) {
            // 释放音频口连接
            controller.stopAudio();
            // 重置设备
            controller.resetEmvSwipeController();
            controller = null;
        }
        count = 0;
    }

    /**
     * Receives every reader event on behalf of the activity; most callbacks are left empty and
     * only the card, PIN, EMV and device-info paths drive the flow.
     */
    class MyEmvSwiperListener implements EmvSwipeController.EmvSwipeControllerListener {

        /**
         * With default settings, any saved settings.txt under the reader's external-storage folder
         * is deleted. Otherwise the settings string is written there, creating the folder if
         * needed. The notice text gains one line per step reached, so a write that throws leaves
         * out the final "written" line.
         */
        @Override
        public void onAutoConfigCompleted(boolean isDefaultSettings, String settings) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            String isAutoConfigCompleted = "完成自动适配";
            final String FILENAME = "settings.txt";
            final String MY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe.ui/";
            File file;
            if (isDefaultSettings) {
                isAutoConfigCompleted += "\n默认设置";
                file = new File(MY_PATH + FILENAME);
                file.delete();
            } else {
                isAutoConfigCompleted += "\n配置" + settings;
                FileOutputStream fOut = null;
                try {
                    file = new File(MY_PATH);
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                    // Passing false for append truncates any earlier settings file rather than
                    // adding to it.
                    fOut = new FileOutputStream(MY_PATH + FILENAME, false /* append */);
                    byte[] bt = settings.getBytes();
                    fOut.write(bt);

                    fOut.flush();
                    fOut.close();
                    isAutoConfigCompleted += "\n配置写入到外部存储";
                } catch (Exception e) {
                } finally {
                    // The finally block closes the stream when write or flush threw before the
                    // close inside try was reached.
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
            tvNotice.setText(isAutoConfigCompleted);
        }

        @Override
        public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {
            // The dialog is dismissed only while the activity is not finishing.
            if (progressDialog != null && PayByEmvCardActivity.this != null && !PayByEmvCardActivity.this.isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // Only PHONE_NOT_SUPPORTED and INTERRUPTED set a notice; any other error just closes
            // the dialog.
            if (autoConfigError == EmvSwipeController.AutoConfigError.PHONE_NOT_SUPPORTED) {
                tvNotice.setText("自动适配错误：不支持手机型号");
            } else if (autoConfigError == EmvSwipeController.AutoConfigError.INTERRUPTED) {
                tvNotice.setText("自动适配错误：被中断");
            }

        }

        @Override
        public void onAutoConfigProgressUpdate(double progress) {
            if (progressDialog != null) {
                // The cast truncates, so 42.9 becomes 42 on the 0–100 bar.
                progressDialog.setProgress((int) progress);
            }
        }

        @Override
        public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {
        }

        @Override
        public void onDeviceHere(boolean b) {
            L.i("onDeviceHere", b+"checktask");
        }

        @Override
        public void onDevicePlugged() {
            // Plugging the reader in starts card detection again. The null check covers events
            // arriving after onDestroy has released the controller.
            if (controller != null) {
                controller.checkCard();
            }
        }

        @Override
        public void onDeviceUnplugged() {
            // Unplugging returns the screen to the insert animation and prompt.
            tvNotice.setText("请插入装置");
            insertView.setVisibility(View.VISIBLE);
            swiperView.setVisibility(View.GONE);
        }

        @Override
        public void onError(EmvSwipeController.Error errorState) {
            // Every error shows the charging hint and reveals the auto-config link. TIMEOUT also
            // cancels the wait spinner and sets the notice. Each other listed error adds its own
            // toast, and unlisted errors get only the hint.
            toast(PayByEmvCardActivity.this, "若充电后还是无法交易，请点击右上角的自动适配");
            tvAutoConfig.setVisibility(View.VISIBLE);
            if (errorState == EmvSwipeController.Error.TIMEOUT) {
                if(dialog != null){
                    dialog.cancel();
                }

                tvNotice.setText("装置未响应,可能是电量不够了！");
            } else if (errorState == EmvSwipeController.Error.CMD_NOT_AVAILABLE) {
                toast(PayByEmvCardActivity.this, "命令不可用");
            } else if (errorState == EmvSwipeController.Error.DEVICE_RESET) {
                toast(PayByEmvCardActivity.this, "装置已重置");
            } else if (errorState == EmvSwipeController.Error.UNKNOWN) {
                toast(PayByEmvCardActivity.this, "未知错误");
            } else if (errorState == EmvSwipeController.Error.DEVICE_BUSY) {
                toast(PayByEmvCardActivity.this, "加载中请稍后");
            } else if (errorState == EmvSwipeController.Error.INPUT_OUT_OF_RANGE) {
                toast(PayByEmvCardActivity.this, "超出范围的输入");
            } else if (errorState == EmvSwipeController.Error.INPUT_INVALID_FORMAT) {
                toast(PayByEmvCardActivity.this, "输入格式无效");
            } else if (errorState == EmvSwipeController.Error.INPUT_ZERO_VALUES) {
                toast(PayByEmvCardActivity.this, "输入是零值");
            } else if (errorState == EmvSwipeController.Error.INPUT_INVALID) {
                toast(PayByEmvCardActivity.this, "输入无效");
            } else if (errorState == EmvSwipeController.Error.CASHBACK_NOT_SUPPORTED) {
                toast(PayByEmvCardActivity.this, "不支持提款");
            } else if (errorState == EmvSwipeController.Error.CRC_ERROR) {
                toast(PayByEmvCardActivity.this, "CRC错误");
            } else if (errorState == EmvSwipeController.Error.COMM_ERROR) {
                toast(PayByEmvCardActivity.this, "通信错误");
            }
        }

        @Override
        public void onNoDeviceDetected() {
            if(dialog != null){
                dialog.cancel();
            }

            tvNotice.setText("未检测到装置");
        }

        @Override
        public void onPowerDown() {
        }

        @Override
        public void onRequestAdviceProcess(String arg0) {
        }

        @Override
        public void onRequestCheckServerConnectivity() {
        }

        @Override
        public void onRequestClearDisplay() {
        }

        @Override
        public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {
            // Maps each reader prompt to text, some inline and some from string resources. A
            // prompt not listed leaves msg as "", which blanks the notice. The wait spinner is
            // dismissed for every prompt.
            String msg = "";
            if (displayText == EmvSwipeController.DisplayText.AMOUNT) {
                msg = "提款";
            } else if (displayText == EmvSwipeController.DisplayText.AMOUNT_OK_OR_NOT) {
                msg = "金额OK？";
            } else if (displayText == EmvSwipeController.DisplayText.APPROVED) {
                msg = "已批准";
            } else if (displayText == EmvSwipeController.DisplayText.CALL_YOUR_BANK) {
                msg = "请致电您的银行";
            } else if (displayText == EmvSwipeController.DisplayText.CANCEL_OR_ENTER) {
                msg = "输入或取消";
            } else if (displayText == EmvSwipeController.DisplayText.CARD_ERROR) {
                msg = getString(R.string.card_error);
            } else if (displayText == EmvSwipeController.DisplayText.DECLINED) {
                msg = "拒绝";
            } else if (displayText == EmvSwipeController.DisplayText.ENTER_AMOUNT) {
                msg = getString(R.string.enter_amount);
            } else if (displayText == EmvSwipeController.DisplayText.ENTER_PIN) {
                msg = "请输入密码";
            } else if (displayText == EmvSwipeController.DisplayText.INCORRECT_PIN) {
                msg = getString(R.string.incorrect_pin);
            } else if (displayText == EmvSwipeController.DisplayText.INSERT_CARD) {
                msg = getString(R.string.insert_card);
            } else if (displayText == EmvSwipeController.DisplayText.NOT_ACCEPTED) {
                msg = getString(R.string.not_accepted);
            } else if (displayText == EmvSwipeController.DisplayText.PIN_OK) {
                msg = getString(R.string.pin_ok);
            } else if (displayText == EmvSwipeController.DisplayText.PLEASE_WAIT) {
                msg = getString(R.string.wait);
            } else if (displayText == EmvSwipeController.DisplayText.PROCESSING_ERROR) {
                msg = getString(R.string.processing_error);
            } else if (displayText == EmvSwipeController.DisplayText.REMOVE_CARD) {
                msg = getString(R.string.remove_card);
            } else if (displayText == EmvSwipeController.DisplayText.USE_CHIP_READER) {
                msg = getString(R.string.use_chip_reader);
            } else if (displayText == EmvSwipeController.DisplayText.USE_MAG_STRIPE) {
                msg = getString(R.string.use_mag_stripe);
            } else if (displayText == EmvSwipeController.DisplayText.TRY_AGAIN) {
                msg = getString(R.string.try_again);
            } else if (displayText == EmvSwipeController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE) {
                msg = getString(R.string.refer_payment_device);
            } else if (displayText == EmvSwipeController.DisplayText.TRANSACTION_TERMINATED) {
                msg = "操作被终止";
            } else if (displayText == EmvSwipeController.DisplayText.TRY_ANOTHER_INTERFACE) {
                msg = getString(R.string.try_another_interface);
            } else if (displayText == EmvSwipeController.DisplayText.ONLINE_REQUIRED) {
                msg = getString(R.string.online_required);
            } else if (displayText == EmvSwipeController.DisplayText.PROCESSING) {
                msg = getString(R.string.processing);
            } else if (displayText == EmvSwipeController.DisplayText.WELCOME) {
                msg = getString(R.string.welcome);
            } else if (displayText == EmvSwipeController.DisplayText.PRESENT_ONLY_ONE_CARD) {
                msg = getString(R.string.present_one_card);
            } else if (displayText == EmvSwipeController.DisplayText.CAPK_LOADING_FAILED) {
                msg = getString(R.string.capk_failed);
            } else if (displayText == EmvSwipeController.DisplayText.LAST_PIN_TRY) {
                msg = getString(R.string.last_pin_try);
            }
            tvNotice.setText(msg);
            dismissDialog();

        }

        @Override
        public void onRequestFinalConfirm() {
            // The final confirmation is always answered yes, so the reader never waits on the user
            // at this step.
            controller.sendFinalConfirmResult(true);
        }

        @Override
        public void onRequestOnlineProcess(String tlv) {

            // The online result is sent to the reader before decoding, so the EMV flow moves on to
            // onReturnBatchData without a server round trip. The TLV is then decoded into the
            // fields used later by Orderin and gotoPay.
            controller.sendOnlineProcessResult("8A023030");
            Hashtable<String, String> decodeData = EmvSwipeController.decodeTlv(tlv);
            Object[] keys = decodeData.keySet().toArray();
            Arrays.sort(keys);
            String select_result = "";
            for (Object key : keys) {
                String value = decodeData.get(key);
                select_result += key + ": " + value + "\n";
            }

            randomNumber = decodeData.get("encTrack2EqRandomNumber");
            String trackData = decodeData.get("encTrack2Eq");
            // Chip track data gets the prefix "0|24|0|", while a swipe builds "0|24|56|" followed
            // by track 2 and track 3.
            encTrackData="0|24|0|"+trackData;
            cardNo = decodeData.get("maskedPAN");
            encBatch = decodeData.get("encOnlineMessage");
            period = decodeData.get("5f24");
            // Only the first four characters of tag 5f24 are kept, so "251231" becomes "2512".
            if (period.length() > 4) {
                period = period.substring(0, 4);
            }
            expiryDate = period;
            // The KSN is upper-cased and cut to 12 characters to serve as the terminal id,
            // matching the swipe path.
            trmmodno = decodeData.get("onlineMessageKsn").toUpperCase();
            if(trmmodno.length()>12){
                trmmodno = trmmodno.substring(0, 12);
            }
            DCdata = EmvSwipeController.viposGetIccData(tlv);
            ICnumber =decodeData.get("5f34");
            // One zero is added when the value is shorter than three characters, so "01" becomes
            // "001", while "1" becomes only "01".
            if(ICnumber.length()<3){
                ICnumber="0"+ICnumber;
            }
            // The spinner stays up until onReturnBatchData or the next display prompt dismisses
            // it.
            showDialog();

        }

        @Override
        public void onRequestPinEntry() {

            // Builds a non-cancellable PIN dialog. Confirm needs at least six characters; it sends
            // the PIN to the reader and keeps it in payPwd, which onReturnBatchData checks. Cancel
            // tells the reader to abort and closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(PayByEmvCardActivity.this);
            final View view = LayoutInflater.from(PayByEmvCardActivity.this)
                    .inflate(R.layout.pin_dialog, null);
            builder.setView(view);
            final Dialog alertDialog = builder.create();
            alertDialog.setCancelable(false);

            view.findViewById(R.id.pd_btn_confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pin = ((EditText) view.findViewById(R.id.pd_et_pin)).getText()
                            .toString();
                    // "12345" is rejected with a toast and the dialog stays open; "123456" or
                    // anything longer is accepted.
                    if (pin.length() < 6) {
                        toast(PayByEmvCardActivity.this, "密码输入不正确,请重新输入");
                    } else {
                        controller.sendPinEntryResult(pin);
                        // payPwd is stored here, and onReturnBatchData treats a still-empty value
                        // as a PIN timeout; it is also sent as PAYPWD by gotoPay.
                        payPwd = pin;
                        if (alertDialog != null) {
                            alertDialog.cancel();
                        }
                        dismissDialog();
                    }
                }
            });

            view.findViewById(R.id.pd_btn_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reader is told the PIN entry was cancelled before the dialog closes.
                    controller.cancelPinEntry();
                    if (alertDialog != null) {
                        alertDialog.cancel();

                        finish();
                    }
                }
            });
            alertDialog.show();
        }

        @Override
        public void onRequestReferProcess(String arg0) {
        }

        @Override
        public void onRequestSelectApplication(ArrayList<String> appList) {
        }

        @Override
        public void onRequestSetAmount() {
            promptForAmount();
        }

        /**
         * An empty txamt, as in balance query, sends a negative final confirm; any other amount
         * sends a positive one. The amount is then set with an empty cashback, the "156" code and
         * the GOODS type.
         */
        private void promptForAmount() {

            if ("".equals(txamt)) {
                controller.sendFinalConfirmResult(false);
            } else {
                controller.sendFinalConfirmResult(true);
            }

            controller.setAmount(txamt, "", "156", EmvSwipeController.TransactionType.GOODS);

        }

        @Override
        public void onRequestTerminalTime() {
            // Formats the current local time as 12 digits, from a two-digit year down to seconds,
            // as the reader expects.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
            Calendar cal = Calendar.getInstance();
            String terminalTime = dateFormat.format(cal.getTime());

            controller.sendTerminalTime(terminalTime);
        }

        @Override
        public void onRequestVerifyID(String arg0) {
        }

        @Override
        public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
        }

        @Override
        public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
        }

        @Override
        public void onReturnBatchData(String tlv) {
            // Missing PIN means the entry timed out, so the activity closes before anything is
            // sent. Otherwise payment places the order with media code "02" for chip, and balance
            // query goes straight to gotoPay.
            dismissDialog();
            if(payPwd ==null || "".equals(payPwd)){
                toast(PayByEmvCardActivity.this,"密码输入超时");
                finish();
                return;
            }
            Hashtable<String, String> decodeData = EmvSwipeController.decodeTlv(tlv);
            Object[] keys = decodeData.keySet().toArray();
            Arrays.sort(keys);
            if(BRUSH_PAY.equals(intentMsg)) {
                code="02";
                // code "02" marks a chip read and "01" a swipe; it is sent as PAY_TYPE by gotoPay.
                Orderin(txamt, encTrackData, randomNumber, trmmodno, emvValue,"02");
            }else{
                gotoPay();
            }

        }

        @Override
        public void onReturnCancelCheckCardResult(boolean arg0) {

        }

        @Override
        public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {

            // NONE means no card came in time, so the activity closes. ICC starts the EMV flow
            // only in payment or balance-query mode. NOT_ICC and BAD_SWIPE re-arm detection. MCR
            // reads the swiped tracks.
            if (EmvSwipeController.CheckCardResult.NONE == checkCardResult) {
                tvNotice.setText("操作超时");
                finish();
            } else if (EmvSwipeController.CheckCardResult.ICC == checkCardResult) {
            if(!BRUSH_PAY.equals(intentMsg) && !BALANCE_QUERY.equals(intentMsg)){
                return;
            }
            // Each step timeout is passed to startEmv as the string "30", along with the current
            // terminal time and a fresh random number.
            String terminalTime = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());

            Hashtable<String, String> randomNumberAndEmv = new Hashtable<String, String>();
            randomNumberAndEmv.put("terminalTime", terminalTime);
            randomNumberAndEmv.put("checkCardTimeout", "30");
            randomNumberAndEmv.put("setAmountTimeout", "30");
            randomNumberAndEmv.put("selectApplicationTimeout", "30");
            randomNumberAndEmv.put("finalConfirmTimeout", "30");
            randomNumberAndEmv.put("onlineProcessTimeout", "30");
            // Each chip read gets a new random number, 16 hex characters from newRandomNumber.
            randomNumberAndEmv.put("randomNumber", newRandomNumber());

            controller.startEmv(randomNumberAndEmv);
            // The spinner covers the EMV exchange until onRequestOnlineProcess, a display prompt
            // or the PIN dialog dismisses it.
            showDialog();

            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NOT_ICC) {
                // The notice is updated and checkCard is called again so the user can retry
                // without leaving the screen.
                tvNotice.setText("不是正确的ICC卡");
                Hashtable<String, String> randomNumberAndEmv = new Hashtable<String, String>();
                controller.checkCard();
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.BAD_SWIPE) {
                tvNotice.setText("刷卡失败");
                controller.checkCard();

            } else if (checkCardResult == EmvSwipeController.CheckCardResult.MCR) {
                // In chip-only mode, where emvValue is "1", a swiped card ends the activity with a
                // toast.
                if("1".equals(emvValue)){
                    toast(PayByEmvCardActivity.this,"只能刷芯片卡");
                    finish();
                    return;
                }
                String formatID = decodeData.get("formatID");
                String maskedPAN = decodeData.get("maskedPAN");
                // Mask characters are removed, so "1234XXXX5678" becomes "12345678"; gotoPay later
                // checks this value for a leading "00".
                cardNo = maskedPAN.replace("X","");
                String PAN = decodeData.get("PAN");
                expiryDate = decodeData.get("expiryDate");//银行卡有效期
                String cardholderName = decodeData.get("cardholderName");
                String ksn = decodeData.get("ksn");
                // The first 12 characters of the swipe KSN, upper-cased, become the terminal id,
                // as in the chip path.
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
                String msg = "card_swiped" + "format_id " + formatID + "\n";
                msg += "masked_pan " + maskedPAN + "\n";
                // Swipe track data is the "0|24|56|" prefix followed by encrypted track 2 and then
                // track 3.
                encTrackData="0|24|56|"+encTrack2+encTrack3;
                L.print("01");
                // Payment places an order with media code "01" for a swipe, and balance query goes
                // straight to gotoPay; in binding mode a swipe does nothing.
                if(BRUSH_PAY.equals(intentMsg)){
                    code="01";
                    Orderin(txamt, encTrackData, randomNumber, trmmodno, emvValue,"01");
                }else if(BALANCE_QUERY.equals(intentMsg)){
                    code="01";
                    gotoPay();
                }

            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NO_RESPONSE) {
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.TRACK2_ONLY) {
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.NFC_TRACK2) {
            } else if (checkCardResult == EmvSwipeController.CheckCardResult.USE_ICC_CARD) {
            }
        }

        @Override
        public void onReturnDeviceInfo(Hashtable<String, String> initInfo) {
            // Reached in binding mode after onWaitingForCard requests device info. The first 12
            // characters of the upper-cased device serial go to BoundMobilePos with POSTYPE "11",
            // and this screen closes.
            if(dialog != null){
                dialog.cancel();
            }
            String csn = initInfo.get("csn"); //获取设备号
            trmmodno = csn.toUpperCase();
            Intent intent=new Intent(PayByEmvCardActivity.this,BoundMobilePos.class);
            intent.putExtra("TRMMODNO",trmmodno.substring(0,12));
            intent.putExtra("POSTYPE","11");
            startActivity(intent);
            finish();
        }

        @Override
        public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
        }

        @Override
        public void onReturnEmvCardNumber(String arg0) {
        }

        @Override
        public void onReturnEncryptDataResult(String cardNumberEnc, String ksn) {
        }

        @Override
        public void onReturnEncryptPinResult(String pinBlock, String ksn) {
        }

        @Override
        public void onReturnKsn(Hashtable<String, String> ksnData) {

            // A key missing from ksnData becomes "" instead of null before the lines are joined.
            String pinKsn = ksnData.get("pinKsn") == null ? "" : ksnData.get("pinKsn");
            String trackKsn = ksnData.get("trackKsn") == null ? "" : ksnData.get("trackKsn");
            String emvKsn = ksnData.get("emvKsn") == null ? "" : ksnData.get("emvKsn");
            String uid = ksnData.get("uid") == null ? "" : ksnData.get("uid");
            String tData = "";

            tData = pinKsn + "\n";
            tData += trackKsn + "\n";
            tData += emvKsn + "\n";
            if (uid != "") {
                tData += ksnData.get("uid") + "\n";
            }
        }

        @Override
        public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String nfcData, int nfcDataLength) {
        }

        @Override
        public void onReturnPowerOffIccResult(boolean arg0) {
        }

        @Override
        public void onReturnPowerOffNfcResult(boolean arg0) {
        }

        @Override
        public void onReturnPowerOnIccResult(boolean arg0, String arg1, String arg2, int arg3) {
        }

        @Override
        public void onReturnPowerOnNfcResult(boolean arg0, String arg1, int arg2) {
        }

        @Override
        public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String terminalSetting) {
        }

        @Override
        public void onReturnReversalData(String emvCardData) {
        }

        @Override
        public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult result, String emvCardNumber) {
        }

        @Override
        public void onReturnTransactionLog(String arg0) {
        }

        @Override
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult arg0, Hashtable<String, String> arg1) {
        }

        @Override
        public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {
            // Only the spinner is cleared for an approved transaction; any other result shows a
            // failure toast.
            dismissDialog();
            if (transactionResult != EmvSwipeController.TransactionResult.APPROVED) {
                toast(PayByEmvCardActivity.this, "交易失败");
            }
        }

        @Override
        public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus arg0) {
        }

        @Override
        public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> arg0) {
        }

        @Override
        public void onReturnViposExchangeApduResult(String arg0) {
        }

        @Override
        public void onWaitingForCard() {
            // Each mode updates the screen differently once the reader waits. Binding asks for
            // device info. Payment swaps to the swipe animation, with a chip-only prompt when
            // emvValue is "1". Balance query shows the general prompt.
            if(BOUNDMOBILEPOS.equals(intentMsg)) {
                tvNotice.setText("请稍后");
                controller.getDeviceInfo();
            }else if(BRUSH_PAY.equals(intentMsg)){
                insertView.setVisibility(View.GONE);
                swiperView.setVisibility(View.VISIBLE);
                if("1".equals(emvValue)){
                    tvNotice.setText("请插卡（只能插芯片卡）");
                }else{
                    tvNotice.setText("请刷卡或插卡");
                }

            }else if(BALANCE_QUERY.equals(intentMsg)) {
                tvNotice.setText("请刷卡或插卡");
                insertView.setVisibility(View.GONE);
                swiperView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Static, so shared by every instance. gotoPay increments it each time the card number starts
     * with "00" and closes the activity when it reaches 4, and onDestroy resets it.
     */
    private static int count = 0;

    /**
     * Fills 8 bytes from SecureRandom and writes each as two upper-case hex digits, giving 16
     * characters. The mask turns a byte of -1 into 255, which prints as "FF".
     */
    private static String newRandomNumber() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 获取下单信息
     *
     * @param amount
     * @param data
     * @param rnd
     * @param trmm
     */
    private void Orderin(String amount, String data, String rnd, String trmm, String emvValue,String txntype) {

        // Collects the username saved under "config", the location held by AppContext and the
        // RATE_TYPE extra. These go to SWPINGorderTask in a fixed order, and doInBackground reads
        // them by index.
        String username = getSharedPreferences("config", MODE_PRIVATE).getString("username", "");
        String termType = emvValue;
        AppContext context = (AppContext) getApplication();
        String latitude = context.getLatitude();
        String longitude = context.getLongitude();
        String province = context.getProvince();
        String city = context.getCity();
        String district = context.getDistrict();
        String fullAddress = context.getAddress();

        String rateType=getIntent().getStringExtra("RATE_TYPE");

        // In doInBackground, termType (emvValue) lands under TXNTYPE, txntype ("01" or "02") under
        // MEDIATYPE, and the literal "11" under TRATYP.
        new SWPINGorderTask().execute(username, amount, data, rnd, trmm, termType, txntype, latitude,
                longitude, province, city, district, fullAddress, "11",rateType);
    }

    /**
     * 进行支付操作,传参切勿上下文乱序
     */
    private void gotoPay() {
        // A non-empty server PINKEY is decrypted with PinUtils.UnionDecryptData and upper-cased;
        // an empty or null one becomes "" so the bundle always gets a string.
        if(pinkey != null && !"".equals(pinkey)) {
            pinkey= PinUtils.UnionDecryptData("0123456789ABCDEF1111111111111111",pinkey).toUpperCase();
        }else{
            this.pinkey="";
        }
        Intent intent = new Intent();
        Bundle CardPaydata = new Bundle();
        CardPaydata.putString("tratyp", getIntent().getStringExtra("tratyp"));
        // 传送金额
        CardPaydata.putString("TXAMT",txamt);
        //传送终端序列号
        CardPaydata.putString("trmmodno",trmmodno);
        CardPaydata.putString("orderMoney", txamt);
        CardPaydata.putString("PERIOD",expiryDate);

        CardPaydata.putString("PAY_TYPE", code);
        CardPaydata.putString("photoname",photoname);
        CardPaydata.putString("photonum",photonum);
        CardPaydata.putString("ENCBATCH", encBatch);
        CardPaydata.putString("PAYPWD", payPwd);
        CardPaydata.putString("ORD_ID", ordernum);
        CardPaydata.putString("orderNo", ordernum);
        CardPaydata.putString("ZMKDEKEY",pinkey);
        // The card number passed on is the ACCOUNT value from the server reply, not the masked
        // number read from the card.
        CardPaydata.putString("cardNo", cardNo1);
        CardPaydata.putString("randomNum", randomNumber);
        CardPaydata.putString("encTrackData", encTrackData);
        CardPaydata.putString("photoname",photoname);
        CardPaydata.putString("photonum",photonum);
        CardPaydata.putString("RATE_TYPE",getIntent().getStringExtra("RATE_TYPE"));
        CardPaydata.putString("DCdata", "");
        CardPaydata.putString("ICnumber", ICnumber);
        intent.putExtra("CardPayData", CardPaydata);
        intent.putExtra("value",emvValue);
        // A reader card number starting with "00" is rejected. Detection is re-armed, count goes
        // up, and the activity closes on the fourth rejection, when count goes from 3 to 4. The
        // early return keeps the next screen from opening.
        if(cardNo.startsWith("00")) {
            controller.checkCard();
            toast(PayByEmvCardActivity.this,"获取卡号失败，请重新刷卡或退出重刷");
            count++;
            if(count == 4){
                finish();
            }
            return;
        }
        // omfig holds the server's QMFLG. For payment, "0" opens the confirm screen when photonum
        // is "0" and the photo upload otherwise, while "1" opens signature upload. Balance query
        // then overrides the target with BalanceQueryActivity.
        if("0".equals(omfig)){
            if(BRUSH_PAY.equals(intentMsg)) {
                intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
                intent.putExtra("swipe_act_type", ACT_TYPE);
                if("0".equals(photonum)){
                    intent.setClass(this,PayByCardConfirmActivity.class);
                }else{
                    intent.setClass(this,UploadPhotoActivity.class);
                }
            }
        }else if("1".equals(omfig)){
            if(BRUSH_PAY.equals(intentMsg)) {
                intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
                intent.putExtra("swipe_act_type", ACT_TYPE);
                intent.setClass(this, UploadSignActivity.class);
            }
        }
        if(BALANCE_QUERY.equals(intentMsg)) {
            intent.setClass(this, BalanceQueryActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Recreates the spinner if it is null, then shows it with the wait message.
     */
    private void showDialog(){
        if(dialog == null){
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("请稍后...");
        dialog.show();
    }

    private void dismissDialog(){
        // Dismisses only when the spinner exists.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Posts the order on a background thread and, on the UI thread, decides from the reply whether
     * to open a recharge screen, continue to gotoPay or report an error.
     */
    class SWPINGorderTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("USRMP", params[0]);
            map.put("TXAMT", params[1]);
            map.put("TracKInf", params[2]);
            map.put("RANDOM", params[3]);
            map.put("TERMID", params[4]);
            map.put("TXNTYPE", params[5]);
            map.put("MEDIATYPE", params[6]);
            map.put("LATITUDE", params[7]);
            map.put("LONGITUDE", params[8]);
            map.put("PROVINCE", params[9]);
            map.put("CITY", params[10]);
            map.put("DISTRICT", params[11]);
            map.put("FULLADDRESS", params[12]);
            map.put("TRATYP", params[13]);
            map.put("RATE_TYPE", params[14]);
            map.put("POSPAY_TYPE", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));
            // The fields go to the endpoint that URLUtil resolves for "8005512", and the reply map
            // comes back to onPostExecute.
            return NetCommunicate.getData(URLUtil.getURL(PayByEmvCardActivity.this,"8005512"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The spinner is dismissed only while the activity is not finishing.
            if(!isFinishing()){
                dialog.dismiss();
            }

            if (result != null) {
                // On RSPCOD "000000" the reply fields are stored and FKFLG chooses the next step.
                // "1" opens AccountRechargeActivity with two buttons and the track data; "2" and
                // "3" open it with one button; "4" continues to gotoPay; any other value leaves
                // the screen as is. A null result does nothing.
                if ("000000".equals(result.get("RSPCOD"))) {
                    ordernum = StringUtils.object2String(result.get("ORD_ID"));
                    L.print("订单号"+ordernum);
                    cardNo1=StringUtils.object2String(result.get("ACCOUNT"));
                    FKFLG=StringUtils.object2String(result.get("FKFLG"));
                    photonum=StringUtils.object2String(result.get("PHOTO_NUM"));
                    photoname=StringUtils.object2String(result.get("PHOTO_NAME"));
                    String rspMsg=StringUtils.object2String(result.get("RSPMSG"));
                    pinkey=StringUtils.object2String(result.get("PINKEY"));
                    omfig=StringUtils.object2String(result.get("QMFLG"));

                    if("1".equals(FKFLG)){
                        Intent intent = new Intent(PayByEmvCardActivity.this, AccountRechargeActivity.class);
                        intent.putExtra("card","card");
                        intent.putExtra("msg",""+rspMsg);
                        intent.putExtra("bank",cardNo1);
                        intent.putExtra("TracKInf",encTrackData);
                        intent.putExtra("RANDOM",randomNumber);
                        intent.putExtra("TRATYP",getIntent().getStringExtra("tratyp"));
                        intent.putExtra("TERMID",trmmodno);
                        intent.putExtra("lift","现在添加");
                        intent.putExtra("right","以后再说");
                        intent.putExtra("code",FKFLG);
                        startActivity(intent);
                        finish();
                    }else if("2".equals(FKFLG)){
                        Intent intent = new Intent(PayByEmvCardActivity.this,AccountRechargeActivity.class);
                        intent.putExtra("card","card");
                        intent.putExtra("msg",""+rspMsg);
                        intent.putExtra("lift","确定");
                        intent.putExtra("right","");
                        intent.putExtra("code",FKFLG);
                        startActivity(intent);
                        finish();
                    }else if("3".equals(FKFLG)){
                        Intent intent = new Intent(PayByEmvCardActivity.this,AccountRechargeActivity.class);
                        intent.putExtra("card","card");
                        intent.putExtra("msg",""+rspMsg);
                        intent.putExtra("lift","确定");
                        intent.putExtra("right","");
                        intent.putExtra("code",FKFLG);
                        startActivity(intent);
                        finish();
                    }else if("4".equals(FKFLG)){
                        gotoPay();
                    }
                }else if("099990".equals(result.get("RSPCOD"))){
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                }else {
                    toast(PayByEmvCardActivity.this, result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }

}
