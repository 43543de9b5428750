/*
 * Shows the membership screen. On load it asks the server for the user's account state and,
 * depending on the verification status, starts identity verification, opens a POS type choice or
 * fills in the not-yet-member text. Both open buttons show an OpenVipDialog. The dialog's confirm
 * action opens VipRechargeActivity with a fixed amount and closes this screen. The dialog is
 * created in initListener and shown from onViewClicked, so listener setup has to run before either
 * open button is tapped.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.CommonUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.widget.CircleImageView;
import com.galriren.hs.pay.widget.dialog.OpenVipDialog;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.Map;

public class OpenVIPActivity extends com.galriren.hs.pay.base.BaseActivity {
    @BindView(R.id.iv_btn_back) ImageView ivBtnBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.iv_right) ImageView ivRight;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(R.id.iv_user_avator) CircleImageView ivUserAvator;
    @BindView(R.id.tv_user_name) TextView tvUserName;
    @BindView(R.id.iv_user_vip_status) ImageView ivUserVipStatus;
    @BindView(R.id.tv_vip_status_msg) TextView tvVipStatusMsg;
    @BindView(R.id.rl_user_info) LinearLayout rlUserInfo;
    @BindView(R.id.iv_vip_immediately) ImageView ivVipImmediately;
    @BindView(R.id.ll_vip_menu1) LinearLayout llVipMenu1;
    @BindView(R.id.ll_vip_menu2) LinearLayout llVipMenu2;
    @BindView(R.id.ll_vip_menu3) LinearLayout llVipMenu3;
    @BindView(R.id.ll_vip_menu4) LinearLayout llVipMenu4;
    @BindView(R.id.tv_open_immediately) TextView tvOpenImmediately;
    private OpenVipDialog openVipDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.act_open_vip;
    }
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Uses dark status-bar icons where the device supports them; otherwise it only gives the
        // bar a 0.1 alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }

    }
    @Override
    protected void initListener() {
        tvTitle.setText("会员");
        ivRight.setVisibility(View.GONE);
        // Sets the share image while the icon stays hidden, so nothing shows in the title bar's
        // right slot.
        ivRight.setImageResource(R.mipmap.icon_share);
        // The dialog callbacks close the dialog themselves before acting, so the activity never
        // has to track whether it is still showing.
        openVipDialog = new OpenVipDialog(OpenVIPActivity.this, new OpenVipDialog.onOpenBtnClick() {
            @Override
            public void onOpenClick() {
                openVipDialog.closeDialog();
                Intent my = new Intent();
                my.setClass(OpenVIPActivity.this, VipRechargeActivity.class);
                // VipRechargeActivity receives type 0 and the double 198.00; finish removes this
                // screen, so going back from the recharge screen skips it.
                my.putExtra("recharge_type", 0);
                my.putExtra("recharge_amount", 198.00);
                startActivity(my);
                finish();
            }

            @Override
            public void onCloseClick() {
                openVipDialog.closeDialog();
            }
        });
    }
    @Override
    protected void initData() {
        queryuserStatus();
    }

    private void queryuserStatus() {
        queryUserInfoo(this, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // A null map means the query returned nothing usable, and only a generic
                // server-error toast is shown.
                if (result != null) {
                    loge("SignDebug", "   queryUserStatus   result  " + result);
                    if ("000000".equals(result.get("RSPCOD"))) {
                        String userStatus = StringUtils.object2String(
                                result.get("USR_STATUS"));
                        String zposUsrStatus = StringUtils.object2String(
                                result.get("ZPOSUSR_STATUS"));
                        String failCuase = StringUtils.object2String(result.get("CERT_FAILCAUSE"));
                        // Falls back to "-1" when CUST_REG_STATUS is absent, so the status-3
                        // branch still builds a two-part code: "3" plus "-1" gives "3-1".
                        String status = result.get("CUST_REG_STATUS") == null ? "-1" : result.get(
                                "CUST_REG_STATUS").toString();
                        ((AppContext) getApplicationContext()).setCustName(
                                StringUtils.object2String(result.get("USERNAME")));
                        ((AppContext) getApplicationContext()).setUserID(
                                StringUtils.object2String(result.get("USERNO")));
                        // The user's name and number are saved in AppContext before this branch,
                        // so every status case below leaves them set.
                        if ("0".equals(userStatus)) {  //未实名认证
                            realNameOCR(OpenVIPActivity.this, userStatus, "");
                        } else if ("1".equals(userStatus)) {
                            showToast("用户认证审核中");
                        } else if ("2".equals(userStatus)) {
                            // An empty or missing TER_ACTION sends the user to MobilePosType; any
                            // other value shows the name via CommonUtils.changeUserName and the
                            // not-a-member message.
                            if ("".equals(StringUtils.object2String(result.get("TER_ACTION"))) || StringUtils.object2String(
                                    result.get("TER_ACTION")) == null) {//pos
                                startActivity(new Intent(OpenVIPActivity.this,
                                        MobilePosType.class));
                            } else {
                                tvUserName.setText(CommonUtils.changeUserName(String.valueOf(result.get("USERNAME"))));
                                tvVipStatusMsg.setText("你暂未开通会员");
                            }
                        } else if ("3".equals(userStatus)) {
                            realNameOCR(OpenVIPActivity.this, userStatus + status, failCuase);
                        } else {
                            showToast("用户认证状态异常");
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        checkLogin(OpenVIPActivity.this);
                    } else {
                        showToast(result.get("RSPMSG").toString());
                    }
                } else {
                    showToast("服务器异常");
                }
            }
        });
    }
    @OnClick({R.id.iv_btn_back, R.id.iv_right, R.id.iv_vip_immediately, R.id.tv_open_immediately})
    public void onViewClicked(View view) {
        // Both open buttons lead to the same dialog; the back button just closes the screen.
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_vip_immediately:
                openVipDialog.showDialog();
                break;
            case R.id.tv_open_immediately:
                openVipDialog.showDialog();
                break;
        }
    }
}
