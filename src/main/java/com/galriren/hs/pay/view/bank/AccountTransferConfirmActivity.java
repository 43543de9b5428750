/*
 * Shows a card payment order (a credit card repayment or a transfer into a bank card) for
 * confirmation and collects the payer's phone, name, ID number and, when the card reader gave
 * none, a password. onCreate reads the serialized OrderBean before building the views, because
 * initView dereferences the order, its card info and its receipt bank. gotoConfirm validates the
 * inputs, derives a PIN block according to the card's transaction type and starts
 * CreditRepaymentTask. The task sends the request off the main thread, and the response code
 * decides between a message screen, a login check or a toast.
 */
package com.galriren.hs.pay.view.bank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.PinDes;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.util.HashMap;
import java.util.Map;

public class AccountTransferConfirmActivity extends BaseActivity {

    /**
     * Set once in initData and then shared by initView, gotoConfirm and the background task.
     */
    private OrderBean orderInfo;
    private EmvCardInfo emvCardInfo;
    private BankInfoBean receiptBank;

    private TextView tvOrderID;
    private TextView tvAmount;
    private TextView tvFee;
    private TextView tvReciptBankName;
    private TextView tvReciptBankNo;
    private TextView tvReciptHolder;
    private TextView tvRepayBankNo;

    private EditText etRepayPwd;
    private EditText etRepayHolder;
    private EditText etRepayPhone;
    private EditText etRepayHolderID;

    private TextView tvAutoInputID;
    private TextView tvAutoInputName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_transfer_confirm_activity);
        // initData must run before initView, which reads orderInfo, emvCardInfo and receiptBank
        // without null checks.
        initData();
        initView();
    }

    private void initData() {
        // Without an "orderInfo" extra, orderInfo is null and the next line throws.
        orderInfo = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        emvCardInfo = orderInfo.getEmvCardInfo();
        receiptBank = orderInfo.getReceiptBankInfo();
    }

    private void initView() {
        findViewById(R.id.atca_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same order type string also picks the request method in the task. Any value other
        // than the credit card repayment one is treated as a bank card transfer.
        if ("信用卡还款".equals(orderInfo.getOrderType()))
            ((TextView) findViewById(R.id.atca_tv_order_type)).setText("转入信用卡信息");
        else
            ((TextView) findViewById(R.id.atca_tv_order_type)).setText("转入银行卡信息");

        // The password was already entered on the card reader
        if (emvCardInfo.getPayPwd() != null && !"".equals(emvCardInfo.getPayPwd()))
            findViewById(R.id.atca_ll_pwd).setVisibility(View.GONE);

        tvOrderID = (TextView) findViewById(R.id.atca_tv_order_id);
        tvAmount = (TextView) findViewById(R.id.atca_tv_order_amount);
        tvFee = (TextView) findViewById(R.id.atca_tv_order_fee);
        tvReciptBankName = (TextView) findViewById(R.id.atca_tv_receipt_bank_name);
        tvReciptBankNo = (TextView) findViewById(R.id.atca_tv_receipt_bank_no);
        tvReciptHolder = (TextView) findViewById(R.id.atca_tv_receipt_holder_name);
        tvRepayBankNo = (TextView) findViewById(R.id.atca_tv_repay_bank_no);
        etRepayPwd = (EditText) findViewById(R.id.atca_et_repay_pwd);
        etRepayHolder = (EditText) findViewById(R.id.atca_et_repay_holder_name);
        etRepayHolderID = (EditText) findViewById(R.id.atca_et_repay_holder_ID);
        etRepayPhone = (EditText) findViewById(R.id.atca_et_phone);

        tvOrderID.setText(orderInfo.getOrderNo());
        // For example, an amount of "100.00" is shown as ￥100.00元. The fee is shown exactly as
        // getFee returns it.
        tvAmount.setText("￥" + orderInfo.getAmount() + "元");
        tvFee.setText(orderInfo.getFee());
        tvReciptBankName.setText(receiptBank.getBankName());
        tvReciptBankNo.setText(receiptBank.getBankNum());
        tvReciptHolder.setText(receiptBank.getHolderName());
        tvRepayBankNo.setText(StringUtils.hideString(emvCardInfo.getCardNo(),8,4));

        findViewById(R.id.account_transfer_confirm_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoConfirm();
            }
        });

        tvAutoInputID = (TextView) findViewById(R.id.atca_tv_id);
        tvAutoInputID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoInputID();
            }
        });
        tvAutoInputName = (TextView) findViewById(R.id.atca_tv_auto_name);
        tvAutoInputName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoInputName();
            }
        });
    }

    private void gotoConfirm() {
        String receivePhone;
        String holderName = etRepayHolder.getText().toString();
        String holderID = etRepayHolderID.getText().toString();

        // A password carried by the card info takes precedence over the text field. This matches
        // initView, which hides that field when such a password exists.
        String repayPwd = orderInfo.getEmvCardInfo().getPayPwd();
        if (repayPwd == null || "".equals(repayPwd)) {
            repayPwd = etRepayPwd.getText().toString();
        }

        receivePhone = etRepayPhone.getText().toString();

        // The checks run in order and only the first failing one is shown. The phone must be
        // exactly 11 characters, so a 10-digit entry gets the phone prompt.
        if (receivePhone == null || "".equals(receivePhone) || 11 != receivePhone.length()) {
            toast(this, "请输入手机号");
        } else if (holderName == null || "".equals(holderName)) {
            toast(this, "请输入付款银行卡持卡人姓名");
        } else if (holderID == null || "".equals(holderID)) {
            toast(this, "请输入持卡人身份证号码");
        } else if (repayPwd == null || "".equals(repayPwd) || 6 > repayPwd.length()) {
            toast(this, "请输入6位密码");
        } else {
            String accNo = emvCardInfo.getCardNo();
            String track = emvCardInfo.getTrack();
            String encTrackRandom = emvCardInfo.getEncTrackRandom();
            String traTyp = emvCardInfo.getTratyp();
            String trmNo = emvCardInfo.getTrmmodno();
            String mediaType = emvCardInfo.getMediaType();
            String iCnumber = emvCardInfo.getICnumber();
            String encbatch = emvCardInfo.getEncBatch();
            String dcData = emvCardInfo.getDCdata();
            String cPinKey = emvCardInfo.getPinkey();
            String orderNo = orderInfo.getOrderNo();
            String txamt = orderInfo.getAmountSum();
            String bankCode = orderInfo.getReceiptBankInfo().getBankCode();

            // This application-held key is the second key passed to every pinResultMak call below.
            String cmainPinKey = ((AppContext) getApplicationContext()).getPinKey();

            String usrmp = ((AppContext) getApplicationContext()).getUserMobileNumber();

            String PinBlk;
            // traTyp chooses how PinBlk is built. "02" and "42" decrypt a PIN value produced by
            // the reader, and any other type builds the block from the card number and the
            // password as entered.
            if ("02".equals(traTyp)) {
                // The last 8 characters of the password carry the random factor, the rest is the encrypted PIN
                String tempOldPin = "FF" + repayPwd.substring(repayPwd.length() - 8, repayPwd.length()) + "313233";
                String tempNewPin = repayPwd.substring(0, repayPwd.length() - 8);

                String cmainUnionPinKey = "0123456789ABCDEF1111111111111111";

                // cPinKey from the card info is decrypted first. GenRandomKey then combines the
                // result with tempOldPin to give the key that decrypts tempNewPin.
                String LastOldPinKey = PinUtils.UnionDecryptData(cmainUnionPinKey, cPinKey).toUpperCase();
                String newtempNewPin = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(LastOldPinKey, tempOldPin), tempNewPin);
                PinBlk = PinDes.pinResultMak(cmainUnionPinKey, cmainPinKey, newtempNewPin);
            } else if ("42".equals(emvCardInfo.getTratyp())) {
                // Here the password is comma-separated and only its first part is decrypted. The
                // random factor comes from getPinRandom, not from the password.
                String[] deskey = repayPwd.split(",");
                String workKey = emvCardInfo.getPinRandom();

                String cmainUnionPinKey = "0123456789ABCDEF1111111111111111";

                String LastOldPinKey = PinUtils.UnionDecryptData(cmainUnionPinKey, emvCardInfo.getPinkey()).toUpperCase();
                String newtempNewPin = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(LastOldPinKey, workKey), deskey[0]);
                PinBlk = PinDes.pinResultMak(cmainUnionPinKey, cmainPinKey, newtempNewPin);
            } else {
                String cmainUnionPinKey = "0123456789ABCDEF1111111111111111";
                // This four-argument form takes the card number and the password directly instead
                // of a pre-decrypted PIN.
                PinBlk = PinDes.pinResultMak(cmainUnionPinKey, cmainPinKey, accNo, repayPwd);
            }

            // The argument order must match the indexes read in doInBackground. For example,
            // bankCode at position 10 becomes BANKPAYCODE, and the empty string at position 13
            // becomes TGETBANKCODE.
            new CreditRepaymentTask().execute(trmNo, PinBlk, track, encTrackRandom, receivePhone,
                    mediaType, encbatch, dcData, iCnumber, orderNo, bankCode,
                    receiptBank.getBankNum(), receiptBank.getHolderName(),
                    "", holderID, holderName, txamt, usrmp, traTyp);
        }
    }

    /**
     * Fills the field with the logged-in user's ID held by AppContext and overwrites anything
     * already typed.
     */
    private void autoInputID() {
        String id = ((AppContext) getApplicationContext()).getUserID();
        etRepayHolderID.setText(id);
    }

    /**
     * Fills the holder name field from AppContext's customer name and overwrites anything already
     * typed.
     */
    private void autoInputName(){
        String name = ((AppContext) getApplicationContext()).getCustName();
        etRepayHolder.setText(name);
    }

    /**
     * Runs the network request on a background thread. The progress dialog stays up from
     * onPreExecute until onPostExecute.
     */
    class CreditRepaymentTask extends AsyncTask<String, Integer, Map<String, Object>> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(AccountTransferConfirmActivity.this);
            pd.setMessage("请稍后...");
            // Because the dialog is not cancelable, it cannot be dismissed while the request is
            // still running.
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            String reqMethod;
            Map<String, Object> reqParam = new HashMap<String, Object>();
            // Each key takes the parameter at a fixed index, so this mapping and the execute call
            // in gotoConfirm have to change together.
            reqParam.put("TRMMODNO", params[0]);
            reqParam.put("PINBLK", params[1]);
            reqParam.put("TRACK", params[2]);
            reqParam.put("CARD_RANDOM", params[3]);
            reqParam.put("MOBILE", params[4]);

            reqParam.put("MEDIATYPE", params[5]);
            reqParam.put("ENCBATCH", params[6]);
            reqParam.put("DCDATA", params[7]);
            reqParam.put("ICNUMBER", params[8]);

            reqParam.put("ORD_ID", params[9]);
            reqParam.put("BANKPAYCODE", params[10]);
            reqParam.put("TGETACCNO", params[11]);
            reqParam.put("TGETACCNAME", params[12]);
            reqParam.put("TGETBANKCODE", params[13]);
            reqParam.put("OUTTXNIDNO", params[14]);
            reqParam.put("OUTTXNNAME", params[15]);
            reqParam.put("TXAMT", params[16]);
            reqParam.put("USRMP", params[17]);
            reqParam.put("TRATYP", params[18]);

            // "800713" is used for credit card repayment and "800723" for any other order type.
            // This reads orderInfo from the activity on the background thread.
            if ("信用卡还款".equals(orderInfo.getOrderType()))
                reqMethod = "800713";
            else
                reqMethod = "800723";
            String reqUrl = URLUtil.getURL(AccountTransferConfirmActivity.this, reqMethod);
            // A null result is treated in onPostExecute as a network failure.
            Map<String, Object> result = NetCommunicate.getData(reqUrl, reqParam);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is cancelled first, so it closes on every outcome below.
            pd.cancel();
            if (result != null) {
                // "000000" shows the code and message on a separate screen and closes this one.
                if ("000000".equals(result.get("RSPCOD"))) {
                    showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
                    finish();
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // "099990" passes the server message to checkLogin and keeps this screen open.
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else if ("199999".equals(result.get("RSPCOD"))) {
                    // "199999" means a wrong password. With an empty IC number the screen stays
                    // open after the toast. Otherwise the message screen is shown and this screen
                    // closes.
                    if ("".equals(emvCardInfo.getICnumber())) {
                        toast(AccountTransferConfirmActivity.this, "密码输入错误");
                    } else {
                        showMsg(result.get("RSPCOD").toString(), "密码输入错误");
                        finish();
                    }
                } else {
                    // Any other code shows the code and message and closes the screen.
                    showMsg(StringUtils.object2String(result.get("RSPCOD")), StringUtils.object2String(result.get("RSPMSG")));
                    finish();
                }
            } else {
                // With no response, the screen stays open so the order can be submitted again.
                toast(AccountTransferConfirmActivity.this, "网络信号差");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Opens ShowMsgActivity with "code" and "msg" extras. Callers finish this activity right after
     * calling it.
     */
    private void showMsg(String code, String msg) {
        Intent intent = new Intent(this, ShowMsgActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        startActivity(intent);
    }
}
