/*
 * ListView adapter that shows the kind name of each ProductTypeShow in an item_more_list row. The
 * row's TextView is cached in a Holder stored as the view tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ProductTypeShow;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;

public class MoreListAdapter extends BaseAdapter {

    /**
     * The field is named List. In expressions such as List.size(), that name refers to this field,
     * not the java.util type.
     */
    private List<ProductTypeShow> List;
    private Context context;

    /**
     * Overwritten on every getView call, so it only ever holds the item most recently bound.
     */
    private ProductTypeShow bean;

    public MoreListAdapter(List<ProductTypeShow> List, Context context) {
        super();
        this.List = List;
        this.context = context;
    }


    @Override
    public int getCount() {
        return List.size();
    }

    @Override
    public Object getItem(int position) {
        return List.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        // A non-null convertView is assumed to come from this method, so its tag is a Holder.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_list, null);
            holder.list_name = (TextView) convertView.findViewById(R.id.item_more_type);
            convertView.setTag(holder);
        }

        bean = List.get(position);

        // The kind name goes through object2String before display.
        holder.list_name.setText(StringUtils.object2String(bean.getKind_NAME()));

        return convertView;

    }


    class Holder {

        TextView list_name;    //名称

    }

}
