/*
 * Connects MyBankCards to its layout by looking up each bound view by id, storing it in the
 * activity's field, and sending back and add clicks to onViewClicked. The one-argument constructor
 * binds against the window's decor view; the other binds against any given root. unbind clears the
 * fields and listeners once, and a second call throws.
 */
package com.galriren.hs.pay.view.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

/**
 * 我的银行卡
 */
public class MyBankCards_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind uses null to detect a repeated call.
   */
  private MyBankCards target;

  /**
   * Kept so unbind can detach the click listener after the activity's field is cleared.
   */
  private View ivBtnBackView;
  private View addBankView;

  public MyBankCards_ViewBinding(MyBankCards target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyBankCards_ViewBinding(final MyBankCards target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this message if the id is missing from the layout, naming both
    // the field and the method that need it.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // DebouncingOnClickListener filters repeated rapid taps before forwarding them to
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.rvMineCard = Utils.findRequiredViewAsType(source, R.id.rv_mine_card, "field 'rvMineCard'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.add_bank, "field 'addBank' and method 'onViewClicked'");
    target.addBank = Utils.castView(view, R.id.add_bank, "field 'addBank'", Button.class);
    addBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyBankCards target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.rvMineCard = null;
    target.refreshLayout = null;
    target.addBank = null;

    // Removing the listeners stops the views from holding this binding and, through it, the
    // activity.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    addBankView.setOnClickListener(null);
    addBankView = null;
  }
}
