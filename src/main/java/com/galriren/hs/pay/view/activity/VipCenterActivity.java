/*
 * Member-centre screen, whose views are filled in by VipCenterActivity_ViewBinding and whose
 * layout, listener, data and status-bar hooks are overridden from the base activity. On load it
 * queries the user's info and branches on RSPCOD, then on USR_STATUS. Unverified or failed users
 * go to realNameOCR, and pending users get a toast. Verified users with no TER_ACTION are sent to
 * MobilePosType, and the rest get their name, due time and VIP level shown. Tapping "open
 * immediately" starts VipRechargeActivity with type 0 and amount 198, then closes this screen.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.FormatUtils;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.widget.CircleImageView;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.Map;

public class VipCenterActivity extends com.galriren.hs.pay.base.BaseActivity {


    /**
     * These fields are assigned by the binding class, so they must stay non-private.
     */
    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_user_avator)
    CircleImageView ivUserAvator;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.iv_user_vip_status)
    ImageView ivUserVipStatus;
    @BindView(R.id.tv_vip_level)
    TextView tvVipLevel;
    @BindView(R.id.tv_vip_status_msg)
    TextView tvVipStatusMsg;
    @BindView(R.id.rl_user_info)
    LinearLayout rlUserInfo;
    @BindView(R.id.tv_vip_deline)
    TextView tvVipDeline;
    @BindView(R.id.iv_open_immediately)
    ImageView ivOpenImmediately;
    @BindView(R.id.ll_vip_menu1)
    LinearLayout llVipMenu1;
    @BindView(R.id.ll_vip_menu2)
    LinearLayout llVipMenu2;
    @BindView(R.id.ll_vip_menu3)
    LinearLayout llVipMenu3;
    @BindView(R.id.ll_vip_menu4)
    LinearLayout llVipMenu4;

    @Override
    protected void initListener() {
        tvTitle.setText("会员中心");

    }

    @Override
    protected void initData() {
        // The only data load; every view update happens in the callback of queryuserStatus().
        queryuserStatus();
    }

    /**
     * 查询用户认证状态
     */
    private void queryuserStatus() {
        // The callback receives either a result map or null, and null is reported as a server
        // error below.
        queryUserInfoo(VipCenterActivity.this, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {

                if (result != null) {
                    loge("SignDebug", "   queryUserStatus   result  " + result);
                    // Putting the constant first means a missing RSPCOD falls through to the other
                    // branches instead of throwing.
                    if ("000000".equals(result.get("RSPCOD"))) {
                        String USR_STATUS = StringUtils.object2String(result.get("USR_STATUS"));
                        String ZPOSUSR_STATUS = StringUtils.object2String(result.get("ZPOSUSR_STATUS"));
                        String CERT_FAILCAUSE = StringUtils.object2String(result.get("CERT_FAILCAUSE"));
                        // A missing CUST_REG_STATUS defaults to "-1", which is only used in the
                        // status "3" branch.
                        String CUST_REG_STATUS = result.get("CUST_REG_STATUS") == null ? "-1" : result.get("CUST_REG_STATUS").toString();

                        ((AppContext) getApplicationContext()).setCustName(StringUtils.object2String(result.get("USERNAME")));
                        ((AppContext) getApplicationContext()).setUserID(StringUtils.object2String(result.get("USERNO")));
                        //状态：0未认证1待审核，2已认证
                        if ("0".equals(USR_STATUS)) {
                            //未认证，弹框提示去认证
                            realNameOCR(VipCenterActivity.this, USR_STATUS, "");
                        } else if ("1".equals(USR_STATUS)) {
                            //待审核
                            showToast("用户认证审核中");
                        } else if ("2".equals(USR_STATUS)) {
                            //已认证
                            if ("".equals(StringUtils.object2String(result.get("TER_ACTION"))) || StringUtils.object2String(result.get("TER_ACTION")) == null) {
                                //未申请
                                startActivity(new Intent(VipCenterActivity.this, MobilePosType.class));
                            } else {
                                // String.valueOf turns a missing key into the text "null" rather
                                // than throwing.
                                tvUserName.setText(String.valueOf(result.get("USERNAME")));
                                String time = String.valueOf(result.get("DUE_TIME"));
                                String text = "你的会员总时长将在" + time + "到期";
                                // The due time is highlighted inside the sentence in the text_zong
                                // colour.
                                SpannableString spannableString = FormatUtils.highlight(VipCenterActivity.this, text, time, R.color.text_zong, 0, 0);
                                tvVipStatusMsg.setText(spannableString);
                                tvVipDeline.setText("将在" + time + "到期");

                                // A CUST_LEV of 3 shows "VIP3"; a missing level shows "VIPnull".
                                tvVipLevel.setText("VIP" + result.get("CUST_LEV"));
                            }
                        } else if ("3".equals(USR_STATUS)) {
                            // Status and registration status are joined into one code, so "3" with
                            // "1" passes "31", and a missing registration status passes "3-1".
                            realNameOCR(VipCenterActivity.this, USR_STATUS + CUST_REG_STATUS, CERT_FAILCAUSE);

                        } else {
                            //其他异常
                            showToast("用户认证状态异常");
                        }
                    } else if ("099990".equals(result.get("RSPCOD"))) {
                        //其他账户登陆，提示登录解绑
                        checkLogin(VipCenterActivity.this);
                    } else {
                        //提示错误信息
                        showToast(result.get("RSPMSG").toString());
                    }
                } else {
                    // A null result map is reported as a server error.
                    showToast("服务器异常");
                }
            }
        });
    }


    @OnClick({R.id.iv_btn_back, R.id.iv_open_immediately})
    public void onViewClicked(View view) {
        // Both bound views share this handler, so the clicked view's id picks the action.
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.iv_open_immediately:
                Intent intent = new Intent();
                intent.setClass(VipCenterActivity.this, VipRechargeActivity.class);
                intent.putExtra("recharge_type", 0);
                // The amount is passed as a double extra, so the receiver must read it as a
                // double.
                intent.putExtra("recharge_amount", 198D);
                startActivity(intent);
                // Finishing means going back from the recharge screen does not return here.
                finish();
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar text is used where supported; otherwise a 0.2-alpha status bar is
        // applied so light text stays readable.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar
                    .statusBarDarkFont(true)
                    .init();
        } else {
            mImmersionBar
                    .statusBarAlpha(0.2f)
                    .init();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_center;
    }
}
