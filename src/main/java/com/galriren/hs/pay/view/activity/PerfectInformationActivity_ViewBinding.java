/*
 * Binds each view field of PerfectInformationActivity to its layout view by id, and clears the
 * fields again on unbind. The one-argument constructor uses the window's decor view as the search
 * root. Utils.findRequiredViewAsType looks up each id under that root and casts the view to the
 * field's type, throwing if the view is absent or of another type. unbind nulls the stored target
 * first, so a second call throws IllegalStateException; it then nulls every bound field.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class PerfectInformationActivity_ViewBinding implements Unbinder {
  private PerfectInformationActivity target;

  public PerfectInformationActivity_ViewBinding(PerfectInformationActivity target) {
    // Because the decor view is the root, the activity's content view must already be set, or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public PerfectInformationActivity_ViewBinding(PerfectInformationActivity target, View source) {
    this.target = target;

    target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.imgPerfectInformationZheng = Utils.findRequiredViewAsType(source, R.id.img_perfect_information_zheng, "field 'imgPerfectInformationZheng'", ImageView.class);
    target.imgPerfectInformationFan = Utils.findRequiredViewAsType(source, R.id.img_perfect_information_fan, "field 'imgPerfectInformationFan'", ImageView.class);
    target.linPerfectInformationId = Utils.findRequiredViewAsType(source, R.id.lin_perfect_information_id, "field 'linPerfectInformationId'", LinearLayout.class);
    target.imgPerfectInformationCard = Utils.findRequiredViewAsType(source, R.id.img_perfect_information_card, "field 'imgPerfectInformationCard'", ImageView.class);
    target.linPerfectInformationCard = Utils.findRequiredViewAsType(source, R.id.lin_perfect_information_card, "field 'linPerfectInformationCard'", LinearLayout.class);
    target.tvPerfectInformationRemake = Utils.findRequiredViewAsType(source, R.id.tv_perfect_information_remake, "field 'tvPerfectInformationRemake'", TextView.class);
    target.btnPerfectInformationBuy = Utils.findRequiredViewAsType(source, R.id.btn_perfect_information_buy, "field 'btnPerfectInformationBuy'", TextView.class);
  }

  @Override
  public void unbind() {
    PerfectInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views. The activity must not use
    // these fields after unbind.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.imgPerfectInformationZheng = null;
    target.imgPerfectInformationFan = null;
    target.linPerfectInformationId = null;
    target.imgPerfectInformationCard = null;
    target.linPerfectInformationCard = null;
    target.tvPerfectInformationRemake = null;
    target.btnPerfectInformationBuy = null;
  }
}
