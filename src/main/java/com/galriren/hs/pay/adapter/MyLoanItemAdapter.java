/*
 * Shows loan application records in my_loan_item rows. Each record is a map read by the fixed keys
 * CREDCHK_ID, CREA_DATE, CHK_DATE and STATUS, plus FJPATH for an image loaded through
 * LoadImageXutils. Row views are cached in a HolderView tag and reused on recycling.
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
import com.galriren.hs.pay.utils.LoadImageXutils;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MyLoanItemAdapter extends BaseAdapter {

    /**
     * The caller's list reference is stored, not copied. Changes the caller makes to it show up
     * once the adapter is asked to refresh.
     */
    private List<Map<String, Object>> list;
    private Context context;

    public MyLoanItemAdapter(Context context, List<Map<String, Object>> list) {
        super();
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reads the list directly, so the list must be non-null from construction on.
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
        HolderView holderView = null;
        // A non-null convertView came from this method and already carries a HolderView tag.
        if (convertView != null) {
            holderView = (HolderView) convertView.getTag();
        } else {
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_loan_item, null);
            holderView.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holderView.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holderView.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holderView.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holderView.icon = (ImageView) convertView.findViewById(R.id.icon_pic);
            convertView.setTag(holderView);
        }
        // The four text values and the image path below go through object2String.
        Map<String, Object> map = list.get(position);
        holderView.tv1.setText(StringUtils.object2String(map.get("CREDCHK_ID")));//申请编号
        holderView.tv2.setText(StringUtils.object2String(map.get("CREA_DATE")));//申请时间
        holderView.tv3.setText(StringUtils.object2String(map.get("CHK_DATE")));//审核时间
        holderView.tv4.setText(StringUtils.object2String(map.get("STATUS")));//审核结果

        // FJPATH may be absent or null in a map; object2String handles that case.
        LoadImageXutils.LoadImage(holderView.icon, StringUtils.object2String(map.get("FJPATH")));

        // The same row view is returned whether it was inflated or recycled.
        return convertView;
    }

    /**
     * Holds the four text views and the icon so they are looked up once per inflated row.
     */
    class HolderView {

        TextView tv1; //申请编号
        TextView tv2;  //申请时间
        TextView tv3; //审核时间
        TextView tv4; //审核结果
        ImageView icon;//图片
    }
}
