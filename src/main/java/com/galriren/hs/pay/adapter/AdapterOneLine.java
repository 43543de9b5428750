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
 * 单行文字列表（筛选条件下拉列表），每行显示 Map 中 "ARG0" 的值。
 * 调用方直接改动传入的 list 后调用 notifyDataSetChanged。
 */
public class AdapterOneLine extends BaseAdapter {

    private List<Map<String, Object>> list;
    private Context context;

    public AdapterOneLine(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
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
        TextView tv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_one_line, null);
            tv = (TextView) convertView.findViewById(R.id.tv_one_line);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        tv.setText(StringUtils.object2String(list.get(position).get("ARG0")));
        return convertView;
    }
}
