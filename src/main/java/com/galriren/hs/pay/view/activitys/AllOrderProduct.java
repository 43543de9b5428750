/*
 * Shows a list of orders. On creation it builds a fixed in-memory list of six order entries,
 * passes it to an AllOrderAdapter and binds that adapter to the list view. The header's back label
 * closes the screen. Nothing is fetched from a server or saved, so the same six entries are
 * rebuilt each time the activity is created.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.AllOrderAdapter;
import com.galriren.hs.pay.beans.OrderProductBean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */

public class AllOrderProduct extends BaseHSActivity implements View.OnClickListener {
	private ListView listorder;
	/**
	 * Holds the entries built by setAllOrder; setAllOrder returns this same list object, so the
	 * adapter and this field refer to one list.
	 */
	private List<OrderProductBean> list;
	/**
	 * Scratch reference: each entry is assigned here, filled and added, so after setAllOrder it
	 * points at the last entry added.
	 */
	private OrderProductBean bean;
	private AllOrderAdapter adapter;
	private TextView back,title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_order_product);
		// Must run after setContentView, since findViewById only finds views in the layout that
		// has already been inflated.
		initview();
	}
	private void initview() {
		back= (TextView) findViewById(R.id.back);
		title= (TextView) findViewById(R.id.title);
		title.setText("全部订单");
		back.setOnClickListener(this);
		listorder= (ListView) findViewById(R.id.list_all_order);
		// setAllOrder runs here, so the list field is filled before the adapter is built.
		adapter = new AllOrderAdapter(setAllOrder(), this);
		listorder.setAdapter(adapter);
	}
	private List<OrderProductBean> setAllOrder() {
		// Each entry gets a fresh OrderProductBean; adding the same object twice would make rows
		// share one set of fields. Values are stored as strings, for example amount "29393.11" and
		// count "4".
		list = new ArrayList<OrderProductBean>();
		bean = new OrderProductBean();
		bean.setOr_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setOr_organ("蚂蚁支付");
		bean.setOr_num("4");
		bean.setOr_state("已完成");
		bean.setOr_money("29393.11");
		list.add(bean);
		bean = new OrderProductBean();
		bean.setOr_info("秒到帐手机POS机蓝牙银联手机刷卡76666666666666器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setOr_organ("蚂蚁支付");
		bean.setOr_num("4");
		bean.setOr_state("已完成");
		bean.setOr_money("29393.11");
		list.add(bean);
		bean = new OrderProductBean();
		bean.setOr_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O1655555555521234123121卡网络收款宝移动移动刷卡机器");
		bean.setOr_organ("福建支付");
		bean.setOr_num("6");
		bean.setOr_state("已完成");
		bean.setOr_money("29393.11");
		list.add(bean);
		bean = new OrderProductBean();
		bean.setOr_info("秒到帐手机POS机蓝牙4344444银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setOr_organ("蚂蚁支付");
		bean.setOr_num("4");
		bean.setOr_state("已完成");
		bean.setOr_money("2939653.11");
		list.add(bean);
		bean = new OrderProductBean();
		bean.setOr_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setOr_organ("合利宝支付");
		bean.setOr_num("2");
		bean.setOr_state("已完成");
		bean.setOr_money("29393.11");
		list.add(bean);
		bean = new OrderProductBean();
		bean.setOr_info("秒到帐手机POS机蓝牙银78OS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setOr_organ("蚂蚁支付");
		bean.setOr_num("2");
		bean.setOr_state("已完成");
		bean.setOr_money("29395453.11");
		list.add(bean);

		return list;
	}

	@Override
	public void onClick(View v) {
		// Only the back label registers this listener, so a click on it finishes the screen and
		// any other id falls to the empty default.
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			default:
				break;
		}

	}
}
