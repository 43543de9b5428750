/*
 * Drives an endlessly scrolling feed of loan notices. getCount reports Integer.MAX_VALUE for a
 * non-empty list. getItem, getItemId and getView map each position back into the list with a
 * modulo, so rows repeat the list in a cycle.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.NewApplaySelBean;

import java.util.List;

public class NewPackageAdapter extends BaseAdapter {

    private NewApplaySelBean.REPBODYBean.RSPDATABean bean;
    private Context context;
    private List<NewApplaySelBean.REPBODYBean.RSPDATABean> newList;

    public NewPackageAdapter(Context context, List<NewApplaySelBean.REPBODYBean.RSPDATABean>
            newList) {
        super();
        this.context = context;
        this.newList = newList;
    }

    @Override
    public Object getItem(int position) {
        // Has no guard for an empty list, where the modulo would throw ArithmeticException. It
        // relies on getCount returning 0 then, so no position is ever requested.
        return newList.get(position % newList.size());
    }

    @Override
    public long getItemId(int position) {
        // Example: with 3 entries, position 7 gets id 1. The size check keeps an empty list from
        // dividing by zero.
        return newList.size() != 0 ? position % newList.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.new_package_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.meg = (TextView) convertView.findViewById(R.id.meg);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        }

        // A blank bean is created first and replaced only when entries exist. With an empty list
        // the row keeps whatever text it had.
        bean = new NewApplaySelBean.REPBODYBean.RSPDATABean();

        if (newList.size() != 0) {
            // Example: with 2 entries, position 5 shows entry 1.
            bean = newList.get(position % newList.size());

            holder.time.setText(bean.getLOANTIME());
            holder.phone.setText(bean.getPHONUMBER());
            holder.meg.setText("成功借款");
            // The loan amount is shown with "元" appended.
            holder.money.setText(bean.getLOANAMT() + "元");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        //借用Integer的最大值实现一个伪无限循环的Listview
        return newList.size() != 0 ? Integer.MAX_VALUE : 0;
    }

    class Holder {
        TextView time; //时间
        TextView phone;//手机号
        TextView meg; //留言
        TextView money;//贷款金额
    }

}
