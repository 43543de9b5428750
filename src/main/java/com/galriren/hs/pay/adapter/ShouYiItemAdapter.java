/*
 * Lists rows held as string-keyed maps, four columns each, through a classic BaseAdapter. getView
 * reuses a recycled view and its HolderView tag when offered, otherwise inflates shou_yi_item and
 * caches the four TextViews. WHENDAYPRI, DFEERAT and PROFITMONEY are shown as text, while
 * PROFITDATE is parsed as yyyyMMdd and redisplayed as yyyy-MM-dd.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShouYiItemAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public ShouYiItemAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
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
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids do not follow a row when the list is reordered.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        HolderView holder = null;

        // A recycled view already has its HolderView tag, so inflation and lookups run only for
        // new views.
        if (convertView != null) {
            holder = (HolderView) convertView.getTag();
        } else {
            holder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shou_yi_item, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(holder);
        }

        Map<String, Object> map = list.get(position);

        String date = StringUtils.object2String(map.get("PROFITDATE"));
        // Both formatters are created on each call rather than shared between rows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // If PROFITDATE does not parse, the raw value is shown in the date view for this row.
        holder.tv2.setText(StringUtils.object2String(map.get("WHENDAYPRI")));
        holder.tv3.setText(StringUtils.object2String(map.get("DFEERAT")));
        holder.tv4.setText(StringUtils.object2String(map.get("PROFITMONEY")));
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month such as 13 rolls
            // into the next year instead of failing, and characters after the eighth digit are
            // ignored rather than rejected.
            Date date2 = sdf.parse(date);
            // The Calendar round-trip leaves the instant unchanged, so sdf2 formats the same
            // moment sdf parsed: eight digits gain hyphens after the year and month.
            Calendar c = Calendar.getInstance();
            c.setTime(date2);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            holder.tv1.setText(sdf2.format(c.getTime()));
        } catch (ParseException e) {
            holder.tv1.setText(date);
        }

        return convertView;
    }

    class HolderView {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
    }

}
