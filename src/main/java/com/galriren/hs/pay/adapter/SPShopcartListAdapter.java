package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.SPProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表。每行：选中框、商品名、单价、数量、减/加/删除按钮。
 * 勾选框改动 SPProduct.selected（"1"/"0"）后回调 checkProductFromCart；
 * 加、减、删除只回调 ShopCarClickListener，数量的修改由页面处理。
 */
public class SPShopcartListAdapter extends BaseAdapter {

    private List<SPProduct> list = new ArrayList<SPProduct>();
    private Context context;
    private ShopCarClickListener listener;

    public SPShopcartListAdapter(Context context, ShopCarClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** 换一份数据（调用方随后 notifyDataSetChanged） */
    public void setData(List<SPProduct> list) {
        this.list = list == null ? new ArrayList<SPProduct>() : list;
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shopcart_product, null);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.spcart_check);
            holder.tvName = (TextView) convertView.findViewById(R.id.spcart_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.spcart_price);
            holder.tvNum = (TextView) convertView.findViewById(R.id.spcart_num);
            holder.btnMinus = (Button) convertView.findViewById(R.id.spcart_minus);
            holder.btnPlus = (Button) convertView.findViewById(R.id.spcart_plus);
            holder.btnDelete = (Button) convertView.findViewById(R.id.spcart_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SPProduct product = list.get(position);
        holder.tvName.setText(product.getGoodsName());
        holder.tvPrice.setText("¥" + product.getGoodsPrice());
        holder.tvNum.setText(product.getGoodsNum());
        holder.cbCheck.setChecked("1".equals(product.getSelected()));

        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = ((CheckBox) v).isChecked();
                product.setSelected(isCheck ? "1" : "0");
                if (listener != null) {
                    listener.checkProductFromCart(product, isCheck);
                }
            }
        });
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.minuProductFromCart(product);
                }
            }
        });
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.plusProductFromCart(product);
                }
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.deleteProductFromCart(product);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        CheckBox cbCheck;
        TextView tvName, tvPrice, tvNum;
        Button btnMinus, btnPlus, btnDelete;
    }

    /**
     * 购物车操作回调
     */
    public interface ShopCarClickListener {
        void minuProductFromCart(SPProduct product);

        void plusProductFromCart(SPProduct product);

        void checkProductFromCart(SPProduct product, boolean isCheck);

        void deleteProductFromCart(SPProduct product);
    }
}
