/*
 * Connects BrowserX5ActivityPay's annotated fields to its views. The constructor looks up seven
 * views by id in a source view (the window's decor view by default) and assigns them to the
 * target. unbind nulls those fields and drops the reference to the target.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.X5WebView;

public class BrowserX5ActivityPay_ViewBinding implements Unbinder {
  private BrowserX5ActivityPay target;

  public BrowserX5ActivityPay_ViewBinding(BrowserX5ActivityPay target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is absent; the quoted field name appears in that error.
   */
  public BrowserX5ActivityPay_ViewBinding(BrowserX5ActivityPay target, View source) {
    this.target = target;

    target.vLeft = Utils.findRequiredView(source, R.id.v_left, "field 'vLeft'");
    target.ivMoney = Utils.findRequiredViewAsType(source, R.id.iv_money, "field 'ivMoney'", ImageView.class);
    target.vRight = Utils.findRequiredView(source, R.id.v_right, "field 'vRight'");
    target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    target.btnQueryOrder = Utils.findRequiredViewAsType(source, R.id.btn_query_order, "field 'btnQueryOrder'", Button.class);
    target.paymentWebView = Utils.findRequiredViewAsType(source, R.id.payment_webView, "field 'paymentWebView'", X5WebView.class);
  }

  @Override
  public void unbind() {
    BrowserX5ActivityPay target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vLeft = null;
    target.ivMoney = null;
    target.vRight = null;
    target.viewLeft = null;
    target.viewRight = null;
    target.btnQueryOrder = null;
    target.paymentWebView = null;
  }
}
