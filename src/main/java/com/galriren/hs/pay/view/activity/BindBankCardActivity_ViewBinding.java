/*
 * Connects BindBankCardActivity's view fields to the views of its layout and sends clicks on six
 * views to the activity's single onViewClicked method. The constructor does every lookup at once,
 * so the target's layout must already be set when it runs. unbind reverses every assignment and
 * detaches the click listeners, and may run only once per binding.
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

public class BindBankCardActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so a repeated unbind can be detected.
   */
  private BindBankCardActivity target;

  /**
   * The six clickable views are held apart from the target's fields so unbind can still remove
   * their listeners after those fields are nulled.
   */
  private View ivBtnBackView;
  private View ivScanBankcardView;
  private View llSelectProvinceView;
  private View llSelectOpenbankView;
  private View llSelectBranchNameView;
  private View ivNextStepView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  public BindBankCardActivity_ViewBinding(BindBankCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindBankCardActivity_ViewBinding(final BindBankCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException whose message includes this description
    // when the id is absent from source; castView then checks the type before the field is
    // assigned.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a quick double tap calls onViewClicked once; the clicked view is passed on so
    // the activity can tell the six sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without click handling are only looked up and cast, so a missing view or a wrong type
    // fails here rather than later when the view is used.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.etInputBankcard = Utils.findRequiredViewAsType(source, R.id.et_input_bankcard, "field 'etInputBankcard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_bankcard, "field 'ivScanBankcard' and method 'onViewClicked'");
    target.ivScanBankcard = Utils.castView(view, R.id.iv_scan_bankcard, "field 'ivScanBankcard'", ImageView.class);
    ivScanBankcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSelectProvince = Utils.findRequiredViewAsType(source, R.id.tv_select_province, "field 'tvSelectProvince'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_province, "field 'llSelectProvince' and method 'onViewClicked'");
    target.llSelectProvince = Utils.castView(view, R.id.ll_select_province, "field 'llSelectProvince'", LinearLayout.class);
    llSelectProvinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSleectOpenbank = Utils.findRequiredViewAsType(source, R.id.tv_sleect_openbank, "field 'tvSleectOpenbank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_openbank, "field 'llSelectOpenbank' and method 'onViewClicked'");
    target.llSelectOpenbank = Utils.castView(view, R.id.ll_select_openbank, "field 'llSelectOpenbank'", LinearLayout.class);
    llSelectOpenbankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSelectBranchName = Utils.findRequiredViewAsType(source, R.id.tv_select_branchName, "field 'tvSelectBranchName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_branchName, "field 'llSelectBranchName' and method 'onViewClicked'");
    target.llSelectBranchName = Utils.castView(view, R.id.ll_select_branchName, "field 'llSelectBranchName'", LinearLayout.class);
    llSelectBranchNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etInputPayPwd = Utils.findRequiredViewAsType(source, R.id.et_input_payPwd, "field 'etInputPayPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_next_step, "field 'ivNextStep' and method 'onViewClicked'");
    target.ivNextStep = Utils.castView(view, R.id.iv_next_step, "field 'ivNextStep'", ImageView.class);
    ivNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BindBankCardActivity target = this.target;
    // A second call finds target already null and throws instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's views; any later access to them reads null.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvUserName = null;
    target.etInputBankcard = null;
    target.ivScanBankcard = null;
    target.tvSelectProvince = null;
    target.llSelectProvince = null;
    target.tvSleectOpenbank = null;
    target.llSelectOpenbank = null;
    target.tvSelectBranchName = null;
    target.llSelectBranchName = null;
    target.etInputPayPwd = null;
    target.ivNextStep = null;

    // Each listener is removed before its view reference is dropped, so the view no longer holds a
    // listener that refers to the target.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    ivScanBankcardView.setOnClickListener(null);
    ivScanBankcardView = null;
    llSelectProvinceView.setOnClickListener(null);
    llSelectProvinceView = null;
    llSelectOpenbankView.setOnClickListener(null);
    llSelectOpenbankView = null;
    llSelectBranchNameView.setOnClickListener(null);
    llSelectBranchNameView = null;
    ivNextStepView.setOnClickListener(null);
    ivNextStepView = null;
  }
}
