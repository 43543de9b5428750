/*
 * Shows the pictures of one loan record in a grid. It reads CREDCHK_ID from the starting intent
 * and sends it, together with the user's mobile number, in a background request. On success the
 * reply's GRP becomes list and initView binds it to the grid; other replies only show a toast.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.LoanPicGridViewAdapter;
import com.galriren.hs.pay.net.NetCommunicate;
import com.galriren.hs.pay.utils.StringUtils;
import com.galriren.hs.pay.utils.URLUtil;
import com.galriren.hs.pay.view.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLoanPicDetail extends BaseActivity{
	/**
	 * Null until a successful reply arrives, so initView must not run before one.
	 */
	private List<Map<String, Object>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_loan_pic_detail);
		initData();
	}

	private void initData() {
		//跳转过来获取ID进行查询
        Intent intent = getIntent();
        String id= intent.getStringExtra("CREDCHK_ID");
		String usermp = ((AppContext) getApplicationContext())
				.getUserMobileNumber();
		// Argument order matters: doInBackground reads the mobile number from params[0] and the
		// record id from params[1].
		new MyLoanPicDetailTask().execute(usermp,id);
	}

	/**
	 * Runs only after a successful reply, so the back button gets its listener only then.
	 */
	private void initView() {
        GridView gv=(GridView)findViewById(R.id.gv);
        LoanPicGridViewAdapter ad=new LoanPicGridViewAdapter(this,list);
		gv.setAdapter(ad);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class MyLoanPicDetailTask extends
			AsyncTask<String, Integer, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("USRMP", params[0]);
			map.put("CREDCHK_ID", params[1]);
			Map<String, Object> backData = NetCommunicate.getData(
					URLUtil.getURL(MyLoanPicDetail.this, "800264"), map);
			return backData;
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			if (map != null) {
                if ("000000".equals(map.get("RSPCOD"))) {
	                list = new ArrayList<Map<String, Object>>();
	                Object grp = map.get("GRP");
                    // A list of pictures is used as it is, a single map becomes a one-item list,
                    // and any other value leaves an empty grid; initView runs in all three cases.
                    if(grp instanceof List){
				        list = (List<Map<String, Object>>) grp;
                    }else if(grp instanceof Map){
                        list.add((Map<String, Object>) grp);
                    }
                    initView();
				} else if ("099990".equals(map.get("RSPCOD"))) {
                    checkLogin(StringUtils.object2String(map.get("RSPMSG")));
	            }
                else {
					toast(MyLoanPicDetail.this, map.get("RSPMSG").toString());
				}
			} else {
				toast(MyLoanPicDetail.this, "网络信号差，请稍后再试");
			}
			super.onPostExecute(map);
		}
	}
}
