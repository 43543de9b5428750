package com.galriren.hs.pay.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.CircleImageView;

/**
 * Binder for MineFragment: assigns its views from source and sends the taps of the menu entries, the
 * balance/cashback rows and the title-bar icons to onViewClicked(View).
 */
public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    /** Views that carry a click listener, kept so unbind can detach it. */
    private View[] clickViews;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        target.tvUserBalance = Utils.findRequiredViewAsType(source, R.id.tv_user_balance, "field 'tvUserBalance'", TextView.class);
        target.tvUserReturnWait = Utils.findRequiredViewAsType(source, R.id.tv_user_return_wait, "field 'tvUserReturnWait'", TextView.class);
        target.ivVipInfo = Utils.findRequiredViewAsType(source, R.id.iv_vip_info, "field 'ivVipInfo'", ImageView.class);
        target.llTitlebar = Utils.findRequiredViewAsType(source, R.id.ll_titlebar, "field 'llTitlebar'", LinearLayout.class);
        target.rlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'rlTopLayout'", LinearLayout.class);
        target.llEventDaifanhuan = Utils.findRequiredViewAsType(source, R.id.ll_event_daifanhuan, "field 'llEventDaifanhuan'", LinearLayout.class);
        target.llEventTikuan = Utils.findRequiredViewAsType(source, R.id.ll_event_tikuan, "field 'llEventTikuan'", LinearLayout.class);
        target.ivUserVerifyStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_verify_status, "field 'ivUserVerifyStatus'", ImageView.class);
        target.ivUserAvator = Utils.findRequiredViewAsType(source, R.id.iv_user_avator, "field 'ivUserAvator'", CircleImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", LinearLayout.class);
        target.ivUserVipStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_vip_status, "field 'ivUserVipStatus'", ImageView.class);
        target.tvCouponCount = Utils.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'tvCouponCount'", TextView.class);
        target.mineMenuYhq = Utils.findRequiredViewAsType(source, R.id.mine_menu_yhq, "field 'mineMenuYhq'", RelativeLayout.class);
        target.ivMineVip = Utils.findRequiredViewAsType(source, R.id.iv_mine_vip, "field 'ivMineVip'", ImageView.class);
        target.mineMenuYemx = Utils.findRequiredViewAsType(source, R.id.mine_menu_yemx, "field 'mineMenuYemx'", LinearLayout.class);
        target.mineMenuSmrz = Utils.findRequiredViewAsType(source, R.id.mine_menu_smrz, "field 'mineMenuSmrz'", LinearLayout.class);
        target.mineMenuJsk = Utils.findRequiredViewAsType(source, R.id.mine_menu_jsk, "field 'mineMenuJsk'", LinearLayout.class);
        target.mineMenuXykrz = Utils.findRequiredViewAsType(source, R.id.mine_menu_xykrz, "field 'mineMenuXykrz'", LinearLayout.class);
        target.mineMenuJyjl = Utils.findRequiredViewAsType(source, R.id.mine_menu_jyjl, "field 'mineMenuJyjl'", LinearLayout.class);
        target.mineMenuDhjq = Utils.findRequiredViewAsType(source, R.id.mine_menu_dhjq, "field 'mineMenuDhjq'", LinearLayout.class);
        target.mineMenuSbgl = Utils.findRequiredViewAsType(source, R.id.mine_menu_sbgl, "field 'mineMenuSbgl'", LinearLayout.class);
        target.mineMenuMtzx = Utils.findRequiredViewAsType(source, R.id.mine_menu_mtzx, "field 'mineMenuMtzx'", LinearLayout.class);
        target.mineMenuLxwm = Utils.findRequiredViewAsType(source, R.id.mine_menu_lxwm, "field 'mineMenuLxwm'", LinearLayout.class);
        target.mineMenuGywm = Utils.findRequiredViewAsType(source, R.id.mine_menu_gywm, "field 'mineMenuGywm'", LinearLayout.class);
        target.mineMenuShezhi = Utils.findRequiredViewAsType(source, R.id.mine_menu_shezhi, "field 'mineMenuShezhi'", LinearLayout.class);
        target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
        target.ivMineMessager = Utils.findRequiredViewAsType(source, R.id.iv_mine_messager, "field 'ivMineMessager'", ImageView.class);
        target.ivExitLogin = Utils.findRequiredViewAsType(source, R.id.iv_exit_login, "field 'ivExitLogin'", ImageView.class);

        int[] clickIds = {R.id.iv_exit_login, R.id.iv_mine_messager, R.id.iv_mine_vip, R.id.iv_vip_info,
                R.id.mine_menu_yhq, R.id.ll_event_tikuan, R.id.ll_event_daifanhuan, R.id.mine_menu_yemx,
                R.id.mine_menu_smrz, R.id.mine_menu_jsk, R.id.mine_menu_xykrz, R.id.mine_menu_jyjl,
                R.id.mine_menu_dhjq, R.id.mine_menu_sbgl, R.id.mine_menu_mtzx, R.id.mine_menu_lxwm,
                R.id.mine_menu_gywm, R.id.mine_menu_shezhi};
        clickViews = new View[clickIds.length];
        for (int i = 0; i < clickIds.length; i++) {
            View view = Utils.findRequiredView(source, clickIds[i], "method 'onViewClicked'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUserBalance = null;
        target.tvUserReturnWait = null;
        target.ivVipInfo = null;
        target.llTitlebar = null;
        target.rlTopLayout = null;
        target.llEventDaifanhuan = null;
        target.llEventTikuan = null;
        target.ivUserVerifyStatus = null;
        target.ivUserAvator = null;
        target.tvUserName = null;
        target.rlUserInfo = null;
        target.ivUserVipStatus = null;
        target.tvCouponCount = null;
        target.mineMenuYhq = null;
        target.ivMineVip = null;
        target.mineMenuYemx = null;
        target.mineMenuSmrz = null;
        target.mineMenuJsk = null;
        target.mineMenuXykrz = null;
        target.mineMenuJyjl = null;
        target.mineMenuDhjq = null;
        target.mineMenuSbgl = null;
        target.mineMenuMtzx = null;
        target.mineMenuLxwm = null;
        target.mineMenuGywm = null;
        target.mineMenuShezhi = null;
        target.rlTitlebar = null;
        target.ivMineMessager = null;
        target.ivExitLogin = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
