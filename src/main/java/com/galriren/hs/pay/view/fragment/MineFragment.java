/*
 * Drives the account tab: on the first initData it reads the logged-in mobile number from
 * AppContext, shows it masked, and starts three background queries for status, balance and
 * cashback. Their replies fill the header views and also cache values (flag, touse, TXFLG,
 * posType) that later click paths read. Most menu clicks go through queryUserStatus with a request
 * type; it re-fetches the user status and opens the matching screen only for a verified status of
 * "2". Some paths chain further work, such as withdrawal: CheckPayPwdTask, then queryUserStatus(1)
 * with optioncheck "tixian", then QueryBankTask. A separate check-in path requests location
 * permission, makes sure GPS is on, takes one AMap fix and posts it to the server.
 */
package com.galriren.hs.pay.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseFragment;
import com.galriren.hs.pay.beans.BankInfoBean;
import com.galriren.hs.pay.beans.MessageBean;
import com.galriren.hs.pay.beans.TiXianOrder;
import com.galriren.hs.pay.lock.LocusPassWordView;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.utils.XClickUtil;
import com.galriren.hs.pay.view.activity.BlueCardManage;
import com.galriren.hs.pay.view.activity.ChangeDevicesActivity;
import com.galriren.hs.pay.view.activity.FindPayPwdActivity;
import com.galriren.hs.pay.view.activity.LoginActivity;
import com.galriren.hs.pay.view.activity.MineCouponActivity;
import com.galriren.hs.pay.view.activity.MineRecommendActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;
import com.galriren.hs.pay.view.activity.NicePictureCenterActivity;
import com.galriren.hs.pay.view.activity.OpenVIPActivity;
import com.galriren.hs.pay.view.activity.PwdManageActivity;
import com.galriren.hs.pay.view.activity.UserInfoActivity;
import com.galriren.hs.pay.view.activity.VipCenterActivity;
import com.galriren.hs.pay.view.activitys.AboutActivity;
import com.galriren.hs.pay.view.activitys.Account2BankTransferConfirm;
import com.galriren.hs.pay.view.activitys.MyBankCards;
import com.galriren.hs.pay.view.activitys.MydeviceActivity;
import com.galriren.hs.pay.view.activitys.RecordDetailChoose;
import com.galriren.hs.pay.view.activitys.SelectBankCard;
import com.galriren.hs.pay.view.activitys.ZhuanXianRecord;
import com.galriren.hs.pay.view.newfunction.ChoosePosOrderActivity;
import com.galriren.hs.pay.view.newfunction.WithdrawDepositActivity;
import com.galriren.hs.pay.widget.CircleImageView;
import com.galriren.hs.pay.widget.dialog.LoadingDialog;
import com.galriren.hs.pay.widget.dialog.OpenLocationDialog;
import com.galriren.hs.pay.widget.dialog.PromptDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that results forwarded from
 * onRequestPermissionsResult arrive at onPermissionsGranted and onPermissionsDenied.
 */
public class MineFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Shows the AVAILACASH text written by BalanceQueryTask.
     */
    @BindView(R.id.tv_user_balance)
    TextView tvUserBalance;

    /**
     * Shows the cashback amount that PosQueryCheck formats through getMoney.
     */
    @BindView(R.id.tv_user_return_wait)
    TextView tvUserReturnWait;

    @BindView(R.id.iv_vip_info)
    ImageView ivVipInfo;
    /**
     * Request code for Account2BankTransferConfirm, started from QueryBankTask; a RESULT_OK reply
     * makes onActivityResult re-query the balance.
     */
    private static final int REQUEST_TIXIAN = 101;

    /**
     * Request code for WithdrawDepositActivity, started from the type 5 path of queryUserStatus; a
     * RESULT_OK reply re-queries the cashback amount.
     */
    private static final int REQUEST_CASHBACK_TIXIAN = 102;

    @BindView(R.id.ll_titlebar)
    LinearLayout llTitlebar;
    @BindView(R.id.rl_top_layout)
    LinearLayout rlTopLayout;

    @BindView(R.id.ll_event_daifanhuan)
    LinearLayout llEventDaifanhuan;
    @BindView(R.id.ll_event_tikuan)
    LinearLayout llEventTikuan;

    @BindView(R.id.iv_user_verify_status)
    ImageView ivUserVerifyStatus;
    @BindView(R.id.iv_user_avator)
    CircleImageView ivUserAvator;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.rl_user_info)
    LinearLayout rlUserInfo;
    @BindView(R.id.iv_user_vip_status)
    ImageView ivUserVipStatus;
    @BindView(R.id.tv_coupon_count)
    TextView tvCouponCount;
    @BindView(R.id.mine_menu_yhq)
    RelativeLayout mineMenuYhq;
    @BindView(R.id.iv_mine_vip)
    ImageView ivMineVip;
    @BindView(R.id.mine_menu_yemx)
    LinearLayout mineMenuYemx;
    @BindView(R.id.mine_menu_smrz)
    LinearLayout mineMenuSmrz;
    @BindView(R.id.mine_menu_jsk)
    LinearLayout mineMenuJsk;
    @BindView(R.id.mine_menu_xykrz)
    LinearLayout mineMenuXykrz;
    @BindView(R.id.mine_menu_jyjl)
    LinearLayout mineMenuJyjl;
    @BindView(R.id.mine_menu_dhjq)
    LinearLayout mineMenuDhjq;
    @BindView(R.id.mine_menu_sbgl)
    LinearLayout mineMenuSbgl;
    @BindView(R.id.mine_menu_mtzx)
    LinearLayout mineMenuMtzx;
    @BindView(R.id.mine_menu_lxwm)
    LinearLayout mineMenuLxwm;
    @BindView(R.id.mine_menu_gywm)
    LinearLayout mineMenuGywm;
    @BindView(R.id.mine_menu_shezhi)
    LinearLayout mineMenuShezhi;
    @BindView(R.id.rl_titlebar)
    RelativeLayout rlTitlebar;
    @BindView(R.id.iv_mine_messager)
    ImageView ivMineMessager;
    @BindView(R.id.iv_exit_login)
    ImageView ivExitLogin;
    Unbinder unbinder;
    Unbinder unbinder1;

    /**
     * Refilled from CERT_FAILCAUSE on each successful status reply and passed to realNameOCR when
     * the certification status is "3".
     */
    private String errormsg = "";
    /**
     * Assigned only on the type 6 path, from the reply's CUST_LEV, just before choosing between
     * the VIP center and the open-VIP screen.
     */
    private String CUST_LEV = "";
    /**
     * Read from AppContext in checkloginStatus; every AsyncTask in this class gets it as params[0]
     * and sends it as USRMP.
     */
    String usermp = null;
    /**
     * Formatted by getMoney from ACTBOND, so it holds display text such as "50.0", not a raw
     * number.
     */
    private String cashBackbalance;//应返现金额
    private String all_money;//成功交易的总额
    /**
     * Written by PosQueryCheck and read only by isWithdrawDeposit; it stays null until the first
     * cashback reply arrives.
     */
    private String TXFLG;//是否能提现标志
    /**
     * A single order object is reused across QueryBankTask runs; each run overwrites its bank info
     * and fromAccount before handing it to the next screen.
     */
    private TiXianOrder order = new TiXianOrder();
    /**
     * Set from TIFLG by BalanceQueryTask. Its default of "0" means the withdraw click shows the
     * "not enabled" toast until a balance reply has arrived.
     */
    String flag = "0";//TIFLG
    /**
     * Set from AVAILACASH. The withdraw check compares text, so only the exact string "0.00"
     * counts as no available balance.
     */
    private String touse = "0.00";//AVAILACASH
    /**
     * Holds the same AVAILACASH text as touse; it is shown in the header and passed to the
     * transfer confirm screen as user_balance.
     */
    private String USER_BALANCE = "";
    /**
     * Holds the handle returned by XUtils.Post for the latest check-in request.
     */
    private Callback.Cancelable cancelable;
    /**
     * Cached from TERMTYPE on a verified status reply; MySwitchCheckTask later sends it to
     * BlueCardManage as POSTYPE.
     */
    private String posType;
    private String posName;
    /**
     * Selects the sub-action for queryUserStatus(1). It must be non-null before a verified type 1
     * reply arrives, because equals is called on it directly.
     */
    private String optioncheck;
    /**
     * Sent as BUTNAME by MySwitchCheckTask; onViewClicked sets it before starting the type 4
     * query.
     */
    private String switchCode;

    private String type;
    /**
     * Either CUST_REG_STATUS or "-1" when that key is absent; for status "3" it is appended to the
     * status, so "3" with a missing key becomes "3-1".
     */
    private String errtype;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mine;
    }


    /**
     * When AppContext holds no mobile number, it starts LoginActivity and shows a log-in toast;
     * either outcome of the stored username and password test starts the same screen.
     */
    private void checkloginStatus() {
        // usermp is set here even when it is null or empty, and initData goes on to mask and query
        // with that value.
        usermp = ((AppContext) getActivity().getApplication()).getUserMobileNumber();
        if (usermp == null || "".equals(usermp)) {
            SharedPreferences preferences = getActivity().getSharedPreferences(
                    LocusPassWordView.class.getName(), Activity.MODE_PRIVATE);
            SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
                    "config", Activity.MODE_PRIVATE);
            String username = mySharedPreferences.getString("username", "");
            String pwd = preferences.getString("password", "");
            if (pwd != null && !"".equals(pwd) && pwd.startsWith(username)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            showToast("请先登录");
        }
    }

    /**
     * Created in initListener. initLocation shows it; the failure branches of the location
     * listener and both check-in post callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void initListener() {
        // initLocation calls show on this dialog, so it has to exist before any check-in tap.
        loadingDialog = new LoadingDialog(getActivity());
    }

    /**
     * Asks for confirmation before calling the support number shown in the popup.
     */
    private void contractUs(){
        PopupWindowUtils.hintPopShow("是否拨打：40000-00000", getActivity(), new PopupHelp() {
            @Override
            public void yes() {
                // Without CALL_PHONE it only asks for the permission and returns.
                // onPermissionsGranted ignores REQUEST_CODE, so the user has to tap the menu item
                // again after granting.
                if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                    EasyPermissions.requestPermissions(MineFragment.this, "申请拨打电话权限", REQUEST_CODE, Manifest.permission.CALL_PHONE);
                    return;
                }
                // ACTION_CALL places the call directly instead of opening the dialer, which is why
                // CALL_PHONE is needed.
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:"+"40000-00000");
                intent.setData(data);
                startActivity(intent);
            }


            @Override
            public void no() {

            }
        });
    }

    @Override
    protected void initData() {


        // The login check and the first three queries run only while isFirst is true.
        if (isFirst) {
            checkloginStatus();
            // Runs after checkloginStatus so that usermp has already been read from AppContext.
            tvUserName.setText(StringUtils.hideString(usermp, 3, 4) );

            // The three queries run in parallel with no ordering. Values such as flag, touse and
            // TXFLG keep their defaults until each reply lands.
            getUserInfo();//获取用户余额 + user认证状态 +用户返现信息

        }


    }

    private boolean isFirst = true;

    private void getUserInfo() {
        // Type 0 only refreshes the verify, VIP and check-in icons and never opens a screen.
        queryUserStatus(0);
        queryUserBalance();
        querCashbackMoney();

    }

    private void querCashbackMoney() {
        // PosQueryCheck is static and reaches the fragment only through this weak reference, so a
        // pending query does not keep a destroyed fragment alive.
        PosQueryCheck posQueryCheck = new PosQueryCheck(new WeakReference<>(this));
        posQueryCheck.execute(usermp);
    }

    private void queryUserBalance() {
        BalanceQueryTask balanceQueryTask = new BalanceQueryTask();
        balanceQueryTask.execute(usermp);
    }

    private void MyswitchCheck() {
        MySwitchCheckTask myswitchCheck = new MySwitchCheckTask();
        // switchCode must already be set, because it becomes the second task parameter, BUTNAME.
        myswitchCheck.execute(usermp, switchCode);
    }

    /**
     * Only RESULT_OK replies trigger a refresh. A cancelled transfer or withdrawal changes nothing
     * here. Any return from the GPS settings screen retries the check-in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The GPS code is checked before resultCode because the result code from the location
        // settings screen is not consulted; any return retries.
        if (requestCode == GPS_REQUEST_CODE) {
            initCurrentLocation();
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TIXIAN) {
                queryUserBalance();
            } else if (requestCode == REQUEST_CASHBACK_TIXIAN) {
                querCashbackMoney();
            }
        }
    }

    /**
     * Parses the text as a base-10 integer and divides by 100. For example, "12345" gives 123.45
     * and is shown as "123.45", while "100" gives "1.0". Null or blank input gives "0.0", and text
     * that is not an integer, such as "12.5", throws NumberFormatException.
     */
    private String getMoney(String balanceStr) {
        int i = balanceStr == null || balanceStr.trim().length() == 0 ? 0 : Integer.parseInt(balanceStr.trim(), 10);
        return "" + (i / 100.0f);
    }

    /**
     * Returns true only when TXFLG is exactly "1"; "0", null or any other value returns false.
     */
    private boolean isWithdrawDeposit() {
        if ("0".equals(TXFLG)) {
            return false;
        } else if ("1".equals(TXFLG)) {
            return true;
        }
        return false;
    }

    private PromptDialog promptDialog;

    /*
     * 确认退出登录后跳转到登录页面
     */
    private void switchingAccount() {
        // The left button only closes the dialog. The right button logs out and replaces the host
        // activity with the login screen.
        promptDialog = new PromptDialog(getActivity(), "退出登录", "确定要退出登录么？", "取消", "确定", new PromptDialog.DgClickListener() {
            @Override
            public void leftClick() {
                promptDialog.closeDialog();
            }

            @Override
            public void rightClick() {
                promptDialog.closeDialog();
                ((AppContext) getActivity().getApplicationContext()).setUserMobileNumber(null);
                Intent itLogin = new Intent(getActivity(), LoginActivity.class);
                startActivity(itLogin);
                getActivity().finish();
            }
        });
        promptDialog.showDialog();
    }


    /**
     * Central dispatcher for status-gated actions. Each call re-fetches the user status. Type 0
     * updates header icons; types 1 to 6 open a screen or start a task, and only when the
     * certification status is "2".
     */
    private void queryUserStatus(final int requetstType) {
        queryUserInfoo(getActivity(), new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result != null) {
                    loge("SignDebug", "   queryUserStatus   result  " + result);
                    // RSPCOD "000000" takes the data path, "099990" goes to checkLogin, and any
                    // other code shows RSPMSG.
                    if ("000000".equals(result.get("RSPCOD"))) {

                        String cerificationStatus = StringUtils.object2String(result.get("USR_STATUS"));
                        String bindCardStatus = StringUtils.object2String(result.get("ZPOSUSR_STATUS"));
                        errormsg = StringUtils.object2String(result.get("CERT_FAILCAUSE"));

                        // A missing CUST_REG_STATUS becomes "-1" so that the later concatenation
                        // never appends "null".
                        if (result.get("CUST_REG_STATUS") == null) {
                            errtype = "-1";
                        } else {
                            errtype = result.get("CUST_REG_STATUS").toString();
                        }

                        ((AppContext) getActivity().getApplicationContext()).setCustName(StringUtils.object2String(result.get("USERNAME")));

                        ((AppContext) getActivity().getApplicationContext()).setUserID(StringUtils.object2String(result.get("USERNO")));

                        // Header refresh path: it sets icons and never navigates, whatever the
                        // certification status.
                        if (requetstType == 0) {
                            if (cerificationStatus.equals("2")) {
                                ivUserVerifyStatus.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.icon_mine_verify_checked));

                            } else {
                                ivUserVerifyStatus.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.icon_mine_verify_normal));
                            }

                            // The reply must carry CUST_LEV and LOCAL_MER_SWITCH, since equals is
                            // called on each value directly.
                            if (result.get("CUST_LEV").equals("1")) {
                                ivUserVipStatus.setImageResource(R.mipmap.icon_vip_status_checked);
                            } else {
                                ivUserVipStatus.setImageResource(R.mipmap.icon_vip_status_normal);
                            }

                            // Only "05" shows the check-in icon. INVISIBLE keeps its layout space,
                            // so the header does not shift when it is hidden.
                            if (result.get("LOCAL_MER_SWITCH").equals("05")) {
                                ivMineVip.setVisibility(View.VISIBLE);
                            } else {
                                ivMineVip.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            // Status "0" and "3" send the user to realNameOCR, "1" shows a
                            // pending-review toast, "2" continues to the requested action, and any
                            // other value shows an error toast.
                            if ("0".equals(cerificationStatus)) {
                                realNameOCR(getActivity(), cerificationStatus, "");
                            } else if ("1".equals(cerificationStatus)) {
                                showToast("用户认证审核中");
                            } else if ("2".equals(cerificationStatus)) {
                                // A verified type 2 request opens the bank card list here, before
                                // the terminal check below.
                                if (requetstType == 2) {
                                    startActivity(new Intent(getActivity(), MyBankCards.class));
                                } else {
                                    // An empty TER_ACTION sends the user to pick a terminal type
                                    // instead of the requested action; types 1 and 3 to 6 need one
                                    // bound first.
                                    if ("".equals(StringUtils.object2String(result.get("TER_ACTION"))) || StringUtils.object2String(result.get("TER_ACTION")) == null) {
                                        startActivity(new Intent(getActivity(), MobilePosType.class));
                                    } else {
                                        // The terminal type is cached here so that the later
                                        // MySwitchCheckTask reply can pass it on.
                                        posType = StringUtils.object2String(result.get("TERMTYPE"));
                                        posName = StringUtils.object2String(result.get("TERMNAME"));
                                        if (requetstType == 1) {
                                            // Withdrawal is gated on cached balance fields. For
                                            // example, flag "0" gives the "not enabled" toast,
                                            // touse "0.00" gives "insufficient balance", and
                                            // anything else checks the payment password first.
                                            if (optioncheck.equals("gotoWithdraw")) {
                                                if ("0".equals(flag)) {
                                                    showToast("实时提现功能未开启，请联系代理商");
                                                } else if ("0.00".equals(touse)) {
                                                    showToast("可用余额不足");
                                                } else {
                                                    // On a "02" reply this task sets optioncheck to
                                                    // "tixian" and calls queryUserStatus(1) again, which
                                                    // ends at QueryBankTask below, so a withdrawal makes
                                                    // two status round trips.
                                                    new CheckPayPwdTask().execute(usermp);
                                                }
                                            } else if (optioncheck.equals("deal_record")) {
                                                Intent gotoRecord = new Intent(getActivity(), RecordDetailChoose.class);
                                                startActivity(gotoRecord);

                                            } else if ("tixian".equals(optioncheck)) {
                                                new QueryBankTask().execute(usermp);

                                            }
                                        } else if (requetstType == 2)//结算卡
                                        {
                                            startActivity(new Intent(getActivity(), MyBankCards.class));
                                        } else if (requetstType == 3)
                                        {
                                            Intent itToUserInfo = new Intent(getActivity(), UserInfoActivity.class);
                                            itToUserInfo.putExtra("type", type);
                                            startActivity(itToUserInfo);
                                        } else if (requetstType == 4)
                                        {
                                            MyswitchCheck();
                                        } else if (requetstType == 5)//代返还
                                        {
                                            // If TXFLG is not "1", the cashback tap does nothing
                                            // at all, without a toast.
                                            if (isWithdrawDeposit()) {//是否能提现
                                                Intent itToCashBackTiXian = new Intent();
                                                itToCashBackTiXian.setClass(getActivity(), WithdrawDepositActivity.class);
                                                startActivityForResult(itToCashBackTiXian, REQUEST_CASHBACK_TIXIAN);
                                            }
                                        } else if (requetstType == 6) {

                                            // Cast straight to String, so CUST_LEV must come back
                                            // as text.
                                            CUST_LEV = (String) result.get("CUST_LEV");
                                            if (CUST_LEV.equals("1")) {
                                                startActivity(VipCenterActivity.class);
                                            } else {
                                                startActivity(OpenVIPActivity.class);
                                            }
                                        }
                                    }
                                }


                            } else if ("3".equals(cerificationStatus)) {
                                realNameOCR(getActivity(), cerificationStatus + errtype, errormsg);
                            } else {
                                showToast("用户认证状态异常");
                            }
                        }

                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        // "099990" hands off to checkLogin instead of showing the server message.
                        checkLogin(getActivity());
                        loge("SignDebug", " queryUserStatus     STATE_OUT_TIME   0");
                    } else {
                        // RSPMSG must be present, because toString is called on it directly.
                        showToast(result.get("RSPMSG").toString());
                    }
                } else {
                    showToast("服务器异常");
                }
            }
        });

    }

    private void loadData() {
        AboutMessageTask aboutMessageTask = new AboutMessageTask();
        aboutMessageTask.execute(usermp);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar icons where supported; otherwise it falls back to a status bar
        // alpha of 0.2.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.2f).init();
        }
    }

    /**
     * Request code for the location permission request; onPermissionsGranted and
     * onPermissionsDenied act only on this code.
     */
    private static final int PERMISSIONS_ALL = 1002;
    /**
     * Rebuilt on each initLocation and released in onDestroyView.
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * Request code for the location settings screen; any result for it retries the location flow.
     */
    private static final int GPS_REQUEST_CODE = 1111;
    /**
     * Request code for CALL_PHONE; no callback here acts on it.
     */
    private static final int REQUEST_CODE = 0;
    private OpenLocationDialog locationDialog;

    /**
     * Every clickable header and menu view is routed here. Some open screens directly, while
     * others must pass queryUserStatus first.
     */
    @OnClick({R.id.iv_exit_login, R.id.iv_mine_messager, R.id.iv_mine_vip,R.id.iv_vip_info, R.id.mine_menu_yhq, R.id.ll_event_tikuan, R.id.ll_event_daifanhuan, R.id.mine_menu_yemx,
            R.id.mine_menu_smrz, R.id.mine_menu_jsk, R.id.mine_menu_xykrz, R.id.mine_menu_jyjl, R.id.mine_menu_dhjq,
            R.id.mine_menu_sbgl, R.id.mine_menu_mtzx, R.id.mine_menu_lxwm, R.id.mine_menu_gywm, R.id.mine_menu_shezhi})
    public void onViewClicked(View view) {
        // A click on the same view within the 1000 ms window is dropped, so a double tap does not
        // start two queries or two screens.
        if (XClickUtil.isFastDoubleClick(view, 1000L)) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_vip_info:{
                // Opens the VIP center or the open-VIP screen, depending on CUST_LEV in a fresh
                // status reply.
                queryUserStatus(6);
                break;
            }
            case R.id.iv_mine_vip: {
                // This icon starts the location check-in flow, not a VIP screen.
                startLocation();
                break;
            }
            case R.id.iv_exit_login: {
                switchingAccount();
                break;
            }
            case R.id.ll_event_daifanhuan://代返现
                queryUserStatus(5);
                break;
            case R.id.ll_event_tikuan: //提现
                // optioncheck is set before the query because the reply handler reads it to pick
                // the sub-action.
                optioncheck = "gotoWithdraw";
                queryUserStatus(1);
                break;
            case R.id.mine_menu_yhq://优惠券
                startActivity(new Intent(getActivity(), MineCouponActivity.class));
                break;
            case R.id.mine_menu_smrz:
                startActivity(ZhuanXianRecord.class);
                break;
            case R.id.mine_menu_jsk: //绑定结算卡
                queryUserStatus(2);
                break;
            case R.id.mine_menu_xykrz:
                // switchCode is set before the query; the type 4 path sends it through
                // MySwitchCheckTask.
                switchCode = "OP00032";
                queryUserStatus(4);
                break;
            case R.id.mine_menu_jyjl: //交易记录
                optioncheck = "deal_record";
                queryUserStatus(1);
                break;
            case R.id.mine_menu_dhjq://兑换机器
                startActivity(new Intent(getActivity(), ChangeDevicesActivity.class));
                break;
            case R.id.mine_menu_sbgl://设备管理
                startActivity(new Intent(getActivity(), MydeviceActivity.class));
                break;
            case R.id.mine_menu_mtzx://美图资讯
                startActivity(new Intent(getActivity(),NicePictureCenterActivity.class));
                break;
            case R.id.mine_menu_yemx:
                startActivity(MineRecommendActivity.class);

                break;

            case R.id.mine_menu_shezhi://设置
                startActivity(new Intent(getActivity(), PwdManageActivity.class));
                break;

            case R.id.mine_menu_lxwm://联系我们

                contractUs();

                break;
            case R.id.mine_menu_gywm: //关于我们
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;

        }
    }


    private static final String EXTRA_PERMISSIONS = "com.example.permission.extra_permission";
    /**
     * hasPermissions requires every entry, so holding only coarse location still triggers a
     * request.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private void startLocation() {
        // With both permissions it goes to the GPS check; otherwise the grant callback resumes the
        // flow later.
        if (EasyPermissions.hasPermissions(getActivity(), PERMISSIONS)) {
            // Have permission, do the thing!
            initCurrentLocation();
        } else {
            // Ask for the location permissions
            applyPermission();
        }
    }

    private void applyPermission() {
        EasyPermissions.requestPermissions(this, "申请定位权限", PERMISSIONS_ALL, PERMISSIONS);
    }

    /**
     * Builds a fresh one-shot AMap client for each check-in. It asks for an address and skips the
     * cache, then reports the fix to userCheckIn.
     */
    private void initLocation() {

        // Stops and destroys any earlier client so that repeated taps do not leave several
        // listeners running.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次，取最近精度最高的结果，需要地址，不使用缓存
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location or a non-zero error code ends the flow with the error toast and
                // closes the dialog; only error code 0 goes on to check in.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        userCheckIn(aMapLocation);
                    } else {
                        showToast(getActivity().getResources().getString(R.string.user_check_error));
                        loadingDialog.dismiss();
                    }
                } else {
                    showToast(getActivity().getResources().getString(R.string.user_check_error));
                    loadingDialog.dismiss();
                }
            }
        });
        mLocationClient.startLocation();
        // The dialog is shown after startLocation, and the listener or the post callbacks close
        // it.
        loadingDialog.show("请稍后...");

    }


    /**
     * Posts the fix to app/getMerLocation. Longitude goes under MERPRECISION and latitude under
     * MERLATITUDE. TCITYAREA joins province, city and district with dashes, so A, B and C become
     * "A-B-C".
     */
    private void userCheckIn(AMapLocation aMapLocation) {
        Map<String, Object> mobilenumMap = new HashMap<>();
        // The user id is read again from AppContext at send time, not from usermp.
        mobilenumMap.put("USER_ID", ((AppContext) getActivity().getApplication()).getUserMobileNumber());
        mobilenumMap.put("MERPRECISION", String.valueOf(aMapLocation.getLongitude()));
        mobilenumMap.put("MERLATITUDE", String.valueOf(aMapLocation.getLatitude()));
        mobilenumMap.put("MERADDRESS", aMapLocation.getAddress());
        mobilenumMap.put("TCITYAREA", aMapLocation.getProvince() + "-" + aMapLocation.getCity() + "-" + aMapLocation.getDistrict());
        Map<String, String> spmap = new HashMap<>();
        // makeDataNew returns the request fields together with the target under "url".
        Map<String, Object> paramsget = XUtilsRequest.makeDataNew(getActivity(), mobilenumMap, "app/getMerLocation");
        String urlMobile = paramsget.get("url").toString();
        // The url is taken out so that it is not posted as a request field.
        paramsget.remove("url");

        cancelable = XUtils.Post(urlMobile, paramsget, new MyCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loge("SignDebug", "userCheckIn    onResponse   " + response);
                // Dismissing before parsing means a malformed reply cannot leave the dialog on
                // screen.
                loadingDialog.dismiss();
                try {

                    JSONObject jb = new JSONObject(response);
                    JSONObject REP_BODYJs = null;
                    REP_BODYJs = jb.getJSONObject("REP_BODY");
                    // A reply without RSPCOD shows nothing. "000000" shows the server's RSPMSG,
                    // and any other code shows the generic check-in error.
                    if (REP_BODYJs.has("RSPCOD")) {
                        if (REP_BODYJs.getString("RSPCOD").equals("000000")) {
                            showToast(REP_BODYJs.getString("RSPMSG"));
                        } else {
                            showToast(getActivity().getResources().getString(R.string.user_check_error));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the dialog is already closed and no toast
                    // appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network failure closes the dialog and shows the same generic error as a
                // rejected check-in.
                loadingDialog.dismiss();
                showToast(getActivity().getResources().getString(R.string.user_check_error));
                loge("SignDebug", "userCheckIn    onError   " + ex.getMessage());
            }
        });

    }

    @Override
    public void onDestroyView() {
        //销毁定位客户端
        if (mLocationClient != null) {
            // The location client is released before super.onDestroyView so no fix is delivered
            // after the views are gone.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroyView();
    }


    private boolean checkGpsIsOpen() {
        // Only the GPS provider counts; a device with network location alone is treated as off.
        return ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * If GPS is off, the user is offered the system settings screen. onActivityResult retries on
     * any result for GPS_REQUEST_CODE.
     */
    private void initCurrentLocation() {
        boolean gpsOpen = checkGpsIsOpen();
        // With GPS on it starts the fix; otherwise it offers the settings screen, and a cancel
        // there ends the flow with the error toast.
        if (gpsOpen) {
            initLocation();
        } else {
            //没有打开则弹出对话框
            locationDialog = new OpenLocationDialog(getActivity(), "开启定位", "打开GPS定位服务", "取消", "确定", new OpenLocationDialog.DgClickListener() {
                @Override
                public void leftClick() {
                    showToast(getActivity().getResources().getString(R.string.user_check_error));
                    locationDialog.closeDialog();
                }

                @Override
                public void rightClick() {
                    //跳转GPS设置界面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started for a result so that onActivityResult can retry once the user comes
                    // back from settings.
                    startActivityForResult(intent, GPS_REQUEST_CODE);
                    locationDialog.closeDialog();
                }
            });
            locationDialog.showDialog();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions needs the raw result to dispatch to onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the location request resumes work; a CALL_PHONE grant leaves the call for the user
        // to retry.
        if (requestCode == PERMISSIONS_ALL) {
            initCurrentLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == PERMISSIONS_ALL) {
            showToast("定位所需权限被拒绝,需用户自行选择");
        }

    }

    /**
     * 选择卡接口
     */
    class QueryBankTask extends AsyncTask<String, Integer, Map<String, Object>> {

        /**
         * Progress dialog shown for the whole query and cancelled first thing in onPostExecute.
         */
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("请稍后...");
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> paramsmap = new HashMap<>();
            paramsmap.put("USRMP", params[0]);


            return NetCommunicate.getData(URLUtil.getURL(getActivity(), "800025"), paramsmap);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    Object ob = result.get("GRP");

                    if (ob instanceof Map) {
                        Map<String, Object> node = (Map<String, Object>) ob;
                        BankInfoBean bankinfo = new BankInfoBean();
                        bankinfo.setBankCode(StringUtils.object2String(node.get("BANKCODE")));
                        bankinfo.setBankName(StringUtils.object2String(node.get("BANKNAME")));
                        bankinfo.setBankNum(StringUtils.object2String(node.get("BANKCARDNO")));
                        bankinfo.setHolderName(StringUtils.object2String(node.get("ACCOUNT_NAME")));
                        order.setBankMsg(bankinfo);
                        // fromAccount is set to "1" on both paths before the order is passed on.
                        order.setFromAccount("1");

                        Intent itToBankTransfer = new Intent(getActivity(), Account2BankTransferConfirm.class);
                        // Passes the cached AVAILACASH text; it is whatever the last balance reply
                        // set.
                        itToBankTransfer.putExtra("user_balance", USER_BALANCE);

                        itToBankTransfer.putExtra("order", order);
                        startActivityForResult(itToBankTransfer, REQUEST_TIXIAN);

                    } else if (ob instanceof List) {
                        order.setFromAccount("1");
                        //跳转，选择银行卡
                        Intent itToSelectBank = new Intent(getActivity(), SelectBankCard.class);
                        itToSelectBank.putExtra("order", order);
                        startActivity(itToSelectBank);
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(getActivity());

                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                showToast("网络信号差");
            }
        }
    }

    /**
     * 查询支付密码设置情况
     */
    class CheckPayPwdTask extends AsyncTask<String, Integer, Map<String, Object>> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("请稍后...");
            // The dialog cannot be dismissed by an outside touch while the payment password check
            // is in flight.
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            Map<String, Object> paramsmap = new HashMap<>();
            paramsmap.put("USRMP", params[0]);
            Map<String, Object> result = NetCommunicate.getData(URLUtil.getURL(getActivity(), "800270"), paramsmap);
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            pd.cancel();
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    if ("02".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {//用户已经设置过支付密码
                        // "tixian" makes the repeated type 1 status query end in QueryBankTask.
                        optioncheck = "tixian";
                        queryUserStatus(1);
                    } else if ("01".equals(StringUtils.object2String(result.get("USRLIQFLG")))) {//需要重新设置支付密码
                        showToast("请重新设置交易密码");
                        Intent itToFindPayPwd = new Intent(getActivity(), FindPayPwdActivity.class);
                        itToFindPayPwd.putExtra("verifyType", 3);
                        itToFindPayPwd.putExtra("userName", usermp);
                        startActivity(itToFindPayPwd);
                    } else {//用户没有设置支付密码或者其他情况
                        showToast("请先设置交易密码");
                        Intent itToFindPayPwd = new Intent(getActivity(), FindPayPwdActivity.class);
                        itToFindPayPwd.putExtra("verifyType", 3);
                        itToFindPayPwd.putExtra("userName", usermp);
                        startActivity(itToFindPayPwd);
                    }
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(getActivity());
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                showToast("网络信号差，请稍后再试");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 查询返现余额
     */
    static class PosQueryCheck extends AsyncTask<String, Integer, Map<String, Object>> {

        /**
         * Weak reference to the owning fragment; onPostExecute checks it before touching any
         * fields or views.
         */
        private WeakReference<MineFragment> weakReference;

        public PosQueryCheck(WeakReference<MineFragment> weakReference) {
            this.weakReference = weakReference;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> paramsmap = new HashMap<>();
            paramsmap.put("USRMP", params[0]);
            Map<String, Object> result = NetCommunicate.getData(URLUtil.getURL(weakReference.get().getActivity(), "800913"), paramsmap);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            MineFragment fragment = weakReference.get();
            // Skips the update when the fragment has been collected, has lost its activity, or has
            // no bound cashback view.
            if (fragment == null || fragment.getActivity() == null || fragment.tvUserReturnWait == null) {
                return;
            }
            if (result != null) {

                if ("000000".equals(result.get("RSPCOD"))) {

                    // For example, ACTBOND "5000" is stored and shown as "50.0".
                    weakReference.get().cashBackbalance = weakReference.get().getMoney(StringUtils.object2String(result.get("ACTBOND")));
                    weakReference.get().tvUserReturnWait.setText(weakReference.get().cashBackbalance);
                    weakReference.get().all_money = weakReference.get().getMoney(StringUtils.object2String(result.get("SUMAMT")));
                    weakReference.get().TXFLG = StringUtils.object2String(result.get("TXFLG"));
                    // CZFLG is stored in a static field of ChoosePosOrderActivity, so that
                    // activity reads the value from the latest query.
                    ChoosePosOrderActivity.CZFLG = StringUtils.object2String(result.get("CZFLG"));

                } else if ("099990".equals(result.get("RSPCOD"))) {
                    weakReference.get().loge("SignDebug", " querCashbackMoney     STATE_OUT_TIME ");
                    // Uses the checkLogin overload that takes the server message.
                    weakReference.get().checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    weakReference.get().showToast(result.get("RSPMSG").toString());
                }
            } else {
                weakReference.get().showToast("网络信号差，请稍后再试。");
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 查询用户当前余额
     */
    class BalanceQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> paramsmap = new HashMap<>();
            paramsmap.put("USRMP", params[0]);

            Map<String, Object> result = NetCommunicate.getData(URLUtil.getURL(getActivity(), "800013"), paramsmap);
            return result;
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {

            Log.e("SignDebug", "BalanceQueryTask____   " + result);

            // A null result, or a fragment without an activity, is ignored silently here, unlike
            // the other tasks, which show a network toast.
            if (result != null && getActivity() != null) {


                if ("000000".equals(result.get("RSPCOD"))) {

                    String acctBalance = StringUtils.object2String(result.get("CASH"));
                    Float current_balance = Float.valueOf(Float.parseFloat(acctBalance));
                    // USER_BALANCE and touse both take AVAILACASH: one for display and the
                    // transfer screen, the other for the withdraw check.
                    USER_BALANCE = StringUtils.object2String(result.get("AVAILACASH"));
                    tvUserBalance.setText(USER_BALANCE);
                    touse = StringUtils.object2String(result.get("AVAILACASH"));

                    flag = StringUtils.object2String(result.get("TIFLG"));


                    // REDCT drives the coupon badge. If it is absent, empty or below 1, the badge
                    // is hidden. From 1 to 99 it shows the number, so "7" shows "7". At 100 or
                    // more the text is capped to "99".
                    if (result.containsKey("REDCT")) {
                        // Cast straight to String, so REDCT must come back as text;
                        // Integer.valueOf then needs a decimal integer.
                        String redct = (String) result.get("REDCT");
                        if (TextUtils.isEmpty(redct)) {

                            tvCouponCount.setVisibility(View.GONE);
                        } else {
                            if (Integer.valueOf(redct) < 100) {
                                if (Integer.valueOf(redct) < 1) {
                                    tvCouponCount.setVisibility(View.GONE);
                                } else {
                                    tvCouponCount.setVisibility(View.VISIBLE);
                                    tvCouponCount.setText("" + redct);
                                }

                            } else {

                                tvCouponCount.setText("99");
                            }

                        }

                    } else {
                        tvCouponCount.setVisibility(View.GONE);
                    }


                } else if ("099990".equals(result.get("RSPCOD"))) {
                    // Session-expired replies go to the checkLogin overload with the server
                    // message.
                    checkLogin(result.get("RSPMSG").toString());
                    loge("SignDebug", " queryUserBalance     STATE_OUT_TIME ");
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            }
            super.onPostExecute(result);
        }
    }


    class AboutMessageTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> paramsmap = new HashMap<>();
            paramsmap.put("USRMP", params[0]);
            return NetCommunicate.getData(URLUtil.getURL(getActivity(), "800246"), paramsmap);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {

            List<MessageBean> messageBeens = new ArrayList<>();

            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    // NODE can be a list of notices or a single notice map, and each shape becomes
                    // MessageBean entries with the same field mapping.
                    if (result.get("NODE") instanceof List<?>) {
                        List<HashMap<String, Object>> nodeList = (List<HashMap<String, Object>>) result.get("NODE");
                        for (int i = 0; i < nodeList.size(); i++) {
                            HashMap<String, Object> node = nodeList.get(i);
                            MessageBean msg = new MessageBean();
                            // Concatenating with "" turns a missing field into the text "null"
                            // instead of a null value.
                            msg.setFlag("" + node.get("NOTICE_ID"));
                            msg.setTitle("" + node.get("NOTICE_TITLE"));
                            msg.setContent("" + node.get("NOTICE_CONTENT"));
                            msg.setTime("" + node.get("NOTICE_UPD_DATE"));
                            msg.setRead("" + node.get("NOTICE_READ"));
                            messageBeens.add(msg);
                        }
                    } else if (result.get("NODE") instanceof Map<?, ?>) {
                        HashMap<String, Object> node = (HashMap<String, Object>) result.get("NODE");
                        MessageBean msg = new MessageBean();
                        msg.setFlag("" + node.get("NOTICE_ID"));
                        msg.setTitle("" + node.get("NOTICE_TITLE"));
                        msg.setContent("" + node.get("NOTICE_CONTENT"));
                        msg.setTime("" + node.get("NOTICE_UPD_DATE"));
                        msg.setRead("" + node.get("NOTICE_READ"));
                        messageBeens.add(msg);
                    }
                }
            }

        }
    }


    class MySwitchCheckTask extends AsyncTask<String, Integer, Map<String, Object>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {

            Map<String, Object> paramsmap = new HashMap<>();
            paramsmap.put("USRMP", params[0]);
            paramsmap.put("BUTNAME", params[1]);
            return NetCommunicate.getData(URLUtil.getURL(getActivity(), "800090"), paramsmap);

        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Success opens BlueCardManage with the posType cached by the last verified status
            // reply. A null result shows the network toast.
            if (result != null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    Intent itSbKj = new Intent(getActivity(), BlueCardManage.class);
                    itSbKj.putExtra("POSTYPE", posType);
                    startActivity(itSbKj);

                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(getActivity());
                } else {
                    showToast(result.get("RSPMSG").toString());
                }
            } else {
                showToast("网络信号差，请稍后再试");
            }
            super.onPostExecute(result);
        }
    }


}
