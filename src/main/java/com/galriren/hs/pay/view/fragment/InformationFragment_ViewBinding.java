/*
 * Butterknife binding that assigns the fragment's back button, title, right-side icon and text,
 * and WebView from the inflated layout, and sets all five fields back to null on unbind.
 */
package com.galriren.hs.pay.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class InformationFragment_ViewBinding implements Unbinder {
  private InformationFragment target;

  public InformationFragment_ViewBinding(InformationFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has a different type, so
    // the layout must contain all five views.
    target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.wvIntegral = Utils.findRequiredViewAsType(source, R.id.wv_integral, "field 'wvIntegral'", WebView.class);
  }

  @Override
  public void unbind() {
    InformationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind throws IllegalStateException.
    this.target = null;

    // Nulling the fields lets the views be released with the view hierarchy.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.wvIntegral = null;
  }
}
