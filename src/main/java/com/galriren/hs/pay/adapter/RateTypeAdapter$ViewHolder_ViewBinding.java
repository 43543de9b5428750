/*
 * Looks up the two views of a RateTypeAdapter.ViewHolder by id in a row view and assigns them to
 * its fields. Butter Knife's Utils throws if either view is missing or has another type. unbind
 * clears the fields again.
 */
package com.galriren.hs.pay.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class RateTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RateTypeAdapter.ViewHolder target;

  public RateTypeAdapter$ViewHolder_ViewBinding(RateTypeAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvRateType = Utils.findRequiredViewAsType(source, R.id.tv_rate_type, "field 'tvRateType'", TextView.class);
    target.ivRateSelect = Utils.findRequiredViewAsType(source, R.id.iv_rate_select, "field 'ivRateSelect'", ImageView.class);
  }

  @Override
  public void unbind() {
    RateTypeAdapter.ViewHolder target = this.target;
    // unbind can run only once. A second call throws, because the first call already set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRateType = null;
    target.ivRateSelect = null;
  }
}
