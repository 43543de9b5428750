/*
 * Wires BankInfoSearchActivity's views for ButterKnife: the constructor looks up each annotated id
 * under the given root view, stores it in the activity's field and attaches debounced click
 * listeners to the back icon and the right-hand text, both forwarding to onViewClicked. The two
 * clickable views are also kept here, so unbind can detach their listeners after clearing the
 * activity's fields. unbind may run only once per binding.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class BankInfoSearchActivity_ViewBinding implements Unbinder {
    private BankInfoSearchActivity target;

    private View view2131297120;
    private View view2131298128;

    public BankInfoSearchActivity_ViewBinding(BankInfoSearchActivity target) {
        // With no root given, the window's decor view is searched, so the activity's content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public BankInfoSearchActivity_ViewBinding(final BankInfoSearchActivity target, View source) {
        this.target = target;

        View view;
        // The description string is what ButterKnife reports if the id is missing, so a layout
        // without this view fails here, at bind time.
        view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
        target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
        view2131297120 = view;
        // The debouncing listener drops a click that follows another too quickly, so rapid taps do
        // not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        view2131298128 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvBankNum = Utils.findRequiredViewAsType(source, R.id.tv_bank_num, "field 'tvBankNum'", TextView.class);
        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        target.tvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tvProvince'", TextView.class);
        target.tvBankBranch = Utils.findRequiredViewAsType(source, R.id.tv_bank_branch, "field 'tvBankBranch'", TextView.class);
        target.tvRemarkInfo = Utils.findRequiredViewAsType(source, R.id.tv_remark_info, "field 'tvRemarkInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        BankInfoSearchActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBtnBack = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.tvRight = null;
        target.tvBankNum = null;
        target.tvBankName = null;
        target.tvProvince = null;
        target.tvBankBranch = null;
        target.tvRemarkInfo = null;

        // The listeners capture the activity, so they are removed; otherwise the views would keep
        // the activity reachable.
        view2131297120.setOnClickListener(null);
        view2131297120 = null;
        view2131298128.setOnClickListener(null);
        view2131298128 = null;
    }
}
