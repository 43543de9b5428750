/*
 * Connects MobilePosType to its layout. It finds each required view by id, casts it into the
 * matching activity field, and makes the back arrow call onViewClicked through a debouncing
 * listener. The one-argument constructor searches the activity's decor view. unbind reverses all
 * of this and may be called only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class MobilePosType_ViewBinding implements Unbinder {
  private MobilePosType target;

  /**
   * Kept so that unbind can detach the back arrow's click listener.
   */
  private View view7f090360;

  public MobilePosType_ViewBinding(MobilePosType target) {
    this(target, target.getWindow().getDecorView());
  }

  public MobilePosType_ViewBinding(final MobilePosType target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view7f090360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.mainGridView = Utils.findRequiredViewAsType(source, R.id.main_grid_view, "field 'mainGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    MobilePosType target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.mainGridView = null;

    // Removing the listener drops the reference it holds to the activity.
    view7f090360.setOnClickListener(null);
    view7f090360 = null;
  }
}
