/*
 * Shows the logged-in user's mobile number and lets them change their name and ID number. onCreate
 * reads the number from the application context, wires the buttons, then runs SearchAsyncTask to
 * fetch and prefill the current name and ID. Commit validates both inputs and runs
 * ChangeAsyncTask, which posts them with the mobile number and an empty email, then shows the
 * server's code and message on ShowMsgActivity. Both tasks share one ProgressDialog, shown before
 * the request and cancelled when the result arrives.
 */
package com.galriren.hs.pay.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.Checkingroutine;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ChangeUserInfoActivity extends BaseActivity {

	private Button btnCommit, btnBack;
	private TextView tvUserMp;
	private EditText etUserName, etIDNum;
	private String userMp;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_user_info);
		// userMp must be set before init and initData, since init displays it and initData sends
		// it.
		userMp = ((AppContext) getApplicationContext()).getUserMobileNumber();
		init();
		initData();
	}
	private void init() {
		pd=new ProgressDialog(this);
		btnCommit=(Button) findViewById(R.id.cui_btn_commit);
		btnBack=(Button) findViewById(R.id.cui_btn_back);
		tvUserMp=(TextView) findViewById(R.id.cui_tv_user_mp);
		etUserName=(EditText) findViewById(R.id.cui_et_user_name);
		etIDNum=(EditText) findViewById(R.id.cui_et_id_no);
		
		tvUserMp.setText(userMp);
		
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoCommit();
			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeUserInfoActivity.this.finish();
			}
		});
	}
	
	private void initData() {
		new SearchAsyncTask().execute(userMp);
	}
	
	private void gotoCommit() {
		String userName=etUserName.getText().toString();
		String IDNum=etIDNum.getText().toString();
		if(validate(userName, IDNum)) {
			// The four arguments map by position to USRMP, USERNAME, USERNO and EMAIL in
			// ChangeAsyncTask, and EMAIL is always sent empty.
			new ChangeAsyncTask().execute(userMp, userName, IDNum, "");
		}
	}
	
	//检查输入信息的合法性
	private boolean validate(String userName, String IDNum) {
		if(userName==null||userName.equals("")) {
			toast("请输入用户姓名");
			return false;
		}
		// The name must consist only of characters in the two listed Unicode ranges, so any Latin
		// letter, digit or space rejects it.
		if(!Pattern.matches("[\u4e00-\u9fa5\uF900-\uFA2D]+", userName)){
			toast("用户姓名必须全为中文");
			return false;
		}
		// This length check runs after the character check, so an eleven-character all-Chinese
		// name passes the pattern and is rejected here.
		if(userName.length()>10) {
			toast("用户名最多10位");
			return false;
		}
		if(IDNum==null||IDNum.equals("")) {
			toast("请输入身份证号");
			return false;
		}
		// An empty string from IDCardValidate means the ID is valid, and any other text is the
		// message to show. A ParseException leaves checkResult null, which also fails the check
		// below.
		String checkResult = null;
		try {
			checkResult = Checkingroutine.IDCard.IDCardValidate(IDNum);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(!"".equals(checkResult)){
			toast(checkResult);
			return false;
		}
		return true;
	}
	/**
	 * 显示结果信息
	 */
	private void showMsg(String code, String msg) {
		Intent intent=new Intent(this, ShowMsgActivity.class);
		intent.putExtra("code", code);
		intent.putExtra("msg", msg);
		startActivity(intent);
	}
	
	class ChangeAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("USERNAME", params[1]);
			map.put("USERNO", params[2]);
			map.put("EMAIL", params[3]);
			// A null result is treated as a network failure in onPostExecute.
			return NetCommunicate.getData(URLUtil.getURL(ChangeUserInfoActivity.this, "800225B"), map);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			// Any non-null response, success or not, goes to ShowMsgActivity with its code and
			// message.
			if(result!=null){
				if("000000".equals(result.get("RSPCOD"))){
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				}else{
					showMsg(result.get("RSPCOD").toString(), result.get("RSPMSG").toString());
				}
			}else{
				toast("网络异常");
			}
			super.onPostExecute(result);
		}
	}
	
	class SearchAsyncTask extends AsyncTask<String, Integer, Map<String, Object>> {
		
		@Override
		protected void onPreExecute() {
			pd.setMessage("请稍后...");
			pd.show();
			super.onPreExecute();
		}
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			// Only the mobile number is sent, and a successful reply fills the two edit fields
			// from USERNAME and USERNO.
			return NetCommunicate.getData(URLUtil.getURL(ChangeUserInfoActivity.this, "800003"), map);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			pd.cancel();
			if(result!=null){
				if("000000".equals(result.get("RSPCOD"))){
					if(result instanceof Map){
						etUserName.setText(StringUtils.object2String(result.get("USERNAME")));
						etIDNum.setText(StringUtils.object2String(result.get("USERNO")));
					}
				}else{
					// A non-success reply leaves the fields empty and shows the server's RSPMSG.
					toast(result.get("RSPMSG").toString());
				}
			}else{
				toast("网络异常");
			}
			super.onPostExecute(result);
		}
	}
	
}
