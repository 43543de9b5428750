/*
 * Connects ToPayActivity's view fields to views looked up under a root view and routes clicks on
 * five of them to onViewClicked. The constructor looks up each id, casts it where a type is
 * required and attaches a debouncing click listener to the clickable ones, keeping those views in
 * private fields. unbind reverses this: it clears the activity's fields, detaches the listeners
 * and drops the target, so it can run only once.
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

public class ToPayActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private ToPayActivity target;

  /**
   * These five views are kept so that unbind can detach their click listeners even after the
   * activity's fields are cleared.
   */
  private View viewBtnBack;

  private View viewPayStyleCard;

  private View viewPayStyleWeixin;

  private View viewPayStyleZhifubao;

  private View viewConfrimPay;

  public ToPayActivity_ViewBinding(ToPayActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ToPayActivity_ViewBinding(final ToPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    viewBtnBack = view;
    // Each clickable view forwards to the same onViewClicked, which tells them apart by id; the
    // debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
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
    viewPayStyleCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The divider lines are bound as plain View, so no type cast is checked for them.
    target.vLineTop = Utils.findRequiredView(source, R.id.v_line_top, "field 'vLineTop'");
    target.ivPayStyleWeixin = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_weixin, "field 'ivPayStyleWeixin'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay_style_weixin, "field 'llPayStyleWeixin' and method 'onViewClicked'");
    target.llPayStyleWeixin = Utils.castView(view, R.id.ll_pay_style_weixin, "field 'llPayStyleWeixin'", LinearLayout.class);
    viewPayStyleWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.vLineBottom = Utils.findRequiredView(source, R.id.v_line_bottom, "field 'vLineBottom'");
    target.ivPayStyleZhifubao = Utils.findRequiredViewAsType(source, R.id.iv_pay_style_zhifubao, "field 'ivPayStyleZhifubao'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay_style_zhifubao, "field 'llPayStyleZhifubao' and method 'onViewClicked'");
    target.llPayStyleZhifubao = Utils.castView(view, R.id.ll_pay_style_zhifubao, "field 'llPayStyleZhifubao'", LinearLayout.class);
    viewPayStyleZhifubao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confrim_pay, "field 'btnConfrimPay' and method 'onViewClicked'");
    target.btnConfrimPay = Utils.castView(view, R.id.btn_confrim_pay, "field 'btnConfrimPay'", ImageView.class);
    viewConfrimPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ToPayActivity target = this.target;
    // A second call fails here instead of running into the already-nulled view fields below.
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

    // Detaching listeners drops their references to the activity held through target.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewPayStyleCard.setOnClickListener(null);
    viewPayStyleCard = null;
    viewPayStyleWeixin.setOnClickListener(null);
    viewPayStyleWeixin = null;
    viewPayStyleZhifubao.setOnClickListener(null);
    viewPayStyleZhifubao = null;
    viewConfrimPay.setOnClickListener(null);
    viewConfrimPay = null;
  }
}
