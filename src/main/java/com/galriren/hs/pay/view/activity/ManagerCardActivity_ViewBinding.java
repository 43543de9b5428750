/*
 * Binds ManagerCardActivity's six @BindView fields from the layout and sends taps on the back icon
 * to the activity's no-argument onViewClicked. Construction must come after the layout is set, or
 * a required lookup throws. unbind nulls the fields and detaches the single listener, and it
 * throws if called again.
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

public class ManagerCardActivity_ViewBinding implements Unbinder {
  private ManagerCardActivity target;

  private View ivBtnBackView;

  public ManagerCardActivity_ViewBinding(ManagerCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManagerCardActivity_ViewBinding(final ManagerCardActivity target, View source) {
    this.target = target;

    View view;
    // The back icon is the only view here with a click method, so it is the only one whose view is
    // also kept in a private field.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener drops the clicked view because the annotated method takes no parameters.
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvManagerCard = Utils.findRequiredViewAsType(source, R.id.rv_manager_card, "field 'rvManagerCard'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    // The field is cleared first so that a repeated unbind fails at the guard.
    ManagerCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.rvManagerCard = null;
    target.refreshLayout = null;

    // Detaching the listener drops its reference to the activity.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
  }
}
