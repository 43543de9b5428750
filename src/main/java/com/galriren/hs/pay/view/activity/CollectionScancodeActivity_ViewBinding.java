/*
 * Connects CollectionScancodeActivity's annotated fields to its layout views by id and routes
 * back-button taps to onViewClicked through a listener that debounces clicks. The one-argument
 * constructor searches from the window's decor view, so the layout must already be set. unbind
 * clears every bound field and the click listener, and throws on a second call.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class CollectionScancodeActivity_ViewBinding implements Unbinder {
  private CollectionScancodeActivity target;

  private View viewIvBtnBack;

  public CollectionScancodeActivity_ViewBinding(CollectionScancodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectionScancodeActivity_ViewBinding(final CollectionScancodeActivity target, View source) {
    this.target = target;

    View view;
    // The back button's view is kept in viewIvBtnBack because unbind must remove its click
    // listener after the field itself is cleared.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    viewIvBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Each lookup fails with an exception naming the field if the id is missing or the view has a
    // different type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
    target.etInputAmount = Utils.findRequiredViewAsType(source, R.id.et_input_amount, "field 'etInputAmount'", TextView.class);
    target.rvKeyboard = Utils.findRequiredViewAsType(source, R.id.rv_keyboard, "field 'rvKeyboard'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CollectionScancodeActivity target = this.target;
    // target is nulled first, so this check turns a second unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvMerchantName = null;
    target.etInputAmount = null;
    target.rvKeyboard = null;

    viewIvBtnBack.setOnClickListener(null);
    viewIvBtnBack = null;
  }
}
