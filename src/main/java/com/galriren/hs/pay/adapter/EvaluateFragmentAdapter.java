/*
 * Binds a list of EvaluateBean entries to rows of the item_frag_evaluate layout for an
 * AdapterView. getCount and getItem read the caller's list directly, so changes to that list show
 * up in the next count. getView inflates a row only when no recycled view is offered. It caches
 * the looked-up child views in a Holder stored as the row's tag, then copies the bean's text
 * fields and star rating into those views.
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
import com.galriren.hs.pay.beans.EvaluateBean;
import com.galriren.hs.pay.widget.RatingBarVIew;

import java.util.List;

public class EvaluateFragmentAdapter extends BaseAdapter {
	private List<EvaluateBean> list;
	private Context context;
	private EvaluateBean bean;

	public EvaluateFragmentAdapter(List<EvaluateBean> list, Context context) {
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

	/**
	 * Fills one row for the given position, reusing convertView when the AdapterView passes one
	 * in.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// A recycled row already carries the Holder stored in its tag, so the findViewById lookups
		// are skipped for it.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();

		} else if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_frag_evaluate, null);
			holder = new Holder();
			holder.evaluate_text = (TextView) convertView.findViewById(R.id.evaluate_text);
			holder.evaluate_plsl = (TextView) convertView.findViewById(R.id.evaluate_plsl);
			holder.evaluate_name = (TextView) convertView.findViewById(R.id.evaluate_name);
			holder.pay_date = (TextView) convertView.findViewById(R.id.pay_date);
			holder.evaluate_sex = (ImageView) convertView.findViewById(R.id.evaluate_sex);
			holder.right_date = (TextView) convertView.findViewById(R.id.right_date);
			holder.rating = (RatingBarVIew) convertView.findViewById(R.id.rating_xx);
			convertView.setTag(holder);
		}

		bean = new EvaluateBean();
		bean = list.get(position);

		holder.evaluate_text.setText(bean.getEv_info());
		holder.evaluate_plsl.setText(bean.getEv_plsl());
		holder.evaluate_name.setText(bean.getEv_name());
		holder.pay_date.setText(bean.getEv_paydate());
		holder.right_date.setText(bean.getEv_date());
		// Clicks on the rating bar are switched off, which makes it display-only.
		holder.rating.setIsResponseClickListener(false);
		// The rating arrives as a string and must be a whole number: "4" passes 4 to checkStart,
		// while a value such as "4.5" makes Integer.parseInt throw NumberFormatException for the
		// row.
		holder.rating.checkStart(Integer.parseInt(bean.getEv_rat()));

		return convertView;
	}

	/**
	 * Per-row cache of child views, kept in the row's tag so it is reused together with the row.
	 */
	class Holder {
		RatingBarVIew rating;
		ImageView evaluate_sex;
		TextView evaluate_text;
		TextView pay_date;
		TextView evaluate_name;
		TextView evaluate_plsl;
		TextView right_date;
	}

}
