/*
 * Shows the user's earnings detail. initData sends the logged-in mobile number to service 900162
 * on a background AsyncTask. onPostExecute turns the GRP field into a list of maps, and then
 * initView fills the header total and binds the rows. The header total comes from the INTEREST
 * intent extra, not from the reply, and it is only set once a successful reply arrives.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ShouYiItemAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShouYiDetail extends BaseActivity {

	private ListView lv;
	private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shou_yi_detail);
		lv = (ListView) findViewById(R.id.lv);
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
	}

	/**
	 * Must run after list has been assigned; only onPostExecute's success branch calls it. A
	 * missing or empty INTEREST extra shows 0.00.
	 */
	private void initView() {
		Intent intent = getIntent();
		String sum = intent.getStringExtra("INTEREST");
		
		if(sum != null && !"".equals(sum)){
			((TextView)findViewById(R.id.sum)).setText(sum);
		}else{
			((TextView)findViewById(R.id.sum)).setText("0.00");
		}
		ShouYiItemAdapter adapter = new ShouYiItemAdapter(this, list);
		lv.setAdapter(adapter);
	}

	private void initData(){
		String usrmp = ((AppContext)getApplicationContext()).getUserMobileNumber();
		new ShouYiQuery().execute(usrmp);
	}
	
	class ShouYiQuery extends AsyncTask<String, Integer, Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("USRMP", params[0]);
			String url = URLUtil.getURL(ShouYiDetail.this, "900162");
			return NetCommunicate.getData(url, reqMap);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(result != null){
				// GRP holds either a list of row maps or a single map, and a single map is wrapped
				// in a one-element list. Any other type leaves the screen without rows and without
				// the header total.
				if ("000000".equals(result.get("RSPCOD"))) {
					Object object = result.get("GRP");
					if (object instanceof List) {
						list = (List<Map<String, Object>>) object;
						initView();
					} else if (object instanceof Map) {
						Map<String, Object> map = (Map<String, Object>) object;
						list = new ArrayList<Map<String, Object>>();
						list.add(map);
						initView();
					}
				} else if ("099990".equals(result.get("RSPCOD"))) {
					String message = StringUtils.object2String(result.get("RSPMSG"));
					checkLogin(message);
				} else {
					toast(ShouYiDetail.this, result.get("RSPMSG").toString());
				}
			}else{
				toast(ShouYiDetail.this, "网络信号差,请稍后再试.");
			}
			super.onPostExecute(result);
		}
		
		
		
	}
}
