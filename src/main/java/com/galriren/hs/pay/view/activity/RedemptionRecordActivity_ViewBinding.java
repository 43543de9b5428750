/*
 * Wires RedemptionRecordActivity's annotated view fields and its back-button click to the views
 * under a given root, and clears them again in unbind. The constructor looks up each view id and
 * casts it to the field's type. It keeps the back-button view so unbind can remove its listener.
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

public class RedemptionRecordActivity_ViewBinding implements Unbinder {
  private RedemptionRecordActivity target;

  private View ivBtnBackView;

  /**
   * Uses the window's decor view as the root, so every bound id is searched in the whole activity
   * layout.
   */
  public RedemptionRecordActivity_ViewBinding(RedemptionRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RedemptionRecordActivity_ViewBinding(final RedemptionRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: the id must exist under the root, and the message text names the field and
    // method it serves.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // The debouncing listener filters repeated rapid clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvReceiveRecord = Utils.findRequiredViewAsType(source, R.id.rv_receive_record, "field 'rvReceiveRecord'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RedemptionRecordActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.rvReceiveRecord = null;
    target.refreshLayout = null;

    // Removes the listener so the view no longer holds a reference back to the activity.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
  }
}
