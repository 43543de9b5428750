/*
 * Binds the views of PrivilegePlanActivity to its fields and sends clicks on three of them to its
 * onViewClicked method, then undoes all of this in unbind. The two-argument constructor does the
 * work, and the one-argument form uses the activity window's decor view as the root to search.
 * Each clickable view is also kept in its own field so that unbind can remove its listener, and
 * unbind may run only once per binding.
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

public class PrivilegePlanActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null so that a second unbind call can be detected.
   */
  private PrivilegePlanActivity target;

  private View view7f090360;

  private View view7f090750;

  private View view7f090429;

  public PrivilegePlanActivity_ViewBinding(PrivilegePlanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivilegePlanActivity_ViewBinding(final PrivilegePlanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view7f090360 = view;
    // All three clickable views forward to the same onViewClicked, which receives the clicked view
    // as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view7f090750 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivPrivilegePlanStatus = Utils.findRequiredViewAsType(source, R.id.iv_privilege_plan_status, "field 'ivPrivilegePlanStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_privilege_plan_switch, "field 'llPrivilegePlanSwitch' and method 'onViewClicked'");
    target.llPrivilegePlanSwitch = Utils.castView(view, R.id.ll_privilege_plan_switch, "field 'llPrivilegePlanSwitch'", LinearLayout.class);
    view7f090429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivilegePlanActivity target = this.target;
    // A second call finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.ivPrivilegePlanStatus = null;
    target.llPrivilegePlanSwitch = null;

    // Listeners are removed through the stored view fields because the activity's own fields were
    // already set to null above.
    view7f090360.setOnClickListener(null);
    view7f090360 = null;
    view7f090750.setOnClickListener(null);
    view7f090750 = null;
    view7f090429.setOnClickListener(null);
    view7f090429 = null;
  }
}
