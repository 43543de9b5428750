/*
 * Connects a ScanMerchantVerifyActivity to its layout. The constructor finds each required view by
 * id, stores it in the activity's matching field, and gives sixteen clickable views a debouncing
 * listener. Every one of those listeners calls the same target.onViewClicked(v). A private
 * reference to each clickable view is kept so unbind can detach its listener later. The activity's
 * fields hold views only between construction and unbind, and a layout missing any listed id makes
 * construction fail at that id.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

/**
 * As a ButterKnife Unbinder, this object is kept by whoever creates it, and its unbind is called
 * when the activity should let go of its views.
 */
public class ScanMerchantVerifyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is also how a second unbind call is detected.
   */
  private ScanMerchantVerifyActivity target;

  /**
   * Each of these fields mirrors one clickable view. They are kept apart from the activity's own
   * fields so unbind can still reach the views after it has nulled those fields.
   */
  private View ivBtnBackView;
  private View llOperatingTypeView;
  private View llMerchantTypeView;
  private View ivIdcardFrontResetView;
  private View ivIdcardFrontPhotographView;
  private View ivIdcardBackResetView;
  private View ivIdcardBackPhotographView;
  private View ivBankcardFrontResetView;
  private View ivBankcardFrontPhotographView;
  private View ivMerchantDoorheadResetView;
  private View ivMerchantDoorheadPhotographView;
  private View ivCheckoutcounterResetView;
  private View ivCheckoutcounterPhotographView;
  private View ivBusinessplaceResetView;
  private View ivBusinessplacePhotographView;
  private View tvBtnSubmitView;

  /**
   * Searches from the window's decor view, so an id anywhere in the window is found, but only if
   * the activity's layout is already set when this runs.
   */
  public ScanMerchantVerifyActivity_ViewBinding(ScanMerchantVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Views are bound one after another; if any lookup throws, the fields assigned before it stay
   * set and the rest stay null.
   */
  public ScanMerchantVerifyActivity_ViewBinding(final ScanMerchantVerifyActivity target, View source) {
    this.target = target;

    // One holder is reused for each clickable view through lookup, cast, saving and listener
    // setup.
    View view;
    // findRequiredView throws with this description in its message when the id is absent, so a
    // layout without the back button stops binding here.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    // castView checks the found view against ImageView and names the field in the error if the
    // type differs.
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    // Saved so unbind can remove this listener later.
    ivBtnBackView = view;
    // The debouncing listener filters rapid repeat clicks, so a fast double tap reaches
    // onViewClicked once. Because every listener here calls that same method, the activity must
    // tell the views apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only views are found and type-checked in one call, with no listener and no private
    // reference, so unbind only nulls them on the activity.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvLegalperson = Utils.findRequiredViewAsType(source, R.id.tv_Legalperson, "field 'tvLegalperson'", TextView.class);
    target.etBusinessLicenseName = Utils.findRequiredViewAsType(source, R.id.et_business_license_name, "field 'etBusinessLicenseName'", EditText.class);
    target.etMerchantAbbreviation = Utils.findRequiredViewAsType(source, R.id.et_merchant_Abbreviation, "field 'etMerchantAbbreviation'", EditText.class);
    // This view gets no listener; taps for the merchant type are handled on llMerchantType, which
    // is bound next.
    target.etMerchantType = Utils.findRequiredViewAsType(source, R.id.et_merchant_type, "field 'etMerchantType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_merchant_type, "field 'llMerchantType' and method 'onViewClicked'");
    target.llMerchantType = Utils.castView(view, R.id.ll_merchant_type, "field 'llMerchantType'", LinearLayout.class);
    llMerchantTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // As with the merchant type, this view has no listener, and its row llOperatingType takes the
    // clicks.
    target.etOperatingType = Utils.findRequiredViewAsType(source, R.id.et_Operating_type, "field 'etOperatingType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_Operating_type, "field 'llOperatingType' and method 'onViewClicked'");
    target.llOperatingType = Utils.castView(view, R.id.ll_Operating_type, "field 'llOperatingType'", LinearLayout.class);
    llOperatingTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each photo slot from here through the business place slot follows one pattern: the image
    // itself is display only, while its reset and photograph icons are clickable and share
    // onViewClicked.
    target.ivIdcardFront = Utils.findRequiredViewAsType(source, R.id.iv_idcard_front, "field 'ivIdcardFront'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_idcard_front_reset, "field 'ivIdcardFrontReset' and method 'onViewClicked'");
    target.ivIdcardFrontReset = Utils.castView(view, R.id.iv_idcard_front_reset, "field 'ivIdcardFrontReset'", ImageView.class);
    ivIdcardFrontResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Reset and photograph have separate ids, and the activity has to branch on those ids to tell
    // the two icons apart.
    view = Utils.findRequiredView(source, R.id.iv_idcard_front_photograph, "field 'ivIdcardFrontPhotograph' and method 'onViewClicked'");
    target.ivIdcardFrontPhotograph = Utils.castView(view, R.id.iv_idcard_front_photograph, "field 'ivIdcardFrontPhotograph'", ImageView.class);
    ivIdcardFrontPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The ID card back slot follows the same three-view pattern as the front.
    target.ivIdcardBack = Utils.findRequiredViewAsType(source, R.id.iv_idcard_back, "field 'ivIdcardBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_idcard_back_reset, "field 'ivIdcardBackReset' and method 'onViewClicked'");
    target.ivIdcardBackReset = Utils.castView(view, R.id.iv_idcard_back_reset, "field 'ivIdcardBackReset'", ImageView.class);
    ivIdcardBackResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_idcard_back_photograph, "field 'ivIdcardBackPhotograph' and method 'onViewClicked'");
    target.ivIdcardBackPhotograph = Utils.castView(view, R.id.iv_idcard_back_photograph, "field 'ivIdcardBackPhotograph'", ImageView.class);
    ivIdcardBackPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The bank card front slot follows the same pattern: an image plus reset and photograph icons.
    target.ivBankcardFront = Utils.findRequiredViewAsType(source, R.id.iv_bankcard_front, "field 'ivBankcardFront'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_bankcard_front_reset, "field 'ivBankcardFrontReset' and method 'onViewClicked'");
    target.ivBankcardFrontReset = Utils.castView(view, R.id.iv_bankcard_front_reset, "field 'ivBankcardFrontReset'", ImageView.class);
    ivBankcardFrontResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bankcard_front_photograph, "field 'ivBankcardFrontPhotograph' and method 'onViewClicked'");
    target.ivBankcardFrontPhotograph = Utils.castView(view, R.id.iv_bankcard_front_photograph, "field 'ivBankcardFrontPhotograph'", ImageView.class);
    ivBankcardFrontPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The door head slot follows the same pattern; its ids use mixed case, and they must match the
    // layout exactly.
    target.ivMerchantDoorhead = Utils.findRequiredViewAsType(source, R.id.iv_merchant_Doorhead, "field 'ivMerchantDoorhead'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_merchant_Doorhead_reset, "field 'ivMerchantDoorheadReset' and method 'onViewClicked'");
    target.ivMerchantDoorheadReset = Utils.castView(view, R.id.iv_merchant_Doorhead_reset, "field 'ivMerchantDoorheadReset'", ImageView.class);
    ivMerchantDoorheadResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_merchant_Doorhead_photograph, "field 'ivMerchantDoorheadPhotograph' and method 'onViewClicked'");
    target.ivMerchantDoorheadPhotograph = Utils.castView(view, R.id.iv_merchant_Doorhead_photograph, "field 'ivMerchantDoorheadPhotograph'", ImageView.class);
    ivMerchantDoorheadPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The checkout counter slot follows the same pattern.
    target.ivCheckoutcounter = Utils.findRequiredViewAsType(source, R.id.iv_checkoutcounter, "field 'ivCheckoutcounter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_checkoutcounter_reset, "field 'ivCheckoutcounterReset' and method 'onViewClicked'");
    target.ivCheckoutcounterReset = Utils.castView(view, R.id.iv_checkoutcounter_reset, "field 'ivCheckoutcounterReset'", ImageView.class);
    ivCheckoutcounterResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_checkoutcounter_photograph, "field 'ivCheckoutcounterPhotograph' and method 'onViewClicked'");
    target.ivCheckoutcounterPhotograph = Utils.castView(view, R.id.iv_checkoutcounter_photograph, "field 'ivCheckoutcounterPhotograph'", ImageView.class);
    ivCheckoutcounterPhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The business place slot is the last of the six photo slots.
    target.ivBusinessplace = Utils.findRequiredViewAsType(source, R.id.iv_Businessplace, "field 'ivBusinessplace'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_Businessplace_reset, "field 'ivBusinessplaceReset' and method 'onViewClicked'");
    target.ivBusinessplaceReset = Utils.castView(view, R.id.iv_Businessplace_reset, "field 'ivBusinessplaceReset'", ImageView.class);
    ivBusinessplaceResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_Businessplace_photograph, "field 'ivBusinessplacePhotograph' and method 'onViewClicked'");
    target.ivBusinessplacePhotograph = Utils.castView(view, R.id.iv_Businessplace_photograph, "field 'ivBusinessplacePhotograph'", ImageView.class);
    ivBusinessplacePhotographView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The prompt text is display only.
    target.tvVerifyPrompt = Utils.findRequiredViewAsType(source, R.id.tv_verify_prompt, "field 'tvVerifyPrompt'", TextView.class);
    // Submit is the last view bound; once this returns, all 31 activity fields set in this
    // constructor hold views.
    view = Utils.findRequiredView(source, R.id.tv_btn_submit, "field 'tvBtnSubmit' and method 'onViewClicked'");
    target.tvBtnSubmit = Utils.castView(view, R.id.tv_btn_submit, "field 'tvBtnSubmit'", TextView.class);
    tvBtnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Undoes the constructor's work in three steps: it marks this object unbound, nulls the
   * activity's fields, then detaches and drops every listener reference.
   */
  @Override
  public void unbind() {
    ScanMerchantVerifyActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object counts as unbound even if a later step throws.
    this.target = null;

    // Nulling these drops the activity's hold on its views; activity code that reads them after
    // unbind gets null.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvLegalperson = null;
    target.etBusinessLicenseName = null;
    target.etMerchantAbbreviation = null;
    target.etMerchantType = null;
    target.llMerchantType = null;
    target.etOperatingType = null;
    target.llOperatingType = null;
    target.ivIdcardFront = null;
    target.ivIdcardFrontReset = null;
    target.ivIdcardFrontPhotograph = null;
    target.ivIdcardBack = null;
    target.ivIdcardBackReset = null;
    target.ivIdcardBackPhotograph = null;
    target.ivBankcardFront = null;
    target.ivBankcardFrontReset = null;
    target.ivBankcardFrontPhotograph = null;
    target.ivMerchantDoorhead = null;
    target.ivMerchantDoorheadReset = null;
    target.ivMerchantDoorheadPhotograph = null;
    target.ivCheckoutcounter = null;
    target.ivCheckoutcounterReset = null;
    target.ivCheckoutcounterPhotograph = null;
    target.ivBusinessplace = null;
    target.ivBusinessplaceReset = null;
    target.ivBusinessplacePhotograph = null;
    target.tvVerifyPrompt = null;
    target.tvBtnSubmit = null;

    // Listeners are removed through the private references because the activity fields were just
    // nulled. This drops the anonymous listeners, each of which holds the activity.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
    llOperatingTypeView.setOnClickListener(null);
    llOperatingTypeView = null;
    llMerchantTypeView.setOnClickListener(null);
    llMerchantTypeView = null;
    ivIdcardFrontResetView.setOnClickListener(null);
    ivIdcardFrontResetView = null;
    ivIdcardFrontPhotographView.setOnClickListener(null);
    ivIdcardFrontPhotographView = null;
    ivIdcardBackResetView.setOnClickListener(null);
    ivIdcardBackResetView = null;
    ivIdcardBackPhotographView.setOnClickListener(null);
    ivIdcardBackPhotographView = null;
    ivBankcardFrontResetView.setOnClickListener(null);
    ivBankcardFrontResetView = null;
    ivBankcardFrontPhotographView.setOnClickListener(null);
    ivBankcardFrontPhotographView = null;
    ivMerchantDoorheadResetView.setOnClickListener(null);
    ivMerchantDoorheadResetView = null;
    ivMerchantDoorheadPhotographView.setOnClickListener(null);
    ivMerchantDoorheadPhotographView = null;
    ivCheckoutcounterResetView.setOnClickListener(null);
    ivCheckoutcounterResetView = null;
    ivCheckoutcounterPhotographView.setOnClickListener(null);
    ivCheckoutcounterPhotographView = null;
    ivBusinessplaceResetView.setOnClickListener(null);
    ivBusinessplaceResetView = null;
    ivBusinessplacePhotographView.setOnClickListener(null);
    ivBusinessplacePhotographView = null;
    // Submit is cleared last; after this the object keeps no reference to any view or to the
    // activity.
    tvBtnSubmitView.setOnClickListener(null);
    tvBtnSubmitView = null;
  }
}
