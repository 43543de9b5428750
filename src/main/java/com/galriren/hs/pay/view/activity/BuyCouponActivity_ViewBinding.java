/*
 * Wires the views of a coupon purchase screen into fields of BuyCouponActivity and later releases
 * them. The constructor looks up each view by resource id inside a source view and stores it,
 * typed, on the target. unbind nulls the same seventeen fields again. The two steps pair up:
 * construct once, then call unbind at most once, since a second call throws.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class BuyCouponActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the same activity; it is set to null on the first unbind, which
   * is how a repeated call is detected.
   */
  private BuyCouponActivity target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout; the content view must already be set or the required lookups fail.
   */
  public BuyCouponActivity_ViewBinding(BuyCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BuyCouponActivity_ViewBinding(BuyCouponActivity target, View source) {
    this.target = target;

    // Every lookup is required: ButterKnife's Utils throws an IllegalStateException naming the
    // quoted field if the id is absent, and also fails if the view found is not of the given
    // class, so dropping or retyping any of these views in the layout breaks construction.
    target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    target.ivCoupon300Amount = Utils.findRequiredViewAsType(source, R.id.iv_coupon_300_amount, "field 'ivCoupon300Amount'", ImageView.class);
    target.tvCoupon300Content = Utils.findRequiredViewAsType(source, R.id.tv_coupon_300_content, "field 'tvCoupon300Content'", TextView.class);
    target.ivCoupon300 = Utils.findRequiredViewAsType(source, R.id.iv_coupon_300, "field 'ivCoupon300'", ImageView.class);
    target.llCoupon300 = Utils.findRequiredViewAsType(source, R.id.ll_coupon_300, "field 'llCoupon300'", LinearLayout.class);
    target.ivCoupon180Amount = Utils.findRequiredViewAsType(source, R.id.iv_coupon_180_amount, "field 'ivCoupon180Amount'", ImageView.class);
    target.tvCoupon180Content = Utils.findRequiredViewAsType(source, R.id.tv_coupon_180_content, "field 'tvCoupon180Content'", TextView.class);
    target.ivCoupon180 = Utils.findRequiredViewAsType(source, R.id.iv_coupon_180, "field 'ivCoupon180'", ImageView.class);
    target.llCoupon180 = Utils.findRequiredViewAsType(source, R.id.ll_coupon_180, "field 'llCoupon180'", LinearLayout.class);
    target.ivPayStyleWeixin = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_weixin, "field 'ivPayStyleWeixin'", ImageView.class);
    target.llPayStyleWeixin = Utils.findRequiredViewAsType(source, R.id.ll_pay_style_weixin, "field 'llPayStyleWeixin'", LinearLayout.class);
    target.ivPayStyleZhifubao = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_zhifubao, "field 'ivPayStyleZhifubao'", ImageView.class);
    target.llPayStyleZhifubao = Utils.findRequiredViewAsType(source, R.id.ll_pay_style_zhifubao, "field 'llPayStyleZhifubao'", LinearLayout.class);
    target.ivPayStyleCard = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_card, "field 'ivPayStyleCard'", ImageView.class);
    target.llPayStyleCard = Utils.findRequiredViewAsType(source, R.id.ll_pay_style_card, "field 'llPayStyleCard'", LinearLayout.class);
    target.tvBuyPayed = Utils.findRequiredViewAsType(source, R.id.tv_buy_payed, "field 'tvBuyPayed'", TextView.class);
    target.tvBuyCouponConfrim = Utils.findRequiredViewAsType(source, R.id.tv_buy_coupon_confrim, "field 'tvBuyCouponConfrim'", TextView.class);
  }

  @Override
  public void unbind() {
    BuyCouponActivity target = this.target;
    // A second unbind ends here with an exception rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so that this binding no longer keeps the activity reachable.
    this.target = null;

    // Nulling every view reference lets the old view tree be collected; activity code that touches
    // these fields after unbind will read null.
    target.ivBtnBack = null;
    target.ivCoupon300Amount = null;
    target.tvCoupon300Content = null;
    target.ivCoupon300 = null;
    target.llCoupon300 = null;
    target.ivCoupon180Amount = null;
    target.tvCoupon180Content = null;
    target.ivCoupon180 = null;
    target.llCoupon180 = null;
    target.ivPayStyleWeixin = null;
    target.llPayStyleWeixin = null;
    target.ivPayStyleZhifubao = null;
    target.llPayStyleZhifubao = null;
    target.ivPayStyleCard = null;
    target.llPayStyleCard = null;
    target.tvBuyPayed = null;
    target.tvBuyCouponConfrim = null;
  }
}
