/*
 * Binds each coupon record from a UsedCoupon page into an item_mine_coupon row. The row shows the
 * validity range, then the amount with a small currency sign and large digits, then a background
 * and overlay icon chosen by isCanUsed. BaseQuickAdapter calls convert once for every row it
 * binds.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.UsedCoupon;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MineCouponAdapter extends BaseQuickAdapter<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean, BaseViewHolder> {

    /**
     * Used only to look up the two background drawables in convert.
     */
    private Context context;
    private String  amount;
    private ArrayList<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> couponList;

    public MineCouponAdapter(List<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> data, Context context,
                             String amount) {
        super(R.layout.item_mine_coupon, data);
        this.context = context;
        this.amount = amount;
    }

    @Override
    protected void convert(BaseViewHolder helper, UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean bean) {

        // The leading "" forces string concatenation, so the start and end values are joined as-is
        // with a hyphen; a null getter result prints as "null".
        helper.setText(R.id.tv_coupon_user_time, "" + bean.getVALID_DAY_START() + "-" + bean.getVALID_DAY_END());


        String string = "\uffe5" + bean.getREDPK_AMT();
        SpannableString spannableString = new SpannableString(string);
        // AbsoluteSizeSpan(int) sizes are in pixels. For an amount of "5" the string has length 2:
        // index 0 (the sign) gets 16 px and range 1..2 (the digits) gets 30 px.
        AbsoluteSizeSpan firstSpan = new AbsoluteSizeSpan(16);
        spannableString.setSpan(firstSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan twoSpan = new AbsoluteSizeSpan(30);
        spannableString.setSpan(twoSpan, 1, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_coupon_amount, spannableString);
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_parent);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_canuserd_img);
        // Both branches set the background and the icon visibility. A recycled row therefore never
        // keeps the state of the coupon it showed before.
        if (bean.isCanUsed()) {
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_1));
            imageView.setVisibility(View.INVISIBLE);
        } else {
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable
                    .yiguoqi));
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
