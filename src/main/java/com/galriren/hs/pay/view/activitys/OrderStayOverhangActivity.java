/*
 * Pending-shipment list. onCreate runs initview to bind the views, then initData to request the
 * user's orders with ORDER_STATE "01", page 1 and 10 rows. The request goes through
 * XUtilsRequest.makeData and XUtils.Post. onSuccess parses the result with JShopParser into
 * ORDERITEMSBean rows and installs a new StayOverhangAdapter; error and cancel only delegate or
 * log.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.StayOverhangAdapter;
import com.galriren.hs.pay.beans.TestEntity;
import com.galriren.hs.pay.net.XUtilsRequest;
import com.galriren.hs.pay.view.activity.BaseHSActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.MyCallBack;
import com.galriren.hs.pay.xutils.XUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 待发货
 * 
 *
 */
public class OrderStayOverhangActivity extends BaseHSActivity implements View.OnClickListener {
	private TextView back;
	private TextView title;
	private ListView list_stay_recev;
	private List<TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean> list;
	private StayOverhangAdapter adapter;
	private TestEntity bean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stay_receiving);
		// initview must come first because the request callback sets the adapter on
		// list_stay_recev.
		initview();
		initData();
	}

	private void initData() {
		getGoodsList();
	}
	private void getGoodsList() {
		Map<String, Object> params = new HashMap<>();
		// The time bounds are sent as keys with null values, which HashMap permits, so both keys
		// are always present.
		params.put("BEGIN_TIME", null);
		params.put("END_TIME", null);
		params.put("ORDER_STATE", "01");
		// Paging values are strings: the first page with ten rows.
		params.put("page", "1");
		params.put("rows", "10");

		Map<String, Object> headParams = new HashMap<>();
		Map<String, Object> xParams = XUtilsRequest.makeData(this, params, "/mob/LISTORDER");
		// makeData returns the target URL inside the same map; it is read out and removed so that
		// only request fields are posted.
		String url = xParams.get("url").toString();
		xParams.remove("url");
		XUtils.Post(url, xParams, new MyCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// Each success replaces list and the adapter, and logs the parsed row count.
				list = JShopParser.getGoodss(result);
				Log.e("list",""+list.size());
				adapter = new StayOverhangAdapter(list,OrderStayOverhangActivity.this);
				list_stay_recev.setAdapter(adapter);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors only go to the superclass, so the list stays empty without a message
				// here.
				super.onError(ex, isOnCallback);
			}

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                Log.e("onCancelled","onCancelled");
            }
		});
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		list_stay_recev = (ListView) findViewById(R.id.list_stay_recev);
		title.setText("待发货");
		back.setOnClickListener(this);
		// Row taps are registered but take no action.
		list_stay_recev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
}
