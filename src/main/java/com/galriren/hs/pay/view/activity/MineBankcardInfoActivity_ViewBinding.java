/*
 * Binds MineBankcardInfoActivity's annotated fields to their layout views and connects the back
 * icon and the right-hand text to onViewClicked. The constructor finds each required view by id
 * and casts it to the field's type. It keeps references to the two clickable views so that unbind
 * can later remove their listeners and clear every field. A second call to unbind throws.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class MineBankcardInfoActivity_ViewBinding implements Unbinder {
  private MineBankcardInfoActivity target;

  private View ivBtnBackView;
  private View tvRightView;

  public MineBankcardInfoActivity_ViewBinding(MineBankcardInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public MineBankcardInfoActivity_ViewBinding(final MineBankcardInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    // This reference is kept only so that unbind can detach the listener later.
    ivBtnBackView = view;
    // DebouncingOnClickListener passes the click to onViewClicked, which then switches on the view
    // id to choose between closing and editing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    target.tvBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_bank_account, "field 'tvBankAccount'", TextView.class);
    target.tvOpenBankName = Utils.findRequiredViewAsType(source, R.id.tv_openBank_name, "field 'tvOpenBankName'", TextView.class);
    target.tvOpenBankProCity = Utils.findRequiredViewAsType(source, R.id.tv_openBank_proCity, "field 'tvOpenBankProCity'", TextView.class);
    target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tv_branch_name, "field 'tvBranchName'", TextView.class);
  }

  @Override
  public void unbind() {
    MineBankcardInfoActivity target = this.target;
    // The target is cleared first, so any second unbind call fails here instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvBankAccount = null;
    target.tvOpenBankName = null;
    target.tvOpenBankProCity = null;
    target.tvBranchName = null;

    // Removing the listeners stops the views from holding the anonymous classes that still
    // reference the activity.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
