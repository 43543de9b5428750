/*
 * Binds the member-centre views into the fields of a VipCenterActivity, and sends clicks on the
 * back and "open immediately" views to its onViewClicked(View) method. Each view is looked up by
 * id in a source view, which is the window's decor view when only the activity is given. unbind()
 * nulls all sixteen fields and removes both click listeners, and it may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.CircleImageView;

public class VipCenterActivity_ViewBinding implements Unbinder {
  private VipCenterActivity target;

  /**
   * Kept so unbind() can remove the listener after the activity's field is nulled.
   */
  private View ivBtnBackView;

  /**
   * Same role as ivBtnBackView, for the "open immediately" view.
   */
  private View ivOpenImmediatelyView;

  public VipCenterActivity_ViewBinding(VipCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipCenterActivity_ViewBinding(final VipCenterActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.ivUserAvator = Utils.findRequiredViewAsType(source, R.id.iv_user_avator, "field 'ivUserAvator'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.ivUserVipStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_vip_status, "field 'ivUserVipStatus'", ImageView.class);
    target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
    target.tvVipStatusMsg = Utils.findRequiredViewAsType(source, R.id.tv_vip_status_msg, "field 'tvVipStatusMsg'", TextView.class);
    target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", LinearLayout.class);
    target.tvVipDeline = Utils.findRequiredViewAsType(source, R.id.tv_vip_deline, "field 'tvVipDeline'", TextView.class);
    // view is reused for the second clickable view, and its own reference is saved for unbind().
    view = Utils.findRequiredView(source, R.id.iv_open_immediately, "field 'ivOpenImmediately' and method 'onViewClicked'");
    target.ivOpenImmediately = Utils.castView(view, R.id.iv_open_immediately, "field 'ivOpenImmediately'", ImageView.class);
    ivOpenImmediatelyView = view;
    // This debounced listener calls the same handler as the back button; only the view id differs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llVipMenu1 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu1, "field 'llVipMenu1'", LinearLayout.class);
    target.llVipMenu2 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu2, "field 'llVipMenu2'", LinearLayout.class);
    target.llVipMenu3 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu3, "field 'llVipMenu3'", LinearLayout.class);
    target.llVipMenu4 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu4, "field 'llVipMenu4'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VipCenterActivity target = this.target;
    // Guards against a second unbind(); target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.ivUserAvator = null;
    target.tvUserName = null;
    target.ivUserVipStatus = null;
    target.tvVipLevel = null;
    target.tvVipStatusMsg = null;
    target.rlUserInfo = null;
    target.tvVipDeline = null;
    target.ivOpenImmediately = null;
    target.llVipMenu1 = null;
    target.llVipMenu2 = null;
    target.llVipMenu3 = null;
    target.llVipMenu4 = null;

    // Listeners are detached through the saved views, because the matching activity fields are
    // already null.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    ivOpenImmediatelyView.setOnClickListener(null);
    ivOpenImmediatelyView = null;
  }
}
