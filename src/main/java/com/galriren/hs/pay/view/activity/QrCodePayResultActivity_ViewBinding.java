/*
 * Connects QrCodePayResultActivity's annotated fields to views looked up by id, and routes taps on
 * the query button to onViewClicked. The one-argument constructor searches the activity window's
 * decor view. unbind clears every field it set and detaches the listener, and it may run only
 * once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class QrCodePayResultActivity_ViewBinding implements Unbinder {
  private QrCodePayResultActivity target;

  private View btnQueryOrderView;

  public QrCodePayResultActivity_ViewBinding(QrCodePayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QrCodePayResultActivity_ViewBinding(final QrCodePayResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so a layout missing any bound
    // view fails here.
    target.vLeft = Utils.findRequiredView(source, R.id.v_left, "field 'vLeft'");
    target.ivMoney = Utils.findRequiredViewAsType(source, R.id.iv_money, "field 'ivMoney'", ImageView.class);
    target.vRight = Utils.findRequiredView(source, R.id.v_right, "field 'vRight'");
    target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    // A single lookup serves both the button field and its click handler.
    view = Utils.findRequiredView(source, R.id.btn_query_order, "field 'btnQueryOrder' and method 'onViewClicked'");
    target.btnQueryOrder = Utils.castView(view, R.id.btn_query_order, "field 'btnQueryOrder'", Button.class);
    // Kept separately so unbind can still detach the listener after target is cleared.
    btnQueryOrderView = view;
    // ButterKnife's debouncing listener ignores repeat taps that arrive before the first is
    // handled, so fast taps do not send duplicate queries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    QrCodePayResultActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLeft = null;
    target.ivMoney = null;
    target.vRight = null;
    target.viewLeft = null;
    target.viewRight = null;
    target.btnQueryOrder = null;

    btnQueryOrderView.setOnClickListener(null);
    btnQueryOrderView = null;
  }
}
