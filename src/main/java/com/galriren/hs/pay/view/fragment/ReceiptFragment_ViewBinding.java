/*
 * Looks up the views of a fragment's layout by resource id and stores each one in the matching
 * field of a ReceiptFragment. Thirteen of these views also get click listeners, and every listener
 * forwards to the fragment's single onViewClicked method. The constructor does all the binding in
 * one pass, and unbind undoes it. The two must be called in that order, and unbind only once. The
 * clickable views are also kept privately here, so that unbind can detach their listeners even
 * after the fragment's own fields have been cleared.
 */
package com.galriren.hs.pay.view.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

/**
 * Implements Unbinder, so the owner can release every view reference and listener with one call,
 * typically when the fragment's view is torn down.
 */
public class ReceiptFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that as the marker that the bindings are
   * gone.
   */
  private ReceiptFragment target;

  /**
   * Kept as a plain View because it is only needed to remove the click listener in unbind. The
   * same holds for each View field below.
   */
  private View ivSearchView;

  private View ivKefuView;

  private View ivMessageView;

  private View llHomeMenuZhengxinView;

  private View llHomeMenuShoukuanView;

  private View llHomeMenuMersetView;

  private View llHomeMenuChongzhiView;

  private View llHomeMenuDaikuanView;

  private View llHomeMenuBankaView;

  private View ivHomeMenuZhangdanView;

  private View ivHomeMenuMianxiView;

  private View ivHomeMenuHongbaoView;

  private View ivHomeMenuToolView;

  /**
   * Binds in declaration order and stops at the first view that is missing or has an unexpected
   * type, so a failure can leave earlier fields of target assigned. The source view must already
   * contain every listed id.
   */
  public ReceiptFragment_ViewBinding(final ReceiptFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException if the id is absent, and the description
    // string names the field and method in that message. castView then checks that the view really
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    ivSearchView = view;
    // Each listener captures target, so the view holds the fragment alive until unbind clears it.
    // The debouncing base class ignores a repeat click that arrives before the previous one has
    // been processed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view itself is passed on, so onViewClicked must tell the thirteen sources
        // apart, for example by their ids.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kefu, "field 'ivKefu' and method 'onViewClicked'");
    target.ivKefu = Utils.castView(view, R.id.iv_kefu, "field 'ivKefu'", ImageView.class);
    ivKefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_message, "field 'ivMessage' and method 'onViewClicked'");
    target.ivMessage = Utils.castView(view, R.id.iv_message, "field 'ivMessage'", ImageView.class);
    ivMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views bound with findRequiredViewAsType get no listener, so no private reference to them is
    // kept. Unbinding only needs to null the fragment's field.
    target.ivMessageStatus = Utils.findRequiredViewAsType(source, R.id.iv_message_status, "field 'ivMessageStatus'", TextView.class);
    target.flMessage = Utils.findRequiredViewAsType(source, R.id.fl_message, "field 'flMessage'", FrameLayout.class);
    target.rlTitlebar = Utils.findRequiredViewAsType(source, R.id.rl_titlebar, "field 'rlTitlebar'", RelativeLayout.class);
    target.llTitlebar = Utils.findRequiredViewAsType(source, R.id.ll_titlebar, "field 'llTitlebar'", LinearLayout.class);
    // The menu entries from here on are LinearLayouts rather than ImageViews, yet they share the
    // same click handler as the title-bar icons above.
    view = Utils.findRequiredView(source, R.id.ll_home_menu_zhengxin, "field 'llHomeMenuZhengxin' and method 'onViewClicked'");
    target.llHomeMenuZhengxin = Utils.castView(view, R.id.ll_home_menu_zhengxin, "field 'llHomeMenuZhengxin'", LinearLayout.class);
    llHomeMenuZhengxinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_menu_shoukuan, "field 'llHomeMenuShoukuan' and method 'onViewClicked'");
    target.llHomeMenuShoukuan = Utils.castView(view, R.id.ll_home_menu_shoukuan, "field 'llHomeMenuShoukuan'", LinearLayout.class);
    llHomeMenuShoukuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_menu_merset, "field 'llHomeMenuMerset' and method 'onViewClicked'");
    target.llHomeMenuMerset = Utils.castView(view, R.id.ll_home_menu_merset, "field 'llHomeMenuMerset'", LinearLayout.class);
    llHomeMenuMersetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_menu_chongzhi, "field 'llHomeMenuChongzhi' and method 'onViewClicked'");
    target.llHomeMenuChongzhi = Utils.castView(view, R.id.ll_home_menu_chongzhi, "field 'llHomeMenuChongzhi'", LinearLayout.class);
    llHomeMenuChongzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_menu_daikuan, "field 'llHomeMenuDaikuan' and method 'onViewClicked'");
    target.llHomeMenuDaikuan = Utils.castView(view, R.id.ll_home_menu_daikuan, "field 'llHomeMenuDaikuan'", LinearLayout.class);
    llHomeMenuDaikuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_home_menu_banka, "field 'llHomeMenuBanka' and method 'onViewClicked'");
    target.llHomeMenuBanka = Utils.castView(view, R.id.ll_home_menu_banka, "field 'llHomeMenuBanka'", LinearLayout.class);
    llHomeMenuBankaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These two TextViews sit between the two groups of menu entries in binding order, but like
    // the other display-only views they are never clickable.
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tv_current_time, "field 'tvCurrentTime'", TextView.class);
    target.tvOrderPrompt = Utils.findRequiredViewAsType(source, R.id.tv_order_prompt, "field 'tvOrderPrompt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_home_menu_zhangdan, "field 'ivHomeMenuZhangdan' and method 'onViewClicked'");
    target.ivHomeMenuZhangdan = Utils.castView(view, R.id.iv_home_menu_zhangdan, "field 'ivHomeMenuZhangdan'", ImageView.class);
    ivHomeMenuZhangdanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_menu_mianxi, "field 'ivHomeMenuMianxi' and method 'onViewClicked'");
    target.ivHomeMenuMianxi = Utils.castView(view, R.id.iv_home_menu_mianxi, "field 'ivHomeMenuMianxi'", ImageView.class);
    ivHomeMenuMianxiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_menu_hongbao, "field 'ivHomeMenuHongbao' and method 'onViewClicked'");
    target.ivHomeMenuHongbao = Utils.castView(view, R.id.iv_home_menu_hongbao, "field 'ivHomeMenuHongbao'", ImageView.class);
    ivHomeMenuHongbaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_home_menu_tool, "field 'ivHomeMenuTool' and method 'onViewClicked'");
    target.ivHomeMenuTool = Utils.castView(view, R.id.iv_home_menu_tool, "field 'ivHomeMenuTool'", ImageView.class);
    ivHomeMenuToolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The RecyclerView is the last binding, so it is assigned only if every earlier lookup
    // succeeded.
    target.rvHomeOrder = Utils.findRequiredViewAsType(source, R.id.rv_home_order, "field 'rvHomeOrder'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local first so that it can be nulled before the clearing starts. A
    // second call then sees null and fails right away.
    ReceiptFragment target = this.target;
    // Calling unbind twice is treated as a programming error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields keeps it from holding on to views whose layout no longer
    // exists. Code in the fragment that runs after this must expect these fields to be null.
    target.ivSearch = null;
    target.ivKefu = null;
    target.ivMessage = null;
    target.ivMessageStatus = null;
    target.flMessage = null;
    target.rlTitlebar = null;
    target.llTitlebar = null;
    target.llHomeMenuZhengxin = null;
    target.llHomeMenuShoukuan = null;
    target.llHomeMenuMerset = null;
    target.llHomeMenuChongzhi = null;
    target.llHomeMenuDaikuan = null;
    target.llHomeMenuBanka = null;
    target.tvCurrentTime = null;
    target.tvOrderPrompt = null;
    target.ivHomeMenuZhangdan = null;
    target.ivHomeMenuMianxi = null;
    target.ivHomeMenuHongbao = null;
    target.ivHomeMenuTool = null;
    target.rvHomeOrder = null;

    // Removing the listener breaks the path from the view back to the fragment through the
    // anonymous listener. Only then is the private reference dropped. These calls rely on the
    // constructor having completed, since every such field would otherwise still be null.
    ivSearchView.setOnClickListener(null);
    ivSearchView = null;
    ivKefuView.setOnClickListener(null);
    ivKefuView = null;
    ivMessageView.setOnClickListener(null);
    ivMessageView = null;
    llHomeMenuZhengxinView.setOnClickListener(null);
    llHomeMenuZhengxinView = null;
    llHomeMenuShoukuanView.setOnClickListener(null);
    llHomeMenuShoukuanView = null;
    llHomeMenuMersetView.setOnClickListener(null);
    llHomeMenuMersetView = null;
    llHomeMenuChongzhiView.setOnClickListener(null);
    llHomeMenuChongzhiView = null;
    llHomeMenuDaikuanView.setOnClickListener(null);
    llHomeMenuDaikuanView = null;
    llHomeMenuBankaView.setOnClickListener(null);
    llHomeMenuBankaView = null;
    ivHomeMenuZhangdanView.setOnClickListener(null);
    ivHomeMenuZhangdanView = null;
    ivHomeMenuMianxiView.setOnClickListener(null);
    ivHomeMenuMianxiView = null;
    ivHomeMenuHongbaoView.setOnClickListener(null);
    ivHomeMenuHongbaoView = null;
    ivHomeMenuToolView.setOnClickListener(null);
    ivHomeMenuToolView = null;
  }
}
