/*
 * Pending-evaluation list filled from five identical hard-coded OrderStayBean entries that
 * setStaydata creates. initview binds the views, sets the title and builds the adapter. Tapping
 * any row opens EvaluateOrderActivity, and back finishes the activity.
 */
package com.galriren.hs.pay.view.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.StayEvaluateAdapter;
import com.galriren.hs.pay.beans.OrderStayBean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价
 *
 */
public class OrderStayEvaluateActivity extends BaseHSActivity implements View.OnClickListener {
	private TextView back;
	private TextView title;
	private ListView list_stay_recev;
	private List<OrderStayBean> list;
	private OrderStayBean bean;
	private StayEvaluateAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the stay_receiving layout, which OrderStayOverhangActivity also inflates, so both
		// depend on the same title, back and list_stay_recev ids.
		setContentView(R.layout.stay_receiving);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		list_stay_recev = (ListView) findViewById(R.id.list_stay_recev);
		title.setText("待评价");
		back.setOnClickListener(this);
		// setStaydata also assigns the list field, so the adapter and the field share one list.
		adapter = new StayEvaluateAdapter(setStaydata(), this);
		list_stay_recev.setAdapter(adapter);
		list_stay_recev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position is not passed on, so every row opens the same evaluation screen.
				Intent it=new Intent(OrderStayEvaluateActivity.this,EvaluateOrderActivity.class);
				startActivity(it);
			}

		});
	}

	/**
	 * Builds a new list on each call; the bean field is reassigned before each add, so the five
	 * entries are separate objects with equal text.
	 */
	private List<OrderStayBean> setStaydata() {
		list = new ArrayList<>();
		bean = new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("评价晒单");
		list.add(bean);
		bean = new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("评价晒单");
		list.add(bean);
		bean = new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("评价晒单");
		list.add(bean);
		bean = new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("评价晒单");
		list.add(bean);
		bean = new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("评价晒单");
		list.add(bean);
		return list;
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
