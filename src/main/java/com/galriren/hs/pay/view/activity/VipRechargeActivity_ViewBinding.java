/*
 * Connects VipRechargeActivity's annotated fields to the views under a source view, and routes
 * taps on five of them to its onViewClicked(View). The constructor looks up each view with Butter
 * Knife's Utils, which fails when a required id is absent or has the wrong type, casts the view to
 * the field's type and installs a DebouncingOnClickListener on the back, card, weixin, zhifubao
 * and confirm views. Those five views are also kept in this object's own fields, because unbind
 * needs them to clear the listeners after the activity's fields are nulled. unbind may run only
 * once per binding.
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

public class VipRechargeActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and that null is what makes a second unbind throw.
   */
  private VipRechargeActivity target;

  /**
   * Holds the back button view for unbind. The four fields below hold the card row, confirm
   * button, weixin row and zhifubao row in the same way.
   */
  private View view2131297120;

  private View view2131297318;

  private View view2131296544;

  private View view2131297319;

  private View view2131297320;

  public VipRechargeActivity_ViewBinding(VipRechargeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public VipRechargeActivity_ViewBinding(final VipRechargeActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, and it appears only in the error
    // raised when the id cannot be found or cast.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view2131297120 = view;
    // Butter Knife's debouncing listener stops a burst of taps from calling onViewClicked again
    // and again. The tapped view is passed on so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvSwipeCardMoney = Utils.findRequiredViewAsType(source, R.id.tv_swipeCard_money, "field 'tvSwipeCardMoney'", TextView.class);
    target.tvRechargePrompt = Utils.findRequiredViewAsType(source, R.id.tv_recharge_prompt, "field 'tvRechargePrompt'", TextView.class);
    target.ivPayStyleCard = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_card, "field 'ivPayStyleCard'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay_style_card, "field 'llPayStyleCard' and method 'onViewClicked'");
    target.llPayStyleCard = Utils.castView(view, R.id.ll_pay_style_card, "field 'llPayStyleCard'", LinearLayout.class);
    view2131297318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // vLineTop and vLineBottom are plain View fields, so they need no cast.
    target.vLineTop = Utils.findRequiredView(source, R.id.v_line_top, "field 'vLineTop'");
    target.ivPayStyleWeixin = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_weixin, "field 'ivPayStyleWeixin'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay_style_weixin, "field 'llPayStyleWeixin' and method 'onViewClicked'");
    target.llPayStyleWeixin = Utils.castView(view, R.id.ll_pay_style_weixin, "field 'llPayStyleWeixin'", LinearLayout.class);
    view2131297319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.vLineBottom = Utils.findRequiredView(source, R.id.v_line_bottom, "field 'vLineBottom'");
    target.ivPayStyleZhifubao = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_zhifubao, "field 'ivPayStyleZhifubao'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay_style_zhifubao, "field 'llPayStyleZhifubao' and method 'onViewClicked'");
    target.llPayStyleZhifubao = Utils.castView(view, R.id.ll_pay_style_zhifubao, "field 'llPayStyleZhifubao'", LinearLayout.class);
    view2131297320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confrim_pay, "field 'btnConfrimPay' and method 'onViewClicked'");
    target.btnConfrimPay = Utils.castView(view, R.id.btn_confrim_pay, "field 'btnConfrimPay'", ImageView.class);
    view2131296544 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipRechargeActivity target = this.target;
    // Guards against a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvSwipeCardMoney = null;
    target.tvRechargePrompt = null;
    target.ivPayStyleCard = null;
    target.llPayStyleCard = null;
    target.vLineTop = null;
    target.ivPayStyleWeixin = null;
    target.llPayStyleWeixin = null;
    target.vLineBottom = null;
    target.ivPayStyleZhifubao = null;
    target.llPayStyleZhifubao = null;
    target.btnConfrimPay = null;

    // Listeners are removed through the stored views, not the activity's fields, which are already
    // null at this point.
    view2131297120.setOnClickListener(null);
    view2131297120 = null;
    view2131297318.setOnClickListener(null);
    view2131297318 = null;
    view2131297319.setOnClickListener(null);
    view2131297319 = null;
    view2131297320.setOnClickListener(null);
    view2131297320 = null;
    view2131296544.setOnClickListener(null);
    view2131296544 = null;
  }
}
