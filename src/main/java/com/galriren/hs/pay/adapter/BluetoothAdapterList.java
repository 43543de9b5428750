package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 蓝牙设备列表（RecyclerView）。每项是一个 Map（值为 String 或 Object）：设备名 "name"、MAC 地址 "address"。
 * 行布局 bank_list_item_adapter：blia_tv_bank_name 显示名称，blia_tv_holder 显示地址，
 * 点击监听拿到的是整行 View，可从中取这两个 TextView 的文字。
 * 点一行时先回调 setOnClick 设置的 View.OnClickListener，再回调 ItemOnClickRCL.itemOnClick(行, 位置)。
 */
public class BluetoothAdapterList extends RecyclerView.Adapter<BluetoothAdapterList.ViewHolder> {

    private List<? extends Map<String, ?>> list;
    private Context context;
    private ItemOnClickRCL itemOnClickRCL;
    private View.OnClickListener onClickListener;

    public BluetoothAdapterList(List<? extends Map<String, ?>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** 换一份数据（不会自动刷新，调用方随后 notifyDataSetChanged） */
    public void setList(List<? extends Map<String, ?>> list) {
        this.list = list;
    }

    public List<? extends Map<String, ?>> getList() {
        return list;
    }

    public void setOnItemClick(ItemOnClickRCL itemOnClickRCL) {
        this.itemOnClickRCL = itemOnClickRCL;
    }

    public void setOnClick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bank_list_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Map<String, ?> map = list.get(position);
        holder.tvName.setText(StringUtils.object2String(map.get("name")));
        holder.tvAddress.setText(StringUtils.object2String(map.get("address")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                if (itemOnClickRCL != null) {
                    itemOnClickRCL.itemOnClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.blia_tv_bank_name);
            tvAddress = (TextView) itemView.findViewById(R.id.blia_tv_holder);
        }
    }

    /**
     * 列表项点击回调
     */
    public interface ItemOnClickRCL {
        void itemOnClick(View view, int position);
    }
}
