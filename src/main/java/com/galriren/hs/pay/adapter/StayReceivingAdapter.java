/*
 * Shows OrderStayBean rows in the item_stay_receving layout through a classic BaseAdapter. getView
 * reuses a recycled view's Holder tag or inflates the layout and caches its child views, then
 * fills organ, state, info, paid amount, type, tracking number and date texts from the bean at
 * that position. The bean field is overwritten on every call and keeps the last row drawn.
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

public class StayReceivingAdapter extends BaseAdapter {
    private Context context;
    private List<OrderStayBean> list;
    private OrderStayBean bean;

    public StayReceivingAdapter(List<OrderStayBean> list, Context context) {
        this.list = list;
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
        // A recycled view carries its Holder tag, so inflation and lookups run only for new views.
        if (view != null) {
            holder = (Holder) view.getTag();
        } else {

            if (view == null) {
                holder = new Holder();
                view = LayoutInflater.from(context).inflate(
                        R.layout.item_stay_receving, null);

                holder.stay_organ = (TextView) view
                        .findViewById(R.id.or_organ);
                // View ids differ from holder names: tracking_number backs stay_ydnum, or_shifu
                // backs stay_sfk, or_trypuy backs stay_type and or_img backs stay_img.
                holder.stay_ydnum = (TextView) view
                        .findViewById(R.id.tracking_number);
                holder.stay_date = (TextView) view
                        .findViewById(R.id.stay_date);
                holder.stay_state = (TextView) view
                        .findViewById(R.id.text_allstate);

                holder.or_info = (TextView) view
                        .findViewById(R.id.or_info);

                holder.stay_sfk = (TextView) view
                        .findViewById(R.id.or_shifu);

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
        // A ">" is appended after the organ text; string concatenation turns a null getter result
        // into the text "null" here and in the paid-amount line.
        holder.stay_organ.setText(bean.getStay_organ()+">");
        holder.stay_state.setText(bean.getStay_state());
        holder.or_info.setText(bean.getStay_info());
        // The paid amount gets a fixed label and currency sign in front, so the bean should carry
        // only the number.
        holder.stay_sfk.setText("实付:￥"+bean.getStay_sfk());
        holder.stay_type.setText(bean.getStay_type());
        // These three values go to setText as returned; a null one shows as empty text.
        holder.stay_ydnum.setText(bean.getStay_ydnum());
        holder.stay_date.setText(bean.getStay_date());
        return view;
    }

    /**
     * Caches child views per inflated row and is stored as the view's tag; only fields assigned in
     * getView hold views.
     */
    class Holder {
        TextView stay_organ; //*供应商id
        TextView stay_state;//判断进行类型

        TextView or_info;  //*物品信息
        TextView stay_ydnum;//*订单编号
        TextView stay_type;//*再次购买
        TextView stay_date;
        TextView stay_spsl;//商品数量
        TextView stay_sfk;//实付款

        ImageView stay_image_or;//物品图片
        ImageView stay_img;// *显示图片
        GridView grid_staypay;

    }
}
