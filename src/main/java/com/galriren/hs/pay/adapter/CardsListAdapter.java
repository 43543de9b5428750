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

import org.xutils.x;

import java.util.List;
import java.util.Map;

/**
 * 刷卡器型号宫格。每项 Map："title" 为名称，"drawableid" 为图标的网络地址（经 xUtils 加载）。
 */
public class CardsListAdapter extends BaseAdapter {

    private List<Map<String, Object>> list;
    private Context context;

    public CardsListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /** 换一份数据并刷新 */
    public void setList(List<Map<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_view_item, null);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.gvi_tv_item_pic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.gvi_tv_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = list.get(position);
        holder.tvTitle.setText(StringUtils.object2String(map.get("title")));
        x.image().bind(holder.ivPic, StringUtils.object2String(map.get("drawableid")));
        return convertView;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
    }
}
