/*
 * Connects OpenVIPActivity's layout views to its fields and routes taps on four of them to
 * onViewClicked. The constructor looks up each id under the root view, casts it to the declared
 * type and stores it on the activity. For the back, right, open-membership icon and open-now text
 * views, it also keeps the view in this object and attaches a debouncing listener. unbind reverses
 * all of this exactly once: it nulls the activity's fields, removes the four listeners and throws
 * if called again.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.widget.CircleImageView;

public class OpenVIPActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind runs; clearing it is the marker that stops a second unbind.
     */
    private OpenVIPActivity target;

    /**
     * These four views are kept only so unbind can remove their listeners without searching the
     * hierarchy again.
     */
    private View ivBtnBackView;
    private View ivRightView;
    private View ivVipImmediatelyView;
    private View tvOpenImmediatelyView;

    public OpenVIPActivity_ViewBinding(OpenVIPActivity target) {
        // Uses the window's decor view as the search root, so all bound ids must exist in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    public OpenVIPActivity_ViewBinding(final OpenVIPActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views are fetched as plain View first, because the same object fills the field
        // and gets the listener; the description string is used only in the error thrown for a
        // missing id.
        view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
        target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
        ivBtnBackView = view;
        // Butter Knife's debouncing listener collapses rapid repeat taps into one onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Display-only views are found and cast in one step, since no listener is needed for them.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivRight' and method 'onViewClicked'");
        target.ivRight = Utils.castView(view, R.id.iv_right, "field 'ivRight'", ImageView.class);
        ivRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        // The avatar must be a CircleImageView in the layout, or the typed lookup throws at bind
        // time.
        target.ivUserAvator = Utils.findRequiredViewAsType(source, R.id.iv_user_avator, "field 'ivUserAvator'", CircleImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.ivUserVipStatus = Utils.findRequiredViewAsType(source, R.id.iv_user_vip_status, "field 'ivUserVipStatus'", ImageView.class);
        target.tvVipStatusMsg = Utils.findRequiredViewAsType(source, R.id.tv_vip_status_msg, "field 'tvVipStatusMsg'", TextView.class);
        target.rlUserInfo = Utils.findRequiredViewAsType(source, R.id.rl_user_info, "field 'rlUserInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_vip_immediately, "field 'ivVipImmediately' and method 'onViewClicked'");
        target.ivVipImmediately = Utils.castView(view, R.id.iv_vip_immediately, "field 'ivVipImmediately'", ImageView.class);
        ivVipImmediatelyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llVipMenu1 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu1, "field 'llVipMenu1'", LinearLayout.class);
        target.llVipMenu2 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu2, "field 'llVipMenu2'", LinearLayout.class);
        target.llVipMenu3 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu3, "field 'llVipMenu3'", LinearLayout.class);
        target.llVipMenu4 = Utils.findRequiredViewAsType(source, R.id.ll_vip_menu4, "field 'llVipMenu4'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_open_immediately, "field 'tvOpenImmediately' and method 'onViewClicked'");
        target.tvOpenImmediately = Utils.castView(view, R.id.tv_open_immediately, "field 'tvOpenImmediately'", TextView.class);
        tvOpenImmediatelyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        OpenVIPActivity target = this.target;
        // Throws on a second unbind, so a lifecycle that unbinds twice fails here instead of
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBtnBack = null;
        target.tvTitle = null;
        target.ivRight = null;
        target.tvRight = null;
        target.ivUserAvator = null;
        target.tvUserName = null;
        target.ivUserVipStatus = null;
        target.tvVipStatusMsg = null;
        target.rlUserInfo = null;
        target.ivVipImmediately = null;
        target.llVipMenu1 = null;
        target.llVipMenu2 = null;
        target.llVipMenu3 = null;
        target.llVipMenu4 = null;
        target.tvOpenImmediately = null;

        // Removing listeners stops the anonymous callbacks, which hold the activity, from staying
        // attached to the views after unbind.
        ivBtnBackView.setOnClickListener(null);
        ivBtnBackView = null;
        ivRightView.setOnClickListener(null);
        ivRightView = null;
        ivVipImmediatelyView.setOnClickListener(null);
        ivVipImmediatelyView = null;
        tvOpenImmediatelyView.setOnClickListener(null);
        tvOpenImmediatelyView = null;
    }
}
