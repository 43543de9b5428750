/*
 * Fetches loan entries for the user's mobile number from service code "800261" in an AsyncTask,
 * and only after a successful reply does initView wire the back button, the list adapter and the
 * click handlers. A tapped row opens LoanDetailActivity with its CRED_NAME as TITLE and its
 * CRED_ID, and my_loan opens MyLoanActivity. Code "099990" goes to checkLogin, and other failures
 * show a toast.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.LoanAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要借款
 */
public class LoanActivity extends BaseActivity {

	/**
	 * Starts empty and is then either replaced by the GRP list or given the single GRP map;
	 * initView must run afterwards, because the adapter receives whichever reference is held at
	 * that moment.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_activity);
		username = ((AppContext) getApplicationContext()).getUserMobileNumber();
		initData();

	}

	private void initView() {

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new LoanAdapter(this, list));
		findViewById(R.id.my_loan).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoanActivity.this,
				                           MyLoanActivity.class);
				startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {

				// The list has no header view, so position indexes list directly.
				Map<String, Object> map = list.get(position);
				Intent intent = new Intent(LoanActivity.this,
				                           LoanDetailActivity.class);
				String credName=map.get("CRED_NAME").toString();
				intent.putExtra("TITLE", credName);
				intent.putExtra("CRED_ID", map.get("CRED_ID").toString());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// The username becomes params[0] in doInBackground, where it is sent as USRMP.
		new LoanSearchTask().execute(new String[] { username });// 查询所有标的
	}

	/**
	 * 查询所有标的
	 *
	 */
	class LoanSearchTask extends AsyncTask<String, Integer, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			String url = URLUtil.getURL(LoanActivity.this, "800261");
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("USRMP", params[0]);// 用户手机号
			Map<String, Object> result = NetCommunicate.getData(url, data);

			return result;
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// Comparing from the constant side means a missing RSPCOD does not throw here.
				if ("000000".equals(result.get("RSPCOD"))) {
					Object resobj = result.get("GRP");
					if (resobj instanceof List) {
						list = (List<Map<String, Object>>) resobj;
					} else if (resobj instanceof Map) {
						Map<String, Object> map = (Map<String, Object>) resobj;
						list.add(map);
					}
					// initView runs only on this branch, so after a failed request this class
					// gives the back button and the list no listeners.
					initView();
				} else if ("099990".equals(result.get("RSPCOD"))) {
					// 用户登录超时，重新登录
					String rspmsg = StringUtils.object2String(result.get("RSPMSG"));
					checkLogin(rspmsg);
				} else {
					toast(LoanActivity.this, result.get("RSPMSG").toString());
				}
			} else {
				toast(LoanActivity.this, "网络信号差，请稍后再试。");
			}
			super.onPostExecute(result);
		}
	}
}
