/*
 * Wires the coupon screen's view fields to the views with matching ids under a root view, and
 * clears them again on unbind. Construction looks up each id and stores the view on the activity.
 * unbind nulls both its target reference and those fields, so it may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class MineCouponActivity_ViewBinding implements Unbinder {
    private MineCouponActivity target;

    /**
     * Uses the window's decor view as the root, so the lookups search the whole activity layout.
     */
    public MineCouponActivity_ViewBinding(MineCouponActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MineCouponActivity_ViewBinding(MineCouponActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted field
        // name goes into that error message.
        target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
        target.rlLayoutTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_layout_titlebar, "field 'rlLayoutTitlebar'", RelativeLayout.class);
        target.rbCouponUnused = Utils.findRequiredViewAsType(source, R.id.rb_coupon_unused, "field 'rbCouponUnused'", RadioButton.class);
        target.rbCouponUserd = Utils.findRequiredViewAsType(source, R.id.rb_coupon_userd, "field 'rbCouponUserd'", RadioButton.class);
        target.rbCouponExpired = Utils.findRequiredViewAsType(source, R.id.rb_coupon_expired, "field 'rbCouponExpired'", RadioButton.class);
        target.rgCouponNav = Utils.findRequiredViewAsType(source, R.id.rg_coupon_nav, "field 'rgCouponNav'", RadioGroup.class);
        target.rvCoupon = Utils.findRequiredViewAsType(source, R.id.rv_coupon, "field 'rvCoupon'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        MineCouponActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBtnBack = null;
        target.rlLayoutTitlebar = null;
        target.rbCouponUnused = null;
        target.rbCouponUserd = null;
        target.rbCouponExpired = null;
        target.rgCouponNav = null;
        target.rvCoupon = null;
        target.refreshLayout = null;
    }
}
