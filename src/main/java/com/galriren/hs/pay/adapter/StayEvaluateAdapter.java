/*
 * Shows OrderStayBean rows in the item_stay_evaluate layout, setting the info and type texts from
 * each bean. getView inflates only when no recycled view is offered and caches the child views in
 * a Holder tag. The bean field is overwritten on every getView call and afterwards refers to the
 * last row drawn.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.OrderStayBean;

import java.util.List;

public class StayEvaluateAdapter extends BaseAdapter {
    private Context context;
    private List<OrderStayBean> list;
    private OrderStayBean bean;

    public StayEvaluateAdapter(List<OrderStayBean> list, Context context) {
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a row when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        if (view != null) {
            // A recycled view carries the Holder set below, so its child views are reused without
            // new lookups.
            holder = (Holder) view.getTag();
        } else {

            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_stay_evaluate, null);

                // View ids differ from holder names: or_trypuy backs stay_type and or_img backs
                // stay_img.
                holder.or_info = (TextView) view
                        .findViewById(R.id.or_info);
                holder.stay_type = (TextView) view
                        .findViewById(R.id.or_trypuy);

                holder.stay_img = (ImageView) view
                        .findViewById(R.id.or_img);
                holder.grid_staypay=(GridView)view.findViewById(R.id.grid_staypay);


                view.setTag(holder);
            }
        }
        // The fresh bean is replaced at once by the list element, so the field holds the row at
        // position i.
        bean = new OrderStayBean();
        bean=list.get(i);
        holder.or_info.setText(bean.getStay_info());
        holder.stay_type.setText(bean.getStay_type());
        return view;
    }
    /**
     * Caches child views per inflated row; it is stored as the view's tag so recycled views skip
     * findViewById.
     */
    class Holder {
        TextView or_info;  //*物品信息
        TextView stay_type;//*再次购买

        ImageView stay_img;// *显示图片
        GridView grid_staypay;

    }
}
