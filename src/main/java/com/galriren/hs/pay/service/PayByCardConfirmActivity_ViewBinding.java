/*
 * Binds the views of PayByCardConfirmActivity to its fields and wires three of them to its
 * onViewClicked method, in the form ButterKnife uses for its binding classes. The constructor
 * looks up each id under the source view, casts it to the field's type and assigns it straight
 * into the target's fields. unbind nulls those fields, detaches the three click listeners, and can
 * run only once per binding.
 */
package com.galriren.hs.pay.service;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class PayByCardConfirmActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and unbind uses the null value to detect that it has already run.
     */
    private PayByCardConfirmActivity target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the target's
     * fields have been nulled.
     */
    private View ivBtnBackView;
    private View llSelectCouponView;
    private View btnPayView;

    /**
     * Binds against the window's decor view, so every id in the activity's content layout can be
     * found. The layout must already be set, or the lookups throw.
     */
    public PayByCardConfirmActivity_ViewBinding(PayByCardConfirmActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PayByCardConfirmActivity_ViewBinding(final PayByCardConfirmActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source. The description string names
        // the field and the method in that error.
        view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
        target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
        ivBtnBackView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs a posted reset, so a fast double tap reaches onViewClicked once. All three
        // views share onViewClicked, which receives the clicked view and must tell them apart by
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.tvPayOrderShowOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_show_order_number, "field 'tvPayOrderShowOrderNumber'", TextView.class);
        target.pbcTvType = Utils.findRequiredViewAsType(source, R.id.pbc_tv_type, "field 'pbcTvType'", TextView.class);
        target.tvPayByCardConfirmCardNo = Utils.findRequiredViewAsType(source, R.id.tv_pay_by_card_confirm_card_no, "field 'tvPayByCardConfirmCardNo'", TextView.class);
        // Bound as a plain View, so no type cast is checked for this id.
        target.pbcLlView = Utils.findRequiredView(source, R.id.pbc_Ll_view, "field 'pbcLlView'");
        target.tvPayByCardConfirmCardPwd = Utils.findRequiredViewAsType(source, R.id.tv_pay_by_card_confirm_card_pwd, "field 'tvPayByCardConfirmCardPwd'", EditText.class);
        target.pbcLl = Utils.findRequiredViewAsType(source, R.id.pbc_ll, "field 'pbcLl'", LinearLayout.class);
        target.tvPayOrderShowOrderPhone = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_show_order_phone, "field 'tvPayOrderShowOrderPhone'", EditText.class);
        target.tvPayOrderShowOrderName = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_show_order_name, "field 'tvPayOrderShowOrderName'", EditText.class);
        target.tvSelectCoupon = Utils.findRequiredViewAsType(source, R.id.tv_select_coupon, "field 'tvSelectCoupon'", TextView.class);
        target.ivSelectCoupon = Utils.findRequiredViewAsType(source, R.id.iv_select_coupon, "field 'ivSelectCoupon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_select_coupon, "field 'llSelectCoupon' and method 'onViewClicked'");
        target.llSelectCoupon = Utils.castView(view, R.id.ll_select_coupon, "field 'llSelectCoupon'", LinearLayout.class);
        llSelectCouponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rvCoupon = Utils.findRequiredViewAsType(source, R.id.rv_coupon, "field 'rvCoupon'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_pay_by_card_confirm_pay, "field 'btnPayByCardConfirmPay' and method 'onViewClicked'");
        // The id is cast to ImageView, so the layout element must be an ImageView or a subclass,
        // or castView throws.
        target.btnPayByCardConfirmPay = Utils.castView(view, R.id.btn_pay_by_card_confirm_pay, "field 'btnPayByCardConfirmPay'", ImageView.class);
        btnPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.llChooseCoupon = Utils.findRequiredViewAsType(source, R.id.ll_choose_coupon, "field 'llChooseCoupon'", LinearLayout.class);
    }

    /**
     * Nulls the target reference first, so a second call throws instead of nulling fields again.
     * It then clears every bound field, then removes the listeners through the saved view
     * references.
     */
    @Override
    public void unbind() {
        PayByCardConfirmActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivBtnBack = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.tvRight = null;
        target.tvPayOrderShowOrderNumber = null;
        target.pbcTvType = null;
        target.tvPayByCardConfirmCardNo = null;
        target.pbcLlView = null;
        target.tvPayByCardConfirmCardPwd = null;
        target.pbcLl = null;
        target.tvPayOrderShowOrderPhone = null;
        target.tvPayOrderShowOrderName = null;
        target.tvSelectCoupon = null;
        target.ivSelectCoupon = null;
        target.llSelectCoupon = null;
        target.rvCoupon = null;
        target.refreshLayout = null;
        target.btnPayByCardConfirmPay = null;
        target.llChooseCoupon = null;

        // Removing the listeners stops later clicks from reaching the target through these views.
        ivBtnBackView.setOnClickListener(null);
        ivBtnBackView = null;
        llSelectCouponView.setOnClickListener(null);
        llSelectCouponView = null;
        btnPayView.setOnClickListener(null);
        btnPayView = null;
    }
}
