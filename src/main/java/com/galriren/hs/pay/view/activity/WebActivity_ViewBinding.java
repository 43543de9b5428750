/*
 * Connects WebActivity's back button, title, progress bar, web view and container to views found
 * under a source view, and forwards back-button taps to the no-argument onViewClicked(). unbind
 * nulls those fields, clears the back button's listener through its own stored reference and
 * throws if called a second time.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  /**
   * Kept so unbind can clear the back button's listener after target's fields are nulled.
   */
  private View view2131297120;

  public WebActivity_ViewBinding(WebActivity target) {
    // The decor view is the search root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(final WebActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view2131297120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, since only one view is wired to this handler.
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.webViewBar = Utils.findRequiredViewAsType(source, R.id.webView_bar, "field 'webViewBar'", ProgressBar.class);
    // The webview field is bound to the helpWebView id.
    target.webview = Utils.findRequiredViewAsType(source, R.id.helpWebView, "field 'webview'", WebView.class);
    target.activityWeb = Utils.findRequiredViewAsType(source, R.id.activity_web, "field 'activityWeb'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.webViewBar = null;
    target.webview = null;
    target.activityWeb = null;

    view2131297120.setOnClickListener(null);
    view2131297120 = null;
  }
}
