/*
 * Connects UploadSignActivity's ButterKnife fields and clicks. The constructor finds each required
 * view under the source, which defaults to the window's decor view, casts it into the matching
 * activity field, and sends clicks on both buttons to onViewClicked. unbind undoes this by nulling
 * the fields and removing the listeners; it works once, and a second call throws
 * IllegalStateException.
 */
package com.galriren.hs.pay.view.bank;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class UploadSignActivity_ViewBinding implements Unbinder {
  private UploadSignActivity target;

  /**
   * Kept only so that unbind can remove their click listeners.
   */
  private View viewBtnUploadSignClear;

  private View viewBtnUploadSignOk;

  public UploadSignActivity_ViewBinding(UploadSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadSignActivity_ViewBinding(final UploadSignActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, quoting the description string, if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.btn_upload_sign_clear, "field 'btnUploadSignClear' and method 'onViewClicked'");
    target.btnUploadSignClear = Utils.castView(view, R.id.btn_upload_sign_clear, "field 'btnUploadSignClear'", TextView.class);
    viewBtnUploadSignClear = view;
    // ButterKnife's debouncing listener drops a second click that arrives within the same frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload_sign_ok, "field 'btnUploadSignOk' and method 'onViewClicked'");
    target.btnUploadSignOk = Utils.castView(view, R.id.btn_upload_sign_ok, "field 'btnUploadSignOk'", ImageView.class);
    viewBtnUploadSignOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_pay_amount, "field 'tvPayAmount'", TextView.class);
    target.tabletView = Utils.findRequiredViewAsType(source, R.id.tablet_view, "field 'tabletView'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    UploadSignActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnUploadSignClear = null;
    target.btnUploadSignOk = null;
    target.tvPayAmount = null;
    target.tabletView = null;

    viewBtnUploadSignClear.setOnClickListener(null);
    viewBtnUploadSignClear = null;
    viewBtnUploadSignOk.setOnClickListener(null);
    viewBtnUploadSignOk = null;
  }
}
