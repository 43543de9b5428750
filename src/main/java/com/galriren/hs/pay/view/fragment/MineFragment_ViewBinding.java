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
 * Binds the views of a MineFragment and routes the taps of the menu entries, the balance/cashback rows
 * and the title-bar icons to onViewClicked(View). Each view that gets a click listener is also kept in
 * its own field, so unbind() can detach the listener after the fragment's fields are cleared.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View ivExitLoginView;

  private View ivMineMessagerView;

  private View ivMineVipView;

  private View ivVipInfoView;

  private View mineMenuYhqView;

  private View llEventTikuanView;

  private View llEventDaifanhuanView;

  private View mineMenuYemxView;

  private View mineMenuSmrzView;

  private View mineMenuJskView;

  private View mineMenuXykrzView;

  private View mineMenuJyjlView;

  private View mineMenuDhjqView;

  private View mineMenuSbglView;

  private View mineMenuMtzxView;

  private View mineMenuLxwmView;

  private View mineMenuGywmView;

  private View mineMenuShezhiView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.tvUserBalance = Utils.findRequiredViewAsType(source, R.id.tv_user_balance, "field 'tvUserBalance'", TextView.class);
    target.tvUserReturnWait = Utils.findRequiredViewAsType(source, R.id.tv_user_return_wait, "field 'tvUserReturnWait'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_vip_info, "field 'ivVipInfo' and method 'onViewClicked'");
    target.ivVipInfo = Utils.castView(view, R.id.iv_vip_info, "field 'ivVipInfo'", ImageView.class);
    ivVipInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llTitlebar = Utils.findRequiredViewAsType(source, R.id.ll_titlebar, "field 'llTitlebar'", LinearLayout.class);
    target.rlTopLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'rlTopLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_event_daifanhuan, "field 'llEventDaifanhuan' and method 'onViewClicked'");
    target.llEventDaifanhuan = Utils.castView(view, R.id.ll_event_daifanhuan, "field 'llEventDaifanhuan'", LinearLayout.class);
    llEventDaifanhuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_event_tikuan, "field 'llEventTikuan' and method 'onViewClicked'");
    target.llEventTikuan = Utils.castView(view, R.id.ll_event_tikuan, "field 'llEventTikuan'", LinearLayout.class);
    llEventTikuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivUserVerifyStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_verify_status, "field 'ivUserVerifyStatus'", ImageView.class);
    target.ivUserAvator = Utils.findRequiredViewAsType(source, R.id.iv_user_avator, "field 'ivUserAvator'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", LinearLayout.class);
    target.ivUserVipStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_vip_status, "field 'ivUserVipStatus'", ImageView.class);
    target.tvCouponCount = Utils.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'tvCouponCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_menu_yhq, "field 'mineMenuYhq' and method 'onViewClicked'");
    target.mineMenuYhq = Utils.castView(view, R.id.mine_menu_yhq, "field 'mineMenuYhq'", RelativeLayout.class);
    mineMenuYhqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mine_vip, "field 'ivMineVip' and method 'onViewClicked'");
    target.ivMineVip = Utils.castView(view, R.id.iv_mine_vip, "field 'ivMineVip'", ImageView.class);
    ivMineVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_yemx, "field 'mineMenuYemx' and method 'onViewClicked'");
    target.mineMenuYemx = Utils.castView(view, R.id.mine_menu_yemx, "field 'mineMenuYemx'", LinearLayout.class);
    mineMenuYemxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_smrz, "field 'mineMenuSmrz' and method 'onViewClicked'");
    target.mineMenuSmrz = Utils.castView(view, R.id.mine_menu_smrz, "field 'mineMenuSmrz'", LinearLayout.class);
    mineMenuSmrzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_jsk, "field 'mineMenuJsk' and method 'onViewClicked'");
    target.mineMenuJsk = Utils.castView(view, R.id.mine_menu_jsk, "field 'mineMenuJsk'", LinearLayout.class);
    mineMenuJskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_xykrz, "field 'mineMenuXykrz' and method 'onViewClicked'");
    target.mineMenuXykrz = Utils.castView(view, R.id.mine_menu_xykrz, "field 'mineMenuXykrz'", LinearLayout.class);
    mineMenuXykrzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_jyjl, "field 'mineMenuJyjl' and method 'onViewClicked'");
    target.mineMenuJyjl = Utils.castView(view, R.id.mine_menu_jyjl, "field 'mineMenuJyjl'", LinearLayout.class);
    mineMenuJyjlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_dhjq, "field 'mineMenuDhjq' and method 'onViewClicked'");
    target.mineMenuDhjq = Utils.castView(view, R.id.mine_menu_dhjq, "field 'mineMenuDhjq'", LinearLayout.class);
    mineMenuDhjqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_sbgl, "field 'mineMenuSbgl' and method 'onViewClicked'");
    target.mineMenuSbgl = Utils.castView(view, R.id.mine_menu_sbgl, "field 'mineMenuSbgl'", LinearLayout.class);
    mineMenuSbglView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_mtzx, "field 'mineMenuMtzx' and method 'onViewClicked'");
    target.mineMenuMtzx = Utils.castView(view, R.id.mine_menu_mtzx, "field 'mineMenuMtzx'", LinearLayout.class);
    mineMenuMtzxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_lxwm, "field 'mineMenuLxwm' and method 'onViewClicked'");
    target.mineMenuLxwm = Utils.castView(view, R.id.mine_menu_lxwm, "field 'mineMenuLxwm'", LinearLayout.class);
    mineMenuLxwmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_gywm, "field 'mineMenuGywm' and method 'onViewClicked'");
    target.mineMenuGywm = Utils.castView(view, R.id.mine_menu_gywm, "field 'mineMenuGywm'", LinearLayout.class);
    mineMenuGywmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_menu_shezhi, "field 'mineMenuShezhi' and method 'onViewClicked'");
    target.mineMenuShezhi = Utils.castView(view, R.id.mine_menu_shezhi, "field 'mineMenuShezhi'", LinearLayout.class);
    mineMenuShezhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_mine_messager, "field 'ivMineMessager' and method 'onViewClicked'");
    target.ivMineMessager = Utils.castView(view, R.id.iv_mine_messager, "field 'ivMineMessager'", ImageView.class);
    ivMineMessagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_exit_login, "field 'ivExitLogin' and method 'onViewClicked'");
    target.ivExitLogin = Utils.castView(view, R.id.iv_exit_login, "field 'ivExitLogin'", ImageView.class);
    ivExitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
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

    ivExitLoginView.setOnClickListener(null);
    ivExitLoginView = null;
    ivMineMessagerView.setOnClickListener(null);
    ivMineMessagerView = null;
    ivMineVipView.setOnClickListener(null);
    ivMineVipView = null;
    ivVipInfoView.setOnClickListener(null);
    ivVipInfoView = null;
    mineMenuYhqView.setOnClickListener(null);
    mineMenuYhqView = null;
    llEventTikuanView.setOnClickListener(null);
    llEventTikuanView = null;
    llEventDaifanhuanView.setOnClickListener(null);
    llEventDaifanhuanView = null;
    mineMenuYemxView.setOnClickListener(null);
    mineMenuYemxView = null;
    mineMenuSmrzView.setOnClickListener(null);
    mineMenuSmrzView = null;
    mineMenuJskView.setOnClickListener(null);
    mineMenuJskView = null;
    mineMenuXykrzView.setOnClickListener(null);
    mineMenuXykrzView = null;
    mineMenuJyjlView.setOnClickListener(null);
    mineMenuJyjlView = null;
    mineMenuDhjqView.setOnClickListener(null);
    mineMenuDhjqView = null;
    mineMenuSbglView.setOnClickListener(null);
    mineMenuSbglView = null;
    mineMenuMtzxView.setOnClickListener(null);
    mineMenuMtzxView = null;
    mineMenuLxwmView.setOnClickListener(null);
    mineMenuLxwmView = null;
    mineMenuGywmView.setOnClickListener(null);
    mineMenuGywmView = null;
    mineMenuShezhiView.setOnClickListener(null);
    mineMenuShezhiView = null;
  }
}
