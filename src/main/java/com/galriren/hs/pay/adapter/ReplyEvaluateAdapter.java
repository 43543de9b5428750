/*
 * Lists replies to a product comment, one EvaluateBean per row, showing text, user name, purchase
 * date and comment date from item_reply_evaluate. Child views are found once per new row and
 * stored in a Holder as the view's tag, so recycled rows skip the lookups and only have their text
 * reset.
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

import java.util.List;

/**
 * 产品信息-产品评论-Adapter
 */
public class ReplyEvaluateAdapter extends BaseAdapter{
	/**
	 * getCount calls size() on this list directly, so it must be non-null.
	 */
	private List<EvaluateBean> list = null;
	private EvaluateBean bean;
	private Context context;
	public ReplyEvaluateAdapter(List<EvaluateBean> list,Context context) {
		this.list = list;
		this.context = context;		
	}
	class Holder{
		TextView evaluate_text,evaluate_name,pay_date,right_date;      /*评论文本信息,用户,购买时间,评论时间*/
		ImageView evaluate_sex; /*性别图标*/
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
		// A recycled row carries its Holder as its tag from the branch below, so the findViewById
		// calls run once per inflated row.
		if (convertView != null) {
			holder = (Holder)convertView.getTag();
		}else{
			holder = new Holder();			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_reply_evaluate, null);
			holder.evaluate_text = (TextView)convertView.findViewById(R.id.evaluate_text);
			holder.evaluate_name = (TextView)convertView.findViewById(R.id.evaluate_name);
			holder.pay_date = (TextView)convertView.findViewById(R.id.pay_date);
			holder.evaluate_sex = (ImageView)convertView.findViewById(R.id.evaluate_sex);
			holder.right_date = (TextView)convertView.findViewById(R.id.right_date);
			convertView.setTag(holder);			
		}		
		//根据position获取分类的实体
		bean = new EvaluateBean();
		// The bean field is overwritten on every call and holds only the row most recently bound.
		bean = list.get(position);
		holder.evaluate_text.setText(bean.getEv_info());
		holder.evaluate_name.setText(bean.getEv_name());
		holder.pay_date.setText(bean.getEv_paydate());
		holder.right_date.setText(bean.getEv_date());
		return convertView;
	}
}
