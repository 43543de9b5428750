/*
 * Add-new-address form. initview binds the name, number and address fields, sets the title, and
 * registers this activity as click listener for the back, contact and save controls. onClick
 * answers save and contact with short toasts and closes the screen on back; no field values are
 * read or stored.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.toast.ToastCompat;
import com.galriren.hs.pay.view.activity.BaseHSActivity;

public class NewMyadressAcitivty extends BaseHSActivity implements View.OnClickListener {
	private TextView back;
	private TextView title;
	private TextView new_adress_photo;
	private EditText new_edit_name;
	private EditText new_edit_num;
	private TextView new_text_adre;
	private EditText new_edit_adress;
	private LinearLayout lin_add_adress_save;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_add_adress);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title);
		back =  (TextView) findViewById(R.id.back);
		new_adress_photo =  (TextView) findViewById(R.id.new_adress_photo);
		new_edit_name =  (EditText) findViewById(R.id.new_edit_name);
		new_edit_num =  (EditText) findViewById(R.id.new_edit_num);
		new_text_adre =  (TextView) findViewById(R.id.new_text_adre);
		new_edit_adress =  (EditText) findViewById(R.id.new_edit_adress);
		lin_add_adress_save =  (LinearLayout) findViewById(R.id.lin_add_adress_save);
		// Only these three views get listeners, so onClick receives clicks from no other view in
		// this screen.
		back.setOnClickListener(this);
		new_adress_photo.setOnClickListener(this);
		lin_add_adress_save.setOnClickListener(this);
		title.setText("添加新地址");
	}

	// 显示吐司
	@Override
	public void toast(String text) {
		// Uses ToastCompat with the short duration instead of the base class toast.
		ToastCompat.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_add_adress_save:
			toast("保存");
			break;
		case R.id.new_adress_photo:
			toast("选联系人");
			break;
		case R.id.new_text_adre:
			toast("选地址");
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
