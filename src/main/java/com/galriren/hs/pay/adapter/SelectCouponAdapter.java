/*
 * Fills coupon rows through BaseQuickAdapter's convert. Each row shows the validity range, the
 * amount with a small currency sign and large digits, the threshold text built around REACH_AMT,
 * and a selected or normal icon chosen from the item's isCanUsed flag.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.UsedCoupon;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectCouponAdapter extends BaseQuickAdapter<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean, BaseViewHolder> {
    private Context context;


    public SelectCouponAdapter(List<UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean> data, Context context) {
        super(R.layout.item_select_coupon, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UsedCoupon.REPBODYBean.RSPDATABean.PAGEINFBean item) {
        // Start and end are joined with a hyphen exactly as given, with no date reformatting.
        helper.setText(R.id.tv_coupon_user_time, item.getVALID_DAY_START() + "-" + item.getVALID_DAY_END());
        String money = "￥" + item.getREDPK_AMT();
        SpannableString spannableString = new SpannableString(money);
        // Index 0 is the currency sign and gets size 16, and indexes 1 to the end get 30; the
        // one-argument AbsoluteSizeSpan counts in pixels. For "￥50" the spans cover 0..1 and 1..3.
        spannableString.setSpan(new AbsoluteSizeSpan(16), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(30), 1, money.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_coupon_amount, spannableString);
        helper.setText(R.id.tv_used_text, "满" + item.getREACH_AMT() + "可用");
        LinearLayout ll_parent = helper.getView(R.id.ll_parent);
        ImageView ivCouponSelect = helper.getView(R.id.iv_coupon_select);

        // Both branches set an image, so a recycled holder never keeps the previous row's icon.
        if (item.isCanUsed()) { //可以使用
            ivCouponSelect.setImageResource(R.mipmap.icon_coupon_selected);
        } else { //不可以使用
            ivCouponSelect.setImageResource(R.mipmap.icon_coupon_normal);
        }
    }


}
