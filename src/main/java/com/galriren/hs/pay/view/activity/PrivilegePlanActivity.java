package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.base.BaseActivity;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.widget.immersionbar.ImmersionBar;

import java.util.Map;

/**
 * 优享计划：按 800003 返回的 MER_SWITCH 显示是否已开通，点开关（或右上角"设置"）时
 * 与 SearchActivity 的"优享计划"相同地分流："03" → 开通会员（OpenVIPActivity）；"04"/空 → 暂未开通；
 * 其它 → 商户设置（MerchantSettingActivity，merchant_setting_value = MER_SWITCH）。
 * 视图由 PrivilegePlanActivity_ViewBinding 绑定。
 */
public class PrivilegePlanActivity extends BaseActivity {

    @BindView(R.id.iv_btn_back)
    ImageView ivBtnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_privilege_plan_status)
    ImageView ivPrivilegePlanStatus;
    @BindView(R.id.ll_privilege_plan_switch)
    LinearLayout llPrivilegePlanSwitch;

    private String merSwitch;

    @Override
    protected int getLayoutId() {
        return R.layout.act_privilege_plan;
    }

    @Override
    protected void initListener() {
        tvTitle.setText("优享计划");
        tvRight.setText("设置");
        tvRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        queryUserInfoo(this, new onUserInfoCallback() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                if (result == null) {
                    showToast("服务器异常");
                } else if ("000000".equals(result.get("RSPCOD"))) {
                    merSwitch = StringUtils.object2String(result.get("MER_SWITCH"));
                    boolean opened = !isEmpty(merSwitch) && !"03".equals(merSwitch) && !"04".equals(merSwitch);
                    ivPrivilegePlanStatus.setImageResource(opened
                            ? R.mipmap.icon_select_rate_checked : R.mipmap.icon_select_rate_normal);
                } else if ("099990".equals(result.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(result.get("RSPMSG")));
                } else {
                    showToast(StringUtils.object2String(result.get("RSPMSG")));
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_btn_back:
                finish();
                break;
            case R.id.tv_right:
            case R.id.ll_privilege_plan_switch:
                if (isEmpty(merSwitch) || "04".equals(merSwitch)) {
                    showToast("暂未开通");
                } else if ("03".equals(merSwitch)) {
                    startActivity(OpenVIPActivity.class);
                } else {
                    Intent intent = new Intent(this, MerchantSettingActivity.class);
                    intent.putExtra("merchant_setting_value", merSwitch);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarAlpha(0.1f).init();
        }
    }
}
