/*
 * Looks up the confirm screen's views in a layout tree, stores each one in the matching field of
 * Account2BankTransferConfirm, and routes clicks on the back text, the explain text and the next
 * button to its onViewClicked. Every lookup is required, so the constructors must run after the
 * target's content view is set. unbind reverses this once: it nulls the target's view fields and
 * detaches the three listeners, which is why the clicked views are kept in private fields.
 */
package com.galriren.hs.pay.view.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

/**
 * View bindings for Account2BankTransferConfirm.
 *
 */
public class Account2BankTransferConfirm_ViewBinding implements Unbinder
{
	/**
	 * Held until unbind; a null value marks the bindings as already cleared.
	 */
	private Account2BankTransferConfirm      target;

	/**
	 * Uses the window's decor view as the search root, so any view in the activity's layout can be
	 * found.
	 */
	public Account2BankTransferConfirm_ViewBinding(Account2BankTransferConfirm target)
	{
		this(target, target.getWindow().getDecorView());
	}

	public Account2BankTransferConfirm_ViewBinding(final Account2BankTransferConfirm target, View source)
	{
		this.target = target;

		View view;
		// Throws an exception naming this description if the id is absent, so a layout change that
		// drops the view breaks binding at once rather than later.
		view = Utils.findRequiredView(source, R.id.abt_tv_back, "field 'abtTvBack' and method 'onViewClicked'");
		target.abtTvBack = Utils.castView(view, R.id.abt_tv_back, "field 'abtTvBack'", TextView.class);
		// Kept so unbind can remove the listener from this same view.
		backClickView = view;
		// The debouncing listener ignores a quick repeat tap, so a double tap reaches
		// onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener()
		     {
		      @Override
		      public void doClick(View p0) {
		        target.onViewClicked(p0);
		      }
		    });
		view = Utils.findRequiredView(source, R.id.explain, "field 'explain' and method 'onViewClicked'");
		target.explain = Utils.castView(view, R.id.explain, "field 'explain'", TextView.class);
		explainClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
		  @Override
		  public void doClick(View p0) {
		    target.onViewClicked(p0);
		  }
		});
		// Plain lookups with a type check; these views get no listeners, so no reference to them
		// is saved.
		target.abtTvHolderName = Utils.findRequiredViewAsType(source, R.id.abt_tv_holder_name, "field 'abtTvHolderName'", TextView.class);
		target.abtTvBankNum = Utils.findRequiredViewAsType(source, R.id.abt_tv_bank_num, "field 'abtTvBankNum'", TextView.class);
		target.abtTvTxamt = Utils.findRequiredViewAsType(source, R.id.abt_tv_txamt, "field 'abtTvTxamt'", TextView.class);
		target.ut2TvTxamt = Utils.findRequiredViewAsType(source, R.id.ut2_tv_txamt, "field 'ut2TvTxamt'", TextView.class);
		target.abtEtTxamt = Utils.findRequiredViewAsType(source, R.id.abt_et_txamt, "field 'abtEtTxamt'", EditText.class);
		target.ut2TvAmount1 = Utils.findRequiredViewAsType(source, R.id.ut2_tv_amount1, "field 'ut2TvAmount1'", TextView.class);
		target.abtEtVerify = Utils.findRequiredViewAsType(source, R.id.abt_et_verify, "field 'abtEtVerify'", EditText.class);
		target.btnMobileVerifyGetverify = Utils.findRequiredViewAsType(source, R.id.btn_mobile_verify_getverify, "field 'btnMobileVerifyGetverify'", Button.class);
		target.ut2TvAmount = Utils.findRequiredViewAsType(source, R.id.ut2_tv_amount, "field 'ut2TvAmount'", TextView.class);
		target.abtEtPwd = Utils.findRequiredViewAsType(source, R.id.abt_et_pwd, "field 'abtEtPwd'", EditText.class);
		target.tvUserBalance = Utils.findRequiredViewAsType(source, R.id.tv_user_balance, "field 'tvUserBalance'", TextView.class);
		target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
		view = Utils.findRequiredView(source, R.id.abt_btn_next, "field 'abtBtnNext' and method 'onViewClicked'");
		target.abtBtnNext = Utils.castView(view, R.id.abt_btn_next, "field 'abtBtnNext'", Button.class);
		nextClickView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.onViewClicked(p0);
			}
		});
	}

	@Override public void unbind()
	{
		// Reads and clears the target first, so a second unbind throws instead of touching fields
		// that are already null.
		Account2BankTransferConfirm target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.abtTvBack = null;
		target.explain = null;
		target.abtTvHolderName = null;
		target.abtTvBankNum = null;
		target.abtTvTxamt = null;
		target.ut2TvTxamt = null;
		target.abtEtTxamt = null;
		target.ut2TvAmount1 = null;
		target.abtEtVerify = null;
		target.btnMobileVerifyGetverify = null;
		target.ut2TvAmount = null;
		target.abtEtPwd = null;
		target.tvUserBalance = null;
		target.tvPrompt = null;
		target.abtBtnNext = null;

		// Listeners are detached before the references are dropped; otherwise the views would keep
		// the anonymous listeners and, through them, the activity.
		backClickView.setOnClickListener(null);
		backClickView = null;
		
		explainClickView.setOnClickListener(null);
		explainClickView = null;
		
		nextClickView.setOnClickListener(null);
		nextClickView = null;
	}

	/**
	 * Set only by the two-argument constructor and read only by unbind.
	 */
	private View	backClickView;
	private View	explainClickView;
	private View	nextClickView;
}
