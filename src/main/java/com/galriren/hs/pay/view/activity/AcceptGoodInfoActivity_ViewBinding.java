/*
 * Connects AcceptGoodInfoActivity's annotated view fields and its click handler to the inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type and
 * assigns it. It also gives the back and confirm images a debouncing listener that forwards to
 * onViewClicked. unbind reverses this by clearing every field and both listeners, and it can
 * succeed only once.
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

public class AcceptGoodInfoActivity_ViewBinding implements Unbinder {
  private AcceptGoodInfoActivity target;

  /**
   * Kept so unbind can detach the click listeners from the back and confirm views.
   */
  private View view7f090360;

  private View view7f090368;

  public AcceptGoodInfoActivity_ViewBinding(AcceptGoodInfoActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AcceptGoodInfoActivity_ViewBinding(final AcceptGoodInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not in the layout; the description string names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view7f090360 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding one to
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
    target.ivGoodsImg = Utils.findRequiredViewAsType(source, R.id.iv_goods_img, "field 'ivGoodsImg'", ImageView.class);
    target.tvGoodsNameModel = Utils.findRequiredViewAsType(source, R.id.tv_goods_name_model, "field 'tvGoodsNameModel'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'etUserPhone'", EditText.class);
    target.etUserAddress = Utils.findRequiredViewAsType(source, R.id.et_user_address, "field 'etUserAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_confrim_accept, "field 'ivConfrimAccept' and method 'onViewClicked'");
    target.ivConfrimAccept = Utils.castView(view, R.id.iv_confrim_accept, "field 'ivConfrimAccept'", ImageView.class);
    view7f090368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AcceptGoodInfoActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.ivGoodsImg = null;
    target.tvGoodsNameModel = null;
    target.tvGoodsPrice = null;
    target.etUserName = null;
    target.etUserPhone = null;
    target.etUserAddress = null;
    target.ivConfrimAccept = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view7f090360.setOnClickListener(null);
    view7f090360 = null;
    view7f090368.setOnClickListener(null);
    view7f090368 = null;
  }
}
