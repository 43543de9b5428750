/*
 * Backs a list of pending-payment orders, turning each OrderStayBean in the supplied list into one
 * row inflated from item_stay_pay. getView reuses a recycled row through the Holder kept in its
 * tag, so the findViewById lookups run only when a row is first inflated. It then writes the shop
 * name, state, info, item count, paid amount and type from the bean at that position. The list is
 * held by reference, so changes to it show only after the adapter is told to refresh.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.OrderStayBean;

import java.util.List;

/**
 * 订单管理-待付款
 */
public class StaypayAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only ever holds the bean of the row bound most
	 * recently.
	 */
	private OrderStayBean bean;
	private List<OrderStayBean> list;
	private Context context;
	public StaypayAdapter(List<OrderStayBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder hp=null;
		// A non-null convertView is a row this adapter inflated earlier, so its tag is the Holder
		// set below and the lookups can be skipped.
		if (convertView!=null) {
			hp=(Holder) convertView.getTag();
		}else if(convertView==null){
			hp=new Holder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_stay_pay, null);
			hp.stay_organ=(TextView) convertView.findViewById(R.id.or_organ);
			hp.stay_state=(TextView) convertView.findViewById(R.id.text_allstate);
			hp.or_info = (TextView) convertView.findViewById(R.id.or_info);
			hp.stay_spsl=(TextView) convertView.findViewById(R.id.order_text_num);
			hp.stay_sfk=(TextView) convertView.findViewById(R.id.or_shifu);
			hp.stay_type=(TextView) convertView.findViewById(R.id.or_trypuy);
			hp.stay_img=(ImageView) convertView.findViewById(R.id.or_img);
			hp.grid_staypay=(GridView) convertView.findViewById(R.id.grid_staypay);
			convertView.setTag(hp);
		}

		bean=new OrderStayBean();
		bean=list.get(position);
		// Every text is rewritten on each call, recycled rows included, so values left from
		// another position are overwritten.
		hp.stay_organ.setText(bean.getStay_organ()+">");
		hp.stay_state.setText(bean.getStay_state());
		hp.or_info.setText(bean.getStay_info());
		// For a count of 3 this shows 共3件商品; the paid amount on the next line gets the 实付:￥
		// prefix.
		hp.stay_spsl.setText("共"+bean.getStay_spsl()+"件商品");
		hp.stay_sfk.setText("实付:￥"+bean.getStay_sfk());
		hp.stay_type.setText(bean.getStay_type());

		return convertView;
	}
	/**
	 * Cached child views of one row, stored as the row's tag so a recycled row needs no fresh
	 * lookups.
	 */
	class Holder{
	TextView stay_organ,stay_state,or_info,stay_spsl,order_text_money,
	stay_sfk,stay_type;
	GridView grid_staypay;
	ImageView stay_img,stay_image_or;
	}
}
