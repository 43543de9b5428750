/*
 * ListView adapter for the user's devices. Each item_mydevice row shows the name, the code, an
 * image loaded through xUtils, and a divider line. The four child views are cached in a Holder
 * stored as the row's tag and reused when the ListView recycles a row.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.Devicebean;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;

import org.xutils.x;

public class MyDeviceadapter extends BaseAdapter {

    private List<Devicebean> devList;
    private Context context;

    /**
     * Reassigned on each getView; it holds only the last bound device.
     */
    private Devicebean bean;

    public MyDeviceadapter(List<Devicebean> devList, Context context) {
        super();
        this.devList = devList;
        this.context = context;
    }


    @Override
    public int getCount() {
        return devList.size();
    }

    @Override
    public Object getItem(int position) {
        return devList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // Recycled rows reuse their cached Holder instead of inflating and looking up views again.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mydevice, null);
            holder.dev_name = (TextView) convertView.findViewById(R.id.dev_name);
            holder.dev_code = (TextView) convertView.findViewById(R.id.dev_code);
            holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        }

        bean = devList.get(position);


        holder.dev_name.setText(StringUtils.object2String(bean.getName()));
        holder.dev_code.setText(StringUtils.object2String(bean.getCode()));

        // The divider depends on the list size, not the position. With exactly one device it is
        // hidden; with two or more, every row, the last included, shows it.
        if (devList.size() == 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // The image is bound on every call, so a recycled row is pointed at this device's card
        // image rather than the previous one.
        x.image().bind(holder.img_photo, bean.getCardimg());

        return convertView;

    }


    class Holder {

        TextView dev_name;  //机器名称
        TextView dev_code;   //机器型号
        View view_line;
        ImageView img_photo;   //图标
    }

}
