/*
 * Runs the confirmation screen for a bank-card payment. It reads the card, order and device data
 * passed in the launching intent, shows them with a paged coupon list, and on the pay button turns
 * the PIN into the form the selected `tratyp` branch produces. It then posts everything through
 * `CardPayTask` to transaction code "800222". The reply decides what follows: bill-import or VIP
 * dialogs, receipt printing through the bound `IWoyouService` on devices whose model is "V1", a
 * follow-up `GetCardTask` request ("801001"), or a result screen. All steps share state through
 * the activity's fields: `getIntentData` fills the order and card fields, the click handler
 * rewrites `payPwd`, and `CardPayTask` fills the receipt fields that the printing runnables and
 * `GetCardTask` read later.
 */
package com.galriren.hs.pay.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.SelectCouponAdapter;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.beans.UsedCoupon;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.PinDes;
import com.galriren.hs.pay.utils.PinUtils;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.ImportOrderActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.OpenVIPActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;
import com.galriren.hs.pay.view.activity.ShowMsgButActivity;
import com.galriren.hs.pay.view.bank.UploadSignActivity;
import com.galriren.hs.pay.widget.CustomLoadMoreView;
import com.galriren.hs.pay.widget.dialog.OpenVipDialog;
import com.galriren.hs.pay.widget.dialog.PromptDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.widget.itemdecoration.HorizontalDividerItemDecoration;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.test.printertestdemo.ThreadPoolManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PayByCardConfirmActivity extends BaseActivity {

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_pay_order_show_order_number)
    TextView tvPayOrderShowOrderNumber;
    @BindView(R.id.tv_pay_order_show_order_name)
    EditText tvPayOrderShowOrderName;
    @BindView(R.id.tv_pay_order_show_order_phone)
    EditText tvPayOrderShowOrderPhone;
    @BindView(R.id.tv_pay_by_card_confirm_card_no)
    TextView tvPayByCardConfirmCardNo;
    @BindView(R.id.tv_pay_by_card_confirm_card_pwd)
    EditText tvPayByCardConfirmCardPwd;
    @BindView(R.id.iv_select_coupon)
    ImageView ivSelectCoupon;
    @BindView(R.id.tv_select_coupon)
    TextView tvSelectCoupon;
    @BindView(R.id.ll_select_coupon)
    LinearLayout llSelectCoupon;
    @BindView(R.id.btn_pay_by_card_confirm_pay)
    ImageView btnPayByCardConfirmPay;
    @BindView(R.id.rv_coupon)
    RecyclerView rvCoupon;
    @BindView(R.id.ll_choose_coupon)
    LinearLayout llChooseCoupon;
    @BindView(R.id.pbc_ll)
    LinearLayout pbcLl;
    @BindView(R.id.pbc_Ll_view)
    View pbcLlView;
    @BindView(R.id.pbc_tv_type)
    TextView pbcTvType;
    /**
     * Order number from the `CardPayData` bundle, shown on screen and sent as `ORD_ID`; falls back
     * to the bundle's `ORD_ID` entry only when the first value is exactly "".
     */
    private String orderNo;
    /**
     * Order amount string from the bundle; sent both as `TXN_AMT` in the coupon query and as
     * `AMOUNT` in the payment request.
     */
    private String orderMoney;
    private String pinRandom;
    /**
     * Printer service proxy; null until `onServiceConnected` fires after `bindService`, and set
     * back to null on disconnect, so print jobs depend on the bind having completed.
     */
    private IWoyouService woyouService;
    private String trmmodno;
    private String cardNo;
    private String randomNum;
    private String encTrackData;
    /**
     * Print gate with values 0 and 1: the merchant copy prints only while it is 0, the second copy
     * only once it is 1; it is set to 1 right after the first job is queued and again from the
     * printer error callback.
     */
    private int print = 0;
    private Bitmap mBitmap;
    /**
     * Key material from the bundle's `ZMKDEKEY`; every device-PIN branch in the click handler
     * passes it to `PinUtils`, either directly or through `GenRandomKey`.
     */
    private String ZmkDeKey;

    private String rateType;

    private String signflnam;
    private String mwechanrname;
    private String merchantno;
    private String terminalid;
    private String operator;
    private String cardno;
    private String issno;
    private String acqno;
    private String transtype;
    private String expdate;
    private String batchno;
    private String voucherno;
    private String authno;
    private String datetime;
    private String referno;
    private String amount;

    private String code;
    private String message;
    private String userName;
    private String carddate;

    private String DCdata;
    private String ICnumber;
    private String period;

    /**
     * Terminal/reader type code from the bundle; selects the screen label, the PIN branch in the
     * click handler and is sent as `TRATYP` to both server calls.
     */
    private String tratyp;

    private String payType;
    private String mobile;
    private String holderName;
    /**
     * Value read from the "config" preferences; "ZPOS" forces `rateType` to "CHNEL05" before
     * paying, and the value itself is sent as `POSPAY_TYPE`.
     */
    private String pospaytype = "";


    /**
     * Starts as the bundle's `PAYPWD`, which may be a device payload such as "data,key", or is
     * replaced by the typed password; the click handler overwrites it with the transformed result
     * that is sent as `PINBLK`.
     */
    private String payPwd;
    private String encbatch;
    private String value;
    private boolean alreadComfirm = false;
    /**
     * Activity record id from the intent; normalised to "" in `getIntentData` so the request
     * always carries a string.
     */
    private String ACT_RECORD_ID = "";
    /**
     * Activity type from the intent; any non-empty value hides the coupon selector.
     */
    private String ACT_TYPE = "";
    /**
     * Coupon record id sent as `REDPK_RECORD_ID`; at pay time it is recomputed from the list
     * selection, replacing any value set in `onActivityResult`.
     */
    private String couponID = "";
    private static final int SELECT_COUPON_CODE = 101;    //优惠劵选择后回现的requestCode
    private String dev;
    private View emptyView;
    private PromptDialog promptDialog;
    private OpenVipDialog openVipDialog;
    private boolean isFirstLoad = false;
    private String currentPage = "1";// 当前页
    /**
     * Page size sent as `G_NumPerPag` and also parsed back to an int to decide whether a page was
     * the last one.
     */
    private String pageCount = "10";
    /**
     * Tracks whether the coupon list panel is expanded, so the coupon header click can toggle it.
     */
    private boolean isShowCoupon = false;
    private PopupWindow popupWindow;
    /**
     * Backing list handed to the adapter at construction; later refreshes replace the adapter's
     * data through `setNewData`.
     */
    private ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> couponList;
    private SelectCouponAdapter couponAdapter;
    /**
     * Handle to the last coupon `GET` request returned by `XUtils.Get`.
     */
    Callback.Cancelable cancelable;

    /**
     * Binding callbacks for the printer service; both run on the main thread and only swap the
     * `woyouService` reference.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.print("onServiceDisconnected");
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.print("onServiceConnected");
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    /**
     * Sets up the screen once: reads intent data first, then picks the payment-type label, starts
     * the printer service on "V1" devices, and wires the coupon list, its empty view and
     * pull-to-refresh.
     */
    @Override
    protected void initListener() {
        tvTitle.setText("确认订单");
        dev = android.os.Build.MODEL;
        // Must run before the checks below, because they read `payPwd`, `encbatch`, `tratyp`,
        // `cardNo` and `orderNo` that this call fills.
        getIntentData();

        // Both dialog buttons close the screen; "open" first starts `OpenVIPActivity`. The dialog
        // is shown only after a successful payment whose VIP flag is "0".
        openVipDialog = new OpenVipDialog(this, new OpenVipDialog.onOpenBtnClick() {
            @Override
            public void onOpenClick() {
                openVipDialog.closeDialog();
                startActivity(OpenVIPActivity.class);
                finish();
            }

            @Override
            public void onCloseClick() {
                openVipDialog.closeDialog();
                finish();
            }
        });

        /**
         * 判断--银行卡密码和ENCBATCH是否都不为空
         */
        if (!(this.payPwd == null || "".equals(this.payPwd))) {
            // When both a PIN payload and `ENCBATCH` came in, the password row container `pbc_ll`
            // is hidden as well; the block at the next `if` sets the same label for `ENCBATCH`
            // alone without hiding the row.
            if (!(this.encbatch == null || "".equals(this.encbatch))) {
                //确认支付-使用芯片插卡
                LinearLayout ll = (LinearLayout) this.findViewById(R.id.pbc_ll);
                ll.setVisibility(View.GONE);
                TextView tv = (TextView) this.findViewById(R.id.pbc_tv_type);
                tv.setText("芯片卡插卡支付");
            }
        }
        if (!(this.encbatch == null || "".equals(this.encbatch))) {
            TextView tv = (TextView) this.findViewById(R.id.pbc_tv_type);
            tv.setText("芯片卡插卡支付");
        }

        /**
         * 判断--是否是蓝牙刷卡器类型
         */
        if ("02".equals(tratyp) || "22".equals(tratyp) || "12".equals(tratyp) || "42".equals(tratyp) || "52".equals(tratyp) || "32".equals(tratyp) || "A2".equals(tratyp) || "92".equals(tratyp)) {
            // Reader types whose PIN arrives in the bundle: the container `pbc_ll` is hidden and
            // the label changed, so no password is typed on this screen for them.
            LinearLayout ll = (LinearLayout) this.findViewById(R.id.pbc_ll);
            ll.setVisibility(View.GONE);
            TextView tv = (TextView) this.findViewById(R.id.pbc_tv_type);
            tv.setText("蓝牙刷卡器支付");
        }

        // Card number is displayed through `StringUtils.hideString` with the arguments 6 and 4
        // rather than in full.
        tvPayByCardConfirmCardNo.setText(StringUtils.hideString(cardNo, 6, 4));
        tvPayOrderShowOrderNumber.setText(orderNo);


        //初始化打印
        if (dev.equals("V1")) {
            // Only on `Build.MODEL` "V1": the printer service is addressed explicitly by package
            // and action, started so it outlives the binding, then bound. `woyouService` stays
            // null until the connection callback arrives asynchronously.
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            this.startService(intent);
            this.bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }

        // 初始化组件
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        // Divider colour and thickness come from resources; only the layout manager and decoration
        // are set here, the adapter follows in `initAdapter`.
        rvCoupon.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(getResources().getColor(R.color.grey_qian_bg)).sizeResId(R.dimen.divder_big).build());

        // Inflated against the list's parent only for layout parameters (`attachToRoot` false); it
        // is attached later through `setEmptyView` when a page returns no coupons, and tapping it
        // reloads page 1.
        emptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, (ViewGroup) rvCoupon.getParent(), false);
        emptyView.setOnClickListener(v -> getCanUseCoupon(true));
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        TextView tv_empty_prompt = emptyView.findViewById(R.id.tv_empty_prompt);
        iv_empty.setImageResource(R.mipmap.icon_empty_image);
        tv_empty_prompt.setText("暂无数据");
        tv_empty_prompt.setVisibility(View.VISIBLE);
        //初始化Adapter
        initAdapter();
        // 初始化刷新
        initRefreshLayout();
    }

    /**
     * Pull-to-refresh always restarts the coupon query from page 1.
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(() -> {
            getCanUseCoupon(true);
        });
    }

    /**
     * Creates the coupon adapter over `couponList`. Load-more requests the next page, and item
     * clicks go to `setSingleChecked`, so at most one coupon is marked.
     */
    private void initAdapter() {
        couponList = new ArrayList<>();
        couponAdapter = new SelectCouponAdapter(couponList, this);
        couponAdapter.setLoadMoreView(new CustomLoadMoreView());
        couponAdapter.setOnLoadMoreListener(() -> {
            getCanUseCoupon(false);
        });
        // Passes the adapter's load animation type as the integer 4.
        couponAdapter.openLoadAnimation(4);
        rvCoupon.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener((adapter, view, position) -> setSingleChecked(position));
    }

    /**
     * Uses each item's `canUsed` flag as the "selected" marker and keeps at most one set. It finds
     * the first marked item, then either marks the tapped one, unmarks it when it was already
     * marked, or moves the mark. Example: item 1 marked, tap item 2 gives item 1 false and item 2
     * true with the label updated; tap item 2 again and nothing is marked while the label keeps
     * its old text.
     */
    private void setSingleChecked(int position) {
        List<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> myList = couponAdapter.getData();
        int tempIndex = -1;
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).isCanUsed()) {
                tempIndex = i;
                break;
            }
        }
        if (tempIndex == -1) {
            couponAdapter.getData().get(position).setCanUsed(true);
            tvSelectCoupon.setText("你选择了" + String.valueOf(myList.get(position).getREDPK_AMT() + "优惠券"));
        } else {
            if (position == tempIndex) {
                couponAdapter.getData().get(position).setCanUsed(false);
            } else {
                couponAdapter.getData().get(tempIndex).setCanUsed(false);
                couponAdapter.getData().get(position).setCanUsed(true);
                tvSelectCoupon.setText("你选择了" + String.valueOf(myList.get(position).getREDPK_AMT() + "优惠券"));
            }
        }
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the record id of the first item whose `canUsed` flag is set, or "" when none is,
     * which is what the payment sends as `REDPK_RECORD_ID`.
     */
    private String getSelectCouponId() {
        List<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> myList = couponAdapter.getData();
        int couponIndex = -1;
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).isCanUsed()) {
                couponIndex = i;
                break;
            }
        }
        return couponIndex == -1 ? "" : myList.get(couponIndex).getREDPK_RECORD_ID();
    }

    /**
     * Restores list state after a failed coupon request; it does nothing once the activity is
     * finishing, since views may be gone.
     */
    private void requestError(boolean isRefresh) {
        if (!isFinishing()) {
            if (isRefresh) {
                couponAdapter.setEnableLoadMore(true);
                refreshLayout.setRefreshing(false);
            } else {
                // Rolls the page counter back so a retry asks for the same page again. Example:
                // loading page "3" fails, the counter returns to "2", and the next load-more
                // raises it to "3" again.
                currentPage = String.valueOf(Integer.valueOf(currentPage) - 1);
                couponAdapter.loadMoreFail();
            }
        }
    }

    /**
     * Loads one page of coupons usable for this card and amount. A refresh resets the page to "1"
     * and shows the spinner; load-more first raises the page counter, e.g. "2" becomes "3".
     */
    private void getCanUseCoupon(boolean isRefresh) {
        if (isRefresh) {
            currentPage = "1";
            refreshLayout.setRefreshing(true);
        } else {
            currentPage = String.valueOf(Integer.valueOf(currentPage) + 1);
        }
        Map<String, Object> map = new HashMap<>();
        // Request fields: fixed trade type "01", card number, page number, page size and the order
        // amount.
        map.put("TRADE_TYPE", "01");
        map.put("CARD_NO", cardNo);
        map.put("PAGENUM", currentPage);
        map.put("G_NumPerPag", pageCount);
        map.put("TXN_AMT", orderMoney);
        Map<String, Object> params = new HashMap<>();
        // `makeDataNew` returns the request parameters together with a "url" entry; the URL is
        // taken out and removed so only the parameters are sent with the `GET`.
        Map<String, Object> postMap = XUtilsRequest.makeDataNew(this, map, "app/redpack/discountCouponNoAmt");
        String url = postMap.get("url").toString();
        postMap.remove("url");
        cancelable = XUtils.Get(url, postMap, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loge("SignDebug", "---返回的可使用的优惠券--" + result);
                UsedCoupon myMessage = new Gson().fromJson(result, UsedCoupon.class);
                UsedCoupon.REPBODYBean rep_body = myMessage.getREP_BODY();
                String responseCode = rep_body.getRSPCOD();
                // "000000" is the success code; "099990" leads to the re-login prompt, and any
                // other code is handled like a network error.
                if (responseCode.equals("000000")) {
                    UsedCoupon.REPBODYBean.RSPDATABean rspData = rep_body.getRSPDATA();
                    ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> dataList = (ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean>) rspData.getPAGEINF();
                    // A missing page list counts as zero items, so a refresh with no data clears
                    // the list and load-more appends nothing.
                    int listSize = (dataList == null ? 0 : dataList.size());
                    if (isRefresh) {
                        couponAdapter.setNewData(dataList);
                    } else {
                        if (listSize > 0) {
                            couponAdapter.addData(dataList);
                        }
                    }
                    // A short page is taken as the last. With `pageCount` "10": 7 items calls
                    // `loadMoreEnd(isRefresh)`, while exactly 10 items calls `loadMoreComplete`
                    // and allows another page request.
                    if (listSize < Integer.valueOf(pageCount)) {
                        couponAdapter.loadMoreEnd(isRefresh);
                        if (isFirstLoad) {
                            showToast("没有更多数据了");
                            isFirstLoad = true;
                        }
                        // The empty view is attached only when this particular page returned
                        // nothing.
                        if (listSize <= 0) {
                            couponAdapter.setEmptyView(emptyView);
                        }
                    } else {
                        couponAdapter.loadMoreComplete();
                    }
                    // Load-more is re-enabled and the spinner stopped on every success path,
                    // including the last page.
                    couponAdapter.setEnableLoadMore(true);
                    refreshLayout.setRefreshing(false);
                } else if (responseCode.equals("099990")) {
                    checkLogin(PayByCardConfirmActivity.this);
                } else {
                    requestError(isRefresh);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                requestError(isRefresh);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_by_card_confirm;
    }


    /**
     * Pulls all payment inputs from the launching intent. The `CardPayData` bundle must be
     * present, since its values are read without a null check; several other values are read from
     * preferences and the application object.
     */
    private void getIntentData() {

        ACT_RECORD_ID = getIntent().getStringExtra("SWIPE_ACT_RECODE_ID");
        // Any non-empty activity type hides the coupon selector, so no coupon is picked through it
        // in that case.
        ACT_TYPE = getIntent().getStringExtra("swipe_act_type");
        loge("SignDebug", PayByCardConfirmActivity.class.getSimpleName() + "    ACT_TYPE    " +
                ACT_TYPE);
        ACT_RECORD_ID = (ACT_RECORD_ID == null ? "" : ACT_RECORD_ID);
        if (ACT_TYPE != null && !isEmpty(ACT_TYPE)) {
            llSelectCoupon.setVisibility(View.GONE);
        }
        L.e("SignDebug", "PayByCardConfirmActivity___ACT_RECODE_ID__" + ACT_RECORD_ID);
        // `pospaytype` defaults to "" when the preference is absent; it is compared with "ZPOS" at
        // pay time.
        pospaytype = StringUtils.object2String(getSharedPreferences("config", Activity.MODE_PRIVATE).getString("pospaytype", ""));
        // The logged-in user's mobile number from the application object; sent as `USRMP` in the
        // payment request.
        userName = ((AppContext) this.getApplicationContext()).getUserMobileNumber();


        Bundle bundle = getIntent().getBundleExtra("CardPayData");
        tratyp = bundle.getString("tratyp");
        ZmkDeKey = bundle.getString("ZMKDEKEY");
        orderNo = bundle.getString("orderNo");

        // Only an exact "" triggers the fallback to `ORD_ID`; a missing `orderNo` (null) keeps
        // null.
        if ("".equals(orderNo)) {
            orderNo = bundle.getString("ORD_ID");
        }

        pinRandom = bundle.getString("pinRandom");

        orderMoney = bundle.getString("orderMoney");
        trmmodno = bundle.getString("trmmodno");
        cardNo = bundle.getString("cardNo");
        randomNum = bundle.getString("randomNum");

        encTrackData = bundle.getString("encTrackData");
        rateType = bundle.getString("RATE_TYPE");

        DCdata = bundle.getString("DCdata");
        ICnumber = bundle.getString("ICnumber");
        period = bundle.getString("PERIOD");
        payType = bundle.getString("PAY_TYPE");
        // `ENCBATCH` and `PAYPWD` together decide the label and whether the password row is hidden
        // in `initListener`.
        encbatch = bundle.getString("ENCBATCH");
        payPwd = bundle.getString("PAYPWD");
        // Plain intent extra, not from the bundle; sent as `TXNTYPE` in the payment request.
        value = this.getIntent().getStringExtra("value");
    }

    /**
     * Triggers the first coupon page load.
     */
    @Override
    protected void initData() {
        getCanUseCoupon(true);
    }

    /**
     * Handles back, the coupon header toggle and the pay button; the pay branch builds the PIN
     * value and starts `CardPayTask`.
     */
    @OnClick({R.id.iv_btn_back, R.id.ll_select_coupon, R.id.btn_pay_by_card_confirm_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            // Toggles the coupon list panel and keeps `isShowCoupon` in step with its visibility.
            case R.id.ll_select_coupon:
                if (isShowCoupon) {
                    llChooseCoupon.setVisibility(View.GONE);
                    isShowCoupon = false;
                } else {
                    llChooseCoupon.setVisibility(View.VISIBLE);
                    isShowCoupon = true;
                }
                break;
            case R.id.btn_pay_by_card_confirm_pay:

                // Prefixing "" turns the `Editable` into a `String`; an empty field gives "".
                holderName = "" + tvPayOrderShowOrderName.getText();

                // 未带入密码时使用界面输入的密码
                if (this.payPwd == null || "".equals(this.payPwd) || this.payPwd.startsWith(",")) {
                    // Used when no PIN payload came in, or when the payload starts with ",". The
                    // typed value must be at least 6 characters; on rejection `payPwd` is cleared
                    // so the next tap reads the field again instead of reusing a short value.
                    this.payPwd = tvPayByCardConfirmCardPwd.getText().toString().trim();
                    if (payPwd.length() < 6) {
                        showToast("请输入6位银行卡密码");
                        payPwd = "";
                        return;
                    }
                }

                mobile = ((EditText) this.findViewById(R.id.tv_pay_order_show_order_phone)).getText().toString().trim();

                if ("".equals(StringUtils.object2String(payPwd))) {
                    showToast("请输入银行卡密码");
                    return;
                }
                if ("".equals(StringUtils.object2String(mobile))) {
                    mobile = "";
                }
                if ("".equals(StringUtils.object2String(holderName))) {
                    holderName = "";
                }
                // The PIN key comes from the application object first; only a null there falls
                // back to the "pinkey" preference. An empty preference value aborts the payment
                // with a toast.
                String pinKey = ((AppContext) this.getApplicationContext()).getPinKey();

                if (pinKey == null) {
                    SharedPreferences sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
                    pinKey = sp.getString("pinkey", "");
                    if ("".equals(pinKey)) {
                        showToast("获取pinkey出错");
                        return;
                    }
                }
                // Each reader-type branch below follows the same path: extract the device's PIN
                // data and key part from `payPwd`, run it through `PinUtils` with `ZmkDeKey`, then
                // pass the result to the three-argument `PinDes.pinResultMak` with `pinKey`. On
                // failure most branches clear `payPwd`, show a toast and return.
                if ("02".equals(tratyp)) {
                    if (ZmkDeKey != null || !"".equals(ZmkDeKey)) {

                        // For type "02" the payload is one string. Its last 8 characters, wrapped
                        // in the fixed prefix and suffix, seed `GenRandomKey`; everything before
                        // them is the encrypted part. Example: a 24-character payload gives
                        // characters 0–15 as `pwdEnc` and characters 16–23 inside `uuuBC`. The
                        // payload must have at least 8 characters or `substring` throws.
                        String uuuBC = "FF" + this.payPwd.substring(this.payPwd.length() - 8, this.payPwd.length()) + "313233";
                        String pwdEnc = this.payPwd.substring(0, this.payPwd.length() - 8);       //截取Pwd
                        String pwdKey = PinUtils.GenRandomKey(ZmkDeKey, uuuBC);
                        payPwd = PinUtils.UnionDecryptData(pwdKey, pwdEnc);                        //解密得到密码的值

                        try {
                            payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, payPwd);     //加密算法
                        } catch (Exception e) {
                            e.printStackTrace();
                            payPwd = "";
                            showToast("密码加密出错");
                            return;
                        }
                    }
                } else if ("12".equals(tratyp)) {
                    // For type "12" the payload has the form "data,key". With "AAAA,BBBB", `Pin2`
                    // is "AAAA" and "BBBB" seeds the derived key. A payload without a comma makes
                    // index 1 throw.
                    String Pin2 = this.payPwd.split(",")[0];
                    String Key2 = this.payPwd.split(",")[1];

                    // The decrypted value lands in both `pin` and `payPwd`; the encryption step
                    // reads `pin`.
                    String pin = payPwd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(ZmkDeKey, Key2), Pin2);

                    try {
                        payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        payPwd = "";
                        showToast("密码加密出错");
                        return;
                    }
                } else if ("42".equals(tratyp) || "43".equals(tratyp)) {
                    // Types "42" and "43" use the same "data,key" split and derived key. Only a
                    // `NullPointerException` is caught here, so any other exception from
                    // `pinResultMak` leaves the click handler.
                    String pinData = this.payPwd.split(",")[0];
                    String randomKey = this.payPwd.split(",")[1];
                    payPwd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(ZmkDeKey, randomKey), pinData);

                    try {
                        payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, payPwd);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        payPwd = "";
                        showToast("密码加密出错");
                        return;
                    }
                } else if ("52".equals(tratyp)) {
                    // For type "52" only the part before the first comma is used. A value of
                    // sixteen "F" characters sends an empty PIN without encryption; anything else
                    // is decrypted with `ZmkDeKey` directly, with no derived key.
                    String pin2 = this.payPwd.split(",")[0];
                    if (pin2.equals("FFFFFFFFFFFFFFFF")) {
                        payPwd = "";
                    } else {
                        payPwd = PinUtils.UnionDecryptData(ZmkDeKey, pin2);
                        try {
                            payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, payPwd);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            payPwd = "";
                            showToast("密码加密出错");
                            return;
                        }
                    }
                } else if ("22".equals(tratyp)) {
                    // For type "22" a sixteen-character all-"0" value sends an empty PIN;
                    // otherwise the key part after the comma seeds the derived key as in the "12"
                    // branch.
                    String pin2 = this.payPwd.split(",")[0];
                    String randomKey = this.payPwd.split(",")[1];
                    if (pin2.equals("0000000000000000")) {
                        payPwd = "";
                    } else {
                        payPwd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(ZmkDeKey, randomKey), pin2);
                        try {
                            payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, payPwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                            payPwd = "";
                            showToast("密码加密出错");
                            return;
                        }
                    }
                } else if ("41".equals(tratyp) && payPwd.contains(",")) {

                    // Type "41" takes this branch only when the payload contains a comma; a "41"
                    // value without one falls through to the final `else`, which encrypts it as a
                    // typed password together with `cardNo`.
                    String Pin2 = this.payPwd.split(",")[0];
                    String Key2 = this.payPwd.split(",")[1];

                    String pin = payPwd = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(ZmkDeKey, Key2), Pin2);

                    try {
                        payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        payPwd = "";
                        showToast("密码加密出错");
                        return;
                    }
                } else if ("32".equals(tratyp)) {
                    // Type "32" follows the same rules as "52": an all-"F" value means an empty
                    // PIN, otherwise direct decryption with `ZmkDeKey`.
                    String pin2 = this.payPwd.split(",")[0];
                    if (pin2.equals("FFFFFFFFFFFFFFFF")) {
                        payPwd = "";
                    } else {
                        payPwd = PinUtils.UnionDecryptData(ZmkDeKey, pin2);
                        try {
                            payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, payPwd);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            payPwd = "";
                            showToast("密码加密出错");
                            return;
                        }
                    }
                } else if ("92".equals(tratyp) || "93".equals(tratyp)) {

                    // Types "92" and "93" use the "data,key" split. If encryption throws, the
                    // exception is only printed, `payPwd` keeps the raw payload, and the payment
                    // continues.
                    String Pin2 = this.payPwd.split(",")[0];
                    String Key2 = this.payPwd.split(",")[1];

                    String pin = PinUtils.UnionDecryptData(PinUtils.GenRandomKey(ZmkDeKey, Key2), Pin2);

                    try {
                        payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ("A2".equals(tratyp) || "A3".equals(tratyp) && payPwd.length() > 16) {

                    // `&&` binds tighter than `||`, so "A2" always enters while "A3" enters only
                    // with a payload longer than 16 characters. The first 16 characters are the
                    // encrypted part and the remainder seeds the derived key; a failure is only
                    // printed, as in the "92" branch.
                    String Pin2 = this.payPwd.substring(0, 16);
                    String Key2 = this.payPwd.substring(16);
                    String Key = PinUtils.GenRandomKey(ZmkDeKey, Key2);
                    String pw = PinUtils.UnionDecryptData(Key, Pin2);

                    try {
                        payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, pw);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Typed passwords and any reader type not matched above use the four-argument
                    // form, which also takes `cardNo`.
                    try {
                        payPwd = PinDes.pinResultMak("0123456789ABCDEF1111111111111111", pinKey, cardNo, payPwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                        payPwd = "";
                        showToast("密码加密出错");
                        return;
                    }
                }

                // Taken from the list selection at this moment, so any id stored earlier by
                // `onActivityResult` is replaced.
                couponID = getSelectCouponId();
                //判断是否是ZPOS机型
                if (pospaytype.equals("ZPOS")) {
                    rateType = "CHNEL05";
                }
                // The 25 positional arguments must stay in the same order as the indexes read in
                // `CardPayTask.doInBackground`. The two empty strings fill the `MAC` and
                // `signData` slots.
                CardPayTask cardPayTask = new CardPayTask();
                String version = AppUtils.getVersionName(this);
                cardPayTask.execute(userName, trmmodno, tratyp, orderNo, cardNo, orderMoney, payPwd,
                        encTrackData, randomNum, "", "", rateType, mobile,
                        period, payType, encbatch, DCdata, ICnumber, version, value, holderName, pospaytype, couponID, ACT_RECORD_ID, ACT_TYPE);
                break;
            default:
                break;
        }

    }

    /**
     * Sends the payment on a background thread and interprets the reply on the main thread; a
     * non-cancelable `ShowDialog` blocks the screen while the request runs.
     */
    class CardPayTask extends AsyncTask<String, Integer, Map<String, Object>> {


        private ShowDialog dialog;


        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(PayByCardConfirmActivity.this);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        /**
         * Maps the positional arguments into the server's field names and posts them to the URL
         * that `URLUtil` returns for code "800222". The returned map, possibly null, goes to
         * `onPostExecute`.
         */
        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            map.put("TRMMODNO", params[1]);
            map.put("TRATYP", params[2]);
            map.put("ORD_ID", params[3]);
            map.put("CRDNO", params[4]);
            map.put("AMOUNT", params[5]);
            map.put("PINBLK", params[6]);
            map.put("TRACK", params[7]);
            map.put("CARD_RANDOM", params[8]);

            map.put("MAC", params[9]);
            map.put("signData", params[10]);
            map.put("RATE_TYPE", params[11]);
            map.put("MOBILE", params[12]);
            map.put("PERIOD", params[13]);
            map.put("MEDIATYPE", params[14]);
            map.put("ENCBATCH", params[15]);
            map.put("DCData", params[16]);
            map.put("ICNumber", params[17]);
            map.put("VERSION", params[18]);
            map.put("TXNTYPE", params[19]);
            map.put("holderName", params[20]);
            map.put("POSPAY_TYPE", params[21]);
            map.put("REDPK_RECORD_ID", params[22]);
            map.put("ACT_RECORD_ID", params[23]);
            map.put("ACTTYPE", params[24]);

            return NetCommunicate.getData(URLUtil.getURL(PayByCardConfirmActivity.this, "800222"), map);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // The dialog is dismissed only while the activity is alive; a null result closes it
            // and leaves the screen as it is with no message.
            if (!isFinishing()) {
                dialog.cancel();
            }
            if (result != null) {
                String rspCode = (String) result.get("RSPCOD");
                if ("000000".equals(rspCode)) {

                    // `XYKCHKFLG` becomes `code`, which later decides whether `GetCard` runs.
                    // `RSPMSG` becomes `message`, which `GetCardTask` shows.
                    code = StringUtils.object2String(result.get("XYKCHKFLG"));
                    signflnam = StringUtils.object2String(result.get("SIGNFLNAM"));
                    message = StringUtils.object2String(result.get("RSPMSG"));

                    String vipFlag;
                    String billFlag;
                    // No signature image in the reply leads to the bill/VIP flow. `BILLFLG` "0"
                    // offers bill import, whose right button then checks `VIPFLG`; any other bill
                    // flag checks `VIPFLG` directly. An empty bill flag does nothing and the
                    // screen stays open.
                    if (isEmpty(signflnam)) {
                        billFlag = (String) result.get("BILLFLG");
                        vipFlag = (String) result.get("VIPFLG");
                        if (!isEmpty(billFlag)) {
                            if (billFlag.equals("0")) {
                                promptDialog = new PromptDialog(PayByCardConfirmActivity.this, "交易成功", message, "账单导入"
                                        , "以后再说", new PromptDialog.DgClickListener() {
                                    @Override
                                    public void leftClick() {
                                        promptDialog.closeDialog();
                                        startActivity(ImportOrderActivity.class);
                                        finish();
                                    }

                                    @Override
                                    public void rightClick() {
                                        promptDialog.closeDialog();
                                        if (vipFlag.equals("0")) {
                                            openVipDialog.showDialog();
                                        } else {
                                            finish();
                                        }
                                    }
                                });
                                promptDialog.showDialog();
                            } else {
                                if (vipFlag.equals("0")) {
                                    openVipDialog.showDialog();
                                } else {
                                    showToast("交易成功");
                                    finish();
                                }
                            }
                        }
                    } else {
                        // With `XYKCHKFLG` "1`, `GetCard` runs here and again after the printing
                        // block, so two `GetCardTask` requests are issued.
                        if ("1".equals(code)) {

                            GetCard(encTrackData, randomNum, tratyp, trmmodno);

                        }
                        // Copies the receipt fields into activity fields so the printing
                        // runnables, which run on a pool thread, can read them.
                        signflnam = StringUtils.object2String(result.get("SIGNFLNAM"));
                        mwechanrname = StringUtils.object2String(result.get("MERCHANRNAME"));
                        merchantno = StringUtils.object2String(result.get("MERCHANTNO"));
                        terminalid = StringUtils.object2String(result.get("TERMINALID"));
                        operator = StringUtils.object2String(result.get("OPERATOR"));
                        cardno = StringUtils.object2String(result.get("CARDNO"));
                        issno = StringUtils.object2String(result.get("ISSNO"));
                        acqno = StringUtils.object2String(result.get("ACQNO"));
                        transtype = StringUtils.object2String(result.get("TRANSTYPE"));
                        expdate = StringUtils.object2String(result.get("EXPDATE"));
                        batchno = StringUtils.object2String(result.get("BATCHNO"));
                        voucherno = StringUtils.object2String(result.get("VOUCHERNO"));
                        authno = StringUtils.object2String(result.get("AUTHNO"));
                        datetime = StringUtils.object2String(result.get("DATETIME"));
                        referno = StringUtils.object2String(result.get("REFERNO"));
                        amount = StringUtils.object2String(result.get("AMOUNT"));

                        // First copy, labelled "商户存根": printed only on "V1", with a signature
                        // present and `print` at 0. The job is queued on `ThreadPoolManager` and
                        // `print` is set to 1 immediately, so the second-copy block below also
                        // runs in the same pass.
                        if (dev.equals("V1") && !"".equals(signflnam) && print == 0) {

                            // Printer callbacks only log; an error also sets `print` to 1 on the
                            // main thread.
                            ICallback callback = new ICallback.Stub() {

                                @Override
                                public void onReturnString(String result) throws RemoteException {
                                    L.print("printlength:" + result);
                                }

                                @Override
                                public void onRaiseException(int code, final String msg) throws RemoteException {

                                    L.print("onRaiseException: " + msg);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            L.print("打印日志" + msg);
                                            print = 1;
                                        }
                                    });
                                }

                                @Override
                                public void onRunResult(boolean isSuccess) throws RemoteException {

                                }

                            };
                            // The print commands run on a pool thread because each is a remote
                            // call to the printer service; they go in this order so the slip
                            // prints top to bottom.
                            ThreadPoolManager.getInstance().executeTask(new Runnable() {
                                @Override
                                public void run() {


                                    try {
                                        woyouService.printTextWithFont("\t\t\t\t\t\t签购单\n\n", "", 40, callback);
                                        // Header image from the `test2` drawable, decoded fresh
                                        // for each slip.
                                        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test2);
                                        woyouService.printBitmap(mBitmap, callback);//printbitmap
                                        woyouService.printTextWithFont("\t商户存根", "", 26, callback);
                                        woyouService.printTextWithFont("\t\t\t\t\t\t\tMERCHANTS STUB\n", "", 23, callback);
                                        woyouService.printText("-------------------------------\n", callback);
                                        woyouService.printTextWithFont("商户名称(MERCHANT NAME)\n", "", 24, callback);
                                        woyouService.printTextWithFont(mwechanrname + "\n", "", 30, callback);
                                        woyouService.printTextWithFont("商户编号(MERCHANT NO)\n", "", 24, callback);
                                        woyouService.printTextWithFont(merchantno + "\n", "", 26, callback);
                                        woyouService.printTextWithFont("终端编号(TERMINALID)\n", "", 24, callback);
                                        woyouService.printTextWithFont(terminalid + "\n", "", 26, callback);
                                        woyouService.printTextWithFont("操作员号(OPERATOR):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(operator + "\n", "", 26, callback);
                                        woyouService.printTextWithFont("卡号(CARD NO)\n", "", 24, callback);
                                        woyouService.printTextWithFont(cardno + "\n", "", 28, callback);
                                        woyouService.printTextWithFont("发卡行(ISS NO)\n", "", 26, callback);
                                        woyouService.printTextWithFont(issno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("收单行号(ACQ NO)\n", "", 26, callback);
                                        woyouService.printTextWithFont(acqno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("交易类型(TRANS TYPE):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(transtype + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("有效期(EXPDATE):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(expdate + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("批次号(BATCH NO):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(batchno + "\t\t\n", "", 24, callback);
                                        woyouService.printTextWithFont("凭证号(VOUCHER NO):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(voucherno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("授权码(AUTH NO):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(authno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("日期/时间(DATE/TIME)\n", "", 24, callback);
                                        woyouService.printTextWithFont(datetime + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("检索参考号(REFER NO)\n", "", 24, callback);
                                        woyouService.printTextWithFont(referno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("金额(AMOUNT):\n", "", 30, callback);
                                        woyouService.printTextWithFont(amount + "\n", "", 30, callback);
                                        woyouService.printText("--------------------------------\n", callback);
                                        woyouService.printTextWithFont("备注/REFERENCE\n", "", 24, callback);
                                        woyouService.printText("--------------------------------\n", callback);
                                        woyouService.printTextWithFont("\n持卡人签名:\n", "", 26, callback);
                                        woyouService.printTextWithFont("Cardholder signature:\n", "", 24, callback);
                                        // The signature arrives as Base64 text in `SIGNFLNAM`;
                                        // `stringtoBitmap` returns null if it cannot be decoded.
                                        woyouService.printBitmap(stringtoBitmap(signflnam), callback);
                                        woyouService.printText("--------------------------------\n", callback);
                                        woyouService.printTextWithFont("本人确认以上交易，同意将其记入本卡账户:\n", "", 24, callback);
                                        woyouService.printTextWithFont("I confirm that the above deal, agreed to be credited to the card account:\n", "", 22, callback);
                                        // Feeds 5 blank lines after the slip.
                                        woyouService.lineWrap(5, callback);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            print = 1;
                        }
                        // Second copy, labelled "持卡人存根"; it runs after the first job was queued
                        // because `print` is already 1 at this point.
                        if (dev.equals("V1") && !"".equals(signflnam) && print == 1) {
                            try {
                                // Sleeps 3 seconds on the main thread before queuing the second
                                // slip, so the UI is frozen for that time.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ICallback callback = new ICallback.Stub() {
                                @Override
                                public void onReturnString(String result) throws RemoteException {
                                    L.print("printlength:" + result);
                                }

                                @Override
                                public void onRaiseException(int code, final String msg) throws RemoteException {

                                    L.print("onRaiseException: " + msg);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            L.print("打印日志" + msg);
                                        }
                                    });
                                }

                                @Override
                                public void onRunResult(boolean isSuccess) throws RemoteException {

                                }

                            };

                            ThreadPoolManager.getInstance().executeTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        woyouService.printTextWithFont("\t\t\t\t\t\t签购单\n\n", "", 40, callback);
                                        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test2);
                                        woyouService.printBitmap(mBitmap, callback);//printbitmap
                                        woyouService.printTextWithFont("\t持卡人存根", "", 26, callback);
                                        woyouService.printTextWithFont("\t\t\t\t\t\t\tMERCHANTS STUB\n", "", 23, callback);
                                        woyouService.printText("-------------------------------\n", callback);
                                        woyouService.printTextWithFont("商户名称(MERCHANT NAME)\n", "", 24, callback);
                                        woyouService.printTextWithFont(mwechanrname + "\n", "", 30, callback);
                                        woyouService.printTextWithFont("商户编号(MERCHANT NO)\n", "", 24, callback);
                                        woyouService.printTextWithFont(merchantno + "\n", "", 26, callback);
                                        woyouService.printTextWithFont("终端编号(TERMINALID)\n", "", 24, callback);
                                        woyouService.printTextWithFont(terminalid + "\n", "", 26, callback);
                                        woyouService.printTextWithFont("操作员号(OPERATOR):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(operator + "\n", "", 26, callback);
                                        woyouService.printTextWithFont("卡号(CARD NO)\n", "", 24, callback);
                                        woyouService.printTextWithFont(cardno + "\n", "", 28, callback);
                                        woyouService.printTextWithFont("发卡行(ISS NO)\n", "", 26, callback);
                                        woyouService.printTextWithFont(issno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("收单行号(ACQ NO)\n", "", 26, callback);
                                        woyouService.printTextWithFont(acqno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("交易类型(TRANS TYPE):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(transtype + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("有效期(EXPDATE):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(expdate + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("批次号(BATCH NO):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(batchno + "\t\t\n", "", 24, callback);
                                        woyouService.printTextWithFont("凭证号(VOUCHER NO):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(voucherno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("授权码(AUTH NO):\t\t", "", 24, callback);
                                        woyouService.printTextWithFont(authno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("日期/时间(DATE/TIME)\n", "", 24, callback);
                                        woyouService.printTextWithFont(datetime + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("检索参考号(REFER NO)\n", "", 24, callback);
                                        woyouService.printTextWithFont(referno + "\n", "", 24, callback);
                                        woyouService.printTextWithFont("金额(AMOUNT):\n", "", 30, callback);
                                        woyouService.printTextWithFont(amount + "\n", "", 30, callback);
                                        woyouService.printText("--------------------------------\n", callback);
                                        woyouService.printTextWithFont("备注/REFERENCE\n", "", 24, callback);
                                        woyouService.printText("--------------------------------\n", callback);
                                        woyouService.printTextWithFont("\n持卡人签名:\n", "", 26, callback);
                                        woyouService.printTextWithFont("Cardholder signature:\n", "", 24, callback);
                                        woyouService.printBitmap(stringtoBitmap(signflnam), callback);
                                        woyouService.printText("--------------------------------\n", callback);
                                        woyouService.printTextWithFont("本人确认以上交易，同意将其记入本卡账户:\n", "", 24, callback);
                                        woyouService.printTextWithFont("I confirm that the above deal, agreed to be credited to the card account:\n", "", 22, callback);
                                        woyouService.lineWrap(5, callback);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // With `XYKCHKFLG` "1" the card-info lookup runs; otherwise the result
                        // screen opens and this activity finishes.
                        if ("1".equals(code)) {
                            GetCard(encTrackData, randomNum, tratyp, trmmodno);
                        } else {
                            showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
                        }
                    }

                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // "099990" shows the re-login prompt using the server's message.
                    checkLogin(result.get("RSPMSG").toString());
                } else if ("199999".equals(result.get("RSPCOD"))) {
                    // PIN error: when `DCdata` and `ICnumber` are both exactly "", `payPwd` is
                    // cleared and the user stays to retry. Otherwise, including when either is
                    // null, the message screen opens and the activity finishes.
                    if ("".equals(DCdata) && "".equals(ICnumber)) {
                        payPwd = "";
                        showToast("密码输入错误");
                    } else {
                        showMsg(result.get("RSPCOD").toString(), "密码输入错误");
                        finish();
                    }
                } else {
                    // Any other code opens the result screen; `showMsg` finishes the activity
                    // already, and the extra `finish` call follows it.
                    showMsg(StringUtils.object2String(result.get("RSPCOD")), StringUtils.object2String(result.get("RSPMSG")));
                    finish();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the server message in a non-cancelable dialog whose OK button opens
     * `UploadSignActivity` with transaction details. Every listed key must be in `result`, since
     * `toString` is called on each value.
     */
    private void goUpload(final Map<String, Object> result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(result.get("RSPMSG").toString());
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent in = new Intent(PayByCardConfirmActivity.this, UploadSignActivity.class);
                in.putExtra("tTermId", result.get("TTERMID").toString());
                in.putExtra("srefNo", result.get("SREFNO").toString());
                in.putExtra("mercId", result.get("MERID").toString());
                in.putExtra("crdNo", result.get("CRDNO").toString());
                in.putExtra("traTyp", result.get("TRATYP").toString());
                in.putExtra("txnDate", result.get("ORD_DATE").toString());
                in.putExtra("txnTime", result.get("ORD_TIME").toString());
                in.putExtra("amount", result.get("AMOUNT").toString());
                startActivity(in);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 显示结果信息
     *
     * @param code
     * @param msg
     */
    private void showMsg(String code, String msg) {
        // Opens the result screen with the code and message and closes this one, so there is no
        // return to the confirmation screen.
        Intent in = new Intent(this, ShowMsgActivity.class);
        in.putExtra("code", code);
        in.putExtra("msg", msg);
        startActivity(in);
        finish();
    }

    /**
     * Decodes Base64 text with the `DEFAULT` flags into an image. It returns null if decoding
     * throws or if the bytes are not a decodable image.
     */
    public Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 显示带左右按钮的结果信息
     *
     * @param code
     * @param msg
     * @param left
     * @param right
     */
    private void showbutMsg(String code, String msg, String left, String right) {
        // Opens the two-button result screen with card and holder details. The left button label
        // goes under the key "lift", so the receiving screen must read that key. `carddate` is
        // only set after `GetCardTask` succeeds.
        Intent in = new Intent(this, ShowMsgButActivity.class);
        in.putExtra("code", code);
        in.putExtra("msg", msg);
        in.putExtra("lift", left);
        in.putExtra("right", right);

        in.putExtra("cardNo", cardNo);
        in.putExtra("expiryDate", carddate);
        in.putExtra("mphone", userName);
        in.putExtra("name", holderName);
        in.putExtra("postype", tratyp);
        startActivity(in);
        finish();
    }

    /**
     * 获取加密卡号
     *
     * @param encTrackData
     * @param randomNum
     */
    private void GetCard(String encTrackData, String randomNum, String tratyp, String trmmodno) {
        // `USRMP` here comes from the "username" preference, default "", not from the `userName`
        // field used by the payment request.
        SharedPreferences sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
        String usrmp = sp.getString("username", "");
        GetCardTask getCardTask = new GetCardTask();
        getCardTask.execute(usrmp, encTrackData, randomNum, tratyp, trmmodno);
    }


    /**
     * Looks up card details for transaction code "801001" once the payment reply asked for it; it
     * shows no dialog of its own.
     */
    class GetCardTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("USRMP", params[0]);
            map.put("TracKInf", params[1]);
            map.put("RANDOM", params[2]);
            map.put("TRATYP", params[3]);
            map.put("TERMID", params[4]);

            return NetCommunicate.getData(URLUtil.getURL(PayByCardConfirmActivity.this, "801001"), map);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Skipped when the activity is finishing or the request returned null.
            if (!isFinishing() && result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // The returned `CARDNO` is converted but not stored; only the expiry
                    // `CRDENDTIME` is kept, for `showbutMsg`.
                    StringUtils.object2String(result.get("CARDNO"));
                    carddate = StringUtils.object2String(result.get("CRDENDTIME"));
                    // `message` and `code` were set by `CardPayTask`, so this task depends on
                    // having been started from that reply; an empty message shows nothing.
                    if (!"".equals(message)) {
                        showbutMsg(code, message, "现在添加", "以后再说");
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(result.get("RSPMSG").toString());
                } else if ("099999".equals(result.get("RSPCOD"))) {

                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Session-expired prompt. "Yes" finishes every activity except the first through `AppManager`,
     * clears the stored user mobile number and opens `LoginActivity`; "no" does nothing.
     */
    @Override
    public void checkLogin(final Activity activity) {
        PopupWindowUtils.hintPopShowDo("超过有效时间未操作，请重新登录", PayByCardConfirmActivity.this, new PopupHelp() {
            @Override
            public void yes() {
                AppManager.getAppManager().finishActivityExceptFirst();
                ((AppContext) PayByCardConfirmActivity.this.getApplication().getApplicationContext()).setUserMobileNumber("");
                startActivity(new Intent(activity, LoginActivity.class));
                finish();
            }

            @Override
            public void no() {

            }
        });
    }

    /**
     * On `SELECT_COUPON_CODE` with `RESULT_OK`, stores the chosen coupon id and shows the amount
     * read as a double under "coupon_name", default 0. The stored id is replaced by the list
     * selection when paying.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_COUPON_CODE:
                    couponID = data.getStringExtra("coupon_id");
                    tvSelectCoupon.setText("你选择了" + String.valueOf(data.getDoubleExtra("coupon_name", 0) + "优惠券"));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses dark status-bar icons where the device supports them; otherwise it darkens the status
     * bar with alpha 0.2 so light icons stay readable.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }
}
