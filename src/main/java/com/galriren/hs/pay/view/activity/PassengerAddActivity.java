/*
 * Lets the user enter a passenger's name, ID number and phone number, saves them as a
 * PassengerBean row through DBUtil, and returns RESULT_OK to the caller. PassengerListActivity
 * uses that result to reload its list.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.PassengerBean;
import com.galriren.hs.pay.sqlite.DBUtil;

public class PassengerAddActivity extends BaseActivity{
	private EditText etName, etIdNo, etPhone;
	private DBUtil dbUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_add);
		dbUtil = new DBUtil(this);
		etName = (EditText) findViewById(R.id.et_passenger_add_name);
		etIdNo = (EditText) findViewById(R.id.et_passenger_add_id_no);
		etPhone = (EditText) findViewById(R.id.et_passenger_add_phone);
		findViewById(R.id.btn_passenger_add_save).
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each field needs more than one character before anything is saved; shorter input
				// leaves the screen open with no message.
				if(etName.getText().length() > 1 && etIdNo.getText().length() > 1 
						&& etPhone.getText().length() > 1){
					PassengerBean pb = new PassengerBean();
					// Values are trimmed before storing, although the length check above uses the
					// untrimmed text.
					pb.setName(etName.getText().toString().trim());
					pb.setIdNo(etIdNo.getText().toString().trim());
					pb.setPhone(etPhone.getText().toString().trim());
					// The database is opened just for this insert and closed again before the
					// activity finishes.
					dbUtil.open();
					dbUtil.insert(pb);
					dbUtil.queryAll();
					dbUtil.close();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
}
