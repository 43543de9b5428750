/*
 * Shows an order's name, number and amount taken from the launching Intent, collects a payment
 * password and submits a balance payment on a background task. onCreate reads the extras and the
 * user's mobile number before initView binds them to the views. The password watcher enables the
 * confirm button only while the field has text. Confirm runs goPay, which starts BalancePayTask
 * with eight positional strings. The task shows a dialog, posts the values to the URL resolved for
 * "800221", and on the UI thread routes the reply by RSPCOD to the message screen, checkLogin or a
 * toast.
 */
package com.galriren.hs.pay.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowDialog;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.util.HashMap;
import java.util.Map;

public class PayOrderShowActivity extends BaseActivity {

	
	
	/**
	 * Order values come from the Intent extras and userName from AppContext, all set once in
	 * onCreate and later reused as request values by goPay.
	 */
	private String orderNo;
	private String orderName;
	private String orderMoney;
	private String userName;
	private TextView tvOrderName;
	private TextView tvOrderMoney;
	private TextView tvOrderNo;
	private EditText etPayPwd;
	private Button btnConfirm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_show);
		orderName = getIntent().getStringExtra("PRDNAME");
		orderNo = getIntent().getStringExtra("ORD_ID");
		orderMoney = getIntent().getStringExtra("ORD_AMT");
		userName = ((AppContext)getApplicationContext()).getUserMobileNumber();
		initView();
	}
	
	private void initView(){
		tvOrderName = (TextView)findViewById(R.id.tv_pay_order_show_order_name);
		tvOrderNo = (TextView)findViewById(R.id.tv_pay_order_show_order_no);
		tvOrderMoney = (TextView)findViewById(R.id.tv_pay_order_show_pay_money);
		tvOrderName.setText(orderName);
		tvOrderNo.setText(orderNo);
		// The amount is shown exactly as received with a yuan sign in front, so "12.50" appears as
		// "￥12.50"; a missing extra appears as "￥null" through string concatenation.
		tvOrderMoney.setText("￥"+orderMoney);
		etPayPwd = (EditText)findViewById(R.id.et_pay_order_show_pay_pwd);
		// The watcher reads btnConfirm, which is assigned on the next lines during onCreate,
		// before the user can type.
		etPayPwd.addTextChangedListener(watcher);
		btnConfirm =(Button)findViewById(R.id.btn_pay_order_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				goPay();
			}
		});
		
	}
	
	
	private void showMsg(String code,String msg){
		Intent intent = new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}
	
	/**
	 * 800221 余额支付
	 */
	private void goPay(){
		String pwd = etPayPwd.getText().toString().trim();
		// The order must match the indexes read in doInBackground: user, order number, "00" for
		// TRATYP, empty BANKNO, amount, trimmed password, empty CARD_PWD, and "00" for PAYTYPE.
		new BalancePayTask().execute(userName,orderNo,"00","",orderMoney,pwd,"","00");
	}
	
	
	class BalancePayTask extends AsyncTask<String, Integer, Map<String,Object>>{

		private ShowDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(PayOrderShowActivity.this);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected Map<String, Object> doInBackground(String... arg0) {
			Map<String, Object> parm = new HashMap<String, Object>();
			parm.put("USRMP", arg0[0]);
			parm.put("ORD_ID", arg0[1]);
			parm.put("TRATYP", arg0[2]);
			parm.put("BANKNO", arg0[3]);
			parm.put("AMOUNT", arg0[4]);
			parm.put("PAYPWD", arg0[5]);
			parm.put("CARD_PWD", arg0[6]);
			parm.put("PAYTYPE",arg0[7]);
			return NetCommunicate.getData(URLUtil.getURL(PayOrderShowActivity.this,"800221"), parm);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// The dialog closes before the result is checked, so it also closes when the result is
			// null and nothing else happens.
			dialog.cancel();
			if(result != null){
				if("000000".equals(result.get("RSPCOD"))){
					// On success the activity stays open and ShowMsgActivity is started on top
					// with the response code and message.
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				}else if ("099990".equals(result.get("RSPCOD"))) {// 登录超时
					checkLogin(result.get("RSPMSG").toString());
				}else{
					toast(PayOrderShowActivity.this, result.get("RSPMSG").toString());
				}
		
		}
			super.onPostExecute(result);
		}
	}	
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 密码为空时禁用确认按钮
			if(s.length() == 0){
				// An empty password disables the button and gives it the grey background; any text
				// restores the normal background.
				btnConfirm.setEnabled(false);
				btnConfirm.setBackgroundResource(R.drawable.bg_rect_corner_gray);
			}else{
				btnConfirm.setEnabled(true);
				btnConfirm.setBackgroundResource(R.drawable.btn_next_step);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
}
