/*
 * Shows charge records held as maps, one trans_charge_item row per map. When no recycled view is
 * passed in, getView inflates a row and caches its five TextViews in a ViewHolder tag. It then
 * fills them from the keys PRDORDNO, NETRECAMT, ACTDAT, ORDSTATUSNAME and TAUDITSTATUSNAME, each
 * passed through StringUtils.object2String. The list is kept by reference and read again on every
 * bind.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class TransChargeRecordAdapter extends BaseAdapter {
    private Context context; 
    private List<Map<String, Object>> list;
    public TransChargeRecordAdapter(Context context, List<Map<String, Object>> list){
    	this.context=context;
    	this.list = list;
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
		ViewHolder viewHolder = null;
		// Only a fresh row pays for the inflate and the lookups; a recycled row gets its holder
		// back from the tag.
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.trans_charge_item, null);
			viewHolder.orderName = (TextView)convertView.findViewById(R.id.tv_trans_charge_name);
			viewHolder.orderAmt=(TextView)convertView.findViewById(R.id.tv_trans_charge_balance);
			viewHolder.orderDate=(TextView)convertView.findViewById(R.id.tv_trans_charge_date);
			viewHolder.orderStatus=(TextView)convertView.findViewById(R.id.tv_trans_charge_status);		
			viewHolder.failsmr=(TextView)convertView.findViewById(R.id.tv_trans_charge_audit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field is reset from the map at this position, so a recycled row keeps no text from
		// its previous item; the amount is the converted NETRECAMT with a ¥ in front.
		viewHolder.orderName.setText(StringUtils.object2String(list.get(position).get("PRDORDNO")));
		viewHolder.orderAmt.setText("¥"+StringUtils.object2String(list.get(position).get("NETRECAMT")));
		viewHolder.orderDate.setText(StringUtils.object2String(list.get(position).get("ACTDAT")));
		viewHolder.orderStatus.setText(StringUtils.object2String(list.get(position).get("ORDSTATUSNAME")));
		viewHolder.failsmr.setText(StringUtils.object2String(list.get(position).get("TAUDITSTATUSNAME")));
		// setMinimumHeight takes raw pixels, so this 70 is not scaled by screen density.
		convertView.setMinimumHeight(70);
		return convertView;
	}
	/**
	 * Holds the five text views of one row so that binding needs no lookups.
	 */
	class ViewHolder{
		TextView orderName;
		TextView orderAmt;
		TextView orderDate;
		TextView orderStatus;
		TextView failsmr;
	}
}
