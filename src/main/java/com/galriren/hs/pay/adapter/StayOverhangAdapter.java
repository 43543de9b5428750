/*
 * Renders ORDERITEMSBean entries from a TestEntity response in the item_stay_overhang layout via a
 * classic BaseAdapter. getView reuses a recycled view's Holder tag or inflates and caches the
 * child views, then sets a fixed status text, the item's COUNT and a fixed action text. getCount
 * logs the list size each time it is asked. The bean field is rewritten on every getView call and
 * keeps the last row drawn.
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
import com.galriren.hs.pay.beans.TestEntity;
import com.galriren.hs.pay.utils.L;

import java.util.List;

public class StayOverhangAdapter extends BaseAdapter {
    private Context context;
    private List<TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean> list;
    private TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean bean;

    @Override
    public int getCount() {
        // ListView asks for the count on each layout pass, so this line logs repeatedly while
        // scrolling.
        L.e("list.size()",""+list.size());
        return list.size();
    }

    public StayOverhangAdapter(List<TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean> list, Context context) {
        this.list = list;
        this.context=context;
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
                        R.layout.item_stay_overhang, null);

                // View ids differ from holder names: or_organ, text_allstate, order_text_num,
                // order_text_money, order_text_freight, or_trypuy and or_img back the fields in
                // this order.
                holder.stay_organ = (TextView) view
                        .findViewById(R.id.or_organ);
                holder.stay_state = (TextView) view
                        .findViewById(R.id.text_allstate);

                holder.or_info = (TextView) view
                        .findViewById(R.id.or_info);

                holder.stay_spsl = (TextView) view
                        .findViewById(R.id.order_text_num);
                holder.stay_sfk = (TextView) view
                        .findViewById(R.id.order_text_money);
                holder.stay_yf = (TextView) view
                        .findViewById(R.id.order_text_freight);
                holder.stay_type = (TextView) view
                        .findViewById(R.id.or_trypuy);

                holder.stay_img = (ImageView) view
                        .findViewById(R.id.or_img);
                holder.grid_staypay=(GridView)view.findViewById(R.id.grid_staypay);


                view.setTag(holder);
            }
        }
        // A null element leaves the fresh default bean in place, so the row still renders with
        // that bean's COUNT instead of reading from null.
        bean = new TestEntity.REPBODYBean.RSPDATABean.ORDERITEMSBean();
        if(list.get(i)!=null){
            bean=list.get(i);
        }
        // Status and action texts are the same literals on every row, whatever the bean holds.
        holder.stay_state.setText("已完成");
        // Appending an empty string makes COUNT text; passing an int straight to setText would be
        // read as a string resource id.
        holder.or_info.setText(bean.getCOUNT()+"");
        holder.stay_type.setText("再次购买");
        return view;
    }
    /**
     * Caches child views per inflated row and is stored as the view's tag; fields without a
     * findViewById above stay null.
     */
    class Holder{
        TextView stay_organ; //*供应商id
        TextView stay_state;//判断进行类型

        TextView or_info;  //*物品信息
        TextView stay_type;//*再次购买
        TextView stay_spsl;//商品数量
        TextView stay_sfk;//实付款
        TextView stay_yf;//运费

        ImageView stay_image_or;//物品图片
        ImageView stay_img;// *显示图片
        GridView grid_staypay;


    }
}
