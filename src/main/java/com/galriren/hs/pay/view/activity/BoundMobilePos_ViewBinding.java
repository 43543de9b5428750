/*
 * Links the views of BoundMobilePos to its annotated fields and sends clicks on the back and bind
 * buttons to onViewClicked; unbind undoes both. The layout must already be set, because each
 * required lookup fails when its id is not under the given root.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class BoundMobilePos_ViewBinding implements Unbinder {
  private BoundMobilePos target;

  private View view2131296537;

  private View view2131297120;

  /**
   * The window's decor view is the search root for every lookup.
   */
  public BoundMobilePos_ViewBinding(BoundMobilePos target) {
    this(target, target.getWindow().getDecorView());
  }

  public BoundMobilePos_ViewBinding(final BoundMobilePos target, View source) {
    this.target = target;

    View view;
    // The back and bind button views are also kept in the two view fields so that unbind can clear
    // their listeners.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view2131297120 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession before
    // forwarding one to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvUserMp = Utils.findRequiredViewAsType(source, R.id.tv_user_mp, "field 'tvUserMp'", TextView.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    target.tvTrmmodno = Utils.findRequiredViewAsType(source, R.id.tv_trmmodno, "field 'tvTrmmodno'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_bound, "field 'btnBound' and method 'onViewClicked'");
    target.btnBound = Utils.castView(view, R.id.btn_bound, "field 'btnBound'", ImageView.class);
    view2131296537 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BoundMobilePos target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvUserMp = null;
    target.tvCardType = null;
    target.tvTrmmodno = null;
    target.btnBound = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity.
    view2131297120.setOnClickListener(null);
    view2131297120 = null;
    view2131296537.setOnClickListener(null);
    view2131296537 = null;
  }
}
