/*
 * Feeds a list widget with one row per EvaluateBean, showing its comment text, its count and a
 * star rating. getView inflates item_info_evaluate only when no recycled row is given, keeps the
 * looked-up child views in a Holder stored as the row's tag, and on every call refills them from
 * the bean at that position. The rating widget is told to ignore clicks, so it only displays the
 * score.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.EvaluateBean;
import com.galriren.hs.pay.widget.RatingBarVIew;

import java.util.List;

/**
 * 产品信息-产品评论-Adapter
 */
public class ProductEvaluateAdapter extends BaseAdapter{
	/**
	 * The list is kept by reference and read on each call, so it must be non-null; getCount calls
	 * size() on it directly.
	 */
	private List<EvaluateBean> list = null;
	private EvaluateBean bean;
	private Context context;
	public ProductEvaluateAdapter(List<EvaluateBean> list,Context context) {
		this.list = list;
		this.context = context;		
	}
	class Holder{
		TextView evaluate_text,evaluate_num;      /*评论文本信息,评论数目*/
		RatingBarVIew rating;   /*评分*/
		GridView grid_evaluate;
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
		Holder holder;
		// A recycled row already carries its Holder as its tag, so the view lookups are skipped;
		// only a new row is inflated, with no parent, and tagged below.
		if (convertView != null) {
			holder = (Holder)convertView.getTag();
		}else{
			holder = new Holder();			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info_evaluate, null);
			holder.evaluate_text = (TextView)convertView.findViewById(R.id.evaluate_text);
			holder.evaluate_num = (TextView)convertView.findViewById(R.id.evaluate_num);
			holder.rating = (RatingBarVIew)convertView.findViewById(R.id.rating_xx);
			holder.grid_evaluate = (GridView)convertView.findViewById(R.id.grid_evaluate);
			convertView.setTag(holder);			
		}		
		//根据position获取分类的实体
		bean = new EvaluateBean();
		bean = list.get(position);
		holder.evaluate_text.setText(bean.getEv_info());
		holder.evaluate_num.setText(bean.getEv_num());
		holder.rating.setIsResponseClickListener(false);
		// The rating string must parse as a decimal int, e.g. "4" gives checkStart(4); a null or
		// non-numeric value throws NumberFormatException while the row is bound.
		holder.rating.checkStart(Integer.parseInt(bean.getEv_rat()));
		return convertView;
	}
}
