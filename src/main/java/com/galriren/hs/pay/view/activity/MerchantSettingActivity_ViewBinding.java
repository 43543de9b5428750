/*
 * Connects MerchantSettingActivity's annotated fields to views in its layout and sends clicks on
 * five of them to onViewClicked. The one-argument constructor searches the activity window's decor
 * view. The two-argument constructor looks up each id, fails if a required view is absent or of
 * the wrong type, and keeps the clickable views so that unbind can detach their listeners. unbind
 * clears every bound field and listener and may run only once.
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

public class MerchantSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second call to unbind then throws.
   */
  private MerchantSettingActivity target;

  /**
   * The clickable views are also kept here because unbind nulls the activity's fields before it
   * removes the listeners.
   */
  private View ivBtnBackView;
  private View llChooseCityView;
  private View llSelectCategroyView;
  private View llSelectMerchantNameView;
  private View ivNextStepView;

  public MerchantSettingActivity_ViewBinding(MerchantSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MerchantSettingActivity_ViewBinding(final MerchantSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // DebouncingOnClickListener ignores a click that arrives before it has re-enabled itself after
    // the previous one, which guards actions such as the bind request against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that take no clicks are found and cast in one step; the activity later reads back
    // tvSelectAddress and tvSelectName when binding.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvSelectAddress = Utils.findRequiredViewAsType(source, R.id.tv_select_address, "field 'tvSelectAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose_city, "field 'llChooseCity' and method 'onViewClicked'");
    target.llChooseCity = Utils.castView(view, R.id.ll_choose_city, "field 'llChooseCity'", LinearLayout.class);
    llChooseCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSelectCategroy = Utils.findRequiredViewAsType(source, R.id.tv_select_categroy, "field 'tvSelectCategroy'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_categroy, "field 'llSelectCategroy' and method 'onViewClicked'");
    target.llSelectCategroy = Utils.castView(view, R.id.ll_select_categroy, "field 'llSelectCategroy'", LinearLayout.class);
    llSelectCategroyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSelectName = Utils.findRequiredViewAsType(source, R.id.tv_select_name, "field 'tvSelectName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_merchantName, "field 'llSelectMerchantName' and method 'onViewClicked'");
    target.llSelectMerchantName = Utils.castView(view, R.id.ll_select_merchantName, "field 'llSelectMerchantName'", LinearLayout.class);
    llSelectMerchantNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_step, "field 'ivNextStep' and method 'onViewClicked'");
    target.ivNextStep = Utils.castView(view, R.id.iv_next_step, "field 'ivNextStep'", ImageView.class);
    ivNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MerchantSettingActivity target = this.target;
    // Stops a second unbind, whose state would already have been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvSelectAddress = null;
    target.llChooseCity = null;
    target.tvSelectCategroy = null;
    target.llSelectCategroy = null;
    target.tvSelectName = null;
    target.llSelectMerchantName = null;
    target.ivNextStep = null;

    // Removing the listeners drops the references the views hold to the activity through the
    // anonymous click handlers.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    llChooseCityView.setOnClickListener(null);
    llChooseCityView = null;
    llSelectCategroyView.setOnClickListener(null);
    llSelectCategroyView = null;
    llSelectMerchantNameView.setOnClickListener(null);
    llSelectMerchantNameView = null;
    ivNextStepView.setOnClickListener(null);
    ivNextStepView = null;
  }
}
