/*
 * Connects BrowserX5Activity's fields to its views and routes clicks on the back icon to the
 * target's onClick. The constructor finds each view by id in the source view (the window's decor
 * view by default), casts it to the field's type and assigns it; only the back icon also gets a
 * listener. unbind nulls the fields and detaches that listener, and it can run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class BrowserX5Activity_ViewBinding implements Unbinder {
  private BrowserX5Activity target;

  /**
   * Kept so that unbind can remove the click listener it attached.
   */
  private View ivBtnBackView;

  public BrowserX5Activity_ViewBinding(BrowserX5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowserX5Activity_ViewBinding(final BrowserX5Activity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onClick'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding one to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    // The webView field is a FrameLayout container, not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.preLoading = Utils.findRequiredViewAsType(source, R.id.pre_loading, "field 'preLoading'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BrowserX5Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.webView = null;
    target.progressBar = null;
    target.preLoading = null;

    // Detaching the listener stops the view from keeping a reference to the target after
    // unbinding.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
  }
}
