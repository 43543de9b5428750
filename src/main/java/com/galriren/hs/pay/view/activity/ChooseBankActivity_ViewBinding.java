/*
 * Binds ChooseBankActivity's views to its fields and sends clicks on the back text and the query
 * button to its onViewClicked, then undoes both in unbind. The constructor looks up each id under
 * one root view, casting to the needed widget type, and keeps the two clickable views so their
 * listeners can be removed later. unbind may run only once.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class ChooseBankActivity_ViewBinding implements Unbinder {
  private ChooseBankActivity target;

  /**
   * Kept apart from target.back so its listener can be detached in unbind after that field is
   * nulled.
   */
  private View backView;

  private View chooseBankQueryView;

  public ChooseBankActivity_ViewBinding(ChooseBankActivity target) {
    // The window's decor view is the search root, so each id only has to exist somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseBankActivity_ViewBinding(final ChooseBankActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", TextView.class);
    backView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has
    // finished posting, so a fast double tap on the query button sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.chooseBankEdt = Utils.findRequiredViewAsType(source, R.id.choose_bank_edt, "field 'chooseBankEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.choose_bank_query, "field 'chooseBankQuery' and method 'onViewClicked'");
    target.chooseBankQuery = Utils.castView(view, R.id.choose_bank_query, "field 'chooseBankQuery'", TextView.class);
    chooseBankQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.chooseBankRcl = Utils.findRequiredViewAsType(source, R.id.choose_bank_rcl, "field 'chooseBankRcl'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.activityChooseBank = Utils.findRequiredViewAsType(source, R.id.activity_choose_bank, "field 'activityChooseBank'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChooseBankActivity target = this.target;
    // A null target means unbind already ran, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.chooseBankEdt = null;
    target.chooseBankQuery = null;
    target.chooseBankRcl = null;
    target.refreshLayout = null;
    target.activityChooseBank = null;

    // Listeners are removed through the binding's own references, because the target's fields were
    // nulled above.
    backView.setOnClickListener(null);
    backView = null;
    chooseBankQueryView.setOnClickListener(null);
    chooseBankQueryView = null;
  }
}
