/*
 * Shows a two-button message whose text and button labels come from Intent extras. When the "code"
 * extra is "1", the left button reopens AddBlueCard with the card details received here, and the
 * right button returns to the menu. For any other code the left button does nothing and the right
 * button only closes the screen. A first back press is swallowed, so one of the buttons must be
 * used.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;

public class ShowMsgButActivity extends BaseActivity {

	private TextView tvMsg, cancle, confirm;
	private String code, msg, lift, right;
	private EditText pwd;
	private String postype, name, phone, cardno, expiryDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		try{
			setFinishOnTouchOutside(false);
		}catch (NoSuchMethodError e){
			e.printStackTrace();
			// goHome itself finishes and returns to the menu; the layout is still set afterwards.
			goHome();
		}
		setContentView(R.layout.simple_login);
		pwd = (EditText) findViewById(R.id.pwd);
		// Reuses the simple_login layout with its password field hidden, so only the message and
		// two buttons show.
		pwd.setVisibility(View.GONE);
		code = getIntent().getStringExtra("code");
		msg = getIntent().getStringExtra("msg");
		lift = getIntent().getStringExtra("lift");
		right = getIntent().getStringExtra("right");
		//为了再次添加绑卡时传递参数
		this.postype = StringUtils.object2String(getIntent().getStringExtra("postype"));
		name = StringUtils.object2String(getIntent().getStringExtra("name"));
		// Read from the "mphone" extra but forwarded as "phone", just as "postype" is forwarded as
		// "POSTYPE"; the keys must match on both sides.
		phone = StringUtils.object2String(getIntent().getStringExtra("mphone"));
		cardno = StringUtils.object2String(getIntent().getStringExtra("cardNo"));
		expiryDate = StringUtils.object2String(getIntent().getStringExtra("expiryDate"));
		tvMsg = (TextView) findViewById(R.id.usermp);
		cancle = (TextView) findViewById(R.id.cancle);
		confirm = (TextView) findViewById(R.id.confirm);
		tvMsg.setText(msg);
		cancle.setText(lift);
		confirm.setText(right);
		cancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	// Only code "1" gives the left button an action; with any other code a tap is
            	// ignored and the screen stays open.
            	if("1".equals(code)) {
			    	Intent intent = new Intent(ShowMsgButActivity.this,AddBlueCard.class);
			    	intent.putExtra("POSTYPE", postype);
			    	intent.putExtra("cardNo", cardno);
			    	intent.putExtra("expiryDate", expiryDate);
			    	intent.putExtra("name", name);
			    	intent.putExtra("phone", phone);
			    	startActivity(intent);
			    	finish();
            	}
                
            }
        });
		confirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Code "1" also goes to the menu, but the screen finishes in every case.
            	if("1".equals(code)) {
            		goHome();
            	}
            	
            	finish();
            }
         });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Same rule as ShowMsgActivity: a first back press is not passed to super, so it does
			// not close the screen.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void goHome() {
		this.finish();

		this.comeBackToMenu();
	}
}
