/*
 * Connects ScanTransactionRecordActivity's view fields and click handler to the views of its
 * layout. The constructor looks up each required view by id in the given root (the window's decor
 * view by default), casts it to the field's type and stores it on the activity. For the back
 * button and both radio buttons it also installs a debouncing listener that forwards clicks to
 * onViewClicked. unbind reverses this by nulling every field and removing the three listeners, and
 * it may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class ScanTransactionRecordActivity_ViewBinding implements Unbinder {
  private ScanTransactionRecordActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners.
   */
  private View view7f090360;

  private View view7f090572;

  private View view7f090573;

  public ScanTransactionRecordActivity_ViewBinding(ScanTransactionRecordActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ScanTransactionRecordActivity_ViewBinding(final ScanTransactionRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // A view that cannot be found makes the lookup throw with this description naming the field
    // and method, rather than leaving the field null.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onViewClicked'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    view7f090360 = view;
    // The debouncing listener drops a click that arrives while a previous one is still being
    // handled, then passes the view on so the switch in onViewClicked can tell the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.radio1, "field 'radio1' and method 'onViewClicked'");
    target.radio1 = Utils.castView(view, R.id.radio1, "field 'radio1'", RadioButton.class);
    view7f090572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio2, "field 'radio2' and method 'onViewClicked'");
    target.radio2 = Utils.castView(view, R.id.radio2, "field 'radio2'", RadioButton.class);
    view7f090573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mainCondition = Utils.findRequiredViewAsType(source, R.id.main_condition, "field 'mainCondition'", RadioGroup.class);
    target.condition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'condition'", LinearLayout.class);
    // No cast is needed because the field is declared as a plain View.
    target.conditionLine = Utils.findRequiredView(source, R.id.condition_line, "field 'conditionLine'");
    target.rvTransaction = Utils.findRequiredViewAsType(source, R.id.rv_transaction, "field 'rvTransaction'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.content, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ScanTransactionRecordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.radio1 = null;
    target.radio2 = null;
    target.mainCondition = null;
    target.condition = null;
    target.conditionLine = null;
    target.rvTransaction = null;
    target.refreshLayout = null;

    // Removing the listeners stops the views from holding the activity through the click callbacks
    // after unbinding.
    view7f090360.setOnClickListener(null);
    view7f090360 = null;
    view7f090572.setOnClickListener(null);
    view7f090572 = null;
    view7f090573.setOnClickListener(null);
    view7f090573 = null;
  }
}
