/*
 * RecyclerView adapter for coupon rows. onCreateViewHolder inflates item_mine_coupon, and
 * CouponViewHolder looks up the container, amount and time views once, so later binds can reuse
 * them.
 */
package com.galriren.hs.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.hs.pay.R;

/**
 * description：优惠劵使用adapter
 */
public class UseCouponAdapter extends RecyclerView.Adapter<UseCouponAdapter.CouponViewHolder>{


    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * Its lookups run once in the constructor, and RecyclerView then reuses the holder across
     * positions.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder{
        LinearLayout ll_parent;
        TextView tv_coupon_amount;
        TextView tv_coupon_user_time;

        public CouponViewHolder(View view) {
            super(view);
            ll_parent = view.findViewById(R.id.ll_parent);
            tv_coupon_amount = view.findViewById(R.id.tv_coupon_amount);
            tv_coupon_user_time = view.findViewById(R.id.tv_coupon_user_time);
        }
    }
}
