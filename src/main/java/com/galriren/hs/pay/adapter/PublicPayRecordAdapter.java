/*
 * Shows public-payment records, one map per row, in the deal_record_item layout. Each map is read
 * by the keys ADATE, TXAMT, MAJORNO, PRDNAME and ORDSTATUSNAME, and each value is turned to text
 * with StringUtils.object2String. Views are found once per new row and cached in a ViewHolder kept
 * as the row's tag. Every call then rewrites the text, and the colours and sizes it sets, so those
 * values never carry over from an earlier position.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * 公共缴费-Adapter
 */
public class PublicPayRecordAdapter extends BaseAdapter{

	private List<Map<String,Object>> list;
	private Context context;
	public PublicPayRecordAdapter(Context context,List<Map<String,Object>> list) {
		this.list = list;
		this.context = context;
		
	}
	class ViewHolder{
		TextView	orderName,orderAmt;//交易日期  交易金额
		TextView  	proName,orderDate;//产品名称  编号
		TextView	orderStatus;//	订单状态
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
			holder.proName = (TextView)convertView.findViewById(R.id.tv_deal_record_pro); // 产品名称

            convertView.setTag(holder);
        }

        holder.orderName.setText(StringUtils.object2String(list.get(position).get("ADATE")));
		holder.orderName.setTextColor(Color.GRAY);
		holder.orderName.setTextSize(13);

        // The amount gets a yuan sign in front, e.g. a TXAMT of 12.5 shows as ￥12.5, given the
        // form object2String returns.
        holder.orderAmt.setText("￥" + StringUtils.object2String(list.get(position).get("TXAMT")));
        holder.orderAmt.setTextColor(Color.RED);

		// Values longer than 17 characters are cut to their first 17 characters plus "...", so a
		// 20-character value shows 17 characters and the dots. Values of 17 or fewer characters
		// pass unchanged.
		String majorNo = StringUtils.object2String(list.get(position).get("MAJORNO"));

		if (majorNo.length() > 17) {
			majorNo = majorNo.substring(0,17) + "...";
		}

		// The orderDate view shows this MAJORNO value rather than a date, in black at 16sp.
		holder.orderDate.setText(majorNo);

		holder.proName.setText(StringUtils.object2String(list.get(position).get("PRDNAME")));
		// Visibility is set on every bind because deal_record_item is shared with RecordAdapter,
		// which never sets this view.
		holder.proName.setVisibility(View.VISIBLE);
		holder.orderDate.setTextColor(Color.BLACK);
		holder.orderDate.setTextSize(16);

		holder.orderStatus.setText(StringUtils.object2String(list.get(position).get("ORDSTATUSNAME")));

		// setMinimumHeight takes pixels, so this is 70 px, not 70 dp.
		convertView.setMinimumHeight(70);
        
		return convertView;
	}

}
