/*
 * Confirms a utility bill payment. init reads the bill details and the user's mobile number, fills
 * the summary views, and wires the pay and back views to onClick. Pay calls send, which requires a
 * password and non-empty key fields. asySend then packs twelve positional values into a map and
 * submits an HttpRequest for "800258" through the HttpChannel created in onCreate. The
 * ResponseCallback routes the reply by RSPCOD to the message screen followed by finish, to
 * checkLogin, or to a toast. Both callbacks close the progress dialog that was shown before the
 * request.
 */
package com.galriren.hs.pay.service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.tools.HttpChannel;
import com.galriren.hs.pay.tools.HttpRequest;
import com.galriren.hs.pay.tools.ResponseCallback;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.ShowMsgActivity;

import java.util.HashMap;
import java.util.Map;

public class PublicPaymentPay extends BaseActivity implements
		View.OnClickListener {

	private HttpChannel channel;
	private ProgressDialog dialog;
	
	private String userMp,balance,contractno,usercode,accountName,txnamt,payProjectId,provinceId,cityId,payUnitId,account,feeType,fee,pwd;
	
	EditText etPayPwd; //支付密码
	
	private Map<String, String> resultMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_payment_water_pay);
		// The channel is created once here and carries every payment request made from this
		// screen.
		channel = new HttpChannel(3);
		init();
	}

	
	private void init(){
		dialog = new ProgressDialog(this);
		userMp = ((AppContext) getApplication()).getUserMobileNumber();
		Intent it = getIntent();
		balance = it.getStringExtra("balance");// 余额
		contractno = getIntent().getStringExtra("contractno");
		usercode = getIntent().getStringExtra("usercode");
		accountName = getIntent().getStringExtra("accountName");
		txnamt = getIntent().getStringExtra("txnamt");
		payProjectId = getIntent().getStringExtra("payProjectId");
		provinceId = getIntent().getStringExtra("provinceId");
		cityId = getIntent().getStringExtra("cityId");
		payUnitId = getIntent().getStringExtra("payUnitId");
		account = getIntent().getStringExtra("account");
		feeType = getIntent().getStringExtra("feetype");
		fee = getIntent().getStringExtra("fee");
		etPayPwd = (EditText)findViewById(R.id.et_pay_pwd);
		
		TextView pay_account = (TextView)findViewById(R.id.pay_account);
		// Prefixing "" turns a missing extra into the text "null" rather than passing null to
		// setText.
		pay_account.setText("" + account);
		TextView pay_username = (TextView)findViewById(R.id.pay_username);
		pay_username.setText("" + accountName);
		TextView pay_actl_amt = (TextView)findViewById(R.id.pay_actl_amt);
		pay_actl_amt.setText(balance + " 元");
		TextView pay_tran_amt = (TextView)findViewById(R.id.pay_tran_amt);
		pay_tran_amt.setText(txnamt + " 元");
		TextView pay_fee = (TextView)findViewById(R.id.pay_fee);
		pay_fee.setText(fee + "元");
		Button public_payment_btn_pay = (Button)findViewById(R.id.public_payment_btn_pay);
		public_payment_btn_pay.setOnClickListener(this);
		TextView public_pay_btn_back = (TextView)findViewById(R.id.public_pay_btn_back);
		public_pay_btn_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.public_pay_btn_back:
			finish();
			break;
		case R.id.public_payment_btn_pay:
			send();
			break;
		}
	}
	
	private void send(){
		pwd = etPayPwd.getText().toString();
		// The password is not trimmed, so input made only of spaces passes this check.
		if(pwd == null || "".equals(pwd) ){
			toast("请输入支付密码");
			return;
		}
		// Only these six fields are required. provinceId, cityId, payUnitId, contractno and
		// feeType are sent as they are, even when null.
		if(checkString(balance)  && checkString(accountName) 
				&& checkString(account) && checkString(payProjectId)
				&& checkString(txnamt) && checkString(fee)){
			asySend(userMp,payProjectId,provinceId,cityId,payUnitId,account,balance,txnamt,contractno,feeType,fee,pwd);
		}else{
			toast("获取当前页面信息异常");
		}
	}
	
	/**
	 * Returns true only for a non-null, non-empty string; whitespace counts as content.
	 */
	private Boolean checkString(String value){
		if(value != null && !"".equals(value)){
			return true;
		}else
			return false;
	}
	
	
	/**
	 * Indexes must follow the call in send: userMp, payProjectId, provinceId, cityId, payUnitId,
	 * account, balance, txnamt, contractno, feeType, fee, then the password.
	 */
	private void asySend(String... param){
		Map<String, Object> parm = new HashMap<String, Object>();
		parm.put("USRMP", param[0]);
		parm.put("PAYPROJECTID", param[1]);
		parm.put("PROVINCEID", param[2]);
		parm.put("CITYID", param[3]);
		parm.put("PAYUNITID", param[4]);
		parm.put("ACCOUNT", param[5]);
		// The balance extra is sent under ACTPRICE, not under a balance key.
		parm.put("ACTPRICE", param[6]);
		parm.put("TXNAMT", param[7]);
		parm.put("CONTRACTNO", param[8]);
		parm.put("FEETYPE", param[9]);
		parm.put("FEE", param[10]);
		parm.put("PAYPWD", param[11]);
		
		HttpRequest request = new HttpRequest(URLUtil.getURL(PublicPaymentPay.this,"800258"), parm, new ResponseCallback() {

			@Override
			public void onSuccess(Map<String, Object> value, int handle) {
				if("000000".equals(value.get("RSPCOD"))){
					showMsg(StringUtils.object2String(value.get("RSPCOD")), StringUtils.object2String(value.get("RSPMSG")));
					// ShowMsgActivity is started first, so the message screen is shown while this
					// activity closes.
					finish() ; //直接返回上一页
				} else if ("099990".equals(value.get("RSPCOD"))) {// 登录超时
					checkLogin(value.get("RSPMSG").toString());
				}else{
					toast(StringUtils.object2String(value.get("RSPMSG")));
				}
				// The dialog is closed after the branch runs, so in the success branch it closes
				// after finish has already been requested.
				dialog.cancel();
				
			}
			@Override
			public void onFailure(int handle) {
				toast("网络环境异常");
				dialog.cancel();
			}
		});
		// The dialog is shown before the request is queued, so it covers the whole wait until a
		// callback cancels it.
		dialog.setMessage("正在跳转，请稍后...");
		dialog.show();
		channel.request(request);
		
	}
	
	
	
	/**
	 * Unlike the version in PayOrderShowActivity, both values pass through
	 * StringUtils.object2String before being put as extras.
	 */
	public void showMsg(String code,String msg){
		Intent it = new Intent(this,ShowMsgActivity.class);
		it.putExtra("code", StringUtils.object2String(code));
		it.putExtra("msg", StringUtils.object2String(msg));
		startActivity(it);
	}
	
}
