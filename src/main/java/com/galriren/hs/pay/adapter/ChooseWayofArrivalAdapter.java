package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值到账方式（800250 的 TTYPES）单选列表，与 RateTypeAdapter 同样式。
 * 每行显示 TTYPENAME（没有时显示 TTYPE）；intList 第一个元素是选中的位置。
 * setmList / setIntList 之后立即刷新。
 */
public class ChooseWayofArrivalAdapter extends BaseAdapter {

    private List<Map<String, Object>> mList;
    private ArrayList<Integer> intList;
    private Context context;

    public ChooseWayofArrivalAdapter(List<Map<String, Object>> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setIntList(ArrayList<Integer> intList) {
        this.intList = intList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rate_type, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_rate_type);
            holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_rate_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = mList.get(position);
        String name = StringUtils.object2String(map.get("TTYPENAME"));
        if ("".equals(name)) {
            name = StringUtils.object2String(map.get("TTYPE"));
        }
        holder.tvName.setText(name);
        if (intList != null && intList.size() != 0 && intList.get(0) == position) {
            holder.ivSelect.setImageResource(R.mipmap.icon_select_rate_checked);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.icon_select_rate_normal);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        ImageView ivSelect;
    }
}
