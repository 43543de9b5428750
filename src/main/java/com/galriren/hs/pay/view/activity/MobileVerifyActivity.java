/*
 * Checks a phone number before registration in three server steps, each run as an AsyncTask whose
 * result is handled on the UI thread. Typing exactly 11 characters starts a lookup (code 800003)
 * that labels the number and enables or disables the get-code button. Pressing get-code stores the
 * field text in userName and requests a code (800000). The next-step button sends that stored
 * number with the typed code (800001) once the agreement box is ticked, and success opens
 * RegisterActivity. The get-code press must come first, because getVerify is the only place
 * userName is set.
 */
package com.galriren.hs.pay.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.Common;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

public class MobileVerifyActivity extends BaseActivity implements View.OnClickListener{

	private TextView btnBack;
	private Button btnGetVerify,btnNextStep;
	private EditText etPhone,etphoneVerify;
	private TextView tvIsExist;
	/**
	 * Null until getVerify first runs; afterwards it holds the field text from that press, even if
	 * the phone field has changed since.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_verify);

		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getResources().getString(R.string.get_identify_code));

		btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		
		btnNextStep = (Button) findViewById(R.id.btn_mobile_verify_next_step);
		btnNextStep.setOnClickListener(this);
		btnGetVerify = (Button) findViewById(R.id.btn_mobile_verify_getverify);
		btnGetVerify.setOnClickListener(this);

		tvIsExist = (TextView) findViewById(R.id.tv_mobile_verify_isexist);
		etPhone = (EditText) findViewById(R.id.et_mobile_verify_phone);
		etPhone.addTextChangedListener(textWatcher);
		etphoneVerify = (EditText) findViewById(R.id.et_mobile_verify_phoneverify);
		
		findViewById(R.id.tv_my_bank_card_add_agree).setOnClickListener(this);

	}
	
	
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int start, int arg2,
				int count) {
				// The length of the whole text after the change, e.g. 11 once the number is
				// complete, wherever the edit was made.
				count = arg0.length();
				// 输入满11位时查询手机号是否已注册
				if (count == 11) {
					// Fires on any edit that leaves the length at 11, so replacing one digit of a
					// complete number starts another lookup; each such edit starts its own task.
					new UserNameStatusTask().execute(etPhone.getText().toString());
				} else {
					tvIsExist.setText("");
					// Any other length, such as 10 or 12, clears the status label and disables
					// next step; get-code keeps whatever state the last lookup gave it.
					btnNextStep.setEnabled(false);
				}
		
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};

	@Override
	public void onClick(View view) {
		// The ids are distinct, so at most one branch below runs per click even though the checks
		// are separate ifs.
		int id = view.getId();

		if (id == R.id.back) {
			finish();
		}
		if (id == R.id.btn_mobile_verify_getverify) {
			getVerify();
		}
		if (id == R.id.btn_mobile_verify_next_step) {
			nextStep();
		}
		if (id == R.id.tv_my_bank_card_add_agree) {
			startActivity(new Intent(this, RegisterAgreementActivity.class));
		}
	}
	
	private void getVerify() {
		
		//调用接口获取验证码：800000
		userName = etPhone.getText().toString();
		// Reduces to non-null and not empty; a number of any length passes, and only an empty
		// field reaches the toast.
		if (null != userName && (null == userName || !userName.equals(""))) {
			// The request goes out only while the button text equals this exact label, so presses
			// while it shows any other text do nothing.
			if("获取验证码".equals(btnGetVerify.getText().toString())){
				// Next step is enabled here before the server answers, and again in GetVerifyTask
				// on success.
				btnNextStep.setEnabled(true);
				btnNextStep.setBackgroundResource(R.drawable.btn_next_step);
				Common.timing(btnGetVerify);
				
				// The second argument becomes the RANDOM field and is always empty from this call.
				new GetVerifyTask().execute(userName,"");
				
			}
		}else{
			toast("请输入手机号码");
		}
	}

	private void nextStep() {
		//调用接口提交：800001
		String phoneVerify = etphoneVerify.getText().toString();
		boolean ischeck = ((CheckBox)findViewById(R.id.cb_my_bank_card_add_agree)).isChecked();
		// The code is checked before the agreement box, so an empty code with an unticked box
		// reports only the missing code.
		if (null != phoneVerify && (null == phoneVerify || !phoneVerify.equals(""))) {
			if(ischeck){
				// Sends userName from the last getVerify, not the current phone field.
				new CheckVerifyTask().execute(userName,phoneVerify);
			}else{
				toast("服务协议没有勾选");
			}
		}else{
			toast("请输入手机验证码");
		}

	}

	private void gotoRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("userName", userName);
		startActivity(intent);
	}

	/**
	 * 获取验证码任务
	 */
	class GetVerifyTask extends AsyncTask<String, Integer, HashMap<String, Object>>{

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			//用户名和数字
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("USRMP", params[0]);
			map.put("RANDOM", params[1]);
			HashMap<String, Object> map1 = NetCommunicate.getMap(URLUtil.getURL(MobileVerifyActivity.this, "800000"), map, null);
			return map1;
		}
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			// A null result shows nothing and leaves the buttons as getVerify set them.
			if (null != result) {
				if("000000".equals(result.get("RSPCOD"))){
					toast(result.get("RSPMSG").toString());
					btnNextStep.setEnabled(true);
					btnNextStep.setBackgroundResource(R.drawable.btn_next_step);
				}else{
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 提交验证码任务
	 */
	class CheckVerifyTask extends AsyncTask<String, Integer, Map<String, Object>> {

		/**
		 * Created in onPreExecute and closed first in onPostExecute, so it stays up, not
		 * cancelable, for the whole request and also closes when the result is null.
		 */
		private ShowDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog = new ShowDialog(MobileVerifyActivity.this);
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			//用户名和数字
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("VERIFYNUM", params[1]);
			Map<String, Object> result = NetCommunicate.getData(
					URLUtil.getURL(MobileVerifyActivity.this, "800001"), map);
			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			dialog.cancel();
			if (null != result) {
				if("000000".equals(result.get("RSPCOD"))){
					gotoRegister();
				}else if("099990".equals(result.get("RSPCOD"))){
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				}else{
					toast(result.get("RSPMSG").toString());
				}
			}
			super.onPostExecute(result);
		}

	}
	
	
	class UserNameStatusTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			HashMap<String, Object> result = NetCommunicate.getMap(URLUtil
					.getURL(MobileVerifyActivity.this, "800003"), map, null);
			return result;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			if (null != result) {
				// A success code is shown as already existing and disables requesting a code; any
				// other code marks the number available. A null result leaves both untouched.
				if ("000000".equals(result.get("RSPCOD"))) {
					tvIsExist.setText("已存在");
					btnGetVerify.setEnabled(false);
				}else{
					tvIsExist.setText("可用");
					btnGetVerify.setEnabled(true);
				}
			}
			super.onPostExecute(result);
		}
	}
}
