/*
 * Lets the user pay either a membership fee or a postage fee, chosen by the recharge_type extra,
 * through one of three ways held in payWay as 0, 1 or 2 and shown as the weixin, zhifubao and card
 * rows. initListener fixes the mode, title, product code and amount from the intent, and initData
 * then asks app/payWayInfo which ways the product supports, replaces the amount with the server's
 * figure and preselects a way. The confirm button posts the choice to app/userPayCharge. Non-card
 * ways then open BrowserX5ActivityPay on a built payment URL, while the card way stores the
 * returned record id and checks the user's status before opening AccountRechargeActivity. payWay,
 * RECHARGEAMT, PRODUCT_ID and ACT_RECODE_ID are shared across these callbacks, and changePayStyle
 * redraws the selection marks whenever payWay changes.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.SupportPayway;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.ActivityUtil;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.IntentUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.bank.AccountRechargeActivity;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRechargeActivity extends BaseActivity {
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_swipeCard_money)
    TextView tvSwipeCardMoney;
    @BindView(R.id.tv_recharge_prompt)
    TextView tvRechargePrompt;
    @BindView(R.id.iv_pay_style_card)
    ImageView ivPayStyleCard;
    @BindView(R.id.ll_pay_style_card)
    LinearLayout llPayStyleCard;
    @BindView(R.id.v_line_top)
    View vLineTop;
    @BindView(R.id.iv_pay_style_weixin)
    ImageView ivPayStyleWeixin;
    @BindView(R.id.ll_pay_style_weixin)
    LinearLayout llPayStyleWeixin;
    @BindView(R.id.v_line_bottom)
    View vLineBottom;
    @BindView(R.id.iv_pay_style_zhifubao)
    ImageView ivPayStyleZhifubao;
    @BindView(R.id.ll_pay_style_zhifubao)
    LinearLayout llPayStyleZhifubao;
    @BindView(R.id.btn_confrim_pay)
    ImageView btnConfrimPay;
    /**
     * Read from the recharge_type extra in initListener: 0, which is also the value when the extra
     * is absent, selects membership, and any other value selects the postage path.
     */
    private int RECHARGE_TYPE = 0;//0，会员充值 1 邮费充值
    /**
     * Starts as the recharge_amount extra and is overwritten by the amount in a successful
     * payWayInfo response, so the card flow passes the server's figure on as swipe_amount.
     */
    private double RECHARGEAMT;

    /**
     * -1 means nothing is chosen: confrimOpen refuses to send while it stays -1, and
     * changePayStyle marks no row. The value is sent to the server as a decimal string and also
     * becomes PAY_TYPE in the browser URL.
     */
    private int payWay = -1;//0微信  1支付宝 2刷卡
    /**
     * posType and posName are filled only in SwipeCard, from TERMTYPE and TERMNAME, and are
     * forwarded as POSTYPE and POSNAME.
     */
    private String posType = "";//刷卡设备类型
    private String posName = "";//刷卡设备名称


    /**
     * Set only when a card-payment charge succeeds, then passed on as SWIPE_ACT_RECODE_ID; it
     * stays empty on the browser path.
     */
    private String ACT_RECODE_ID = "";//服务端返回的流水id

    /**
     * Set in initListener to A004 or A005 and sent by querySupportPayway, so a query issued before
     * initListener has run would send the empty string. SwipeCard also forwards it as
     * swipe_act_type.
     */
    private String PRODUCT_ID = "";//产品编号
    @Override
    protected int getLayoutId() {
        return R.layout.act_openvip_recharge;
    }
    /**
     * CNAME and CTELPHONE are read from the intent and posted only in postage mode; in membership
     * mode they stay empty.
     */
    String CNAME = "";
    String CTELPHONE = "";
    @Override
    protected void initListener() {
        ActivityUtil.getInstance().addActivity(this);
        // Missing extras fall back to 0, so an intent without recharge_type opens membership mode,
        // and one without recharge_amount shows 0.0 until the server answers.
        RECHARGE_TYPE = getIntent().getIntExtra("recharge_type",0);
        RECHARGEAMT = getIntent().getDoubleExtra("recharge_amount",0);
        if(RECHARGE_TYPE==0){

            tvTitle.setText("会员充值");
            tvRechargePrompt.setText("确认缴费后-即可成功升级为会员");
            PRODUCT_ID = "A004";//充值会员
        }else{
            // Postage mode preselects zhifubao and hides the card row and its divider. A later
            // payWayInfo answer that lists "2" makes the card row visible again, and its first
            // entry overrides this preset.
            payWay = 1;
            llPayStyleCard.setVisibility(View.GONE);
            vLineTop.setVisibility(View.GONE);

            CNAME = getIntent().getStringExtra("recharge_amount_cname");
            CTELPHONE = getIntent().getStringExtra("recharge_amount_ctelphone");
            tvTitle.setText("邮费充值");
            tvRechargePrompt.setText("确认缴费后-您可在兑换积分界面兑换机器");
            PRODUCT_ID = "A005";//兑换机器

        }
        // String.valueOf on a double always shows a decimal part, e.g. 99 becomes "99.0".
        tvSwipeCardMoney.setText(String.valueOf(RECHARGEAMT));
        // Draws the first mark: none in membership mode, where payWay is still -1, and zhifubao in
        // postage mode.
        changePayStyle();


    }

    @Override
    protected void initData() {

        // This is the only place the supported ways are fetched. Nothing retries on failure, so
        // the rows keep whatever visibility they already had and payWay keeps its preset.
        querySupportPayway();
    }


    /**
     * Each payment row sets payWay to its code before redrawing: card 2, weixin 0 and zhifubao 1.
     * These are the same codes as the strings in the server's ISUPPORTWAY list.
     */
    @OnClick({R.id.btn_confrim_pay, R.id.iv_btn_back, R.id.ll_pay_style_card, R.id.ll_pay_style_weixin, R.id.ll_pay_style_zhifubao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.btn_confrim_pay:
                confrimOpen();
                break;
            case R.id.ll_pay_style_card:
                payWay = 2;
                changePayStyle();
                break;
            case R.id.ll_pay_style_weixin:
                payWay = 0;
                changePayStyle();
                break;
            case R.id.ll_pay_style_zhifubao:
                payWay = 1;
                changePayStyle();
                break;
        }
    }


    /**
     * 查询支持的支付方式
     */
    private void querySupportPayway() {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("PRODUCT_ID", PRODUCT_ID);
        showLoadingDialog("加载中");
        loge("SignDebug", "querySupportPayway    requestParams " + requestParams.toString());
        // The returned handle is kept in the inherited cancelable field. Both callbacks dismiss
        // the loading dialog before doing anything else.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/payWayInfo"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            public void onResponse(String result) {
                dismissDialog();
                loge("SignDebug", "querySupportPayway    onSuccess " + result);
                Gson gson = new Gson();
                SupportPayway payway = gson.fromJson(result, SupportPayway.class);
                SupportPayway.REPBODYBean repbodyBean = payway.getREP_BODY();
                // RSPCOD "000000" takes the success branch, "099990" hands RSPMSG to checkLogin,
                // and any other code shows RSPMSG as a toast.
                if (repbodyBean.getRSPCOD().equals("000000")) {
                    SupportPayway.REPBODYBean.RSPDATATBean dataBean = repbodyBean.getRSPDATAT();
                    // The amount arrives as a string and must parse as a double, e.g. "99.00"
                    // gives 99.0. Both the displayed text and the later swipe_amount follow this
                    // value.
                    RECHARGEAMT = Double.valueOf(dataBean.getRECHARGEAMT());
                    tvSwipeCardMoney.setText(String.valueOf(RECHARGEAMT));
                    List<String> list = dataBean.getISUPPORTWAY();
                    // Rows are only ever made visible here, never hidden, so a way missing from
                    // the list keeps its earlier visibility.
                    if (list != null && list.size() > 0) {
                        if (list.contains("0")) {
                            llPayStyleWeixin.setVisibility(View.VISIBLE);
                        }
                        if (list.contains("1")) {
                            llPayStyleZhifubao.setVisibility(View.VISIBLE);
                        }
                        if (list.contains("2")) {
                            llPayStyleCard.setVisibility(View.VISIBLE);
                        }
                        // The first entry becomes the preselected way whatever order the rows
                        // appear in, e.g. ["1","2"] shows zhifubao and card and selects zhifubao
                        // (payWay 1). An entry that is not an integer string throws
                        // NumberFormatException here.
                        payWay = Integer.valueOf(list.get(0));
                        changePayStyle();
                    }

                } else if (repbodyBean.getRSPCOD().equals("099990")) {
                    checkLogin(repbodyBean.getRSPMSG());
                } else {
                    showToast(repbodyBean.getRSPMSG());
                }
            }

            @Override
            public void onFailed(Throwable ex) {
                // Failure only closes the dialog and logs, and payWay and the amount keep their
                // earlier values.
                dismissDialog();
                loge("SignDebug", "querySupportPayway    onError " + ex.getMessage());
            }
        });

    }

    private void confrimOpen() {
        // This case arises only in membership mode, before a payWayInfo answer or a row tap has
        // set a way, because postage mode presets 1.
        if (payWay == -1) {
            showToast("请选择支付方式");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        Map<String, String> product = new HashMap<>();
        // PRODUCT_ACT always carries both keys with exactly one filled: PRODUCT_ID4 holds A004 for
        // membership, PRODUCT_ID5 holds A005 for postage, and the other key is empty.
        if (RECHARGE_TYPE == 0) {
            product.put("PRODUCT_ID4", "A004");
            product.put("PRODUCT_ID5", "");
        } else {
            product.put("PRODUCT_ID4", "");
            product.put("PRODUCT_ID5", "A005");
            params.put("CNAME", CNAME);
            params.put("CTELPHONE", CTELPHONE);
        }
        params.put("PRODUCT_ACT", product);
        // PAY_WAY is sent as text, e.g. payWay 2 becomes "2".
        params.put("PAY_WAY", String.valueOf(payWay));
        params.put("APP_TYPE", "Android");
        params.put("APP_ID", "com.tencent.tmgp.sgame");
        params.put("APP_NAME", AppUtils.getAppName(this));

        showLoadingDialog("");
        loge("SignDebug", "confrimOpen    params  " + params.toString());
        // The handler reads REP_BODY with JSONObject, and the fields it needs depend on payWay.
        // Non-card answers carry RSPDATA, while card answers carry ACT_RECODE_ID directly in
        // REP_BODY.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/userPayCharge"), XUtilsRequest.getRequestData(params), new MineStringCallBack<String>() {
            @Override
            public void onResponse(String result) {
                dismissDialog();
                loge("SignDebug", "confrimOpen    onResponse  " + result);
                JSONObject jsonObject = null;
                // A missing key or a malformed body raises JSONException, which is only printed.
                // The dialog is already dismissed, so the user sees no message.
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject REP_BODY = jsonObject.getJSONObject("REP_BODY");
                    String RSPCOD = REP_BODY.getString("RSPCOD");
                    if (RSPCOD.equals("000000")) {
                        if (payWay != 2) {
                            // Non-card success carries RSPDATA with REMARK, TRANID and TXN_AMT.
                            // They are appended URL-encoded to the page URL, and PAY_TYPE is 0 or 1
                            // on this path.
                            JSONObject RSPDATA = REP_BODY.getJSONObject("RSPDATA");
                            String REMARK = RSPDATA.getString("REMARK");
                            String TRANID = RSPDATA.getString("TRANID");
                            String TXN_AMT = RSPDATA.getString("TXN_AMT");
                            // The URL is absolute, built on AppContext.BASE_NEW_URL, and each
                            // value is percent-encoded, e.g. a REMARK of "a b" is sent as
                            // REMARK=a%20b.
                            String pay_url = AppContext.BASE_NEW_URL + "third/aliPayCall?REMARK=" + Uri.encode(REMARK) + "&TRANID=" + Uri.encode(TRANID) + "&TXN_AMT=" + Uri.encode(TXN_AMT) + "&PAY_TYPE=" + payWay;
                            Intent intent = new Intent();
                            intent.setClass(VipRechargeActivity.this,BrowserX5ActivityPay.class);
                            intent.putExtra("type", "2");
                            // third_pay_style passes the mode to the browser screen, 1 for
                            // membership and 2 for postage. order_id repeats TRANID and pay_way
                            // repeats the chosen way.
                            if(RECHARGE_TYPE==0){
                                intent.putExtra("third_pay_style",1);//会员
                            }else{
                                intent.putExtra("third_pay_style",2);//邮费
                            }

                            intent.putExtra("pay_url", pay_url);
                            intent.putExtra("order_id", TRANID);
                            intent.putExtra("pay_way", payWay);
                            // This screen stays open after starting the browser, unlike the card
                            // path, which may finish it.
                            startActivity(intent);
                        } else {
                            ACT_RECODE_ID = REP_BODY.getString("ACT_RECODE_ID");//刷卡充值时作为参数传入
                            // SwipeCard has to run after ACT_RECODE_ID is stored, because it
                            // forwards that field.
                            SwipeCard();
                        }
                    } else if (RSPCOD.equals("099990")) {
                        checkLogin(REP_BODY.getString("RSPMSG"));
                    } else {
                        showToast(REP_BODY.getString("RSPMSG"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(Throwable ex) {
                // Only dismisses and logs, leaving payWay set so the user can press confirm again.
                dismissDialog();
                loge("SignDebug", "confrimOpen    onFailed  " + ex.getMessage());
            }
        });
    }

    /**
     * 刷卡
     */
    private void SwipeCard() {
        // Fetches the user's status through the inherited queryUserInfoo and branches on
        // USR_STATUS. Only status "2" with a non-empty TER_ACTION reaches the card payment screen.
        queryUserInfoo(this, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> resp) {
                // A null response shows a generic server-error toast.
                if (resp != null) {
                    if ("000000".equals(resp.get("RSPCOD"))) {
                        String usrStatus = StringUtils.object2String(resp.get("USR_STATUS"));//用户个人认证状态
                        String zposUsr = StringUtils.object2String(resp.get("ZPOSUSR_STATUS"));//用户注册状态
                        String certFailCause = StringUtils.object2String(resp.get("CERT_FAILCAUSE"));//失败原因
                        String custRegStatus = "";
                        if (resp.get("CUST_REG_STATUS") != null) {
                            custRegStatus = resp.get("CUST_REG_STATUS").toString();//开卡状态
                        }
                        // Name and user ID are stored in AppContext before the status branch, so
                        // every status in a "000000" answer updates them.
                        String CUST_NM = StringUtils.object2String(resp.get("USERNAME"));//用户名称
                        String USER_NO = StringUtils.object2String(resp.get("USERNO"));//用户ID
                        ((AppContext) getApplicationContext()).setCustName(CUST_NM);
                        ((AppContext) getApplicationContext()).setUserID(USER_NO);
                        // Status "0" starts real-name OCR with no failure cause, and "1" only
                        // shows a message; in both cases this screen stays open.
                        if ("0".equals(usrStatus)) {//未认证，卡片式OCR认证
                            realNameOCR(VipRechargeActivity.this, usrStatus, "");
                        } else if ("1".equals(usrStatus)) {//审核中
                            showToast("用户认证审核中");
                        } else if ("2".equals(usrStatus)) {//审核通过
                            // An empty TER_ACTION opens MobilePosType without finishing, so this
                            // screen remains beneath it.
                            if("".equals(StringUtils.object2String(resp.get("TER_ACTION")))||StringUtils.object2String(resp.get("TER_ACTION"))==null){

                            startActivity(new Intent(VipRechargeActivity.this,MobilePosType.class));
                            }else {
                                posType = StringUtils.object2String(resp.get("TERMTYPE"));//设备类型
                                posName = StringUtils.object2String(resp.get("TERMNAME"));//设备名称
                                Intent intent = new Intent();
                                intent.setClass(VipRechargeActivity.this, AccountRechargeActivity.class);
                                // The extras give the card screen the fixed MPOS type, the product
                                // code, the server amount and the record id from confrimOpen, and
                                // this screen finishes right after.
                                intent.putExtra("swipe_input_amount_type", 2);
                                intent.putExtra("pospaytype", "MPOS");
                                intent.putExtra("swipe_act_type", PRODUCT_ID);
                                intent.putExtra("swipe_amount",RECHARGEAMT);
                                intent.putExtra("SWIPE_ACT_RECODE_ID",ACT_RECODE_ID);
                                intent.putExtra("POSTYPE",posType);
                                intent.putExtra("POSNAME",posName);
                                startActivity(intent);//mpos
                                finish();
                            }

                        } else if ("3".equals(usrStatus)) {//审核失败
                            // Status "3" reopens real-name with CERT_FAILCAUSE and closes this
                            // screen. Any other status value is reported as abnormal.
                            IntentUtils.realName(VipRechargeActivity.this, usrStatus, certFailCause);
                            finish();
                        } else {
                            showToast("用户认证状态异常");
                        }
                    } else if ("099990".equals(resp.get("RSPCOD"))) {
                        // For "099990" and other failure codes, RSPMSG is converted with toString,
                        // so the response must contain that key.
                        checkLogin(resp.get("RSPMSG").toString());
                        finish();
                    } else {
                        showToast(resp.get("RSPMSG").toString());
                    }

                } else {
                    showToast("服务器异常");
                }
            }
        });
    }

    /**
     * 切换支付方式的选中图标
     */
    private void changePayStyle() {
        // All three marks are reset first, so that exactly one row ends up checked, or none for -1
        // or any other value.
        ivPayStyleCard.setImageResource(R.mipmap.icon_payway_normal);
        ivPayStyleWeixin.setImageResource(R.mipmap.icon_payway_normal);
        ivPayStyleZhifubao.setImageResource(R.mipmap.icon_payway_normal);
        switch (payWay) {
            case 0:
                ivPayStyleWeixin.setImageResource(R.mipmap.icon_payway_checked);
                break;
            case 1:
                ivPayStyleZhifubao.setImageResource(R.mipmap.icon_payway_checked);
                break;
            case 2:
                ivPayStyleCard.setImageResource(R.mipmap.icon_payway_checked);
                break;
        }


    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where supported, and otherwise a status bar at 0.1 alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }
}
