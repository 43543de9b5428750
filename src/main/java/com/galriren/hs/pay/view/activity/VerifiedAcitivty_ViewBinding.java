/*
 * Connects VerifiedAcitivty's form views to its layout and sends clicks from twelve of them to a
 * single onViewClicked(View). Those twelve are the back button, the scan icons, the province, bank
 * and branch rows, the start button and the two time fields. The other ten bound views are plain
 * fields that receive no listener. Because every handler passes on the clicked view, the activity
 * must branch on the view's id to tell the taps apart. unbind clears all twenty-two fields and the
 * twelve listeners, and it can run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class VerifiedAcitivty_ViewBinding implements Unbinder {
  private VerifiedAcitivty target;

  /**
   * One field per clickable view, held only so unbind can detach each listener.
   */
  private View backClickView;
  private View scanUsernameClickView;
  private View scanIdcardClickView;
  private View scanTimeClickView;
  private View scanBankcardClickView;
  private View selectProvinceClickView;
  private View selectOpenbankClickView;
  private View selectBranchNameClickView;
  private View scanCreditCardClickView;
  private View startVerifyClickView;
  private View verifySTimeClickView;
  private View verifyETimeClickView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public VerifiedAcitivty_ViewBinding(VerifiedAcitivty target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifiedAcitivty_ViewBinding(final VerifiedAcitivty target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once with findRequiredView, then cast into its field and given
    // a listener; a missing id fails at bind time.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged, which is what lets one handler serve all
        // twelve sources.
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The title bar and the text inputs are bound without listeners; their contents are read or
    // set by the activity itself.
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
    target.etInputTrustName = Utils.findRequiredViewAsType(source, R.id.et_input_trustName, "field 'etInputTrustName'", EditText.class);
    // Each scan icon sits next to the input it belongs to, but only the icon is clickable.
    view = Utils.findRequiredView(source, R.id.iv_scan_username, "field 'ivScanUsername' and method 'onViewClicked'");
    target.ivScanUsername = Utils.castView(view, R.id.iv_scan_username, "field 'ivScanUsername'", ImageView.class);
    scanUsernameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputIdcard = Utils.findRequiredViewAsType(source, R.id.et_input_idcard, "field 'etInputIdcard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_idcard, "field 'ivScanIdcard' and method 'onViewClicked'");
    target.ivScanIdcard = Utils.castView(view, R.id.iv_scan_idcard, "field 'ivScanIdcard'", ImageView.class);
    scanIdcardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This scan icon has no EditText bound beside it; the matching time values live in
    // tv_verify_sTime and tv_verify_eTime further down.
    view = Utils.findRequiredView(source, R.id.iv_scan_time, "field 'iv_scan_time' and method 'onViewClicked'");
    target.iv_scan_time = Utils.castView(view, R.id.iv_scan_time, "field 'iv_scan_time'", ImageView.class);
    scanTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputBankcard = Utils.findRequiredViewAsType(source, R.id.et_input_bankcard, "field 'etInputBankcard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_bankcard, "field 'ivScanBankcard' and method 'onViewClicked'");
    target.ivScanBankcard = Utils.castView(view, R.id.iv_scan_bankcard, "field 'ivScanBankcard'", ImageView.class);
    scanBankcardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // For each selector, the TextView that shows the choice and the clickable LinearLayout row are
    // separate views, and clicks are taken on the row only.
    target.tvSelectProvince = Utils.findRequiredViewAsType(source, R.id.tv_select_province, "field 'tvSelectProvince'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_province, "field 'llSelectProvince' and method 'onViewClicked'");
    target.llSelectProvince = Utils.castView(view, R.id.ll_select_province, "field 'llSelectProvince'", LinearLayout.class);
    selectProvinceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The misspelled id and field name must match the layout and the activity as written; renaming
    // one side alone breaks the lookup.
    target.tvSleectOpenbank = Utils.findRequiredViewAsType(source, R.id.tv_sleect_openbank, "field 'tvSleectOpenbank'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_openbank, "field 'llSelectOpenbank' and method 'onViewClicked'");
    target.llSelectOpenbank = Utils.castView(view, R.id.ll_select_openbank, "field 'llSelectOpenbank'", LinearLayout.class);
    selectOpenbankClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSelectBranchName = Utils.findRequiredViewAsType(source, R.id.tv_select_branchName, "field 'tvSelectBranchName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_branchName, "field 'llSelectBranchName' and method 'onViewClicked'");
    target.llSelectBranchName = Utils.castView(view, R.id.ll_select_branchName, "field 'llSelectBranchName'", LinearLayout.class);
    selectBranchNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInputCreditCard = Utils.findRequiredViewAsType(source, R.id.et_input_creditCard, "field 'etInputCreditCard'", EditText.class);
    // The credit-card scan icon follows the same pattern as the other scan icons.
    view = Utils.findRequiredView(source, R.id.iv_scan_creditCard, "field 'ivScanCreditCard' and method 'onViewClicked'");
    target.ivScanCreditCard = Utils.castView(view, R.id.iv_scan_creditCard, "field 'ivScanCreditCard'", ImageView.class);
    scanCreditCardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The start-verify image routes to the same handler as every other clickable view, so it too
    // is told apart only by its id.
    view = Utils.findRequiredView(source, R.id.iv_start_verify, "field 'ivStartVerify' and method 'onViewClicked'");
    target.ivStartVerify = Utils.castView(view, R.id.iv_start_verify, "field 'ivStartVerify'", ImageView.class);
    startVerifyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The prompt text view receives no listener.
    target.tvVerifyPrompt = Utils.findRequiredViewAsType(source, R.id.tv_verify_prompt, "field 'tvVerifyPrompt'", TextView.class);
    // The start and end time text views are clickable themselves, unlike the selector labels,
    // whose clicks go to their rows.
    view = Utils.findRequiredView(source, R.id.tv_verify_sTime, "field 'tv_verify_sTime' and method 'onViewClicked'");
    target.tv_verify_sTime = Utils.castView(view, R.id.tv_verify_sTime, "field 'tv_verify_sTime'", TextView.class);
    verifySTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify_eTime, "field 'tv_verify_eTime' and method 'onViewClicked'");
    target.tv_verify_eTime = Utils.castView(view, R.id.tv_verify_eTime, "field 'tv_verify_eTime'", TextView.class);
    verifyETimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases the references to the activity's views after binding.
   */
  @Override
  public void unbind() {
    VerifiedAcitivty target = this.target;
    // A null target means bindings were already cleared; repeating unbind throws rather than
    // dereferencing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the activity no longer points at views from its layout.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.rlTitlebar = null;
    target.etInputTrustName = null;
    target.ivScanUsername = null;
    target.etInputIdcard = null;
    target.ivScanIdcard = null;
    target.iv_scan_time = null;
    target.etInputBankcard = null;
    target.ivScanBankcard = null;
    target.tvSelectProvince = null;
    target.llSelectProvince = null;
    target.tvSleectOpenbank = null;
    target.llSelectOpenbank = null;
    target.tvSelectBranchName = null;
    target.llSelectBranchName = null;
    target.etInputCreditCard = null;
    target.ivScanCreditCard = null;
    target.ivStartVerify = null;
    target.tvVerifyPrompt = null;
    target.tv_verify_sTime = null;
    target.tv_verify_eTime = null;

    // Each clickable view has its listener removed before the stored reference is dropped; the
    // anonymous listeners capture the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
    scanUsernameClickView.setOnClickListener(null);
    scanUsernameClickView = null;
    scanIdcardClickView.setOnClickListener(null);
    scanIdcardClickView = null;
    scanTimeClickView.setOnClickListener(null);
    scanTimeClickView = null;
    scanBankcardClickView.setOnClickListener(null);
    scanBankcardClickView = null;
    selectProvinceClickView.setOnClickListener(null);
    selectProvinceClickView = null;
    selectOpenbankClickView.setOnClickListener(null);
    selectOpenbankClickView = null;
    selectBranchNameClickView.setOnClickListener(null);
    selectBranchNameClickView = null;
    scanCreditCardClickView.setOnClickListener(null);
    scanCreditCardClickView = null;
    startVerifyClickView.setOnClickListener(null);
    startVerifyClickView = null;
    verifySTimeClickView.setOnClickListener(null);
    verifySTimeClickView = null;
    verifyETimeClickView.setOnClickListener(null);
    verifyETimeClickView = null;
  }
}
