/*
 * Loads the user's account-rate rows from the server and shows them in a ListView. The user's
 * mobile number from AppContext is sent in the background by PaymentOnAccountTask. The list is
 * only built in onPostExecute once a successful reply arrives, so the screen stays empty until
 * then or on any error.
 */
package com.galriren.hs.pay.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.PaymentOnAccountAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentOnAccountRateActivity extends BaseActivity {

	private String username = "";
	private List<Map<String,Object>> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_on_account_rate);
		
		username = ((AppContext)getApplicationContext()).getUserMobileNumber();
		
		initData();
		
	}
	
	private void initData(){
		dataList = new ArrayList<>();
		new PaymentOnAccountTask().execute(username);
	}
	
	private void initView(){
		ListView lv = (ListView) findViewById(R.id.poar_lv);
		
		PaymentOnAccountAdapter pa = new PaymentOnAccountAdapter(this, dataList);
		lv.setAdapter(pa);
		
	}
	
	class PaymentOnAccountTask extends AsyncTask<String,Integer,Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> reqMap = new HashMap<String, Object>();
			// The only request field is USRMP, set from the mobile number passed to execute; the
			// call goes to the URL that URLUtil maps to code 800248.
			reqMap.put("USRMP", params[0]);
			Map<String, Object> valueMap = NetCommunicate.getData(URLUtil.getURL(
					PaymentOnAccountRateActivity.this, "800248"), reqMap);
			return valueMap;
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Runs on the UI thread, so it can update the list or show a toast directly.
			if("000000".equals(result.get("RSPCOD"))){
				Object node = result.get("NODE");
				// NODE may be a list of rows or a single row map; a list replaces dataList, while
				// a single map becomes its only entry.
				if(node instanceof List){
					dataList = (ArrayList<Map<String,Object>>)node;
				}else if(node instanceof Map){
					dataList.add((Map<String, Object>) node);
				}else{
					// Any other NODE type ends the method without building the list view.
					return;
				}
				// The adapter is created only here, after dataList holds the rows, so it is handed
				// the final list.
				initView();
			}else{
				toast(StringUtils.object2String(result.get("RSPMSG")));
			}
			super.onPostExecute(result);
		}
	}
}
