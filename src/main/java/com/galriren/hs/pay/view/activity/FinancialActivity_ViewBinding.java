/*
 * Connects a FinancialActivity's view fields to views found by id under a root view, and wires the
 * two transfer text views to the activity's onViewClicked handler. The one-argument constructor
 * uses the window's decor view as that root, so the activity's content view must already be set.
 * Every lookup is required, so a missing id or a view of the wrong type makes construction fail.
 * The binder keeps the target and the two clickable views so that unbind can later null every
 * field and detach both listeners, and unbind can run only once per binding.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class FinancialActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward, which is how a second unbind call is detected.
   */
  private FinancialActivity target;

  /**
   * Kept only so unbind can remove the click listener from the turnout view after the target's
   * fields have been cleared.
   */
  private View viewTurnout;

  private View viewTurninto;

  public FinancialActivity_ViewBinding(FinancialActivity target) {
    // Delegates with the decor view as the search root, so ids anywhere in the activity's window
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public FinancialActivity_ViewBinding(final FinancialActivity target, View source) {
    this.target = target;

    View view;
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    target.circle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circle'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    target.llLicai3 = Utils.findRequiredViewAsType(source, R.id.ll_licai3, "field 'llLicai3'", LinearLayout.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", LinearLayout.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", LinearLayout.class);
    target.ivLicai = Utils.findRequiredViewAsType(source, R.id.iv_licai, "field 'ivLicai'", ImageView.class);
    target.tvLicai = Utils.findRequiredViewAsType(source, R.id.tv_licai, "field 'tvLicai'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.financial = Utils.findRequiredViewAsType(source, R.id.financial, "field 'financial'", RelativeLayout.class);
    target.line3 = Utils.findRequiredViewAsType(source, R.id.line3, "field 'line3'", LinearLayout.class);
    target.llLicai = Utils.findRequiredViewAsType(source, R.id.ll_licai, "field 'llLicai'", LinearLayout.class);
    target.llLicai2 = Utils.findRequiredViewAsType(source, R.id.ll_licai2, "field 'llLicai2'", LinearLayout.class);
    target.llLicai1 = Utils.findRequiredViewAsType(source, R.id.ll_licai1, "field 'llLicai1'", LinearLayout.class);
    target.svFinancial = Utils.findRequiredViewAsType(source, R.id.sv_financial, "field 'svFinancial'", ScrollView.class);
    // Found as a plain View first because the same instance is needed both for the typed field and
    // for attaching the click listener.
    view = Utils.findRequiredView(source, R.id.turnout, "field 'turnout' and method 'onViewClicked'");
    target.turnout = Utils.castView(view, R.id.turnout, "field 'turnout'", TextView.class);
    viewTurnout = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread re-enables it,
    // so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.turninto, "field 'turninto' and method 'onViewClicked'");
    target.turninto = Utils.castView(view, R.id.turninto, "field 'turninto'", TextView.class);
    viewTurninto = view;
    // Both buttons share onViewClicked, so the handler must tell them apart by the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
    target.line4 = Utils.findRequiredViewAsType(source, R.id.line4, "field 'line4'", LinearLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FinancialActivity target = this.target;
    // The first call clears target, so a second call throws here instead of touching the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.llTitle = null;
    target.circle = null;
    target.title = null;
    target.llLicai3 = null;
    target.line1 = null;
    target.line2 = null;
    target.ivLicai = null;
    target.tvLicai = null;
    target.ivArrow = null;
    target.financial = null;
    target.line3 = null;
    target.llLicai = null;
    target.llLicai2 = null;
    target.llLicai1 = null;
    target.svFinancial = null;
    target.turnout = null;
    target.turninto = null;
    target.llButton = null;
    target.line4 = null;
    target.rlTitle = null;

    // Listeners are removed through the stored views, not the target fields, because those fields
    // were already set to null above.
    viewTurnout.setOnClickListener(null);
    viewTurnout = null;
    viewTurninto.setOnClickListener(null);
    viewTurninto = null;
  }
}
