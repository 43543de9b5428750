/*
 * Lists the user's loan records and opens a detail screen for the one tapped. onCreate binds an
 * empty list, then one background request keyed by the mobile number fetches the records. A
 * successful reply replaces list, and initView binds a new adapter to it. Failures show a toast
 * with either the server message or a network notice.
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
import com.galriren.hs.pay.adapter.MyLoanItemAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLoanActivity extends BaseActivity{
	/**
	 * Replaced, not updated, by each successful reply, so initView must build a new adapter to
	 * show the new list. The item click reads it by position.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_loan_activity);
		initView();
		initData();
	}
	private void initData(){
		String usermp=((AppContext)getApplicationContext()).getUserMobileNumber();
		new MyLoanQueryTask().execute(usermp);
	}
	/**
	 * Runs once when the screen is created, and again after a successful reply with a GRP list or map.
	 */
	private void initView(){
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv=(ListView)findViewById(R.id.lv);
		MyLoanItemAdapter ad=new MyLoanItemAdapter(this, list);
		lv.setAdapter(ad);
		// Opens MyLoanPicDetail for the tapped record, passing its CREDCHK_ID as a string that the
		// detail screen sends back to the server.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long index) {
				Intent intent=new Intent(MyLoanActivity.this,MyLoanPicDetail.class);
				intent.putExtra("CREDCHK_ID",list.get(position).get("CREDCHK_ID").toString());
				startActivity(intent);
			}
		});
	}

	class MyLoanQueryTask extends AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			// Sends only the mobile number; onPostExecute handles a null reply as a network
			// failure.
			Map<String, Object> backData = NetCommunicate.getData(URLUtil.getURL(MyLoanActivity.this,"800263"), map);
			return backData;
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			if (map != null) { // 如果为true 说明网络请求成功
				if ("000000".equals(map.get("RSPCOD"))) {
					list = new ArrayList<Map<String, Object>>();
					// GRP is a list for several loans or a single map for one. For any other value
					// the list shown stays empty.
					Object grp = map.get("GRP");
					if (grp instanceof List) {
						list = (List<Map<String, Object>>) grp;
						initView();
					}
					else if(grp instanceof Map){
						list.add((Map<String, Object>)grp);
						initView();
					}
				}
				else if ("099990".equals(map.get("RSPCOD"))) {
					checkLogin(StringUtils.object2String(map.get("RSPMSG")));
				}
				else{
					toast(MyLoanActivity.this, map.get("RSPMSG").toString());
				}
			} else {
				toast(MyLoanActivity.this, "网络信号差，请稍后再试.");
			}
			super.onPostExecute(map);
		}
	}

}
