/*
 * Binds FaceIdentificationActivity's views by id into its fields and sends clicks on the back
 * arrow and the start button to its onViewClicked, which branches on the clicked view's id. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set, since each findRequired call throws when its id is absent. unbind clears the fields and
 * both listeners, and may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class FaceIdentificationActivity_ViewBinding implements Unbinder {
  private FaceIdentificationActivity target;

  /**
   * Back-arrow view kept so unbind can remove its listener.
   */
  private View view2131297120;

  /**
   * Start-button view kept so unbind can remove its listener.
   */
  private View view2131298140;

  public FaceIdentificationActivity_ViewBinding(FaceIdentificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceIdentificationActivity_ViewBinding(final FaceIdentificationActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view2131297120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, so the activity's switch on its id picks the action.
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_start_gathering, "field 'tvStartGathering' and method 'onViewClicked'");
    target.tvStartGathering = Utils.castView(view, R.id.tv_start_gathering, "field 'tvStartGathering'", TextView.class);
    view2131298140 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Same route as the back arrow; the id tells the two apart.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FaceIdentificationActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvStartGathering = null;

    // Detaching both listeners stops the views calling into the activity after unbind.
    view2131297120.setOnClickListener(null);
    view2131297120 = null;
    view2131298140.setOnClickListener(null);
    view2131298140 = null;
  }
}
