/*
 * Collects a credit card's details so the card can be added. It fills the card number, expiry,
 * name and phone from the launching intent. When the intent carries "back", it instead prefills
 * every field from an earlier rejected submission and shows the rejection reason. The swipe button
 * opens a card-reader activity chosen by the terminal code in posType. If that code is empty,
 * CheckTaskNew first asks the server (code "800003") for the user's terminal type and then calls
 * goPay. The next-step button validates input with getjudge and hands every value to
 * UploadPhotoActivity. queryCardinfoTask checks the card with the server (code "801005") and makes
 * the same hand-off on success, and both hand-offs finish this activity.
 */
package com.galriren.hs.pay.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activitys.UploadPhotoActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DynamicLeagueActivity;
import com.galriren.hs.pay.view.mobilepos.HaseeLoongsonActivity;
import com.galriren.hs.pay.view.mobilepos.LanDiBluetoothActivityCopy;
import com.galriren.hs.pay.view.mobilepos.NewLandPayActivity;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.PayByBBPOSActivity;
import com.galriren.hs.pay.view.mobilepos.Pos05Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosL09Activity;
import com.galriren.hs.pay.view.mobilepos.PosNewLianDiActivity;
import com.galriren.hs.pay.view.mobilepos.PosX05Activity;
import com.galriren.hs.pay.view.mobilepos.PosX09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加蓝卡
 */
public class AddBlueCard extends BaseSwipeActivity {
    /**
     * Intent that goPay builds for the reader activity; goPay replaces it on each call.
     */
    private Intent it;
    /**
     * Expiry taken from the "expiryDate" extra, or from "CRDEND" on the "back" path; it is
     * forwarded as "carddate", separately from the editable truedate text.
     */
    private String carddate;
    private Button nextStep;
    private TextView cradNumber;
    private EditText truedate, myphone, IDcard, myname;
    private String name, phone, cardno;
    /**
     * Terminal code that picks the branch in goPay; it comes from the "POSTYPE" extra, or from the
     * server's TERMTYPE when that extra is empty.
     */
    private String posType;
    private TextView info_hint;
    /**
     * Sent to the reader activity only by the posType "32" branch of goPay.
     */
    private String MMAMT = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run after setContentView, because it looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_blue_card);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBlueCard.this.finish();
            }
        });
        init();

    }

    private void init() {
        // May be null; the null-safe literal.equals(posType) comparisons in goPay and
        // object2String in the swipe handler both tolerate that.
        posType = getIntent().getStringExtra("POSTYPE");
        // A "cardNo" extra of exactly "NO" opens a one-button dialog that shows that text, and
        // cardno, carddate, name and phone are not assigned here.
        if (StringUtils.object2String(getIntent().getStringExtra("cardNo")).equals("NO")) {
            String msg = StringUtils.object2String(getIntent().getStringExtra("cardNo"));
            // An empty btn_sure makes handLock hide the confirm button, so only the "确定" button
            // remains.
            handLock(AddBlueCard.this, msg, "确定", "");
        } else {
            cardno = StringUtils.object2String(getIntent().getStringExtra("cardNo"));
            carddate = StringUtils.object2String(getIntent().getStringExtra("expiryDate"));
            name = StringUtils.object2String(getIntent().getStringExtra("name"));
            phone = StringUtils.object2String(getIntent().getStringExtra("phone"));
        }

        info_hint = (TextView) findViewById(R.id.lose_cause);
        cradNumber = (TextView) findViewById(R.id.cradNumber);
        truedate = (EditText) findViewById(R.id.truedate);
        myphone = (EditText) findViewById(R.id.myphone);
        IDcard = (EditText) findViewById(R.id.IDcard);
        myname = (EditText) findViewById(R.id.myname);
        nextStep = (Button) findViewById(R.id.btn_blue_card_info_next_step);
        // The assignment inside the condition replaces the intent's "name" extra with the customer
        // name held by AppContext, so the card-holder field shows the account's name.
        if ((name = ((AppContext) getApplicationContext()).getCustName()) != "" || phone != "") {
            // The number is shown through StringUtils.hideString(cardno, 6, 4) rather than in
            // full.
            cradNumber.setText(StringUtils.hideString(cardno, 6, 4));
            myname.setText(name);
            myphone.setText(phone);
        }
        // Also shows the hidden-form number whenever cardno is not the empty string, independent
        // of the name and phone check above.
        if (!"".equals(cardno)) {
            cradNumber.setText(StringUtils.hideString(cardno, 6, 4));
        }

        // Runs after the views are bound and after the hidden-form display, so on the "back" path
        // the plain CARDNO text it sets replaces that display.
        CardInfo();
        findViewById(R.id.swiping).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known terminal type the server is asked first; CheckTaskNew's
                // onPostExecute stores the returned type and calls goPay itself.
                if ("".equals(StringUtils.object2String(posType))) {
                    String userMP = ((AppContext) getApplicationContext()).getUserMobileNumber();
                    new CheckTaskNew().execute(userMP);
                } else {
                    goPay();
                }
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getjudge shows a toast naming the first missing field and returns false, so
                // nothing is sent until every required field has text.
                if (getjudge()
                        ) {
                    L.print("-------" + carddate);
                    // The extra keys here match those sent by queryCardinfoTask, so
                    // UploadPhotoActivity receives the same data by either route.
                    Intent it = new Intent(AddBlueCard.this, UploadPhotoActivity.class);
                    it.putExtra("addcard", "addcard");
                    it.putExtra("carddate", carddate);
                    it.putExtra("truedate", truedate.getText().toString());
                    it.putExtra("cradNumber", cardno);
                    it.putExtra("myphone", myphone.getText().toString());
                    it.putExtra("IDcard", IDcard.getText().toString());
                    it.putExtra("myname", myname.getText().toString());
                    // Re-read from the intent, not from the posType field, so a type fetched by
                    // CheckTaskNew is not passed on here.
                    it.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                    startActivity(it);
                    // Finishing means Back from the upload screen skips this form.
                    finish();
                }
            }
        });
    }

    /**
     * Starts queryCardinfoTask with the user's mobile number and cardno, in that order, which is
     * the order its doInBackground reads them.
     */
    private void queryCardinfoDate() {
        String userMP = ((AppContext) getApplicationContext()).getUserMobileNumber();
        new queryCardinfoTask(new WeakReference<AddBlueCard>(AddBlueCard.this)).execute(userMP, cardno);
    }

    /**
     * 卡信息
     */
    private void CardInfo() {
        /*
         * 判断是否要重新添加信用卡
		 */
        if (StringUtils.object2String(getIntent().getStringExtra("back")).equals("back")) {
            // On the "back" path the CARDNO, CARDNAME, CRDEND, CARDMOBILE and "turn" extras must
            // be present, because calling toString on a missing extra throws NullPointerException.
            cradNumber.setText(getIntent().getStringExtra("CARDNO")
                    .toString());
            cardno = getIntent().getStringExtra("CARDNO").toString();
            myname.setText(getIntent().getStringExtra("CARDNAME").toString());
            truedate.setText(getIntent().getStringExtra("CRDEND").toString());
            carddate = getIntent().getStringExtra("CRDEND").toString();
            // The expiry is locked on a resubmission; only name, phone and ID number stay
            // editable.
            truedate.setEnabled(false);
            myphone.setText(getIntent().getStringExtra("CARDMOBILE")
                    .toString());
            // No toString here, so a missing CARDIDNO just leaves the field empty.
            IDcard.setText(getIntent().getStringExtra("CARDIDNO"));
            // Hiding the swipe button keeps the card fixed while a rejected application is
            // resubmitted.
            findViewById(R.id.swiping).setVisibility(View.GONE);// 隐藏刷卡按钮
            String turnReason = getIntent().getStringExtra("turn").toString();
            info_hint.setText("拒绝原因:" + turnReason);
            info_hint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断用户信息的正确性
     */
    private boolean getjudge() {
        // Checks run in order: card number, name, expiry, phone. The ID card field is not
        // required.
        if (TextUtils.isEmpty(cradNumber.getText())) {
            toast("请先刷卡！");
            return false;
        }
        if (TextUtils.isEmpty(myname.getText())) {
            toast("请输入持卡人姓名！");
            return false;
        }
        if (TextUtils.isEmpty(truedate.getText())) {
            toast("请输入信用卡有效期！");
            return false;
        }
        if (TextUtils.isEmpty(myphone.getText())) {
            toast("请输入持卡人手机号！");
            return false;
        }
        return true;
    }

    /**
     * Each branch picks a reader activity and sets the transaction type TRATYP, and most branches
     * attach an OrderBean with a type and amount. The shared extras are added after the chain. For
     * example, posType "21" opens NewLandPayActivity with TXAMT "0.1", an order of 0.1 and tratyp
     * "21".
     */
    private void goPay() {
        it = new Intent();
        String TRATYP = "";
        L.e("==posType==" + posType);
        // Only this branch also sets "TRATYP", "kb" and "addcard" itself; "addcard" is set again
        // below with the same value.
        if ("11".equals(posType)) {
            TRATYP = "11";
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
            it.setClass(this, PayByBBPOSActivity.class);
            it.putExtra("TRATYP", "11");
            it.putExtra("kb", "kb");
            it.putExtra("addcard", "addcard");
        } else if ("01".equals(posType)) {
            it.putExtra("AI_CHUANG_RADIO", "AI_CHUANG_RADIO");
            TRATYP = "01";
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
            it.setClass(this, Pos05Activity.class);
        } else if ("21".equals(posType)) {

            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.putExtra("TXAMT", "0.1");
            it.putExtra("orderInfo", order);
            it.setClass(this, NewLandPayActivity.class);
            TRATYP = "21";
        } else if ("31".equals(posType)) {
            it.setClass(this, Pos07Activity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
            TRATYP = "31";
        } else if ("41".equals(posType)) {
            it.setClass(this, POS08Activity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
            TRATYP = "41";
        } else if ("02".equals(posType)) {// 蓝牙
            // This reader receives TXAMT but no orderInfo extra.
            TRATYP = "02";
            OrderBean order = new OrderBean();
            it.putExtra("TXAMT", "0.1");
            it.setClass(this, BluetoothActivity.class);
        } else if ("22".equals(posType)) {
            TRATYP = "22";
            OrderBean order = new OrderBean();
            order.setOrderType("信用卡管理");
            order.setAmountSum("0.0");
            order.setAmount("0.1");
            it.putExtra("orderInfo", order);
            it.setClass(this, PosNewLianDiActivity.class);
        } else if ("23".equals(posType)) {
            TRATYP = "23";
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
            it.setClass(this, PosNewLianDiActivity.class);
        } else if ("L03".equals(posType)) {
            toast("该用户尚未绑定刷卡器");
            return;
        } else if ("12".equals(posType)) {
            TRATYP = "12";
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            it.putExtra("orderInfo", order);
            order.setAmount("0.1");
            order.setAmountSum("0.1");
            it.setClass(this, BBPOSBlueToothActivity.class);
        } else if ("13".equals(posType)) {
            TRATYP = "13";
            it.setClass(this, BBPOSBlueActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            it.putExtra("orderInfo", order);
            it.putExtra("BBPOS_BLUETOOTH_2", "BBPOS_BLUETOOTH_2");
        } else if ("42".equals(posType)) {
            TRATYP = "42";
            it.setClass(this, QPOSBluetoothActivity.class);
            // Only the amount sum is set on this order; the amount stays unset.
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            it.putExtra("orderInfo", order);
        } else if ("03".equals(posType)) {
            TRATYP = "03";
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
            it.putExtra("AI_CHUANG_BLUETOOTH_2", "AI_CHUANG_BLUETOOTH_2");
            it.setClass(this, PosX05Activity.class);
        } else if ("43".equals(posType)) {
            TRATYP = "43";
            it.setClass(this, DHBluetoothActivity.class);
            OrderBean order = new OrderBean();
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else if ("63".equals(posType)) {
            TRATYP = "63";
            // Amount sum is set to "0.01" and then overwritten with "0.1", so this reader receives
            // 0.1.
            it.setClass(this, PosX0A.class);
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.01");
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else if ("52".equals(posType)) {
            TRATYP = "52";
            it.setClass(this, PosL09Activity.class);
            // "0.0" is overwritten with "0.1" below, so the order sent carries 0.1.
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.0");
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else if ("53".equals(posType)) {
            TRATYP = "53";
            it.setClass(this, PosX09Activity.class);
            // Unlike the "52" branch, this amount sum stays "0.0".
            OrderBean order = new OrderBean();
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.0");
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            it.putExtra("orderInfo", order);
        } else if ("32".equals(posType)) {
            TRATYP = "33";
            // The EmvCardInfo here carries "32", while the "tratyp" extra carries "33", because
            // TRATYP is set to "33".
            it.setClass(this, LanDiBluetoothActivityCopy.class);
            OrderBean order = new OrderBean();
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp("32");
            order.setEmvCardInfo(info);
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            it.putExtra("MMAMT", MMAMT);
            it.putExtra("orderInfo", order);
        } else if ("33".equals(posType)) {
            TRATYP = "33";
            it.setClass(this, LanDiBluetoothActivityCopy.class);
            OrderBean order = new OrderBean();
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("添加信用卡");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else if ("93".equals(posType)) {
            TRATYP = "93";
            it.setClass(this, HaseeLoongsonActivity.class);
            OrderBean order = new OrderBean();
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("信用卡管理");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else if ("A3".equals(posType)) {
            TRATYP = "A3";
            it.setClass(this, DynamicLeagueActivity.class);
            OrderBean order = new OrderBean();
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("信用卡管理");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else if ("A2".equals(posType)) {
            TRATYP = "A2";
            it.setClass(this, DynamicLeagueActivity.class);
            OrderBean order = new OrderBean();
            EmvCardInfo info = new EmvCardInfo();
            info.setTratyp(TRATYP);
            order.setEmvCardInfo(info);
            order.setOrderType("信用卡管理");
            order.setAmountSum("0.1");
            it.putExtra("orderInfo", order);
        } else {
            toast("该用户尚未绑定刷卡器");
            return;
        }
        // Shared extras reach every branch that did not return early.
        it.putExtra("addcard", "addcard");
        it.putExtra("value", "02");
        // 设备类型
        it.putExtra("tratyp", TRATYP);
        it.putExtra("BRUSH_INTENT", "信用卡管理");
        it.putExtra("POSTYPE", posType);
        startActivity(it);
        // Finishing after the launch keeps this screen out of the back stack behind the reader.
        finish();
    }

    /**
     * Reuses the simple_login layout as a message box. The usermp text view shows the message and
     * the password field is hidden. An empty btn_sure hides the confirm button, and both buttons
     * only cancel the dialog.
     */
    public void handLock(final Context context, String userMobile, String btn_cancel, String btn_sure) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.simple_login, null);
        TextView usermp = (TextView) view.findViewById(R.id.usermp);
        usermp.setText(userMobile);
        builder.setInverseBackgroundForced(true);
        builder.setView(view);
        final Dialog dialog = builder.create();
        EditText pwd = (EditText) view.findViewById(R.id.pwd);
        pwd.setVisibility(View.GONE);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        if ("".equals(btn_sure)) {
            confirm.setVisibility(View.GONE);
        } else {
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(btn_sure);
        }
        cancle.setText(btn_cancel);
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Touching outside the dialog does not close it; only its buttons or the Back key do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void toast(String msg) {
        // Shows a short toast with this activity as the context; it overrides the base class's
        // toast(String).
        ToastCompat.makeText(AddBlueCard.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取刷卡设备
     */
    class CheckTaskNew extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Created when the task is constructed, which is in the swipe click handler on the main
         * thread.
         */
        ProgressDialog pd = new ProgressDialog(AddBlueCard.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... s) {
            // Expects exactly one argument, the user's mobile number, sent as USRMP.
            String phone = s[0];
            HashMap<String, Object> h = new HashMap<String, Object>();
            h.put("USRMP", phone);
            // URLUtil resolves the request URL from the code "800003"; NetCommunicate.getData does
            // the call in the background.
            String url = URLUtil.getURL(AddBlueCard.this, "800003");
            return NetCommunicate.getData(url, h);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is closed before the result is checked; a null result closes it and shows
            // nothing else.
            pd.cancel();
            if (result != null) {
                // "000000" is success; TERMTYPE becomes posType, and goPay then either opens a
                // reader or toasts that none is bound.
                if ("000000".equals(result.get("RSPCOD"))) {
                    posType = StringUtils.object2String(result.get("TERMTYPE"));
                    goPay();
                } else {
                    // Every other response code gets the same generic network message, whatever
                    // RSPMSG says.
                    toast("网络异常，请稍后重试");
                }
                super.onPostExecute(result);
            }

        }
    }

    /**
     * Reaches the activity through the weak reference for its context, dialog and navigation, but
     * as an inner class it also reads the activity's fields and views directly when building the
     * intent.
     */
    class queryCardinfoTask extends AsyncTask<String, Integer, Map<String, Object>> {

        private WeakReference<AddBlueCard> blueCardWeakReference;

        public queryCardinfoTask(WeakReference<AddBlueCard> weakReference) {
            blueCardWeakReference = weakReference;
        }

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            // The dialog is built in onPreExecute from the referenced activity rather than when
            // the task is constructed.
            pd = new ProgressDialog(blueCardWeakReference.get());
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... s) {
            String phone = s[0];
            // Parameters are positional: index 0 is the mobile number and index 1 is the card
            // number.
            String mCardNo = s[1];
            HashMap<String, Object> h = new HashMap<String, Object>();
            h.put("USRMP", phone);
            h.put("CARDNO", mCardNo);
            // 只记录参数名，不记录手机号和卡号
            Log.e("SignDebug", "queryCardinfoTask request params      " + h.keySet());
            // The URL is resolved from the request code "801005".
            String url = URLUtil.getURL(blueCardWeakReference.get(), "801005");
            return NetCommunicate.getData(url, h);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            Log.e("SignDebug", "queryCardinfoTask     " + result);
            // The dialog is cancelled only while the activity is not finishing.
            if (!blueCardWeakReference.get().isFinishing()) {
                pd.cancel();
            }
            if (result != null) {
                // Success forwards the same extras as the next-step button and finishes the
                // activity held by the reference.
                if ("000000".equals(result.get("RSPCOD"))) {
                    Intent it = new Intent(blueCardWeakReference.get(), UploadPhotoActivity.class);
                    it.putExtra("addcard", "addcard");
                    it.putExtra("carddate", carddate);
                    it.putExtra("truedate", truedate.getText().toString());
                    it.putExtra("cradNumber", cardno);
                    it.putExtra("myphone", myphone.getText().toString());
                    it.putExtra("IDcard", IDcard.getText().toString());
                    it.putExtra("myname", myname.getText().toString());
                    it.putExtra("POSTYPE", getIntent().getStringExtra("POSTYPE"));
                    blueCardWeakReference.get().startActivity(it);
                    blueCardWeakReference.get().finish();
                } else if ("00002".equals(result.get("RSPCOD"))) {
                    toast(blueCardWeakReference.get(), "信用卡有效期不正确");
                } else {
                    // Other codes show the server's RSPMSG; a null result shows nothing.
                    toast(blueCardWeakReference.get(), (String) result.get("RSPMSG"));
                }
            }
        }
    }

}
