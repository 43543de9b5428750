/*
 * Butter Knife view binding for ReceiveMachineActivity: the constructor looks up each view by id
 * in the source view and assigns it to the matching activity field, and unbind clears those fields
 * again. Utils.findRequiredViewAsType fails when a view is missing or has the wrong type, and it
 * names the field in its message.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class ReceiveMachineActivity_ViewBinding implements Unbinder {
  private ReceiveMachineActivity target;

  public ReceiveMachineActivity_ViewBinding(ReceiveMachineActivity target) {
    // The one-argument form binds against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ReceiveMachineActivity_ViewBinding(ReceiveMachineActivity target, View source) {
    this.target = target;

    target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edt_receive_machine_name = Utils.findRequiredViewAsType(source, R.id.edt_receive_machine_name, "field 'edt_receive_machine_name'", EditText.class);
    target.edt_receive_machine_phone = Utils.findRequiredViewAsType(source, R.id.edt_receive_machine_phone, "field 'edt_receive_machine_phone'", EditText.class);
    target.edt_receive_machine_address = Utils.findRequiredViewAsType(source, R.id.edt_receive_machine_address, "field 'edt_receive_machine_address'", EditText.class);
    target.tv_receive_machine_buy = Utils.findRequiredViewAsType(source, R.id.tv_receive_machine_buy, "field 'tv_receive_machine_buy'", TextView.class);
  }

  @Override
  public void unbind() {
    ReceiveMachineActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.tvTitle = null;
    target.edt_receive_machine_name = null;
    target.edt_receive_machine_phone = null;
    target.edt_receive_machine_address = null;
    target.tv_receive_machine_buy = null;
  }
}
