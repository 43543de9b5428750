/*
 * Binds ExChangeGiftActivity's annotated fields to views found in a source view, and routes clicks
 * on the back button and the right-hand text to onViewClicked through debouncing listeners. It
 * keeps the two clickable views so that unbind can detach their listeners, and unbind also nulls
 * every bound field and may run only once.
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

public class ExChangeGiftActivity_ViewBinding implements Unbinder {
  private ExChangeGiftActivity target;

  private View ivBtnBackClickView;

  private View tvRightClickView;

  /**
   * Binds against the activity window's decor view, so the content view must already be set.
   */
  public ExChangeGiftActivity_ViewBinding(ExChangeGiftActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExChangeGiftActivity_ViewBinding(final ExChangeGiftActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, with a message naming both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    // Kept so that unbind can remove this listener later.
    ivBtnBackClickView = view;
    // The debouncing listener drops rapid repeat clicks, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvInviteFriendAmount = Utils.findRequiredViewAsType(source, R.id.tv_invite_friend_amount, "field 'tvInviteFriendAmount'", TextView.class);
    target.rvInvite = Utils.findRequiredViewAsType(source, R.id.rv_invite, "field 'rvInvite'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Nulling target first makes a second call throw IllegalStateException; afterwards the fields
   * and both click listeners are cleared.
   */
  @Override
  public void unbind() {
    ExChangeGiftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvInviteFriendAmount = null;
    target.rvInvite = null;
    target.refreshLayout = null;

    ivBtnBackClickView.setOnClickListener(null);
    ivBtnBackClickView = null;
    tvRightClickView.setOnClickListener(null);
    tvRightClickView = null;
  }
}
