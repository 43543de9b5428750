/*
 * Binds the views of a ChangeDevicesActivity layout to the activity's fields and sends clicks on
 * three of them to its onViewClicked, then undoes all of it in unbind. The constructor looks up
 * each id under one root view and casts it where a concrete type is needed. It also keeps its own
 * references to the three clickable views, so unbind can detach their listeners after the target's
 * fields are cleared. unbind may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class ChangeDevicesActivity_ViewBinding implements Unbinder {
  private ChangeDevicesActivity target;

  /**
   * Kept apart from target.llBtnBack so the listener can still be detached in unbind after that
   * field has been nulled.
   */
  private View llBtnBackView;

  private View tvRightView;

  private View ivBtnConfrimView;

  public ChangeDevicesActivity_ViewBinding(ChangeDevicesActivity target) {
    // The window's decor view is the search root, so each id only has to exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeDevicesActivity_ViewBinding(final ChangeDevicesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error.
    target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");
    view = Utils.findRequiredView(source, R.id.ll_btn_back, "field 'llBtnBack' and method 'onViewClicked'");
    target.llBtnBack = Utils.castView(view, R.id.ll_btn_back, "field 'llBtnBack'", LinearLayout.class);
    llBtnBackView = view;
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has finished posting, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast used separately for the clickable
    // views, which need the raw View kept for unbind.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUserIntegral = Utils.findRequiredViewAsType(source, R.id.tv_user_integral, "field 'tvUserIntegral'", TextView.class);
    target.tvExchangeAmount = Utils.findRequiredViewAsType(source, R.id.tv_exchange_amount, "field 'tvExchangeAmount'", TextView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etChangeAmount = Utils.findRequiredViewAsType(source, R.id.et_change_amount, "field 'etChangeAmount'", EditText.class);
    target.etChangePhonenums = Utils.findRequiredViewAsType(source, R.id.et_change_phonenums, "field 'etChangePhonenums'", EditText.class);
    target.etChangeAccept = Utils.findRequiredViewAsType(source, R.id.et_change_accept, "field 'etChangeAccept'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_btn_confrim, "field 'ivBtnConfrim' and method 'onViewClicked'");
    target.ivBtnConfrim = Utils.castView(view, R.id.iv_btn_confrim, "field 'ivBtnConfrim'", ImageView.class);
    ivBtnConfrimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeDevicesActivity target = this.target;
    // A null target means unbind already ran, so a second call fails fast instead of touching
    // cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.llBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvUserIntegral = null;
    target.tvExchangeAmount = null;
    target.etUserName = null;
    target.etChangeAmount = null;
    target.etChangePhonenums = null;
    target.etChangeAccept = null;
    target.ivBtnConfrim = null;

    // Listeners are removed through the binding's own view references, because the target's fields
    // were nulled just above.
    llBtnBackView.setOnClickListener(null);
    llBtnBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivBtnConfrimView.setOnClickListener(null);
    ivBtnConfrimView = null;
  }
}
