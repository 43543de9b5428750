/*
 * Runs one payment screen in three modes: collecting an amount the merchant types, a fixed 50
 * recharge, or a swipe whose amount comes from the launching intent. initListener reads the mode
 * and presets fields. initData loads the settlement methods and the rate types, and the swipe-card
 * prompt text. On confirm, collect mode first checks the user's verification and bound terminal
 * through findUserInfo, then validates the amount in recharge(); the other modes go straight to
 * RechargeCheck. A successful check calls goPay, which picks a card-reader activity from posType
 * and starts it. money, rateTypeID, txntype, posType and MMAMT are fields written by callbacks and
 * read later by goPay.
 */
package com.galriren.hs.pay.view.bank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ChooseWayofArrivalAdapter;
import com.galriren.hs.pay.adapter.RateTypeAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.EmvCardInfo;
import com.galriren.hs.pay.beans.OrderBean;
import com.galriren.hs.pay.beans.RateType;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.EditUtil;
import com.galriren.hs.pay.utils.ExpresssoinValidateUtil;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.BrowserX5Activity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueActivity;
import com.galriren.hs.pay.view.mobilepos.BBPOSBlueToothActivity;
import com.galriren.hs.pay.view.mobilepos.BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DHBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.DynamicLeagueActivity;
import com.galriren.hs.pay.view.mobilepos.HaseeLoongsonActivity;
import com.galriren.hs.pay.view.mobilepos.I21BluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.LanDiBluetoothActivityCopy;
import com.galriren.hs.pay.view.mobilepos.POS08Activity;
import com.galriren.hs.pay.view.mobilepos.PayByAiShuaRadioActivtiy;
import com.galriren.hs.pay.view.mobilepos.PayByEmvCardActivity;
import com.galriren.hs.pay.view.mobilepos.Pos06Activity;
import com.galriren.hs.pay.view.mobilepos.Pos07Activity;
import com.galriren.hs.pay.view.mobilepos.PosL09Activity;
import com.galriren.hs.pay.view.mobilepos.PosNewLianDiActivity;
import com.galriren.hs.pay.view.mobilepos.PosX09Activity;
import com.galriren.hs.pay.view.mobilepos.PosX0A;
import com.galriren.hs.pay.view.mobilepos.QPOSBluetoothActivity;
import com.galriren.hs.pay.view.mobilepos.RuiFuBlueActivity;
import com.galriren.hs.pay.widget.CustomListView;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MineStringCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值流程(包括刷卡)
 */
public class AccountRechargeActivity extends BaseActivity {
    public static String activity = "";
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    /**
     * Settlement-method list; its single selected row index is kept in intList.
     */
    @BindView(R.id.lv_choose_way)  //到账方式
            CustomListView lvChooseWay;
    /**
     * Rate-type list; its single selected row index is kept in rateSelect.
     */
    @BindView(R.id.lv_rate_type)   //手续费类型
            CustomListView lvRateType;
    @BindView(R.id.tv_account_recharge_type)
    TextView tvAccountRechargeType;
    @BindView(R.id.et_account_recharge_money)
    EditText etAccountRechargeMoney;
    @BindView(R.id.btn_account_recharge_confirm)
    Button btnAccountRechargeConfirm;
    /**
     * Container for the settlement list; it is hidden in every mode except collect (0).
     */
    @BindView(R.id.ll_choose_way)  //到账方式
            LinearLayout llChooseWay;
    @BindView(R.id.ll_rate_type)   //手续费类型
            LinearLayout llRateType;
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    /**
     * 刷卡提示
     */
    @BindView(R.id.tv_swipeCard_prompt)
    TextView tvSwipeCardPrompt;
    /**
     * 刷卡说明
     */
    @BindView(R.id.tv_swipeCard_Description)
    TextView tvSwipeCardDescription;
    private String userName;
    /**
     * Amount sent to RechargeCheck and handed to goPay: fixed in recharge mode, read from the
     * intent in swipe mode, and taken from the input field by recharge() in collect mode.
     */
    private String money;
    /**
     * "-1" means no rate type is known; recharge() refuses to continue while it holds that value.
     * It is replaced by a rate list load, a row tap, or a mode preset.
     */
    private String rateTypeID = "-1";  //手续费类型
    /**
     * Settlement code sent as TXNTYPE and forwarded as the "value" extra. In collect mode it comes
     * from the TTYPE of the chosen settlement row; the other modes preset "06".
     */
    private String txntype;
    private List<Map<String, Object>> clearLists; //到账方式
    private ChooseWayofArrivalAdapter chooseWayofArrivalAdapter;
    private RateTypeAdapter rateTypeAdapter;
    /**
     * Each list only ever holds one index, the selected row. Both start as [0], so the first row
     * counts as chosen before any tap.
     */
    private ArrayList<Integer> intList, rateSelect;
    private ArrayList<RateType> rateTypeList;
    /**
     * Both are set only in swipe mode, from the launching intent. goPay forwards them unchanged,
     * so they are null in the other modes.
     */
    private String ACT_RECODE_ID;
    private String ACT_TYPE;
    //来源页面类型：0 收款，1 充值，其它为刷卡
    private int fromPageType = 0;

    private String code;
    /**
     * Holds CUST_REG_STATUS, or "-1" when the server omits it. It is appended to the status code
     * passed to realNameOCR for status "3".
     */
    private String errtype;

    @Override
    protected int getLayoutId() {
        return R.layout.account_recharge;
    }

    /*沉浸式状态栏*/
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar text where supported; otherwise it falls back to a status bar with
        // alpha 0.2.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }

    /**
     * Starts as the POSTYPE intent extra. findUserInfo replaces it with the server's TERMTYPE when
     * the user is verified and has a terminal. goPay uses it to choose the reader activity.
     */
    private String posType;
    private String posName;

    @Override
    protected void initListener() {
        // Defaults to 0 (collect mode) when the launcher gives no mode extra.
        fromPageType = getIntent().getIntExtra("swipe_input_amount_type", 0);
        posType = getIntent().getStringExtra("POSTYPE");
        posName = getIntent().getStringExtra("POSNAME");
        // Only collect mode leaves the amount editable and the rate and settlement lists visible.
        if (fromPageType == 0) {
            tvTitle.setText("收款");
            EditUtil.setPricePoint(etAccountRechargeMoney);
        } else {
            //账户充值和刷卡进入时 初始化传入的金额，并不能修改金额
            etAccountRechargeMoney.setFocusableInTouchMode(false);
            llRateType.setVisibility(View.GONE);
            llChooseWay.setVisibility(View.GONE);
            if (fromPageType == 1) { //充值
                // Preset codes for recharge. RateTypeAsyncTask and the confirm handler overwrite
                // rateTypeID with the selected hidden row's code whenever the rate list is
                // non-empty, so "CHNEL04" only stays when that list comes back empty.
                rateTypeID = "CHNEL04";
                txntype = "06";
                money = "50";
                tvTitle.setText("充值");
                // With requestType 0, a verified user with a bound terminal only has the terminal
                // label refreshed. Other verification states still cause OCR screens, toasts, or
                // the terminal picker.
                findUserInfo(0);
            } else {
                //刷卡传入的金额和刷卡类型
                ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
                loge("SignDebug", AccountRechargeActivity.class.getSimpleName() + "    ACT_TYPE    " + ACT_TYPE);
                // Only these four activity types set the amount, codes, title and record id. For
                // any other value, none of these fields is set here.
                if (ACT_TYPE.equals("A001") || ACT_TYPE.equals("A002")
                        || ACT_TYPE.equals("A003") || ACT_TYPE.equals("A004")) {
                    rateTypeID = "CHNEL04";
                    txntype = "06";
                    // String.valueOf on the double extra gives a decimal form, e.g. 50 becomes
                    // "50.0"; a missing extra becomes "0.0". This string is sent as CTXAMT without
                    // the two-decimal check used in collect mode.
                    money = String.valueOf(getIntent().getDoubleExtra("swipe_amount", 0.0));
                    tvTitle.setText("刷卡");
                    ACT_RECODE_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
                }
            }
            etAccountRechargeMoney.setText(money);
        }
        // Shows the intent's terminal name at first; findUserInfo may replace it later.
        tvAccountRechargeType.setText(posName);
        //自定义适配器内部模型单选列表
        rateTypeList = new ArrayList<>();
        rateSelect = new ArrayList<>();
        rateTypeAdapter = new RateTypeAdapter(rateTypeList);
        // Preselecting index 0 lets RateTypeAsyncTask read rateSelect.get(0) as soon as the list
        // arrives.
        rateSelect.add(0);
        rateTypeAdapter.setSelectList(rateSelect);
        lvRateType.setAdapter(rateTypeAdapter);
        lvRateType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Either branch leaves rateSelect holding only the tapped position, which makes
                // the list single-choice.
                if (rateSelect == null || rateSelect.size() == 0) {
                    rateSelect.add(position);
                } else {
                    rateSelect.clear();
                    rateSelect.add(position);
                }
                rateTypeAdapter.setSelectList(rateSelect);
                rateTypeAdapter.notifyDataSetChanged();
                //记录选中的费率类型
                rateTypeID = rateTypeList.get(rateSelect.get(0)).getCHANNELCODE();
                loge("SignDebug", " 选中的费率类型   " + rateTypeID);
            }
        });
    }

    @Override
    protected void initData() {
        // The login mobile number; every request below sends it as USRMP.
        userName = ((AppContext) getApplication()).getUserMobileNumber(); //会员登录账号
        // The two tasks run in parallel, and either may finish first. Each fills its own list in
        // onPostExecute.
        new ClearMethodTask().execute(userName); //账户充值清算方式查询
        new RateTypeAsyncTask().execute(userName);  //账户充值费率查询列表
        // initData runs on the main thread, so onPostExecute of the tasks above cannot run until
        // it returns. The settlement adapter created here therefore exists before ClearMethodTask
        // uses it.
        initWayofArrivalList();
        querySwipeCardDescription();
    }

    /**
     * 刷卡说明查询
     */
    private void querySwipeCardDescription() {
        // APPFUNID selects which function description the server returns.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("APPFUNID", "FC00016");
        // The loading dialog is dismissed in both callbacks, before the response is parsed.
        showLoadingDialog("");
        loge("SignDebug", "querySwipeCardDescription requestParams  " + requestParams.toString());
        cancelable = XUtils.Post(URLUtil.getNewURL("app/appFuncDescInf"), XUtilsRequest.getRequestData(requestParams), new MineStringCallBack<String>() {
            @Override
            protected void onResponse(String responseMessageBody) {
                dismissDialog();
                loge("SignDebug", "querySwipeCardDescription onResponse  " + responseMessageBody);
                try {
                    // Success data sits under REP_BODY, and RSPCOD "000000" means success. If
                    // RSPCOD is absent nothing is shown. A JSON error is only printed, leaving the
                    // prompt views as they were.
                    JSONObject jbd = new JSONObject(responseMessageBody).getJSONObject("REP_BODY");
                    if (jbd.has("RSPCOD")) {
                        if (jbd.getString("RSPCOD").equals("000000")) {
                            JSONObject jsonObject = jbd.getJSONObject("RSPDATA");
                            String APPFUNDES = jsonObject.getString("APPFUNDES");
                            String APPFUNNAM = jsonObject.getString("APPFUNNAM");
                            // An empty name hides both the prompt and the description. Otherwise
                            // each '&' in the description becomes a line break, so "a&b" shows as
                            // two lines.
                            if (isEmpty(APPFUNNAM)) {
                                tvSwipeCardPrompt.setVisibility(View.GONE);
                                tvSwipeCardDescription.setVisibility(View.GONE);
                            } else {
                                String swipeCardDescription = APPFUNDES.replace("&", "\n");
                                tvSwipeCardPrompt.setText(APPFUNNAM);
                                tvSwipeCardDescription.setText(swipeCardDescription);
                            }
                        } else {
                            showToast(jbd.getString("RSPMSG"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailed(Throwable throwable) {
                dismissDialog();
                loge("SignDebug", "querySwipeCardDescription onFailed  " + throwable.getMessage());
            }
        });
    }

    /**
     * 初始化到账模式数据
     */
    private void initWayofArrivalList() {
        // The adapter starts with an empty list, which ClearMethodTask replaces via setmList.
        // intList starts as [0], so the first method is preselected once loaded.
        clearLists = new ArrayList<>();
        intList = new ArrayList<>();
        intList.add(0);
        chooseWayofArrivalAdapter = new ChooseWayofArrivalAdapter(clearLists, this);
        chooseWayofArrivalAdapter.setIntList(intList);
        lvChooseWay.setAdapter(chooseWayofArrivalAdapter);
        lvChooseWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Either branch leaves intList holding only the tapped position.
                if (intList != null && intList.size() > 0) {
                    intList.clear();
                    intList.add(position);
                } else {
                    intList.add(position);
                }
                chooseWayofArrivalAdapter.setIntList(intList);
                // Updates txntype straight away. The confirm handler re-reads the same selection
                // anyway before checking the user.
                txntype = (String) clearLists.get(intList.get(0)).get("TTYPE");
            }
        });
    }

    /**
     * 账户充值流程控制(根据用户认证状态处理)
     *
     * @param requestType 0：仅设置界面显示的终端名称
     *                    1：表示点击充值流程控制
     */
    private void findUserInfo(final int requestType) {
        // queryUserInfoo calls back with a response map, or null when there is none. The handling
        // splits by RSPCOD, then by USR_STATUS.
        queryUserInfoo(AccountRechargeActivity.this, new onUserInfoCallback() {
            @Override
            public void onSuccess(final Map<String, Object> map) {
                if (map != null) {
                    if ("000000".equals(map.get("RSPCOD"))) {
                        final String usr_status = StringUtils.object2String(map.get("USR_STATUS"));
                        StringUtils.object2String(map.get("ZPOSUSR_STATUS"));
                        final String certFailCause = StringUtils.object2String(map.get("CERT_FAILCAUSE"));
                        // A null status becomes "-1". For example, USR_STATUS "3" with no
                        // CUST_REG_STATUS passes "3-1" to realNameOCR.
                        if (map.get("CUST_REG_STATUS") == null) {
                            errtype = "-1";
                        } else {
                            errtype = map.get("CUST_REG_STATUS").toString();
                        }
                        ((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(map.get("USERNAME"))); //全局保存用户姓名
                        ((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(map.get("USERNO"))); //全局保存用户编号
                        // "0" starts real-name verification, "1" is under review, "2" is verified
                        // and can pay, "3" restarts verification with the failure cause, and any
                        // other value is reported as abnormal.
                        if ("0".equals(usr_status)) {
                            realNameOCR(AccountRechargeActivity.this, usr_status, "");
                        } else if ("1".equals(usr_status)) {
                            showToast("用户认证审核中");
                        } else if ("2".equals(usr_status)) {
                            // An empty TER_ACTION is treated as no bound terminal, so the
                            // terminal-type picker opens instead of paying.
                            if ("".equals(StringUtils.object2String(map.get("TER_ACTION"))) || null == StringUtils.object2String(map.get("TER_ACTION"))) {
                                startActivity(new Intent(AccountRechargeActivity.this, MobilePosType.class));
                            } else {
                                // The server's terminal type replaces the intent's posType, so
                                // goPay follows the bound terminal.
                                posType = StringUtils.object2String(map.get("TERMTYPE"));
                                posName = StringUtils.object2String(map.get("TERMNAME"));
                                // requestType 0 only refreshes the label, and 1 continues the
                                // confirm flow into recharge().
                                if (requestType == 0) {
                                    tvAccountRechargeType.setText(posName);
                                } else if (requestType == 1) {
                                    recharge();
                                }
                            }
                        } else if ("3".equals(usr_status)) {
                            realNameOCR(AccountRechargeActivity.this, usr_status + errtype, certFailCause);
                        } else {
                            showToast("用户认证状态异常");
                        }
                    } else if ("099990".equals(map.get("RSPCOD")))  //登录超时，请重新登录
                    {
                        checkLogin(AccountRechargeActivity.this);
                    } else {
                        // Any other response code shows the server's RSPMSG.
                        showToast(map.get("RSPMSG").toString());
                    }
                } else {
                    showToast("服务器异常");
                }
            }
        });
    }

    @OnClick({R.id.tv_right, R.id.btn_account_recharge_confirm, R.id.iv_btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_right:  //跳转文档
                final Intent intent = new Intent(this, BrowserX5Activity.class);
                // Opens a static limits page in the built-in browser.
                intent.putExtra("url", AppContext.STATIC_URL + "statichtml/swing_card_info.html");
                intent.putExtra("title", "限额说明");
                startActivity(intent);
                break;
            case R.id.btn_account_recharge_confirm:
                if (fromPageType == 0) {
                    // The settlement list must have loaded before collect mode can confirm.
                    if (clearLists == null || clearLists.size() == 0) {
                        showToast("请先选择到账方式");
                        break;
                    }
                    // Reads the code at the selected index, then verifies the user before any
                    // amount check.
                    txntype = (String) clearLists.get(intList.get(0)).get("TTYPE");
                    findUserInfo(1);
                } else {
                    // Recharge and swipe modes skip findUserInfo and the amount check. The rate is
                    // taken from the hidden list's selected row if the list loaded; otherwise the
                    // mode preset stays.
                    if (rateTypeList != null && rateTypeList.size() > 0 && rateSelect != null && rateSelect.size() > 0) {
                        rateTypeID = rateTypeList.get(rateSelect.get(0)).getCHANNELCODE();
                    }
                    // The argument order must match the params indexes read in
                    // RechargeCheck.doInBackground.
                    new RechargeCheck().execute(userName, money, rateTypeID, txntype); //账户充值验证接口
                }
                break;
        }
    }

    /**
     * 调用统一跳转页面之前的检查
     */
    private void recharge() {
        // Only collect mode reaches this method, so money is always taken from the editable field
        // here.
        money = etAccountRechargeMoney.getText().toString().trim();  //输入的支付金额

        if (!ExpresssoinValidateUtil.isNumberInPositiveWhichHasTwolengthAfterPoint2(money)) { //判断数字是否为正数且小数点后保留两位
            showToast("金额格式不正确");
            return;
        }
        // "-1" remains when the rate list failed to load or returned an error.
        if ("-1".equals(rateTypeID)) {
            showToast("请先选择费率类型");
            return;
        }
        new RechargeCheck().execute(userName, money, rateTypeID, txntype); //账户充值验证接口
    }

    /**
     * 跳转统一支付(目前账户充值 <--> 刷卡均调用)
     *
     * @param amount 充值金额
     */
    private void goPay(String amount) {
        Intent intent = new Intent();
        // Both extras are null outside swipe mode.
        intent.putExtra("SWIPE_ACT_RECODE_ID", ACT_RECODE_ID);
        intent.putExtra("swipe_act_type", ACT_TYPE);
        // For most readers TRATYP equals posType. Several newer readers send TRATYP "00" and carry
        // posType in EmvCardInfo.tratyp instead; e.g. posType "42" gives TRATYP "00", tratyp "42"
        // and QPOSBluetoothActivity.
        String TRATYP;  //根据posType选择交易类型
        if ("11".equals(posType)) //11
        {
            TRATYP = "11";
            //--------
            intent.putExtra("TRATYP", TRATYP);
            intent.putExtra("RATE_TYPE", rateTypeID);
            // This branch sends no OrderBean; the reader gets TRATYP and RATE_TYPE as extras, and
            // the common extras below repeat RATE_TYPE with the same value.
            intent.setClass(AccountRechargeActivity.this, PayByEmvCardActivity.class);
            //--------
        } else if ("12".equals(posType)) //12
        {
            TRATYP = "12";
            //--------
            intent.setClass(AccountRechargeActivity.this, BBPOSBlueToothActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            intent.putExtra("orderInfo", order);
            //--------
        } else if ("13".equals(posType)) //13
        {
            TRATYP = "13";
            //--------
            intent.setClass(AccountRechargeActivity.this, BBPOSBlueActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            intent.putExtra("orderInfo", order);
            //--------
        } else if ("01".equals(posType))//01
        {
            // The "01" and "02" readers receive no OrderBean, only the common extras below.
            TRATYP = "01";
            //--------
            intent.setClass(AccountRechargeActivity.this, PayByAiShuaRadioActivtiy.class);
            //--------
        } else if ("21".equals(posType)) //21
        {
            TRATYP = "21";
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            // Only this branch puts the settlement code into the order; the others rely on the
            // "value" extra.
            order.setClearForm(txntype);
            intent.putExtra("orderInfo", order);
            intent.setClass(AccountRechargeActivity.this, Pos06Activity.class);
        } else if ("31".equals(posType)) //31
        {
            TRATYP = "31";
            //--------
            intent.setClass(AccountRechargeActivity.this, Pos07Activity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            intent.putExtra("orderInfo", order);
            //--------
        } else if ("41".equals(posType)) //41
        {
            TRATYP = "41";
            //--------
            intent.setClass(AccountRechargeActivity.this, POS08Activity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            intent.putExtra("orderInfo", order);
            //--------
        } else if ("02".equals(posType)) //02
        {
            TRATYP = "02";
            intent.setClass(AccountRechargeActivity.this, BluetoothActivity.class);
        } else if ("22".equals(posType)) {
            TRATYP = "22";
            intent.setClass(AccountRechargeActivity.this, PosNewLianDiActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            intent.putExtra("orderInfo", order);
        } else if ("23".equals(posType)) {
            TRATYP = "23";
            intent.setClass(AccountRechargeActivity.this, PosNewLianDiActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            intent.putExtra("orderInfo", order);
        } else if ("32".equals(posType)) {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, LanDiBluetoothActivityCopy.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("32");
            order.setEmvCardInfo(emvCardInfo);
            // Only the "32" and "52" branches forward MMAMT, the value taken from the
            // RechargeCheck response.
            intent.putExtra("MMAMT", MMAMT);
            intent.putExtra("orderInfo", order);
        } else if ("42".equals(posType)) {
            TRATYP = "00";
            //读卡器蓝牙刷卡
            intent.setClass(AccountRechargeActivity.this, QPOSBluetoothActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("42");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else if ("03".equals(posType)) {
            TRATYP = "03";
            intent.setClass(AccountRechargeActivity.this, I21BluetoothActivity.class);
            // This order has no rate type; the reader gets it only through the RATE_TYPE extra.
            OrderBean order = new OrderBean();
            order.setAmountSum(amount);
            order.setOrderType("账户充值");
            intent.putExtra("orderInfo", order);
        } else if ("43".equals(posType)) {
            TRATYP = "43";
            //读卡器蓝牙刷卡
            intent.setClass(AccountRechargeActivity.this, DHBluetoothActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("43");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else if ("63".equals(posType)) {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, PosX0A.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("63");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);

        } else if ("52".equals(posType)) {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, PosL09Activity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("52");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("MMAMT", MMAMT);
            intent.putExtra("orderInfo", order);
        } else if ("53".equals(posType)) {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, PosX09Activity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("账户充值");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("53");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else if ("33".equals(posType)) {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, LanDiBluetoothActivityCopy.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("33");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else if ("83".equals(posType)) {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, RuiFuBlueActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("83");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else if ("93".equals(posType)) //93
        {
            TRATYP = "00";
            //--------
            intent.setClass(AccountRechargeActivity.this, HaseeLoongsonActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("93");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
            //--------
        } else if ("92".equals(posType)) //92
        {
            TRATYP = "00";
            //--------
            intent.setClass(AccountRechargeActivity.this, HaseeLoongsonActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("92");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
            //--------
        } else if ("A3".equals(posType)) //A3
        {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, DynamicLeagueActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("A3");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else if ("A2".equals(posType)) //A2
        {
            TRATYP = "00";
            intent.setClass(AccountRechargeActivity.this, DynamicLeagueActivity.class);
            OrderBean order = new OrderBean();
            order.setOrderType("刷卡支付");
            order.setAmountSum(amount);
            order.setRateType(rateTypeID);
            EmvCardInfo emvCardInfo = new EmvCardInfo();
            emvCardInfo.setTratyp("A2");
            order.setEmvCardInfo(emvCardInfo);
            intent.putExtra("orderInfo", order);
        } else {
            showToast("该用户尚未绑定刷卡器");
            return;
        }
        // Every branch above that reaches this point also gets the settlement code, TRATYP, the
        // launcher's pospaytype, the rate and the amount as TXAMT.
        intent.putExtra("value", txntype);
        intent.putExtra("tratyp", TRATYP);
        intent.putExtra("pospaytype", StringUtils.object2String(getIntent().getStringExtra("pospaytype")));//刷卡支付
        intent.putExtra("BRUSH_INTENT", "刷卡支付");
        intent.putExtra("RATE_TYPE", rateTypeID);//rateTypeID
        intent.putExtra("TXAMT", amount);//金额
        startActivity(intent);
        // This screen closes once the reader activity starts.
        finish();
    }

    /**
     * 查询充值到账方式
     */
    class ClearMethodTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            // Sends the user under USRMP to the service code "800250", which URLUtil.getURL builds
            // into a URL.
            map.put("USRMP", params[0]);
            return NetCommunicate.getData(URLUtil.getURL(AccountRechargeActivity.this, "800250"), map);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            super.onPostExecute(result);
            // A null result means no usable response, and it is reported as a weak network.
            if (result != null) {
                Log.e("SignDebug", "到账方式查询结果  " + result.toString());
                if (result.get("RSPCOD").equals("000000")) {
                    // TTYPES comes back as a list, or as a single map when there is only one
                    // method. A single map is wrapped in a one-element list so the adapter always
                    // gets a list. Any other shape leaves clearLists unchanged.
                    Object node = result.get("TTYPES");
                    if (node instanceof List) {  //通道
                        clearLists = (List<Map<String, Object>>) node;
                    } else if (node instanceof Map) {
                        Map<String, Object> m0 = (Map<String, Object>) node;
                        clearLists = new ArrayList<>();
                        clearLists.add(m0);
                    }
                    chooseWayofArrivalAdapter.setmList(clearLists);
                } else if ("099990".equals(result.get("RSPCOD")))  //登录超时，请重新登录
                {
                    checkLogin(AccountRechargeActivity.this);
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                showToast("网络信号差，请稍后再试");
            }
        }

        @Override
        protected void onPreExecute() {

        }

    }

    /**
     * 查询充值费率类型
     */
    class RateTypeAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * A blocking dialog shown for the length of the rate query.
         */
        ShowDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ShowDialog(AccountRechargeActivity.this);
            // Not cancelable, so the screen stays blocked until the rate list returns.
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            return NetCommunicate.getData(URLUtil.getURL(AccountRechargeActivity.this, "800245"), map);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dismissal is skipped once the activity is finishing.
            if (!isFinishing() && pd != null) {
                pd.cancel();
            }
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    HashMap<String, Object> m;
                    // NODE is a list of rate maps, or one map when there is a single rate.
                    // Concatenating with "" turns a missing key into the string "null".
                    if (result.get("NODE") instanceof List) {
                        List list = (List) result.get("NODE");
                        for (int i = 0; i < list.size(); i++) {
                            m = (HashMap<String, Object>) list.get(i);
                            rateTypeList.add(new RateType("" + m.get("CHANNELNAME"), "" + m.get("CHANNELVALUE"), "" + m.get("CHANNELCODE")));
                        }
                    } else if (result.get("NODE") instanceof Map) {
                        m = (HashMap<String, Object>) result.get("NODE");
                        rateTypeList.add(new RateType("" + m.get("CHANNELNAME"), "" + m.get("CHANNELVALUE"), "" + m.get("CHANNELCODE")));
                    }
                    if (rateTypeList != null && rateTypeList.size() > 0) {
                        rateTypeAdapter.setmList(rateTypeList);
                        rateTypeAdapter.notifyDataSetChanged();
                        // The selection is still [0] here, so the first returned rate becomes the
                        // default rateTypeID.
                        rateTypeID = rateTypeList.get(rateSelect.get(0)).getCHANNELCODE();
                    }
                } else if ("099990".equals(result.get("RSPCOD")))  //登录超时，请重新登录
                {
                    checkLogin(AccountRechargeActivity.this);
                } else {
                    // Resetting to "-1" makes recharge() block collect mode until a valid rate
                    // exists.
                    rateTypeID = "-1";
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                showToast("网络异常，请稍后重试");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 账户充值验证
     */
    class RechargeCheck extends AsyncTask<String, Integer, Map<String, Object>> {
        /**
         * Progress dialog shown while the check runs.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(AccountRechargeActivity.this);
            pd.setMessage("请稍后...");
            pd.show();
            // Only taps outside the dialog are blocked from closing it; the back key is still
            // allowed.
            pd.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            // params come from the callers in this order: user, amount, rate code, settlement
            // code.
            map.put("CTXAMT", params[1]);  //充值金额 / 刷卡金额
            map.put("RATETYPE", params[2]); //费率类型编码
            map.put("TXNTYPE", params[3]); //到账方式
            // Uses service code "8005511".
            return NetCommunicate.getData(URLUtil.getURL(AccountRechargeActivity.this, "8005511"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            if (!isFinishing()) {
                pd.cancel();
            }
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // MMAMT is stored before goPay runs, so the "32" and "52" branches can forward
                    // it.
                    if (result.containsKey("MMAMT")) {
                        MMAMT = (String) result.get("MMAMT");
                    }
                    // A successful check goes straight to the reader. goPay reads the money field,
                    // which holds the same amount that was just checked.
                    goPay(money);//充值

                } else if ("099990".equals(result.get("RSPCOD")))  //登录超时，请重新登录
                {
                    checkLogin(AccountRechargeActivity.this);
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                showToast("网络信号差，请稍后再试。");
            }
        }
    }

    /**
     * Stays "0" unless a successful RechargeCheck response includes MMAMT.
     */
    private String MMAMT = "0";

}
