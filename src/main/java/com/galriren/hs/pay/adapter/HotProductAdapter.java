/*
 * Binds OrderStayBean entries to item_hot_product rows in an AdapterView, reading size and items
 * straight from the list passed to the constructor. getView inflates a row only when no recycled
 * view is given and keeps the child views in a Holder stored as the row's tag. It then fills the
 * info and money texts from the bean at that position.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.OrderStayBean;

import java.util.List;

public class HotProductAdapter extends BaseAdapter {
	private List<OrderStayBean> list;
	private Context context;
	private OrderStayBean bean;

	public HotProductAdapter(List<OrderStayBean> list, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder = null;
		// Recycled rows reuse the Holder stored in their tag, which avoids repeating the
		// findViewById lookups.
		if (convertView != null) {
			 holder = (Holder) convertView.getTag();

		} else if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_product, null);
			holder.or_info = (TextView) convertView.findViewById(R.id.or_info);
			holder.or_money = (TextView) convertView.findViewById(R.id.or_money);
			holder.or_img = (ImageView) convertView.findViewById(R.id.or_img);
			convertView.setTag(holder);
			
			
		}
		bean = new OrderStayBean();
		// The bean is read from the list by position, so the list must still hold as many entries
		// as getCount last reported.
		bean = list.get(position);
		holder.or_info.setText(bean.getStay_info());
		holder.or_money.setText(bean.getStay_money());
		return convertView;
	}

	/**
	 * Per-row cache of child views, kept in the row's tag.
	 */
	class Holder {
		ImageView or_img;
		TextView or_info;
		TextView or_money;
	}

}
