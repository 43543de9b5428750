/*
 * Binds the twelve views of the card certification screen to fields of CardCertificationActivity
 * and releases them later. Construction searches a source view for each resource id and stores the
 * typed view on the target, and unbind reverses this by nulling every field. The activity's click
 * handling and form reading depend on these fields, so binding has to happen before they run.
 */
package com.galriren.hs.pay.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.hs.pay.R;

public class CardCertificationActivity_ViewBinding implements Unbinder {
  /**
   * Kept only for unbind; it becomes null after the first call.
   */
  private CardCertificationActivity target;

  public CardCertificationActivity_ViewBinding(CardCertificationActivity target) {
    // Defaults the search root to the decor view, which covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public CardCertificationActivity_ViewBinding(CardCertificationActivity target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException naming the quoted field when the id is
    // absent or the view is not of the requested class.
    target.ivBtnBack = Utils.findRequiredViewAsType(source, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.edtCardCertificationName = Utils.findRequiredViewAsType(source, R.id.edt_card_certification_name, "field 'edtCardCertificationName'", EditText.class);
    target.imgCardCertificationName = Utils.findRequiredViewAsType(source, R.id.img_card_certification_name, "field 'imgCardCertificationName'", ImageView.class);
    target.edtCardCertificationID = Utils.findRequiredViewAsType(source, R.id.edt_card_certification_ID, "field 'edtCardCertificationID'", EditText.class);
    target.imgCardCertificationID = Utils.findRequiredViewAsType(source, R.id.img_card_certification_ID, "field 'imgCardCertificationID'", ImageView.class);
    target.edtCardCertificationCandID = Utils.findRequiredViewAsType(source, R.id.edt_card_certification_candID, "field 'edtCardCertificationCandID'", EditText.class);
    target.imgCardCertificationCandID = Utils.findRequiredViewAsType(source, R.id.img_card_certification_candID, "field 'imgCardCertificationCandID'", ImageView.class);
    target.edtCardCertificationPhone = Utils.findRequiredViewAsType(source, R.id.edt_card_certification_phone, "field 'edtCardCertificationPhone'", EditText.class);
    target.edtCardCertificationCode = Utils.findRequiredViewAsType(source, R.id.edt_card_certification_code, "field 'edtCardCertificationCode'", EditText.class);
    // The getCode id is bound as a Button while the buy id on the next line is bound as a
    // TextView, so the layout must declare matching widget types.
    target.btnCardCertificationGetverify = Utils.findRequiredViewAsType(source, R.id.btn_card_certification_getCode, "field 'btnCardCertificationGetverify'", Button.class);
    target.btnCardCertificationBuy = Utils.findRequiredViewAsType(source, R.id.btn_card_certification_buy, "field 'btnCardCertificationBuy'", TextView.class);
  }

  @Override
  public void unbind() {
    CardCertificationActivity target = this.target;
    // Calling unbind twice throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these resets, onClick or exchangeDevice in the activity would read null views.
    target.ivBtnBack = null;
    target.tvTitle = null;
    target.edtCardCertificationName = null;
    target.imgCardCertificationName = null;
    target.edtCardCertificationID = null;
    target.imgCardCertificationID = null;
    target.edtCardCertificationCandID = null;
    target.imgCardCertificationCandID = null;
    target.edtCardCertificationPhone = null;
    target.edtCardCertificationCode = null;
    target.btnCardCertificationGetverify = null;
    target.btnCardCertificationBuy = null;
  }
}
