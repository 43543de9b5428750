/*
 * Binds DATABean loan records to loan_items rows in an AdapterView. Count and items come straight
 * from the list given to the constructor. getView inflates a row only when no recycled view is
 * available and caches seven text views in a Holder stored as the row's tag. It then writes
 * labelled status, amount and date lines plus raw received amount, mark and remark values.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ListLoansBean.REPBODYBean.RSPDATABean.DATABean;

import java.util.List;

/**
 * 我的借款列表的适配器
 *
 */
public class LoanManagerAdapter extends BaseAdapter {
	private Context context;
	private List<DATABean> loanList;
	private DATABean bean;

	public LoanManagerAdapter(List<DATABean> loanList, Context context) {
		this.loanList = loanList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return loanList.size();
	}

	@Override
	public Object getItem(int position) {
		return loanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// A recycled row already carries its Holder, so the findViewById lookups run once per
		// inflated row only.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();

		} else if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.loan_items, null);
			holder.loanMoney = (TextView) convertView.findViewById(R.id.loanmoney);
			holder.loanTime = (TextView) convertView.findViewById(R.id.loantime);
			holder.loanStauts = (TextView) convertView.findViewById(R.id.loanstauts);
			holder.loandetails = (TextView) convertView.findViewById(R.id.loandetails);
			holder.lendingLoan = (TextView) convertView.findViewById(R.id.lendingLoan);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.details = (TextView) convertView.findViewById(R.id.details);

			convertView.setTag(holder);
		}

		bean = new DATABean();
		// A null list entry is rendered from a freshly constructed DATABean instead, so the row
		// still gets filled rather than throwing.
		if (loanList.get(position) != null) {
			bean = loanList.get(position);
		}

		holder.loanStauts.setText("借款状态：" + bean.getORDSTATUS());
		// Example: a TXAMT of 500 produces "借款金额：500元".
		holder.loanMoney.setText("借款金额：" + bean.getTXAMT() + "元");
		holder.loanTime.setText("借款时间：" + bean.getORDDATE());
		holder.loandetails.setText("详情");
		// Concatenating with "" turns each value into a String for setText, including the text
		// "null" when the value is null.
		holder.lendingLoan.setText(bean.getNETRECAMT() + "");
		holder.score.setText(bean.getMARK() + "");
		holder.details.setText(bean.getREMARK() + "");

		return convertView;
	}

	/**
	 * Per-row cache of the seven text views, kept in the row's tag.
	 */
	class Holder {
		TextView loanMoney;
		TextView loanTime;
		TextView loanStauts;
		TextView loandetails;
		TextView lendingLoan;
		TextView score;
		TextView details;
	}
}
