/*
 * Displays rows held as string-keyed maps in a classic BaseAdapter. getView inflates share_friend
 * only when no recycled view is offered, caches its four TextViews in a HolderView tag, then fills
 * them from CUST_NAME, CUST_LOGIN, RECOMMTIME and USR_STATUS through StringUtils.object2String.
 * Count and items are read live from the constructor's list, so edits to that list appear once the
 * owner calls notifyDataSetChanged.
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

public class ShareFriendAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public ShareFriendAdapter(Context context, List<Map<String, Object>> list) {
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

        // A recycled view was inflated here before and carries its HolderView tag, so inflation
        // and findViewById are skipped.
        if (convertView != null) {
            holder = (HolderView) convertView.getTag();
        } else {
            holder = new HolderView();
            // Inflating with a null parent means the root's layout params from share_friend are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.share_friend, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            convertView.setTag(holder);
        }

        Map<String, Object> map = list.get(position);
        // Map values are plain Objects; object2String turns each into text, and a key absent from
        // the map passes null to it.
        holder.tv1.setText(StringUtils.object2String(map.get("CUST_NAME")));
        holder.tv2.setText(StringUtils.object2String(map.get("CUST_LOGIN")));
        holder.tv3.setText(StringUtils.object2String(map.get("RECOMMTIME")));
        holder.tv4.setText(StringUtils.object2String(map.get("USR_STATUS")));
        return convertView;
    }

    class HolderView {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
    }

}
