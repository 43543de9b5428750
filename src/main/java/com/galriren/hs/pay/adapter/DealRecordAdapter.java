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
 * 交易记录列表（800017 / 900017 的 GRP 行）。
 * 每行：交易类型 TRANSORTNAME、金额 TXAMT、时间 ORDERDATE、状态 ORDSTATUSNAME、订单号 PRDORDNO。
 */
public class DealRecordAdapter extends BaseAdapter {

    private ArrayList<Map<String, Object>> list;
    private Context context;

    public DealRecordAdapter(Context context, ArrayList<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    static class ViewHolder {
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
        bind(holder, list.get(position));
        return convertView;
    }

    /** Fills one row; the other record lists show other fields of their rows in the same places. */
    protected void bind(ViewHolder holder, Map<String, Object> map) {
        holder.name.setText(StringUtils.object2String(map.get("TRANSORTNAME")));
        holder.amount.setText("¥" + StringUtils.object2String(map.get("TXAMT")));
        holder.date.setText(StringUtils.object2String(map.get("ORDERDATE")));
        holder.status.setText(StringUtils.object2String(map.get("ORDSTATUSNAME")));
        holder.orderNo.setText(StringUtils.object2String(map.get("PRDORDNO")));
    }
}
