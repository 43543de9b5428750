/*
 * Connects UserInfoActivity's annotated view fields to the views in its layout and routes taps on
 * the back button to onViewClicked. The one-argument constructor uses the window's decor view as
 * the search root, so it needs the content view to be set already; findRequiredView fails if an id
 * is absent. unbind nulls every bound field and detaches the listener, and it can run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View ivBtnBackClickView;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The back view is looked up once and used both for the field and for the listener.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackClickView = view;
    // The debouncing listener ignores extra clicks that arrive before the current one has been
    // handled, so a burst of taps calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.et_user_info_real_account = Utils.findRequiredViewAsType(source, R.id.et_user_info_real_account, "field 'et_user_info_real_account'", TextView.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_user_info_real_name, "field 'etRealName'", TextView.class);
    target.etIdentityCardNo = Utils.findRequiredViewAsType(source, R.id.et_user_info_identity_card_no, "field 'etIdentityCardNo'", TextView.class);
    target.tvUserInfoPosNo = Utils.findRequiredViewAsType(source, R.id.tv_user_info_pos_no, "field 'tvUserInfoPosNo'", TextView.class);
    target.tvBankInfo = Utils.findRequiredViewAsType(source, R.id.tv_bankinfo, "field 'tvBankInfo'", TextView.class);
    target.uiLlBank = Utils.findRequiredViewAsType(source, R.id.ui_ll_bank, "field 'uiLlBank'", LinearLayout.class);
    target.tvVerifyStatus = Utils.findRequiredViewAsType(source, R.id.tv_verify_status, "field 'tvVerifyStatus'", TextView.class);
    target.btnAddBankCard = Utils.findRequiredViewAsType(source, R.id.ui_btn_add_bank_card, "field 'btnAddBankCard'", Button.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A null target means unbind already ran; a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.et_user_info_real_account = null;
    target.etRealName = null;
    target.etIdentityCardNo = null;
    target.tvUserInfoPosNo = null;
    target.tvBankInfo = null;
    target.uiLlBank = null;
    target.tvVerifyStatus = null;
    target.btnAddBankCard = null;

    // Detaching the listener stops the view holding a reference to the activity through the
    // anonymous class after unbinding.
    ivBtnBackClickView.setOnClickListener(null);
    ivBtnBackClickView = null;
  }
}
