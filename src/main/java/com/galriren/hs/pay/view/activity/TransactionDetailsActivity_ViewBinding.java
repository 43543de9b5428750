/*
 * Binds the transaction-details layout's views to the activity's fields and routes taps on the
 * back image to the activity's onViewClicked, and unbind undoes both. The single-argument
 * constructor searches the activity's whole window, and the two-argument one searches any given
 * root view. Every listed id must exist under that root, or binding fails with an error naming the
 * field. The binding keeps the activity and the back view until unbind clears them.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class TransactionDetailsActivity_ViewBinding implements Unbinder {
  private TransactionDetailsActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view it was attached to.
   */
  private View ivBtnBackView;

  public TransactionDetailsActivity_ViewBinding(TransactionDetailsActivity target) {
    // Searches the window's decor view, so the layout must already be set with setContentView
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TransactionDetailsActivity_ViewBinding(final TransactionDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the id is absent under the
    // source view.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    // The debouncing listener filters rapid repeat taps so onViewClicked is not run several times
    // for one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvFriendName = Utils.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'tvFriendName'", TextView.class);
    target.tvFriendPhone = Utils.findRequiredViewAsType(source, R.id.tv_friend_phone, "field 'tvFriendPhone'", TextView.class);
    target.tvTransactionTime = Utils.findRequiredViewAsType(source, R.id.tv_transaction_time, "field 'tvTransactionTime'", TextView.class);
    target.rvTransaction = Utils.findRequiredViewAsType(source, R.id.rv_transaction, "field 'rvTransaction'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TransactionDetailsActivity target = this.target;
    // A second unbind throws, so callers must unbind at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.tvFriendName = null;
    target.tvFriendPhone = null;
    target.tvTransactionTime = null;
    target.rvTransaction = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
  }
}
