/*
 * Shows bill-detail records, one map per row, in the deal_record_item layout that
 * PublicPayRecordAdapter also uses. Each map is read by TXAMT, ACTDAT, CASORDNO, CHTYPE and
 * ORDSTATUS through StringUtils.object2String. Views are looked up once per new row and cached in
 * the ViewHolder tag, then refilled on each call.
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

/**
 * 详单账单-Adapter
 */
public class RecordAdapter extends BaseAdapter{

	private List<Map<String,Object>> list;
	private Context context;
	public RecordAdapter(Context context,List<Map<String,Object>> list) {
		this.list = list;
		this.context = context;
		
	}
	class ViewHolder{
		TextView	orderName,orderAmt,orderDate,orderStatus;
		TextView	orderChtype;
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
		ViewHolder holder = null;
        if (convertView != null) {
        	holder = (ViewHolder) convertView.getTag();
        } else {
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.deal_record_item, null);
            
        	holder.orderName = (TextView)convertView.findViewById(R.id.tv_deal_record_name);
        	holder.orderAmt = (TextView)convertView.findViewById(R.id.tv_deal_record_amount);
        	holder.orderDate = (TextView)convertView.findViewById(R.id.tv_deal_record_date);
        	holder.orderStatus = (TextView)convertView.findViewById(R.id.tv_deal_record_status);
        	
        	// The CHTYPE value goes into the layout's view with id text1.
        	holder.orderChtype = (TextView)convertView.findViewById(R.id.text1);
        	
            convertView.setTag(holder);
        }
        
        // View names do not match the data: orderName shows TXAMT, orderAmt shows ACTDAT, and
        // orderDate shows CASORDNO.
        holder.orderName.setText(StringUtils.object2String(list.get(position).get("TXAMT")));
        String orderStatus = StringUtils.object2String(list.get(position).get("ORDSTATUS"));
        holder.orderAmt.setText(StringUtils.object2String(list.get(position).get("ACTDAT")));
        holder.orderDate.setText(StringUtils.object2String(list.get(position).get("CASORDNO")));
        holder.orderChtype.setText(StringUtils.object2String(list.get(position).get("CHTYPE")));
        // Only the exact text "00" counts as success and shows 交易成功. Any other text shows 交易失败.
        // Both branches set the status, so recycled rows never keep an old one.
        if ("00".equals(StringUtils.object2String(list.get(position).get("ORDSTATUS")))) {
			holder.orderStatus.setText("交易成功");
			
		}else {
			holder.orderStatus.setText("交易失败");
		}
        
		// This is in pixels: 70 px minimum row height.
		convertView.setMinimumHeight(70);
        
		return convertView;
	}

}
