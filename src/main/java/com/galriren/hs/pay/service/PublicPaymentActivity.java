/*
 * Presents four bill types and opens PublicPaymentSearch with a BIZTYPE extra of "W", "E", "G" or
 * "TV", chosen from the id of the clicked view, while the back view simply finishes. WaterTask,
 * PhoneTask and PublicTask each build a parameter map from positional strings and request the URL
 * for "511012", "511011" or "511010" respectively. All three handle the reply the same way on the
 * UI thread. A success code collects a single-map GRP into a local list, the timeout code goes to
 * checkLogin, other codes toast RSPMSG, and a null result toasts a fixed failure message.
 */
package com.galriren.hs.pay.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicPaymentActivity extends BaseActivity implements
		View.OnClickListener {

	//缴费类型
    Button btn_water;
    Button btn_ele;
    Button btn_gas;
    TextView btn_tv;
    
    TextView btn_back;
	/**
	 * These are the BIZTYPE values sent to the search screen; the TV type is the only one with two
	 * letters.
	 */
	private static final String STYLE_WATER = "W";
	private static final String STYLE_ELE = "E";
	private static final String STYLE_GAS = "G";
	private static final String STYLE_TV = "TV";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_payment_main);
		init();
	}

	private void init() {
		btn_water = (Button)findViewById(R.id.water_electric_btn_water);
		btn_water.setOnClickListener(this);
		btn_ele = (Button)findViewById(R.id.water_electric_btn_electric);
		btn_ele.setOnClickListener(this);
		btn_gas = (Button)findViewById(R.id.water_electric_btn_gas);
		btn_gas.setOnClickListener(this);
		// The TV option is a TextView rather than a Button, but it uses the same activity
		// listener, so it takes the same switch path.
		btn_tv = (TextView)findViewById(R.id.water_electric_btn_tv);
		btn_tv.setOnClickListener(this);
		btn_back = (TextView)findViewById(R.id.public_pay_btn_back);
		// Back gets its own listener, so it never reaches the BIZTYPE switch in onClick.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// The intent is built before the switch. Only the four type views are registered with this
		// listener, so one of the cases always sets BIZTYPE before the activity starts.
		Intent intent = new Intent(PublicPaymentActivity.this,PublicPaymentSearch.class);
		switch(view.getId()){
		case R.id.water_electric_btn_water:
			intent.putExtra("BIZTYPE", STYLE_WATER);
			break;
		case R.id.water_electric_btn_electric:
			intent.putExtra("BIZTYPE", STYLE_ELE);
			break;
		case R.id.water_electric_btn_gas:
			intent.putExtra("BIZTYPE", STYLE_GAS);
			break;
		case R.id.water_electric_btn_tv:
			intent.putExtra("BIZTYPE", STYLE_TV);
			break;
		}
		startActivity(intent);
	}

	/**
	 * 取得缴费记录
	 */
	class WaterTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				String... param) {
			// Callers must pass at least four strings in this order; fewer throws
			// ArrayIndexOutOfBoundsException when the map is filled.
			Map<String, Object> parm = new HashMap<String, Object>();
			parm.put("USRMP", param[0]);		//手机号
			parm.put("STARTDATE", param[1]);	//开始日期
			parm.put("ENDDATE", param[2]);		//结束日期
			parm.put("PAGENUM", param[3]);		//页码
			return NetCommunicate.getData(URLUtil.getURL(PublicPaymentActivity.this,"511012"), parm);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// GRP can arrive either as a list or as a single map. In the single-map case the one
			// record is wrapped into this list, so the result has the same shape as a list of
			// records.
			List<Map<String, Object>> tradeList = new ArrayList<Map<String, Object>>();
			if (null != result) {
				if ("000000".equals(result.get("RSPCOD"))) {
					Object groups = result.get("GRP");
					if (groups instanceof List) {
						ArrayList<Map<String, Object>> groupList = (ArrayList<Map<String, Object>>) groups;
					} else if (groups instanceof Map) {
						// With one record, GRP is a plain map and becomes a one-element tradeList.
						Map<String, Object> group = (HashMap<String, Object>) groups;
						tradeList.add(group);
					}

				} else if ("099990".equals(result.get("RSPCOD"))) {// 登录超时
					PublicPaymentActivity.this.checkLogin(result
							.get("RSPMSG").toString());
				} else {
					toast(StringUtils.object2String(result.get("RSPMSG")));
				}
			} else {
				// A null result means no response map came back, so a fixed failure message is
				// shown instead of the server's RSPMSG.
				toast("交易记录获取失败");
			}
 
			super.onPostExecute(result);
		}
	}

	/**
	 * 取得手机缴费记录
	 */
	class PhoneTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				String... param) {
			// The parameter layout is identical to WaterTask; only the "511011" code passed to
			// URLUtil differs.
			Map<String, Object> parm = new HashMap<String, Object>();
			parm.put("USRMP", param[0]);		//手机号
			parm.put("STARTDATE", param[1]);	//开始日期
			parm.put("ENDDATE", param[2]);		//结束日期
			parm.put("PAGENUM", param[3]);			//页码
			return NetCommunicate.getData(URLUtil.getURL(PublicPaymentActivity.this,"511011"), parm);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			List<Map<String, Object>> tradeList = new ArrayList<Map<String, Object>>();
			if (null != result) {
				if ("000000".equals(result.get("RSPCOD"))) {
					Object groups = result.get("GRP");
					if (groups instanceof List) {
						ArrayList<Map<String, Object>> groupList = (ArrayList<Map<String, Object>>) groups;
					} else if (groups instanceof Map) {
						Map<String, Object> group = (HashMap<String, Object>) groups;
						tradeList.add(group);
					}

				} else if ("099990".equals(result.get("RSPCOD"))) {// 登录超时
					PublicPaymentActivity.this.checkLogin(result
							.get("RSPMSG").toString());
				} else {
					toast(StringUtils.object2String(result.get("RSPMSG")));
				}
			} else {
				toast("交易记录获取失败");
			}
 
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 公共缴费记录查询
	 */
	class PublicTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(
				String... param) {
			// Five strings are required here. MAJORNO takes index 1, so the dates move to indexes
			// 2 and 3 and the page moves to 4, unlike the other two tasks.
			Map<String, Object> parm = new HashMap<String, Object>();
			parm.put("USRMP", param[0]);		//用户手机号
			parm.put("MAJORNO", param[1]);		//缴费账号
			parm.put("STARTDATE", param[2]);	//开始日期
			parm.put("ENDDATE", param[3]);		//结束日期
			parm.put("PAGENUM", param[4]);			//页码
			return NetCommunicate.getData(URLUtil.getURL(PublicPaymentActivity.this,"511010"), parm);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			List<Map<String, Object>> tradeList = new ArrayList<Map<String, Object>>();
			if (null != result) {
				if ("000000".equals(result.get("RSPCOD"))) {
					Object groups = result.get("GRP");
					if (groups instanceof List) {
						ArrayList<Map<String, Object>> groupList = (ArrayList<Map<String, Object>>) groups;
					} else if (groups instanceof Map) {
						Map<String, Object> group = (HashMap<String, Object>) groups;
						tradeList.add(group);
					}

				} else if ("099990".equals(result.get("RSPCOD"))) {// 登录超时
					PublicPaymentActivity.this.checkLogin(result
							.get("RSPMSG").toString());
				} else {
					toast(StringUtils.object2String(result.get("RSPMSG")));
				}
			} else {
				toast("交易记录获取失败");
			}
 
			super.onPostExecute(result);
		}
	}
	
}
