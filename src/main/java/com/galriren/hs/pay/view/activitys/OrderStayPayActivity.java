/*
 * Shows the pending-payment order list. onCreate inflates the stay_receiving layout, then initview
 * sets the title and back button, requests order data with code "00" through ReqShop and passes it
 * to JShopParser. It then fills the ListView through a StaypayAdapter from the fixed entries built
 * by setStaydata. The back button is the only click handled, and it closes the screen.
 */
package com.galriren.hs.pay.view.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.adapter.StaypayAdapter;
import com.galriren.hs.pay.beans.OrderStayBean;
import com.galriren.hs.pay.view.activity.BaseHSActivity;
import com.galriren.hs.pay.xutils.JShopParser;
import com.galriren.hs.pay.xutils.ReqShop;

import java.util.ArrayList;
import java.util.List;

/** 待付款页面
 */
public class OrderStayPayActivity extends BaseHSActivity implements
		View.OnClickListener {
	private TextView title, back;
	private ListView list_stay_recev;

	private StaypayAdapter adapter;
	private List<OrderStayBean> list;
	private OrderStayBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.stay_receiving);

		initview();
	}

	private void initview() {

		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);

		list_stay_recev = (ListView) findViewById(R.id.list_stay_recev);

		title.setText("待付款");

		back.setOnClickListener(this);
		
		// A null response becomes an empty string, so JShopParser.getDDZSTYPE always receives a
		// non-null argument. The rows shown come from setStaydata, not from this response.
		String orderinfos=ReqShop.getOrderShow(this,"00");//待付款
		String orderinfo=orderinfos == null ? "" : orderinfos;
		
		JShopParser.getDDZSTYPE(orderinfo);

		
		// setStaydata also assigns the list field, so the adapter and that field hold the same
		// list.
		adapter=new StaypayAdapter(setStaydata(),this);
		list_stay_recev.setAdapter(adapter);
		
		list_stay_recev
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
	}
	
	private List<OrderStayBean> setStaydata(){
		
		list=new ArrayList<OrderStayBean>();
		
		// Each row gets a new OrderStayBean because the list stores references. Reusing one
		// instance would make every row show the values set last.
		bean=new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷卡器POS信用O121234123121卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("去支付");
		bean.setStay_organ("新大陆");
		bean.setStay_state("等待付款");
		bean.setStay_sfk("199.00");
		list.add(bean);
		
		bean=new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙1卡网络收款宝移动移动刷卡机器");
		bean.setStay_type("去支付");
		bean.setStay_organ("联迪音频");
		bean.setStay_state("等待付款");
		bean.setStay_sfk("19923.00");
		list.add(bean);
		
		bean=new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙移动移动刷卡机器");
		bean.setStay_type("去支付");
		bean.setStay_organ("鼎合蓝牙键盘");
		bean.setStay_state("等待付款");
		bean.setStay_sfk("199.12");	
		list.add(bean);
		
		bean=new OrderStayBean();
		bean.setStay_info("秒到帐手机POS机蓝牙银联手机刷收款宝移动移动刷卡机器");
		bean.setStay_type("去支付");
		bean.setStay_organ("睿付刷卡器");
		bean.setStay_state("等待付款");
		bean.setStay_sfk("200.13");
		list.add(bean);
		
		bean=new OrderStayBean();
		// This row has an empty info string, so the adapter receives one entry with no product
		// text.
		bean.setStay_info("");
		bean.setStay_type("去支付");
		bean.setStay_organ("新大陆");
		bean.setStay_state("等待付款");
		bean.setStay_sfk("199.10");
		list.add(bean);
		
		return list;
		
	}

	@Override
	public void onClick(View v) {
		// Only the back id is matched; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}
	}
}
