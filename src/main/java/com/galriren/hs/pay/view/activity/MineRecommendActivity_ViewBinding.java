/*
 * Connects MineRecommendActivity to its layout. The constructor looks up each annotated view in
 * the given root and stores it in the activity's field. It also gives the five clickable views a
 * DebouncingOnClickListener that calls onViewClicked. The activity and those five views are kept
 * so unbind can null every field and remove the listeners. unbind can run only once; a second call
 * throws.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class MineRecommendActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and null marks the bindings as already released.
   */
  private MineRecommendActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View ivBtnBackView;
  private View ivRight01View;
  private View ivRight02View;
  private View ivActivityDetailsView;
  private View ivNextStepView;

  public MineRecommendActivity_ViewBinding(MineRecommendActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public MineRecommendActivity_ViewBinding(final MineRecommendActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if the id is absent from the root. The description text
    // names the field and the method in that failure.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // The debouncing listener ignores further clicks that arrive before the handled one is
    // cleared. It passes the clicked view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views without a click handler are only looked up and cast, with the type checked against the
    // class given.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right_01, "field 'ivRight01' and method 'onViewClicked'");
    target.ivRight01 = Utils.castView(view, R.id.iv_right_01, "field 'ivRight01'", ImageView.class);
    ivRight01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_02, "field 'ivRight02' and method 'onViewClicked'");
    target.ivRight02 = Utils.castView(view, R.id.iv_right_02, "field 'ivRight02'", ImageView.class);
    ivRight02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvGoodsPrice00 = Utils.findRequiredViewAsType(source, R.id.tv_goods_price00, "field 'tvGoodsPrice00'", TextView.class);
    target.tvGoodsName00 = Utils.findRequiredViewAsType(source, R.id.tv_goods_name00, "field 'tvGoodsName00'", TextView.class);
    target.ivGoodsImg00 = Utils.findRequiredViewAsType(source, R.id.iv_goods_img00, "field 'ivGoodsImg00'", ImageView.class);
    target.tvRecommendTime01 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_time_01, "field 'tvRecommendTime01'", TextView.class);
    target.tvGoodsImg01 = Utils.findRequiredViewAsType(source, R.id.tv_goods_img01, "field 'tvGoodsImg01'", ImageView.class);
    target.tvGoodsName01 = Utils.findRequiredViewAsType(source, R.id.tv_goods_name01, "field 'tvGoodsName01'", TextView.class);
    target.tvGoodsPrice01 = Utils.findRequiredViewAsType(source, R.id.tv_goods_price01, "field 'tvGoodsPrice01'", TextView.class);
    target.tvRecommendTime02 = Utils.findRequiredViewAsType(source, R.id.tv_recommend_time_02, "field 'tvRecommendTime02'", TextView.class);
    target.tvGoodsImg02 = Utils.findRequiredViewAsType(source, R.id.tv_goods_img02, "field 'tvGoodsImg02'", ImageView.class);
    target.tvGoodsName02 = Utils.findRequiredViewAsType(source, R.id.tv_goods_name02, "field 'tvGoodsName02'", TextView.class);
    target.tvGoodsPrice02 = Utils.findRequiredViewAsType(source, R.id.tv_goods_price02, "field 'tvGoodsPrice02'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_details, "field 'ivActivityDetails' and method 'onViewClicked'");
    target.ivActivityDetails = Utils.castView(view, R.id.iv_activity_details, "field 'ivActivityDetails'", ImageView.class);
    ivActivityDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etFriendName = Utils.findRequiredViewAsType(source, R.id.et_friend_name, "field 'etFriendName'", EditText.class);
    target.etFriendPhone = Utils.findRequiredViewAsType(source, R.id.et_friend_phone, "field 'etFriendPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_next_step, "field 'ivNextStep' and method 'onViewClicked'");
    target.ivNextStep = Utils.castView(view, R.id.iv_next_step, "field 'ivNextStep'", ImageView.class);
    ivNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local and the field is cleared first, so a second call sees null
    // and throws.
    MineRecommendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds the views.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight01 = null;
    target.ivRight02 = null;
    target.tvGoodsPrice00 = null;
    target.tvGoodsName00 = null;
    target.ivGoodsImg00 = null;
    target.tvRecommendTime01 = null;
    target.tvGoodsImg01 = null;
    target.tvGoodsName01 = null;
    target.tvGoodsPrice01 = null;
    target.tvRecommendTime02 = null;
    target.tvGoodsImg02 = null;
    target.tvGoodsName02 = null;
    target.tvGoodsPrice02 = null;
    target.ivActivityDetails = null;
    target.etFriendName = null;
    target.etFriendPhone = null;
    target.ivNextStep = null;

    // Each listener is removed before its view is dropped, because each listener holds a reference
    // to the activity.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    ivRight01View.setOnClickListener(null);
    ivRight01View = null;
    ivRight02View.setOnClickListener(null);
    ivRight02View = null;
    ivActivityDetailsView.setOnClickListener(null);
    ivActivityDetailsView = null;
    ivNextStepView.setOnClickListener(null);
    ivNextStepView = null;
  }
}
