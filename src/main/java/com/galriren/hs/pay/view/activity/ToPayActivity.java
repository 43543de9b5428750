/*
 * Loads a product's recharge amount and supported pay ways, lets the user pick one, then submits
 * an order and opens the payment page in an in-app browser. initData calls querySupportPayway. Its
 * reply fills in the amount, shows the rows for the supported ways and preselects the first way.
 * Row taps set payWay and redraw the check marks through changePayStyle. The confirm button runs
 * confrimOpen, which posts the name, phone and address taken from the launching intent together
 * with payWay. The shared payWay field links these steps; while it is -1, submission is refused.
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
import com.galriren.hs.pay.beans.SupportPayway;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.ActivityUtil;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToPayActivity extends com.galriren.hs.pay.base.BaseActivity {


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
     * Only the weixin row (0) and the zhifubao row (1) change this on tap; the card row's tap
     * leaves it as it is, so 2 can only arrive as the first entry of the server's way list.
     */
    private int payWay = -1;//0：微信；1：支付宝；2：银行卡
    /**
     * Sent to payWayInfo; confrimOpen writes its own "A006" literal into PRODUCT_ACT rather than
     * reading this field.
     */
    private String PRODUCT_ID = "A006";
    /**
     * Filled from the payWayInfo reply and only displayed; the order request in confrimOpen does
     * not include it.
     */
    private double RECHARGEAMT = 0;

    /**
     * These three are overwritten from intent extras in initListener; an absent extra yields null,
     * which is then put into the order request as is.
     */
    private String NAME = "";
    private String PHONE = "";
    private String ADDRESS = "";


    @Override
    protected void initListener() {
        ActivityUtil.getInstance().addActivity(this);
        tvTitle.setText("确认领取");

        NAME = getIntent().getStringExtra("name");
        PHONE = getIntent().getStringExtra("phone");
        ADDRESS = getIntent().getStringExtra("address");

        // payWay is still -1 here, so this only resets all three icons to the unchecked image.
        changePayStyle();
    }

    @Override
    protected void initData() {
        querySupportPayway();
    }

    @OnClick({R.id.iv_btn_back, R.id.ll_pay_style_card, R.id.ll_pay_style_weixin, R.id.ll_pay_style_zhifubao, R.id.btn_confrim_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            // Tapping the card row has no effect.
            case R.id.ll_pay_style_card:
                break;
            case R.id.ll_pay_style_weixin:
                payWay = 0;
                changePayStyle();
                break;
            case R.id.ll_pay_style_zhifubao:
                payWay = 1;
                changePayStyle();
                break;
            case R.id.btn_confrim_pay:
                confrimOpen();
                break;
        }
    }

    //======================================================================业务操作======================================================================


    //产品充值支持充值方式信息
    private void querySupportPayway() {
        // The request body carries only the product id.
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("PRODUCT_ID", PRODUCT_ID);

        showLoadingDialog("加载中");
        loge("SignDebug", "querySupportPayway    requestParams " + requestParams.toString());
        // The returned handle is kept in cancelable and is replaced by the one from confrimOpen if
        // the user confirms later.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/payWayInfo"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String result) {
                dismissDialog();
                loge("SignDebug", "querySupportPayway    onSuccess " + result);
                SupportPayway bean = new Gson().fromJson(result, SupportPayway.class);
                SupportPayway.REPBODYBean REPBODY = bean.getREP_BODY();
                // "000000" fills the screen, "099990" hands the server message to checkLogin, and
                // any other code shows that message as a toast.
                if (REPBODY.getRSPCOD().equals("000000")) {//成功

                    SupportPayway.REPBODYBean.RSPDATATBean RSPDATAT = REPBODY.getRSPDATAT();
                    // The amount arrives as a string and is shown as a double, so "10" is
                    // displayed as "10.0" and "9.9" stays "9.9".
                    RECHARGEAMT = Double.valueOf(RSPDATAT.getRECHARGEAMT());
                    tvSwipeCardMoney.setText(String.valueOf(RECHARGEAMT));


                    List<String> payways = RSPDATAT.getISUPPORTWAY();

                    // Rows are only ever made visible here, never hidden; a null or empty list
                    // leaves payWay at -1, so confirming then asks the user to choose.
                    if (payways != null && payways.size() > 0) {

                        if (payways.contains(("0"))) {
                            //微信
                            llPayStyleWeixin.setVisibility(View.VISIBLE);
                        }

                        if (payways.contains(("1"))) {
                            //支付宝
                            llPayStyleZhifubao.setVisibility(View.VISIBLE);
                        }

                        // The first listed way becomes the default whatever its order, e.g.
                        // ["1","0"] shows both rows but checks zhifubao; a non-numeric entry makes
                        // Integer.valueOf throw.
                        payWay = Integer.valueOf(payways.get(0));
                        changePayStyle();//默认选中第一种支付方式
                    }

                } else if (REPBODY.getRSPCOD().equals("099990")) {//未登录

                    checkLogin(REPBODY.getRSPMSG());

                } else {
                    showToast(REPBODY.getRSPMSG());
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                // On a network failure the amount stays 0 and no way is selected; only the log
                // records the error.
                dismissDialog();
                loge("SignDebug", "querySupportPayway    onError " + e.getMessage());
            }
        });
    }

    //确认领取
    private void confrimOpen() {

        // Stops submission until a way has been chosen, either by a tap or by the server's
        // default.
        if (payWay == -1) {
            showToast("请选择支付方式");
            return;
        }

        Map<String, Object> requestParams = new HashMap<String, Object>();


        // PRODUCT_ACT is a nested map, so the request body mixes string values and a map, hence
        // Map<String, Object>.
        Map<String, String> productact = new HashMap<String, String>();
        productact.put("PRODUCT_ID4", "");
        productact.put("PRODUCT_ID5", "");
        productact.put("PRODUCT_ID6", "A006");

        requestParams.put("NAME", NAME);//姓名
        requestParams.put("PHONE", PHONE);//手机号
        requestParams.put("ADDRESS", ADDRESS);//收货地址
        requestParams.put("PRODUCT_ACT", productact);

        // Sent as a string, e.g. payWay 1 becomes "1".
        requestParams.put("PAY_WAY", String.valueOf(payWay));//支付方式 0：微信；1：支付宝；2：银行卡
        requestParams.put("APP_TYPE", "Android");//APP类型
        requestParams.put("APP_ID", "com.tencent.tmgp.sgame");
        requestParams.put("APP_NAME", AppUtils.getAppName(this));//apk名称


        showLoadingDialog("");
        loge("SignDebug", "confrimOpen    params  " + requestParams.toString());
        // The parsed reply decides whether the browser opens; the loading dialog is closed first
        // on both success and failure.
        cancelable = XUtils.Post(URLUtil.getNewURL("app/userPayCharge"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String result) {
                dismissDialog();
                loge("SignDebug", "confrimOpen    onResponse  " + result);

                try {

                    // getJSONObject and getString throw JSONException when a key is missing, so
                    // any absent field jumps straight to the catch below.
                    JSONObject resultja = new JSONObject(result);
                    JSONObject REPBODY = resultja.getJSONObject("REP_BODY");
                    String RSPCOD = REPBODY.getString("RSPCOD");
                    if (RSPCOD.equals("000000")) {//成功

                        // The browser opens only for ways 0 and 1; with payWay 2, a successful
                        // reply produces no visible change.
                        if (payWay != 2) {
                            JSONObject RSPDATA = REPBODY.getJSONObject("RSPDATA");

                            String REMARK = RSPDATA.getString("REMARK");
                            String TRANID = RSPDATA.getString("TRANID");
                            String TXN_AMT = RSPDATA.getString("TXN_AMT");

                            // The values go into the query percent-encoded. For example, REMARK "r", TRANID
                            // "T1", TXN_AMT "0.01" and payWay 1 give
                            // "...third/aliPayCall?REMARK=r&TRANID=T1&TXN_AMT=0.01&PAY_TYPE=1".
                            String url = AppContext.BASE_NEW_URL + "third/aliPayCall?REMARK=" + Uri.encode(REMARK) + "&TRANID=" + Uri.encode(TRANID) + "&TXN_AMT=" + Uri.encode(TXN_AMT) + "&PAY_TYPE=" + payWay;

                            // The browser screen gets the built URL plus the transaction id and
                            // pay way, so it can relate the page to this order.
                            Intent intent = new Intent();
                            intent.setClass(ToPayActivity.this, BrowserX5ActivityPay.class);
                            intent.putExtra("type", "1");
                            intent.putExtra("third_pay_style", 1);
                            intent.putExtra("pay_url", url);
                            intent.putExtra("order_id", TRANID);
                            intent.putExtra("pay_way", payWay);
                            startActivity(intent);
                        }

                    } else if (RSPCOD.equals("099990")) {//未登录
                        checkLogin(REPBODY.getString("RSPMSG"));
                    } else {
                        showToast(REPBODY.getString("RSPMSG"));
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing key prints the trace. The dialog is
                    // already gone and the user sees a short message.
                    e.printStackTrace();
                    showToast("数据解析失败");
                }

            }

            @Override
            protected void onFailed(Throwable e) {
                dismissDialog();
                loge("SignDebug", "confrimOpen    onFailed  " + e.getMessage());
            }
        });


    }


    //======================================================================UI操作======================================================================


    //切换支付方式
    private void changePayStyle() {

        // Resets all three icons first so that exactly one stays checked; a payWay outside 0–2,
        // such as -1, leaves all of them unchecked.
        ivPayStyleCard.setImageResource(R.mipmap.icon_payway_normal);
        ivPayStyleWeixin.setImageResource(R.mipmap.icon_payway_normal);
        ivPayStyleZhifubao.setImageResource(R.mipmap.icon_payway_normal);


        switch (payWay) {
            case 0:
                //微信
                ivPayStyleWeixin.setImageResource(R.mipmap.icon_payway_checked);
                break;
            case 1:
                //支付宝
                ivPayStyleZhifubao.setImageResource(R.mipmap.icon_payway_checked);
                break;
            case 2:
                //银行卡
                ivPayStyleCard.setImageResource(R.mipmap.icon_payway_checked);
                break;
        }

    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        //深色字体
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }


    @Override
    protected int getLayoutId() {
        // The base class inflates this layout, which must contain every id bound in
        // ToPayActivity_ViewBinding.
        return R.layout.activity_to_pay;
    }
}
