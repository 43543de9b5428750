/*
 * Binds saved delivery addresses to list rows: name, phone, address text and an on/off picture for
 * the default flag. A Holder kept in each row's tag saves repeated view lookups, and the edit and
 * delete links show only a short toast naming the action.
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
import com.galriren.hs.pay.beans.Addadressbean;
import com.galriren.hs.pay.utils.toast.ToastCompat;

import java.util.List;

public class AddAddRessAdapter extends BaseAdapter {
	private List<Addadressbean> list;
	private Addadressbean bean;
	private Context context;

	public AddAddRessAdapter(List<Addadressbean> list, Context context) {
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
		// A reused row already carries its Holder in its tag; a new row is inflated and its Holder
		// filled and attached before any binding.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else if (convertView == null) {
			holder = new Holder();
			v = LayoutInflater.from(context).inflate(R.layout.item_add_address,
					null);
			holder.ad_name = (TextView) v.findViewById(R.id.ad_name);
			holder.ad_phone = (TextView) v.findViewById(R.id.ad_phone);
			holder.ad_adress = (TextView) v.findViewById(R.id.ad_adress);
			holder.ad_default = (ImageView) v.findViewById(R.id.ad_default);
			holder.ad_edit = (TextView) v.findViewById(R.id.ad_edit);
			holder.ad_del = (TextView) v.findViewById(R.id.ad_del);
			v.setTag(holder);
		}
		bean = new Addadressbean();
		bean = list.get(position);
		holder.ad_name.setText(bean.getAd_name());
		holder.ad_adress.setText(bean.getAd_adress());
		holder.ad_phone.setText(bean.getAd_phone());
		// The default flag is compared with the string "1": "1" shows the on drawable and any
		// other value the off drawable. Both branches set the background, so a reused row never
		// keeps the previous row's picture.
		if (bean.getAd_default().equals("1")) {
			holder.ad_default.setBackgroundResource(R.drawable.on);
		} else {
			holder.ad_default.setBackgroundResource(R.drawable.off);
		}
		// Listeners are set on every bind, replacing the ones a reused row had; they use only the
		// adapter's context, not the row's data.
		holder.ad_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastCompat.makeText(context, "编辑地址", Toast.LENGTH_SHORT).show();
			}
		});
		holder.ad_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastCompat.makeText(context, "删除地址", Toast.LENGTH_SHORT).show();
			}
		});
		return v;
	}

	class Holder {
		TextView ad_name;
		TextView ad_phone;
		TextView ad_adress;
		ImageView ad_default;
		TextView ad_del;
		TextView ad_edit;
	}

}
