/*
 * Shows the signed-in user's devices. onCreate reads the user's mobile number from the
 * application, wires the back and add buttons, and then calls initData. initData starts a
 * user-info query and a background DevAsynctask request keyed by that number. On success,
 * onPostExecute turns the GRP entry into Devicebean rows and only then builds the adapter through
 * initview. The user-info callback uses the review status to either route into realNameOCR or show
 * or hide the add button.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.MyDeviceadapter;
import com.galriren.hs.pay.beans.Devicebean;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;
import com.galriren.hs.pay.view.activity.MobilePosType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的设备
 *
 */
public class MydeviceActivity extends BaseActivity {

	/**
	 * Its visibility is set in the getUserInfo callback: hidden when TER_ACTION is non-empty,
	 * shown otherwise.
	 */
	private TextView dev_add;
	private ListView list_device;
	private TextView text_hint;
	/**
	 * initData and every successful response assign a new list, so the adapter holds whichever
	 * list existed when initview last ran.
	 */
	private List<Devicebean> list;
	private Devicebean bean;
	private MyDeviceadapter adapter;
	private String usermp;
	private String name;
	private String img;
	private String code;
	private String posType;
	private String posName;
	private String errormsg;
	/**
	 * Holds CUST_REG_STATUS, or "-1" when that key is absent, and is appended to status "3" before
	 * realNameOCR.
	 */
	private String errtype ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydevice);
		AppContext appcation = (AppContext) getApplication();
		usermp = appcation.getUserMobileNumber();
		list_device = (ListView) findViewById(R.id.list_device);
		list_device.setFooterDividersEnabled(false);
		text_hint = (TextView) findViewById(R.id.text_hint);
		findViewById(R.id.dev_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dev_add = (TextView) findViewById(R.id.dev_add);
		findViewById(R.id.dev_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MydeviceActivity.this, MobilePosType.class);
				startActivity(it);
			}
		});
		// Runs last because both callbacks touch list_device, text_hint and dev_add, which must
		// already be looked up.
		initData();
	}

	/**
	 * Called only from a successful response, so each successful load builds a fresh adapter; item
	 * clicks do nothing.
	 */
	private void initview() {
		adapter = new MyDeviceadapter(list, this);
		list_device.setAdapter(adapter);
		list_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
		});
	}

	private void initData() {
		list = new ArrayList<>();
		getUserInfo();
		new DevAsynctask().execute(usermp);
	}
	

	class DevAsynctask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The mobile number is sent under USRMP, and URLUtil resolves the request code
			// "8008061" into the URL.
			map.put("USRMP", params[0]);
			String url = URLUtil.getURL(MydeviceActivity.this, "8008061");
			Map<String, Object> data = NetCommunicate.getData(url, map);

			return data;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// A null result is treated as a network failure, while "000000" means success and
			// "099990" is passed to checkLogin.
			if (result != null) {
				if ("000000".equals(result.get("RSPCOD"))) {
					list = new ArrayList<Devicebean>();
					list.clear();
					List<Map<String, Object>> devlist = new ArrayList<>();
					// GRP may be one map or a list of maps; a single device arrives as a Map and
					// is wrapped into a one-element list, so the same loop handles both shapes.
					Object obj = result.get("GRP");
					if (obj != null) {
						if (obj instanceof Map) {
							devlist.add((Map<String, Object>) obj);
						} else if (obj instanceof List) {
							devlist = (List<Map<String, Object>>) obj;
						}
						for (int i = 0; i < devlist.size(); i++) {
							bean = new Devicebean();
							Map<String, Object> map = devlist.get(i);
							// Each entry is expected to carry ENM_RMK, ENM_TERM and ENM_TYPE_PATH,
							// whose values are converted with toString directly.
							name = map.get("ENM_RMK").toString();
							code = map.get("ENM_TERM").toString();
							img = map.get("ENM_TYPE_PATH").toString();
							bean.setName(name);
							bean.setCode(code);
							bean.setCardimg(img);
							list.add(bean);
						}
					}
					// Also runs when GRP is missing, which leaves an empty list and so an empty
					// screen instead of the hint.
					initview();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(result.get("RSPMSG")));
				} else {
            		// Any other response code reveals the hint text and leaves the list without an
            		// adapter.
            		text_hint.setVisibility(View.VISIBLE);
				}
			} else {
				toast(MydeviceActivity.this, "网络信号差");
			}
		}


	}

	/**
	 * 获取商户信息
	 */
	private void getUserInfo() {
		queryUserInfoo(this, new onUserInfoCallback() {
			@Override
			public void onSuccess(Map<String, Object> data) {
				if (data != null) {
					// USR_STATUS drives the branches below: "0" not submitted, "1" under review,
					// "2" approved, "3" failed, and anything else is reported as abnormal.
					if ("000000".equals(data.get("RSPCOD"))) {
						// 商户注册审核状态
						String isAuth = StringUtils.object2String(data.get("USR_STATUS"));
						// 拉卡拉注册审核状态
						String isAuth_LKL = StringUtils.object2String(data.get("ZPOSUSR_STATUS"));
						errormsg = StringUtils.object2String(data.get("CERT_FAILCAUSE"));
						if(data.get("CUST_REG_STATUS")==null){
							errtype = "-1";
						}else{
							errtype = data.get("CUST_REG_STATUS").toString();
						}
						if ("0".equals(isAuth)) {// 未提交资料
							realNameOCR(MydeviceActivity.this, isAuth,"");
						} else if ("1".equals(isAuth)) {// 已提交资料，审核中
							showToast("用户认证审核中");
						} else if ("2".equals(isAuth)) {// 审核成功
							// This local errtype hides the field of the same name and reads
							// TER_ACTION.
							String  errtype = StringUtils.object2String(data.get("TER_ACTION"));
							if(!"".equals(errtype)&& errtype!=null){
								dev_add.setVisibility(View.GONE);
							}else{
								dev_add.setVisibility(View.VISIBLE);
							}
						} else if ("3".equals(isAuth)) {// 身份认证失败
							// For example, status "3" with no CUST_REG_STATUS passes "3-1"
							// together with the failure cause text.
							realNameOCR(MydeviceActivity.this, isAuth+ errtype,errormsg);
						} else {
							showToast("用户认证状态异常");
						}
					} else if ("099990".equals(data.get("RSPCOD"))) {
						checkLogin((String) data.get("RSPMSG"));
					} else {
						// Any other response code shows RSPMSG directly as a toast.
						showToast(data.get("RSPMSG").toString());
					}
				}
			}
		});
	}

}
