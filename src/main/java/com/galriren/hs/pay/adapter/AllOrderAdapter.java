/*
 * Binds order summaries to list rows from OrderProductBean objects: shop name with a trailing ">",
 * order state, item info, item count and amount paid. A Holder in the row tag caches the views,
 * and the delete icon and buy-again link only show a toast.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.OrderProductBean;
import com.galriren.hs.pay.utils.toast.ToastCompat;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter {

	private List<OrderProductBean> list;
	private OrderProductBean bean;
	private Context context;

	public AllOrderAdapter(List<OrderProductBean> list, Context context) {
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
		View v = convertView;
		// A recycled row brings its Holder; otherwise the layout is inflated, all eight views
		// looked up, and the Holder attached as the tag before binding.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else if (convertView == null) {
			holder = new Holder();
			v = LayoutInflater.from(context).inflate(R.layout.item_order_product, null);
			holder.or_organ = (TextView) v.findViewById(R.id.or_organ);
			holder.text_allstate = (TextView) v.findViewById(R.id.text_allstate);
			holder.or_info = (TextView) v.findViewById(R.id.or_info);
			holder.order_text_num = (TextView) v.findViewById(R.id.order_text_num);
			holder.order_text_money = (TextView) v.findViewById(R.id.order_text_money);
			holder.or_trypuy = (TextView) v.findViewById(R.id.or_trypuy);
			holder.or_img = (ImageView) v.findViewById(R.id.or_img);
			holder.image_del = (ImageView) v.findViewById(R.id.image_del);
			v.setTag(holder);
		}
		bean = new OrderProductBean();
		bean = list.get(position);
		holder.or_organ.setText(bean.getOr_organ() + ">");
		holder.text_allstate.setText(bean.getOr_state());
		holder.or_info.setText(bean.getOr_info());
		// Count and amount are wrapped in fixed text: an or_num of 3 gives 共3件商品 and an or_money
		// of 25.5 gives 实付:￥25.5.
		holder.order_text_num.setText("共" + bean.getOr_num() + "件商品");
		holder.order_text_money.setText("实付:￥" + bean.getOr_money());
		// Click listeners are set on every bind, replacing those a reused row carried; they show
		// fixed toasts and do not read the row's bean.
		holder.image_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastCompat.makeText(context, "删除", Toast.LENGTH_SHORT).show();
			}

		});
		holder.or_trypuy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastCompat.makeText(context, "再次购买", Toast.LENGTH_SHORT).show();
			}
		});
		return v;
	}

	class Holder {
		TextView or_organ;
		TextView text_allstate;
		TextView or_info;
		TextView order_text_num;
		TextView order_text_money;
		TextView or_trypuy;
		ImageView or_img;
		ImageView image_del;
	}

}
