/*
 * Assigns seven H5PayActivity view fields from views found by id under a root view; the
 * one-argument constructor uses the decor view as that root. Four fields are taken as plain Views,
 * while the money image, query button and WebView are checked against their types, so a mismatch
 * fails when binding. No click listeners are attached. unbind clears all fields and rejects a
 * repeat call.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class H5PayActivity_ViewBinding implements Unbinder {
  private H5PayActivity target;

  public H5PayActivity_ViewBinding(H5PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public H5PayActivity_ViewBinding(H5PayActivity target, View source) {
    this.target = target;

    target.vLeft = Utils.findRequiredView(source, R.id.v_left, "field 'vLeft'");
    target.ivMoney = Utils.findRequiredViewAsType(source, R.id.iv_money, "field 'ivMoney'", ImageView.class);
    target.vRight = Utils.findRequiredView(source, R.id.v_right, "field 'vRight'");
    target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    target.btnQueryOrder = Utils.findRequiredViewAsType(source, R.id.btn_query_order, "field 'btnQueryOrder'", Button.class);
    target.wvPayed = Utils.findRequiredViewAsType(source, R.id.wv_payed, "field 'wvPayed'", WebView.class);
  }

  @Override
  public void unbind() {
    H5PayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling fields on an already
    // released activity.
    this.target = null;

    target.vLeft = null;
    target.ivMoney = null;
    target.vRight = null;
    target.viewLeft = null;
    target.viewRight = null;
    target.btnQueryOrder = null;
    target.wvPayed = null;
  }
}
