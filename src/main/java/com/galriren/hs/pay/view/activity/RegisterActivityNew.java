/*
 * Drives the first registration step. The user types a phone number, requests an SMS code, enters
 * the code, the password twice and an optional inviter phone, ticks the agreement and submits.
 * UserNameStatusTask checks whether the typed number is already registered and enables or disables
 * the get-code button accordingly. GetVerifyTask requests the code and hands the button to
 * Common.timing on success. CheckVerifyTask sends everything to service 800002 and closes the
 * screen on success. The text watcher, the get-code button's label and enabled state, and the
 * agreement toggle together gate which of these calls can run.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.Common;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One click listener serves the back, get-code, next-step and agreement views, and onClick
 * dispatches on the view id.
 */
public class RegisterActivityNew extends BaseActivity implements View.OnClickListener{
	/**后退键*/
	private TextView btnBack;
	/**下一步*/
	private Button btnNextStep;
	/**获取验证码*/
	private Button btnGetVerify;
	/**手机号码*/
	private EditText etPhone;
	/**手机验证码*/
	private EditText etphoneVerify;
	/**标题栏*/
	private TextView text;
	/**
	 * Shows "已存在" or "可用" after each lookup, and is cleared by the text watcher whenever the
	 * length is not 11.
	 */
	private TextView tvIsExist;
	/**保存手机号*/
	private String userName;
	/**同意得复选框*/
	private ToggleButton tbRememberUserName;
    TextWatcher textWatcher = new TextWatcher(){  
    	 @Override   
    	 public void onTextChanged(CharSequence s, int start, int before, int count)   
    	 {
    		 // Any edit that leaves the field with 11 characters, whether typing the last digit,
    		 // pasting, or correcting a digit in the middle, starts a lookup. Other edits clear
    		 // the status.
    		 if (s.length() == 11) {
    			 new UserNameStatusTask().execute(etPhone.getText().toString());
			}else{
				tvIsExist.setText("");
			}
    	 }   
    	   
    	 @Override   
    	 public void beforeTextChanged(CharSequence s, int start, int count, int after)   
    	 {     
    	 }
    	   
    	 @Override   
    	 public void afterTextChanged(Editable s)   
    	 {   
    	 }   
    	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.title)).setText(getResources().getString(R.string.get_identify_code));
		btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		btnNextStep = (Button) findViewById(R.id.btn_mobile_verify_next_step);
		btnNextStep.setOnClickListener(this);
		btnGetVerify = (Button) findViewById(R.id.btn_mobile_verify_getverify);
		btnGetVerify.setOnClickListener(this);
		tvIsExist = (TextView) findViewById(R.id.tv_mobile_verify_isexist);
		// The title view is looked up again and its text overwritten, so the title shown is "我要注册"
		// rather than the string resource set just above.
		text = (TextView) findViewById(R.id.title);
		text.setText("我要注册");
		etPhone = (EditText) findViewById(R.id.et_mobile_verify_phone);
		etPhone.addTextChangedListener(textWatcher);
		etphoneVerify = (EditText) findViewById(R.id.et_mobile_verify_phoneverify);
		findViewById(R.id.tv_my_bank_card_add_agree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each id is tested with its own if; since resource ids are distinct, at most one branch
		// runs per click.
		int id = v.getId();
		if (id==R.id.back) {
			finish();
		}
		if (id==R.id.btn_mobile_verify_getverify) {
			getVerify();
		}
		if (id==R.id.btn_mobile_verify_next_step) {
			nextStep();
		}
		if (id == R.id.tv_my_bank_card_add_agree) {
			Intent intent = new Intent(RegisterActivityNew.this,RegisterAgreementActivity.class);
			startActivity(intent);
		}
	}
	
	private void getVerify() {
		// The untrimmed number is stored in userName before the empty check, and this is the only
		// place the field is set.
		userName = etPhone.getText().toString();
		if (userName == null || "".equals(userName)) {
    		toast("请输入手机号码");
    		return;
		}
		// The request is sent only while the button text is exactly "获取验证码"; any other label makes
		// the tap do nothing.
		if (!"获取验证码".equals(btnGetVerify.getText().toString())) {
			return;
		}
		// The second argument becomes RANDOM and is always empty from this path.
		new GetVerifyTask().execute(userName,"");
	}
	
	/**
	 * 下一步
	 */
	private void nextStep() {
		// Checks run in order: phone, code, empty password, password length, match, then
		// agreement. The first failure toasts and returns.
		String verify = etphoneVerify.getText().toString();
        String pwd = ((EditText) findViewById(R.id.et_pw1)).getText().toString();
        String pwdAgain = ((EditText) findViewById(R.id.pw2)).getText().toString();
        // The inviter phone is optional; an empty field is sent as an empty RECOMMENDUSRMP.
        String recommendusrmp = ((EditText) findViewById(R.id.invite_phone)).getText().toString();
        String phone = etPhone.getText().toString();
        // The agreement toggle is looked up on every call, and submission requires it to be
        // checked.
        tbRememberUserName = (ToggleButton) findViewById(R.id.tb_login_remember_user_name);
        if (phone == null || "".equals(phone)) {
    		toast("请输入手机号码");
    		return;
		}
        if (verify == null || "".equals(verify)) {
    		toast("请输入手机验证码");
    		return;
		}
        if ("".equals(pwd)) {
        	toast("请输入登录密码");
			return;
		}
        // Only length is enforced here, so any six characters pass, including symbols.
        if(pwd.length()<6){
        	toast("密码由数字、字母或其组合，至少6位数");
        	return;
        }
        if (!pwd.equals(pwdAgain)) {
        	toast("输入的密码不一致");
        	return;
		}
        if (!tbRememberUserName.isChecked()) {
        	toast("请同意服务协议");
        	return;
		}
        AppContext appContext = (AppContext) getApplication();
        String latitude = appContext.getLatitude();
        String longitude = appContext.getLongitude();
        String province = appContext.getProvince();
        String city = appContext.getCity();
        String district = appContext.getDistrict();
        String fulladdress = appContext.getAddress();
        // USRMP comes from the phone field checked above.
        new CheckVerifyTask().execute(phone,verify,pwd,recommendusrmp,latitude,longitude,province,city,district,fulladdress);
	}
	
	private void gotoRegister() {
		// Passes the number saved by getVerify, so the extra is null if getVerify never ran.
		Intent i = new Intent(RegisterActivityNew.this,RegisterActivity.class);
		i.putExtra("userName",userName);
		startActivity(i);
	}
	
	class UserNameStatusTask extends AsyncTask<String, Integer, HashMap<String,Object>>{
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
        }
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> params_ = new HashMap<String, Object>();
            params_.put("USRMP", params[0]);
            String url = URLUtil.getURL(RegisterActivityNew.this, "800003");
            return NetCommunicate.getMap(url, params_,null);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
            if (result!=null) {
                // RSPCOD "000000" means the number is already registered, so requesting a code is
                // blocked; any other code marks it available. A null result leaves the label and
                // the button as they were.
                if ("000000".equals(result.get("RSPCOD"))) {
                	tvIsExist.setText("已存在");
                	btnGetVerify.setEnabled(false);
                } else {
                	tvIsExist.setText("可用");
                	btnGetVerify.setEnabled(true);
                }
            }
			super.onPostExecute(result);
		}
	}
	
	class GetVerifyTask extends AsyncTask<String, Integer, HashMap<String,Object>>{

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> params_ = new HashMap<String, Object>();
            params_.put("USRMP", params[0]);
            params_.put("RANDOM", params[1]);
            String url = URLUtil.getURL(RegisterActivityNew.this, "800000");
            return NetCommunicate.getMap(url, params_,null);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
            if (result!=null) {
                if ("000000".equals(result.get("RSPCOD"))) {
                    toast(result.get("RSPMSG").toString());
                    // Common.timing receives the button only after a successful send. A failure
                    // just shows RSPMSG, and a null result shows nothing.
                    Common.timing(btnGetVerify);
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            }
			super.onPostExecute(result);
		}
	}
	
	class CheckVerifyTask extends AsyncTask<String, Integer, Map<String,Object>>{

		private ShowDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(RegisterActivityNew.this);
            // Not cancelable, so the form stays blocked until onPostExecute dismisses the dialog.
            dialog.setCancelable(false);
            dialog.show();
        	super.onPreExecute();
        }
		@Override
		protected Map<String, Object> doInBackground(String... params) {
            HashMap<String, Object> params_ = new HashMap<String, Object>();
            params_.put("USRMP", params[0]);
            params_.put("VERIFYNUM", params[1]);
            params_.put("USRPWD", params[2]);
            params_.put("RECOMMENDUSRMP", params[3]);
            params_.put("LATITUDE", params[4]);
            params_.put("LONGITUDE", params[5]);
            params_.put("PROVINCE", params[6]);
            params_.put("CITY", params[7]);
            params_.put("DISTRICT", params[8]);
            params_.put("FULLADDRESS", params[9]);
            String url = URLUtil.getURL(RegisterActivityNew.this, "800002");
            // Uses getData rather than getMap. The same service code 800002 is used by
            // RegisterActivity's RegisterTask with a larger field set.
            return NetCommunicate.getData(url, params_);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
            if (result!=null) {
                // On success the screen closes right after the toast. On a null result only the
                // dialog is dismissed, and no message appears.
                if ("000000".equals(result.get("RSPCOD"))) {
                    toast("注册成功");
                    finish();
                } else {
                	toast(result.get("RSPMSG").toString());
                }
            }
			super.onPostExecute(result);
		}
	}
}
