/*
 * Binds ExchangeRecordActivity's views by id into its fields and sends back-arrow clicks to its
 * onViewClicked. The one-argument constructor searches the window's decor view, so the content
 * view must already be set, since each findRequired call throws when its id is absent. unbind
 * clears every bound field and detaches the click listener, and may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class ExchangeRecordActivity_ViewBinding implements Unbinder {
  private ExchangeRecordActivity target;

  /**
   * The back-arrow view is kept so unbind can remove its click listener.
   */
  private View view2131297120;

  public ExchangeRecordActivity_ViewBinding(ExchangeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExchangeRecordActivity_ViewBinding(final ExchangeRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view2131297120 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvExchange = Utils.findRequiredViewAsType(source, R.id.rv_exchange, "field 'rvExchange'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ExchangeRecordActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.rvExchange = null;
    target.refreshLayout = null;

    // Removes the listener so the view no longer calls into the activity.
    view2131297120.setOnClickListener(null);
    view2131297120 = null;
  }
}
