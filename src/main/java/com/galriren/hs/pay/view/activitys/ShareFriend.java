/*
 * Lists the user's invited friends. onCreate starts ShareFriendTask with the user's mobile number;
 * when the response succeeds, its INVITEDFRI entry becomes the list behind ShareFriendAdapter. The
 * layout is shared with the record screen, and only its title is replaced here.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.ShareFriendAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareFriend extends BaseActivity {
	/**
	 * Null until a response with RSPCOD "000000" arrives; it is filled only in onPostExecute.
	 */
	private List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_activity);
		// This only starts the task: its result arrives later on the UI thread, after onCreate has
		// returned, so the title and back listener are already set by then.
		initData();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的受邀好友");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * If INVITEDFRI was neither a List nor a Map, the adapter receives whatever list held before,
	 * which is null on the first load.
	 */
	private void initView(){
		ShareFriendAdapter adapter = new ShareFriendAdapter(this, list);
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(adapter);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		String loginName = ((AppContext)getApplicationContext()).getUserMobileNumber();
		new ShareFriendTask().execute(loginName);
	}
	
	
	/**
	 * Runs without a progress dialog and routes the result by RSPCOD in the same way as the card
	 * query in SelectBankCard.
	 */
	class ShareFriendTask extends AsyncTask<String, Integer, Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(String... loginNames) {
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("USRMP", loginNames[0]);
			return NetCommunicate.getData(URLUtil.getURL(ShareFriend.this, "900164"), param);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if(null!=result){
				if("000000".equals(result.get("RSPCOD"))){
					Object obj = result.get("INVITEDFRI");
					// Turns both response shapes into a list: several friends arrive as a List and
					// are used as they are, while one friend arrives as a Map and becomes a list
					// of size 1.
					if(obj instanceof List){
						list = (List<Map<String, Object>>) obj;
					}else if(obj instanceof Map){
						list = new ArrayList<Map<String,Object>>();
						list.add((Map<String, Object>) obj);
					}
					initView();
				}else if ("099990".equals(result.get("RSPCOD"))){
					String message = StringUtils.object2String(result.get("RSPMSG"));
					checkLogin(message);
				}else{
					toast(ShareFriend.this, result.get("RSPMSG").toString());
				}
			}else{
				toast(ShareFriend.this, "网络信号差，请稍后再试");
			}
			
			super.onPostExecute(result);
		}
		
		
	}
}
