/*
 * Connects SearchActivity's annotated fields to views found under a root view and forwards clicks
 * on the back, message and menu views to onViewClicked. Each lookup is required, so the
 * constructor must run after the activity's layout is in place or it fails on a missing id. unbind
 * undoes every assignment and can be called only once.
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
import com.galriren.hs.pay.widget.MyGridView;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * The three click-target views are kept so that unbind can detach their listeners.
   */
  private View view2131297114;

  private View view2131298129;

  private View view2131297158;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.TheNavigationBar = Utils.findRequiredViewAsType(source, R.id.TheNavigationBar, "field 'TheNavigationBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131297114 = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the previous click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_menu, "field 'tvSearchMenu' and method 'onViewClicked'");
    target.tvSearchMenu = Utils.castView(view, R.id.tv_search_menu, "field 'tvSearchMenu'", TextView.class);
    view2131298129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llHomeSearch = Utils.findRequiredViewAsType(source, R.id.ll_home_search, "field 'llHomeSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    view2131297158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", TextView.class);
    target.gvHotSearch = Utils.findRequiredViewAsType(source, R.id.gv_hot_search, "field 'gvHotSearch'", MyGridView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Clearing target on the first call makes any second unbind throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.TheNavigationBar = null;
    target.ivBack = null;
    target.tvSearchMenu = null;
    target.llHomeSearch = null;
    target.ivMessage = null;
    target.ivMessageStatus = null;
    target.gvHotSearch = null;

    // Removing the listeners stops these views from keeping a reference to the activity.
    view2131297114.setOnClickListener(null);
    view2131297114 = null;
    view2131298129.setOnClickListener(null);
    view2131298129 = null;
    view2131297158.setOnClickListener(null);
    view2131297158 = null;
  }
}
