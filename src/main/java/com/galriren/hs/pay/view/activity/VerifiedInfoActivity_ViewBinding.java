/*
 * Binds the verified-info screen's views into the fields of a VerifiedInfoActivity and routes
 * back-button clicks to its onViewClicked() method. Each view is looked up by id in a source view,
 * which is the window's decor view when only the activity is given. unbind() reverses the binding
 * by nulling every field and removing the click listener, and it may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class VerifiedInfoActivity_ViewBinding implements Unbinder {
  private VerifiedInfoActivity target;

  /**
   * Kept separately so unbind() can still detach the listener after target.ivBtnBack has been set
   * to null.
   */
  private View ivBtnBackView;

  public VerifiedInfoActivity_ViewBinding(VerifiedInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifiedInfoActivity_ViewBinding(final VerifiedInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source, so the layout must contain every
    // bound id; the quoted text names the field in that error.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    // castView checks the found view against ImageView before it is assigned to the field.
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a double tap calls onViewClicked() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvPhoneNums = Utils.findRequiredViewAsType(source, R.id.tv_phone_nums, "field 'tvPhoneNums'", TextView.class);
    target.tvIdcardNums = Utils.findRequiredViewAsType(source, R.id.tv_idcard_nums, "field 'tvIdcardNums'", TextView.class);
    target.tvBankcardNums = Utils.findRequiredViewAsType(source, R.id.tv_bankcard_nums, "field 'tvBankcardNums'", TextView.class);
    target.tvVerifyStatus = Utils.findRequiredViewAsType(source, R.id.tv_verify_status, "field 'tvVerifyStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    VerifiedInfoActivity target = this.target;
    // A second unbind() call finds target already null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvUserName = null;
    target.tvPhoneNums = null;
    target.tvIdcardNums = null;
    target.tvBankcardNums = null;
    target.tvVerifyStatus = null;

    // Uses the saved view reference because the activity's field was cleared above.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
  }
}
