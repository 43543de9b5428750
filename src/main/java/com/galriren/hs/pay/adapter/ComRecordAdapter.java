package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 理财 / 专项资金记录列表（800268 / 800269 的 GRP 行）。
 * 每行：名称 PRDNAME、金额 TXAMT、日期 ACTDAT、状态 ORDSTATUSNAME、订单号 PRDORDNO。
 */
public class ComRecordAdapter extends BaseAdapter {

    private ArrayList<Map<String, Object>> list;
    private Context context;

    public ComRecordAdapter(Context context, ArrayList<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    class ViewHolder {
        TextView name, amount, date, status, orderNo;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.deal_record_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_deal_record_name);
            holder.amount = (TextView) convertView.findViewById(R.id.tv_deal_record_amount);
            holder.date = (TextView) convertView.findViewById(R.id.tv_deal_record_date);
            holder.status = (TextView) convertView.findViewById(R.id.tv_deal_record_status);
            holder.orderNo = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        holder.name.setText(StringUtils.object2String(map.get("PRDNAME")));
        holder.amount.setText("¥" + StringUtils.object2String(map.get("TXAMT")));
        holder.date.setText(StringUtils.object2String(map.get("ACTDAT")));
        holder.status.setText(StringUtils.object2String(map.get("ORDSTATUSNAME")));
        holder.orderNo.setText(StringUtils.object2String(map.get("PRDORDNO")));
        return convertView;
    }
}
