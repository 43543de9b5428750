/*
 * Collects a real name, identity card number, phone and login password, and checks each one
 * locally in a fixed order. The first failing check shows a toast and returns, so no request is
 * sent. When every check passes, the values go to RegisterTask together with the app version and
 * the location data stored on the application object. RegisterTask blocks the screen with a dialog
 * and posts the fields to service 800002 on a background thread. Back on the UI thread, it either
 * shows a success popup whose confirm button leaves the screen, or toasts the server's message or
 * a network error.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.Checkingroutine;
import com.galriren.hs.pay.utils.PopupHelp;
import com.galriren.hs.pay.utils.PopupWindowUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	private EditText etRealName;
	private EditText etIdentityCardNo;
	private EditText etPhone;
	private EditText etUserPwd;
	private EditText etUserPwdAgain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
	}

	private void initView() {
		etRealName = (EditText) findViewById(R.id.et_register_real_name);
		etIdentityCardNo = (EditText) findViewById(R.id.et_register_identity_card_no);
		etPhone = (EditText) findViewById(R.id.phone);
		etUserPwd = (EditText) findViewById(R.id.et_register_user_pwd);
		etUserPwdAgain = (EditText) findViewById(R.id.et_register_user_pwd_again);
		findViewById(R.id.btn_register_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				register();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void register() {
		String realName = etRealName.getText().toString().trim(); //真实姓名
    	if (realName == null || "".equals(realName)) {
    		toast("请输入用户姓名");
    		return;
		}
    	// The name must consist only of characters in the two CJK ranges, so any Latin letter,
    	// digit or inner space fails. The ten-character limit is checked only after this match
    	// succeeds.
    	if (!Pattern.matches("[\u4E00-\u9FA5\uF900-\uFA2D]+", realName)) {
    		toast("用户姓名必须全为中文");
    		return;
    	}
    	if (realName.length() > 10) {
    		toast("用户名最多10位");
    		return;
		}
    	String identityCardNo = etIdentityCardNo.getText().toString().trim(); //身份证号
    	if (identityCardNo == null || "".equals(identityCardNo)) {
    		toast("请输入身份证号");
    		return;
		}
		String error = null;
		try {
			// The validator reports success as an empty string, and any other returned text is
			// shown as the error. The number is lowercased first, so an upper-case letter is
			// checked in its lower-case form.
			error = Checkingroutine.IDCard.IDCardValidate(identityCardNo.toLowerCase());
		} catch (ParseException e) {
			e.printStackTrace();
			error = "身份证号无效";
		}
		if (!"".equals(error)) {
			toast(error);
			return;
		}
    	// The phone value is not validated here; it is sent as RECOMMENDUSRMP, not as the account
    	// number.
    	String phone = etPhone.getText().toString().trim(); //手机号
    	String userPwd = etUserPwd.getText().toString().trim(); //登陆密码
    	if (userPwd == null || "".equals(userPwd)) {
    		toast("请输入登录密码");
    		return;
		}
        // At least six ASCII letters or digits: "abc12" fails on length and "abc_123" fails on the
        // underscore.
        if (!userPwd.matches("^[0-9A-Za-z]{6,}$")) {
            toast("登陆密码必须只能是字母、数字或其组合，至少6位。");
            return;
        }
    	// The confirmation is trimmed the same way as the password, so trailing spaces in either
    	// field do not cause a mismatch.
    	if (!userPwd.equals(etUserPwdAgain.getText().toString().trim())) {
    		toast("登录密码二次输入不一致");
    		return;
		}
    	// The account number arrives as the "userName" extra, which gotoRegister in
    	// RegisterActivityNew fills from the phone number saved by getVerify.
    	String userName = getIntent().getStringExtra("userName");
    	String version = AppUtils.getVersionName(this);
    	AppContext appContext = (AppContext) getApplication();
        String latitude = appContext.getLatitude();
        String longitude = appContext.getLongitude();
        String province = appContext.getProvince();
        String city = appContext.getCity();
        String district = appContext.getDistrict();
        String fulladdress = appContext.getAddress();
    	// Arguments are positional and must match the indices read in doInBackground. For example,
    	// the literal "0" lands at index 4 (IDTYPECOD), and the empty strings land at 2 and 6
    	// (PAYPWD, EMAIL).
    	new RegisterTask().execute(userName, userPwd, "", realName, "0", identityCardNo, "", version, latitude, longitude, province, city, district,phone,fulladdress);
	}
	
	private void showRegisterSuccess(String message) {
		PopupWindowUtils.hintPopShowDo(message, this, new PopupHelp() {
			
			@Override
			public void yes() {
				// Confirming runs comeBackToMenu and then closes this screen; the no branch does
				// nothing, so the user stays here.
				comeBackToMenu();
				finish();
			}
			
			@Override
			public void no() {

			}
		});
	}
	
	class RegisterTask extends AsyncTask<String, Integer, HashMap<String,Object>>{
        private ShowDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ShowDialog(RegisterActivity.this);
            // Not cancelable, so the form can't be used again until onPostExecute dismisses the
            // dialog.
            dialog.setCancelable(false);
            dialog.show();
        	super.onPreExecute();
        }
		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
            HashMap<String, Object> params_ = new HashMap<String, Object>();
            params_.put("USRMP", params[0]);
            params_.put("USRPWD", params[1]);
            params_.put("PAYPWD", params[2]);
            params_.put("USERNAME", params[3]);
            params_.put("IDTYPECOD", params[4]);
            params_.put("USERNO", params[5]);
            params_.put("EMAIL", params[6]);
            params_.put("VERSION", params[7]);
            params_.put("LATITUDE", params[8]);
            params_.put("LONGITUDE", params[9]);
            params_.put("PROVINCE", params[10]);
            params_.put("CITY", params[11]);
            params_.put("DISTRICT", params[12]);
            params_.put("RECOMMENDUSRMP", params[13]);
            params_.put("FULLADDRESS", params[14]);
            // Runs off the UI thread; a null map from getMap is reported as a network error in
            // onPostExecute.
            String url = URLUtil.getURL(RegisterActivity.this, "800002");
            return NetCommunicate.getMap(url, params_,null);
		}
		
		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
		    dialog.cancel();
		    if (result!=null) {
                // Only RSPCOD "000000" counts as success; every other code has its RSPMSG shown in
                // a toast.
                if ("000000".equals(result.get("RSPCOD"))) {
                	showRegisterSuccess(result.get("RSPMSG").toString());
                	
                } else {
                    toast(result.get("RSPMSG").toString());
                }
            }else {
                toast("网络异常");
            }
			super.onPostExecute(result);
		}
	}

}
