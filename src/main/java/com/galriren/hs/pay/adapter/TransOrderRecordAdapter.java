/*
 * Shows transfer order records held as maps, one trans_record_item row per map. Rows are reused
 * through a ViewHolder stored in the view's tag. Each bind writes the order number, time, balance
 * and status name from the map, passing each value through StringUtils.object2String. The balance
 * stays visible only for orders whose ORDSTATUS is 02.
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

public class TransOrderRecordAdapter extends BaseAdapter {
    private Context context; 
    private List<Map<String, Object>> list;
    public TransOrderRecordAdapter(Context context, List<Map<String, Object>> list){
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
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.trans_record_item, null);
			viewHolder.trsordno = (TextView)convertView.findViewById(R.id.tv_trans_record_no);
			viewHolder.ordertime=(TextView)convertView.findViewById(R.id.tv_trans_record_date);
			viewHolder.ordbalance=(TextView)convertView.findViewById(R.id.tv_trans_record_balance);
			viewHolder.ordstatus=(TextView)convertView.findViewById(R.id.tv_trans_record_status);	
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All fields are rewritten on every bind, so a recycled row shows nothing from its
		// previous item.
		viewHolder.trsordno.setText(StringUtils.object2String(list.get(position).get("TRSORDNO")));
		viewHolder.ordertime.setText(StringUtils.object2String(list.get(position).get("ORDTIME")));
		viewHolder.ordbalance.setText("¥"+StringUtils.object2String(list.get(position).get("ORDBALANCE")));
		viewHolder.ordstatus.setText(StringUtils.object2String(list.get(position).get("ORDSTATUSNAME")));
		// Clears the balance set above unless ORDSTATUS converts to exactly "02", so an order with
		// status 01 shows no amount; because this runs on every bind, reused rows are handled the
		// same way.
		if(!"02".equals(StringUtils.object2String(list.get(position).get("ORDSTATUS")))){
			viewHolder.ordbalance.setText("");
		}
		// The height is in raw pixels, so 70 is not adjusted for screen density.
		convertView.setMinimumHeight(70);
		return convertView;
	}
	class ViewHolder{
		TextView trsordno;
		TextView ordertime;
		TextView ordbalance;
		TextView ordstatus;
		TextView failsmr;
	}
}
