/*
 * Fills GiftPackageActivity's back button, WebView and buy text fields with the views of the same
 * ids under a root view, failing if any view is absent or of another type. The one-argument form
 * searches the window's decor view. unbind nulls the three fields and throws if it is called a
 * second time.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class GiftPackageActivity_ViewBinding implements Unbinder {
  private GiftPackageActivity target;

  public GiftPackageActivity_ViewBinding(GiftPackageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GiftPackageActivity_ViewBinding(GiftPackageActivity target, View source) {
    this.target = target;

    target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    target.wvWebFlash = Utils.findRequiredViewAsType(source, R.id.wv_web_flash, "field 'wvWebFlash'", WebView.class);
    target.tvEventBuy = Utils.findRequiredViewAsType(source, R.id.tv_event_buy, "field 'tvEventBuy'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftPackageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.wvWebFlash = null;
    target.tvEventBuy = null;
  }
}
