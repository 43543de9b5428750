/*
 * Lists rate channels as "name(value)" rows, with a checked icon on at most one row. The checked
 * row is the first entry of selectList, which is set from outside. Rows are inflated from
 * item_rate_type and their views are bound by Butter Knife through ViewHolder. The setters only
 * swap references, so notifyDataSetChanged must follow for the list to redraw.
 */
package com.galriren.hs.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.RateType;

import java.util.ArrayList;

public class RateTypeAdapter extends BaseAdapter {
    private ArrayList<RateType> mList;
    private LayoutInflater inflater;
    /**
     * Only index 0 is read, as the position of the checked row. A null or empty list means no row
     * is checked.
     */
    private ArrayList<Integer> selectList;


    public RateTypeAdapter(ArrayList<RateType> list) {
        this.mList = list;

    }

    public void setmList(ArrayList<RateType> mList) {
        this.mList = mList;
    }



    public void setSelectList(ArrayList<Integer> selectList) {
        this.selectList = selectList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are not reached for it.
        return mList==null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rate_type, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // A channel with name A and value 0.6 shows as A(0.6).
        mViewHolder.tvRateType.setText(mList.get(position).getCHANNELNAME()+"("+mList.get(position).getCHANNELVALUE()+")");
        if(selectList!=null&&selectList.size()!= 0){
            // The Integer at index 0 is unboxed to int for this comparison, so a null first entry
            // throws NullPointerException.
            if(selectList.get(0)==position){
                mViewHolder.ivRateSelect.setImageResource(R.mipmap.icon_select_rate_checked);
            }else{
                mViewHolder.ivRateSelect.setImageResource(R.mipmap.icon_select_rate_normal);
            }

        }else{
            // Every branch sets the icon, so a recycled row never keeps a checked icon from
            // another position.
            mViewHolder.ivRateSelect.setImageResource(R.mipmap.icon_select_rate_normal);
        }
        return convertView;
    }



    static class ViewHolder {

        @BindView(R.id.tv_rate_type)
        TextView tvRateType;
        @BindView(R.id.iv_rate_select)
        ImageView ivRateSelect;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
