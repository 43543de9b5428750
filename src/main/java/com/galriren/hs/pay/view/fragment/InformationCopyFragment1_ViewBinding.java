/*
 * Butterknife binding that finds R.id.wv_integral in the inflated view and assigns it to the
 * fragment's wvIntegral field, then sets that field back to null on unbind.
 */
package com.galriren.hs.pay.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.X5WebView;

public class InformationCopyFragment1_ViewBinding implements Unbinder {
  private InformationCopyFragment1 target;

  public InformationCopyFragment1_ViewBinding(InformationCopyFragment1 target, View source) {
    this.target = target;

    // Throws if the view is missing or is not an X5WebView.
    target.wvIntegral = Utils.findRequiredViewAsType(source, R.id.wv_integral, "field 'wvIntegral'", X5WebView.class);
  }

  @Override
  public void unbind() {
    InformationCopyFragment1 target = this.target;
    // target is cleared before the field is reset, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvIntegral = null;
  }
}
