/*
 * Binds the views of the AccountRechargeActivity layout to the activity's fields. It also routes
 * clicks on the back icon, the right-hand text and the confirm button to the activity's
 * onViewClicked. The constructor looks up each required view under the given root and casts it to
 * the field's type. It keeps the three clickable views in its own fields so that unbind can later
 * clear the activity's fields and detach those listeners.
 */
package com.galriren.hs.pay.view.bank;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.CustomListView;

public class AccountRechargeActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null target is how a second unbind call is detected.
   */
  private AccountRechargeActivity target;

  /**
   * These three fields keep the clickable views, so unbind can still reach them after the
   * activity's own fields have been nulled.
   */
  private View view7f090360;
  private View view7f090750;
  private View view7f090104;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window. The
   * content view must already be set, or the required lookups find nothing.
   */
  public AccountRechargeActivity_ViewBinding(AccountRechargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountRechargeActivity_ViewBinding(final AccountRechargeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the root. The description string is only
    // used in that error message.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view7f090360 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three listeners call the same onViewClicked, which has to tell the buttons apart by
        // the view it receives.
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view7f090750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.etAccountRechargeMoney = Utils.findRequiredViewAsType(source, R.id.et_account_recharge_money, "field 'etAccountRechargeMoney'", EditText.class);
    target.tvAccountRechargeType = Utils.findRequiredViewAsType(source, R.id.tv_account_recharge_type, "field 'tvAccountRechargeType'", TextView.class);
    target.lvRateType = Utils.findRequiredViewAsType(source, R.id.lv_rate_type, "field 'lvRateType'", CustomListView.class);
    target.llRateType = Utils.findRequiredViewAsType(source, R.id.ll_rate_type, "field 'llRateType'", LinearLayout.class);
    target.lvChooseWay = Utils.findRequiredViewAsType(source, R.id.lv_choose_way, "field 'lvChooseWay'", CustomListView.class);
    target.llChooseWay = Utils.findRequiredViewAsType(source, R.id.ll_choose_way, "field 'llChooseWay'", LinearLayout.class);
    target.tvSwipeCardPrompt = Utils.findRequiredViewAsType(source, R.id.tv_swipeCard_prompt, "field 'tvSwipeCardPrompt'", TextView.class);
    target.tvSwipeCardDescription = Utils.findRequiredViewAsType(source, R.id.tv_swipeCard_Description, "field 'tvSwipeCardDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_account_recharge_confirm, "field 'btnAccountRechargeConfirm' and method 'onViewClicked'");
    target.btnAccountRechargeConfirm = Utils.castView(view, R.id.btn_account_recharge_confirm, "field 'btnAccountRechargeConfirm'", Button.class);
    view7f090104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AccountRechargeActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.etAccountRechargeMoney = null;
    target.tvAccountRechargeType = null;
    target.lvRateType = null;
    target.llRateType = null;
    target.lvChooseWay = null;
    target.llChooseWay = null;
    target.tvSwipeCardPrompt = null;
    target.tvSwipeCardDescription = null;
    target.btnAccountRechargeConfirm = null;

    // Detaching the listeners drops the anonymous classes, which hold the activity, from the
    // views.
    view7f090360.setOnClickListener(null);
    view7f090360 = null;
    view7f090750.setOnClickListener(null);
    view7f090750 = null;
    view7f090104.setOnClickListener(null);
    view7f090104 = null;
  }
}
