/*
 * Lets the user buy one gift package, whose type, amount and allowed payment ways arrive in the
 * launching Intent, then shows the payable amount and the selectable payment rows. Confirming
 * calls submitOrder, which sends the order to "app/userOpenProfess". For payment ways other than
 * 2, the returned page URL and order id open BrowserX5ActivityPay. For way 2, the returned
 * ACT_RECODE_ID is stored and SwipeCardTask checks the user's real-name status with code "800003"
 * before opening AccountRechargeActivity. The shared fields isSelect, total and payStyle tie the
 * clicks to the amount shown and to the order sent, and the response code "099990" leads to a
 * re-login prompt.
 */
package com.galriren.hs.pay.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.CouponStatus;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class BuyCouponActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.ll_coupon_300)
    LinearLayout llCoupon300;
    @BindView(R.id.ll_coupon_180)
    LinearLayout llCoupon180;
    @BindView(R.id.iv_coupon_180)
    ImageView ivCoupon180;
    @BindView(R.id.tv_coupon_180_content)
    TextView tvCoupon180Content;
    @BindView(R.id.iv_coupon_300)
    ImageView ivCoupon300;
    @BindView(R.id.tv_coupon_300_content)
    TextView tvCoupon300Content;
    @BindView(R.id.tv_buy_payed)
    TextView tvBuyPayed;
    @BindView(R.id.tv_buy_coupon_confrim)
    TextView tvBuyCouponConfrim;
    @BindView(R.id.ll_pay_style_weixin)
    LinearLayout llPayStyleWeixin;


    @BindView(R.id.ll_pay_style_zhifubao)
    LinearLayout llPayStyleZhifubao;
    @BindView(R.id.ll_pay_style_card)
    LinearLayout llPayStyleCard;
    @BindView(R.id.iv_pay_style_weixin)
    ImageView ivPayStyleWeixin;
    @BindView(R.id.iv_pay_style_zhifubao)
    ImageView ivPayStyleZhifubao;
    @BindView(R.id.iv_pay_style_card)
    ImageView ivPayStyleCard;
    @BindView(R.id.iv_coupon_180_amount)
    ImageView ivCoupon180Amount;
    @BindView(R.id.iv_coupon_300_amount)
    ImageView ivCoupon300Amount;


    /**
     * Whether the single visible package is ticked; the confirm button refuses to order while this
     * is false.
     */
    private boolean isSelect = true;
    /**
     * Amount shown as payable: buyAmount while ticked, 0 while unticked. It is display only, since
     * the card flow sends buyAmount.
     */
    private double total = 0.00;
    /**
     * Package kind from the Intent: 0 shows the 180 row, and any other value shows the 300 row.
     */
    private int buyType = 0;
    private String buyInformation;
    private double buyAmount;

    /**
     * Raw payment-way codes from the Intent; payWaylist holds the same strings so contains() can
     * test them.
     */
    private String[] wayList;
    private ArrayList<String> payWaylist;

    /**
     * Chosen payment way (0, 1 or 2 as in the code comments), sent as PAY_WAY and used to pick the
     * browser or card flow.
     */
    private int payStyle =0 ;

    /**
     * Listeners and Intent data must be read after ButterKnife.bind, because the bound views are
     * null before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_coupon);
        ButterKnife.bind(this);
        initListener();
        initData();
    }

    /**
     * Besides wiring clicks, reads every Intent extra and sets up the first state of the package
     * row, amount and payment selection.
     */
    private void initListener() {
        ivBtnBack.setOnClickListener(this);
        llCoupon300.setOnClickListener(this);
        llCoupon180.setOnClickListener(this);
        tvBuyCouponConfrim.setOnClickListener(this);
        llPayStyleWeixin.setOnClickListener(this);
        llPayStyleZhifubao.setOnClickListener(this);
        llPayStyleCard.setOnClickListener(this);

        buyType = this.getIntent().getIntExtra("buy_coupon_type", 0);
        // A missing or non-numeric "buy_coupon_amount" extra makes Double.valueOf throw here, so
        // the launcher must pass a numeric string such as "180".
        buyAmount = Double.valueOf(this.getIntent().getStringExtra("buy_coupon_amount"));
        buyInformation = this.getIntent().getStringExtra("buy_coupon_info");

        // 礼包开通支持的支付方式（0：微信，1：支付宝，2：签购单）
        wayList = this.getIntent().getStringArrayExtra("buy_coupon_isupportway");
        // Filled by setShowPayway; it starts empty on each creation.
        payWaylist = new ArrayList<>();

        if (buyType == 0) { //购买180礼包
            llCoupon180.setVisibility(View.VISIBLE);
            llCoupon300.setVisibility(View.GONE);
        } else {
            llCoupon180.setVisibility(View.GONE);
            llCoupon300.setVisibility(View.VISIBLE);
        }

        // Starts ticked (isSelect is true), so the first payable amount equals the package price.
        total = buyAmount;
        setPayAmount();


        // setShowPayway must run before setPayStyle, because it sets the default payStyle that
        // setPayStyle draws.
        setShowPayway();
        setPayStyle();
    }

    /**
     * Shows one payment row per listed code and takes the first code as the default way. For
     * example, ["2","0"] shows the card and first rows with payStyle 2 preselected. An empty array
     * fails at get(0), and a non-numeric first code fails in Integer.valueOf. Rows whose codes are
     * absent keep their layout visibility.
     */
    private void setShowPayway() {


        // Copies in array order, so the first Intent entry becomes the default below.
        for(int i=0;i < wayList.length; i++){
            payWaylist.add(wayList[i]);
        }



        /**
         * PAY_WAY 支付方式（
         * 0：微信，
         * 1：支付宝，
         * 2：签购单）
         */

        if (payWaylist.contains("0")) {
            llPayStyleWeixin.setVisibility(View.VISIBLE);
        }
        if (payWaylist.contains("1")) {
            llPayStyleZhifubao.setVisibility(View.VISIBLE);
        }
        if (payWaylist.contains("2")) {

            llPayStyleCard.setVisibility(View.VISIBLE);
        }

        //默认
        payStyle = Integer.valueOf(payWaylist.get(0));

    }

    /**
     * Shows the tick only on the chosen row. Any value other than 0 or 1 ticks the card row.
     */
    private void setPayStyle() {

        /**
         * 0：微信，
         * 1：支付宝，
         * 其他：签购单
         */
        if (payStyle == 0) {
            ivPayStyleWeixin.setVisibility(View.VISIBLE);
            ivPayStyleZhifubao.setVisibility(View.INVISIBLE);
            ivPayStyleCard.setVisibility(View.INVISIBLE);
        } else if (payStyle == 1) {
            ivPayStyleWeixin.setVisibility(View.INVISIBLE);
            ivPayStyleZhifubao.setVisibility(View.VISIBLE);
            ivPayStyleCard.setVisibility(View.INVISIBLE);
        } else {
            ivPayStyleWeixin.setVisibility(View.INVISIBLE);
            ivPayStyleZhifubao.setVisibility(View.INVISIBLE);
            ivPayStyleCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only one package row is visible, so both package cases toggle the same isSelect flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            // Tapping toggles the choice: with buyAmount 300, one tap shows 0.00 and hides the
            // tick, and a second tap restores 300.00.
            case R.id.ll_coupon_300:
                if (isSelect) {
                    isSelect = false;
                    total = 0;
                    ivCoupon300.setVisibility(View.INVISIBLE);
                } else {
                    isSelect = true;
                    total = buyAmount;
                    ivCoupon300.setVisibility(View.VISIBLE);
                }
                setPayAmount();
                break;
            case R.id.ll_coupon_180:
                if (isSelect) {
                    isSelect = false;
                    total = 0;
                    ivCoupon180.setVisibility(View.INVISIBLE);
                } else {
                    isSelect = true;
                    total = buyAmount;
                    ivCoupon180.setVisibility(View.VISIBLE);
                }
                setPayAmount();
                break;
            // Tapping confirm with nothing ticked only toasts. Otherwise it starts the login check
            // and order request in submitOrder.
            case R.id.tv_buy_coupon_confrim: //点击立即购买
                if (!isSelect) {
                    toast("请选择需要购买的礼包");
                    return;
                } else {
                    submitOrder();//提交订单
                }
                break;
            // Changing the way only updates payStyle and the ticks; nothing is sent until confirm.
            case R.id.ll_pay_style_weixin: //选择支付方式
                payStyle =0;
                setPayStyle();
                break;
            case R.id.ll_pay_style_zhifubao:
                payStyle =1;
                setPayStyle();
                break;
            case R.id.ll_pay_style_card:
                payStyle =2;
                setPayStyle();
                break;
        }
    }



    /**
     * Fields that the card-flow task reads after its request: errtype comes from CUST_REG_STATUS,
     * and errormsg is passed on for a failed real-name review.
     */
    private String errtype;
    private String errormsg;
    /**
     * Sends the user's mobile number to transaction "800003" on a background thread, then chooses
     * the next screen from the returned real-name status. SwipeCard starts it only after
     * submitOrder has stored ACT_RECODE_ID.
     */
    class SwipeCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        /**
         * Created with the task, so each execution gets its own dialog.
         */
        ProgressDialog pd = new ProgressDialog(BuyCouponActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage("请稍后...");
            // Touching outside only closes the dialog; the request keeps running and onPostExecute
            // still follows.
            pd.setCanceledOnTouchOutside(true);
            pd.show();
            super.onPreExecute();
        }

        /**
         * params[0] is the mobile number passed to execute; it is sent under the key USRMP.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("USRMP", params[0]);

            // The map is replaced by the server reply. A null reply is handled in onPostExecute as
            // a network error.
            dataMap = NetCommunicate.getData(URLUtil.getURL(BuyCouponActivity.this, "800003"), dataMap);
            return dataMap;
        }

        /**
         * Runs on the main thread, so it may update the UI, start activities and finish this
         * screen.
         */
        @Override
        protected void onPostExecute(Map<String, Object> dataMap) {
            pd.cancel();
            if (null != dataMap) {
                // Only "000000" carries user data; "099990" means the login expired, and other
                // codes show RSPMSG.
                if ("000000".equals(dataMap.get("RSPCOD"))) {

                    String usrStatus = StringUtils.object2String(dataMap.get("USR_STATUS"));
                    String bankFlag = StringUtils.object2String(dataMap.get("BANK_FLAG"));
                    //POS机终端提交审核状态
                    String posUsrStatus = StringUtils.object2String(dataMap.get("ZPOSUSR_STATUS"));
                    // A missing CUST_REG_STATUS becomes "-1", so the status string built for the
                    // "3" case is, for example, "3-1".
                    if (dataMap.get("CUST_REG_STATUS") == null) {
                        errtype = "-1";
                    } else {
                        errtype = dataMap.get("CUST_REG_STATUS").toString();
                    }

                    BuyCouponActivity ma = BuyCouponActivity.this;
                    if (ma == null) {
                        return;
                    }
                    ((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(dataMap.get("USERNAME")));
                    ((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(dataMap.get("USERNO")));

                    //状态:0-待实名录入（实名认证）；1-录入实名认证待审核；2-实名认证已审核通过；3-实名认证未通过

                    Intent intent = new Intent();
                    // usrStatus follows the code comment above: "0" and "3" offer real-name entry,
                    // "1" only toasts, and "2" goes on to the terminal check.
                    if ("0".equals(usrStatus)) {//待录入
                        realNameOCR(ma, usrStatus, "");
                    } else if ("1".equals(usrStatus)) {//待审核
                        toast("用户实名认证审核中");
                    } else if ("2".equals(usrStatus)) {//审核通过
                        // An empty TER_ACTION sends the user to MobilePosType and leaves this
                        // screen open.
                        if ("".equals(StringUtils.object2String(dataMap.get("TER_ACTION")))
                                || StringUtils.object2String(dataMap.get("TER_ACTION")) == null) {
                            //未进件  不能使用
                            startActivity(new Intent(BuyCouponActivity.this,MobilePosType.class));
                            return;
                        } else {//优惠刷卡


                            // Records MPOS as the POS payment type in the shared "config"
                            // preferences as well as in the Intent.
                            SharedPreferences.Editor sharedata = BuyCouponActivity.this.getSharedPreferences("config", 0).edit();
                            sharedata.putString("pospaytype", "MPOS");
                            sharedata.commit();

                            // Type 2 tells AccountRechargeActivity that this swipe pays for a
                            // package.
                            intent.putExtra("swipe_input_amount_type", 2);//刷卡购买礼包
                            intent.setClass(BuyCouponActivity.this, AccountRechargeActivity.class);
                            intent.putExtra("pospaytype", "MPOS");

                            // The order was placed for the package, so this is always
                            // buyAmount here, never 0.
                            intent.putExtra("swipe_amount", buyAmount);
                            intent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);



                            // These act codes match the product ids sent in submitOrder for types
                            // 0 and 1. Any other buyType adds no swipe_act_type.
                            if (buyType == 0){  //购买180礼包
                                intent.putExtra("swipe_act_type", "A002");
                            }else if (buyType ==1){
                                intent.putExtra("swipe_act_type", "A001");
                            }
                            intent.putExtra("POSTYPE", StringUtils.object2String(dataMap.get("TERMTYPE")));
                            intent.putExtra("POSNAME", StringUtils.object2String(dataMap.get("TERMNAME")));
                            intent.putExtra("visible", false);
                            startActivity(intent);
                            finish();
                        }
                    } else if ("3".equals(usrStatus)) {//审核不通过
                        // The review status is joined with errtype, e.g. "3" plus "2" gives "32",
                        // and the whole string is passed to the real-name screen.
                        realNameOCR(ma, usrStatus + errtype, errormsg);
                    } else {
                        toast("用户认证状态异常");
                    }
                } else if ("099990".equals(dataMap.get("RSPCOD"))) {
                    // Login expired: offers the re-login dialog with the server's own message.
                    checkLogin1(dataMap.get("RSPMSG").toString());
                } else {
                    toast(dataMap.get("RSPMSG").toString());
                }
            } else {
                // A null map from NetCommunicate.getData is treated as a network failure.
                toast("网络异常，请稍后重试");
            }
            super.onPostExecute(dataMap);
        }
    }
    /**
     * 登录失效提示，确认后重新登录
     *
     * @param msg
     */
    public void checkLogin1(final String msg) {

        // On confirm, finishActivityExceptFirst closes the other screens, an empty mobile number
        // marks the user as logged out, and login opens. Unlike checkLogin, it does not call
        // finish on this activity itself.
        PopupWindowUtils.hintPopShowDo(msg, this, new PopupHelp() {

            @Override
            public void yes() {
                // 关闭当前页面之外的所有页面
                AppManager.getAppManager().finishActivityExceptFirst();
                // 存储数据，标识用户已退出
                ((AppContext) getApplicationContext()).setUserMobileNumber("");
                startActivity(new Intent(BuyCouponActivity.this, LoginActivity.class));
            }

            @Override
            public void no() {

            }
        });
    }
    /**
     * 确认是否需要实名认证窗口
     */
    @Override
    public void realNameOCR(final Activity activity, final String status, final String errormsg) {

        // Only on confirm are the activity, status and message handed to IntentUtils.realName;
        // cancelling does nothing.
        PopupWindowUtils.hintPopShow("立即进行实名认证？", activity, new PopupHelp() {

            @Override
            public void yes() {
                IntentUtils.realName(activity, status, errormsg);
            }

            @Override
            public void no() {

            }
        });
    }

    /**
     * Asks "app/marketing/status" for the user's package state. Success needs no action, "099990"
     * prompts re-login, and other codes show RSPMSG.
     */
    private void getCouponStatus() {

        checkLoginStatus();
        HashMap<String, Object> params = new HashMap<>();


        Map<String, Object> map = new HashMap<>();
        // makeDataNew returns the request fields together with the target address under the key
        // "url".
        map = XUtilsRequest.makeDataNew(this, params, "app/marketing/status");

        // The address is removed so it is not posted as a form field.
        String url = map.get("url").toString();
        map.remove("url");

        // Stored in the shared cancelable field, so a later request replaces this handle.
        cancelable = XUtils.Post(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                CouponStatus couponStatus = gson.fromJson(result, CouponStatus.class);
                CouponStatus.REPBODYBean repBODY = couponStatus.getREP_BODY();
                String rspcod = repBODY.getRSPCOD();
                // getREP_BODY and getRSPCOD must be non-null here; a reply without them fails
                // before any branch runs.
                if (rspcod.equals("000000")) {
                    //开通过
                } else if (rspcod.equals("099990")) {
                    checkLogin(BuyCouponActivity.this);
                } else {
                    toast(repBODY.getRSPMSG());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                toast(ex.getMessage());
            }
        });
    }

    /**
     * Formats total with two decimals and no grouping (180 gives "180.00", 0 gives "0.00"). It
     * colours the 5-character label "应付金额:" black and the rest, starting at "￥", blue.
     */
    private void setPayAmount() {
        DecimalFormat decimalFormat = new DecimalFormat("#########0.00");
        String buffBalance = decimalFormat.format(total);
        String pay_amount = "应付金额:" + "￥" + buffBalance;
        SpannableString spannableString = new SpannableString(pay_amount);
        ForegroundColorSpan foregroundColorSpan_name = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ForegroundColorSpan foregroundColorSpan_money = new ForegroundColorSpan(getResources().getColor(R.color.blue_text));
        // Offset 5 is the length of the label, so changing the label text means changing both
        // offsets.
        spannableString.setSpan(foregroundColorSpan_name, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan_money, 5, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvBuyPayed.setText(spannableString);
    }


    /**
     * token值过期，登录失效，重新登录
     *
     * @param activity
     */
    public void checkLogin(final Activity activity) {

        // Uses a fixed timeout message. The popup is anchored on this activity, while
        // LoginActivity is started from the given one.
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", this,
                new PopupHelp() {

                    @Override
                    public void yes() {
                        // 关闭当前页面之外的所有页面
                        AppManager.getAppManager()
                                .finishActivityExceptFirst();
                        // 存储数据，标识用户已退出
                        ((AppContext) getApplication().getApplicationContext()).setUserMobileNumber("");
                        startActivity(new Intent(activity, LoginActivity.class));
                        // Also closes this screen, because finishActivityExceptFirst may keep it
                        // if it is the first activity.
                        finish();
                    }

                    @Override
                    public void no() {
                    }
                });
    }


    /**
     * Returns at once when AppContext holds a mobile number. Otherwise it opens LoginActivity and
     * toasts, whatever the stored gesture password is.
     */
    private void checkLoginStatus() {
        String moblieNumber = ((AppContext) getApplication()).getUserMobileNumber();
        // An empty mobile number counts as logged out, the same value checkLogin and checkLogin1
        // store.
        if (moblieNumber != null && !"".equals(moblieNumber)) {
            return;
        }
        // 判断密码是否存在
        SharedPreferences preferencesgesture = getSharedPreferences(
                LocusPassWordView.class.getName(), Activity.MODE_PRIVATE);
        // 用户名数据库
        SharedPreferences preferencesuser = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        String usernumber = preferencesuser.getString("username", "");

        String password = preferencesgesture.getString("password", "");
        // The gesture password is read from preferences named after LocusPassWordView, and the
        // username from "config".
        if (password != null && !"".equals(password)
                && password.startsWith(usernumber)) {
            startActivity(new Intent(BuyCouponActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(BuyCouponActivity.this,
                    LoginActivity.class));
        }
        toast("请先登录");
    }


    private void initData() {

    }



    Callback.Cancelable cancelable;
    private String ACT_RECODE_ID;

    /**
     * Builds and sends the package order. The reply then chooses between the browser payment page
     * (payStyle 0 or 1) and the card flow (payStyle 2) through SwipeCard.
     */
    private void submitOrder() {

        String moblile = ((AppContext) getApplication()).getUserMobileNumber();
        // The order needs a logged-in mobile number; without one it opens login, toasts and
        // returns before any request.
        if (moblile != null && !"".equals(moblile)) {
        } else {
            // 判断密码是否存在
            SharedPreferences preferencesgesture = getSharedPreferences(
                    LocusPassWordView.class.getName(), Activity.MODE_PRIVATE);
            // 用户名数据库
            SharedPreferences preferencesuser = getSharedPreferences("config",
                    Context.MODE_PRIVATE);
            String usernumber = preferencesuser.getString("username", "");

            String password = preferencesgesture.getString("password", "");
            if (password != null && !"".equals(password)
                    && password.startsWith(usernumber)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            toast("请先登录");
            return;
        }
        Map<String, Object> parmars = new HashMap<>();
        Map<String, String> ACT_PRODUCT = new HashMap<>();
        // Type 0 orders product A002 in slot 2, and any other type orders A001 in slot 1; the
        // unused slot is sent as "".
        if (buyType == 0) { //购买180礼包
            ACT_PRODUCT.put("PRODUCT_ID1", "");
            ACT_PRODUCT.put("PRODUCT_ID2", "A002");
        } else {  //购买300礼包
            ACT_PRODUCT.put("PRODUCT_ID1", "A001");
            ACT_PRODUCT.put("PRODUCT_ID2", "");
        }

        parmars.put("PRODUCT_ACT", ACT_PRODUCT);

        // Sent as a string, e.g. payStyle 2 becomes "2".
        parmars.put("PAY_WAY", String.valueOf(payStyle)); //支付方式 (0：微信，1：支付宝，2：签购单)
        parmars.put("APP_TYPE", "Android");
        parmars.put("APP_ID", AppUtils.getPackageName(this));
        parmars.put("APP_NAME", AppUtils.getAppName(this));

        Map<String, Object> requestMap = new HashMap<>();
        // Adds the request scaffolding; as in getCouponStatus, "url" is split off before sending.
        Map<String, Object> map = XUtilsRequest.makeDataNew(this, parmars, "app/userOpenProfess");

        String url = map.get("url").toString();
        map.remove("url");

        // Blocks repeat taps while the request is open; both onSuccess and onError enable the
        // button again.
        tvBuyCouponConfrim.setClickable(false);
        L.e("SignDebug", "--buyCoupon-----" + parmars.toString());
        cancelable = XUtils.Get(url, map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                L.e("SignDebug", "--buyCoupon---onSuccess--" + result);
                // Re-enabled before parsing, so a parse failure still leaves the button usable.
                tvBuyCouponConfrim.setClickable(true);
                L.e("---返回的业务开通数据--" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject REP_BODY = jsonObject.getJSONObject("REP_BODY");
                    String RSPCOD = REP_BODY.getString("RSPCOD");
                    if (RSPCOD.equals("000000")) {
                        L.e("SignDebug", "支付方式   "+payStyle);
                        // Ways other than 2 expect RSPDATA with MWEB_URL and TRANID. The page
                        // opens with the same pay way, and this screen finishes.
                        if (payStyle != 2) { //  !=2 说明是扫码支付
                            JSONObject RSPDATA = REP_BODY.getJSONObject("RSPDATA");
                            Intent intent = new Intent();
                            intent.setClass(BuyCouponActivity.this, BrowserX5ActivityPay.class);
                            intent.putExtra("third_pay_style", 0);
                            intent.putExtra("pay_url", RSPDATA.getString("MWEB_URL"));
                            intent.putExtra("order_id",RSPDATA.getString("TRANID"));
                            intent.putExtra("pay_way", payStyle);

                            startActivity(intent);
                            finish();

                        } else {  //签购单刷卡
                             // Must be stored before SwipeCard, because SwipeCardTask's
                             // onPostExecute puts this value into the recharge Intent.
                             ACT_RECODE_ID = REP_BODY.getString("ACT_RECODE_ID");
                            L.e("SignDebug", "BuyCouponActivity___ACT_RECODE_ID__" + ACT_RECODE_ID);
                             // Reuses the mobile number checked at the top of this method as the
                             // USRMP sent by the task.
                             SwipeCard(moblile);

                        }
                    } else if (RSPCOD.equals("099990")) { //登录失效
                        // The server message is handed to checkLogin for the login-expired prompt.
                        checkLogin(REP_BODY.getString("RSPMSG"));
                    } else {
                        toast(REP_BODY.getString("RSPMSG"));
                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key only prints the trace, and the user sees
                    // no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                L.e("SignDebug", "--buyCoupon---onError--" + ex.getMessage());
                // A failed request only logs and re-enables confirm; no toast is shown.
                tvBuyCouponConfrim.setClickable(true);
                ex.printStackTrace();
            }
        });
    }

    /**
     * Starts a new SwipeCardTask each time, since an AsyncTask instance can be executed only once.
     */
    private void SwipeCard(String moblie) {


        SwipeCardTask swipeCardTask = new SwipeCardTask();
        // execute must be called on the main thread; here it runs from the order callback.
        swipeCardTask.execute(moblie);

    }
}
