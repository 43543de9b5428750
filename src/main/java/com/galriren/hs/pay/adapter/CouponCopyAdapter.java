package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.Coupon;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 我的优惠券列表，行样式与 MineCouponAdapter 相同（item_mine_coupon），数据为 Coupon 的 ROWS。
 * couponType 是当前标签页的 USE_STATUE："00" 未使用显示正常底图；"01" 已使用、"02" 已过期显示过期底图和角标。
 */
public class CouponCopyAdapter extends BaseQuickAdapter<Coupon.REPBODYBean.RSPDATABean.ROWSBean, BaseViewHolder> {

    private Context context;
    private String couponType;

    public CouponCopyAdapter(List<Coupon.REPBODYBean.RSPDATABean.ROWSBean> data, Context context, String couponType) {
        super(R.layout.item_mine_coupon, data);
        this.context = context;
        this.couponType = couponType;
    }

    /** 切换标签页时先设类型再 setNewData，行按新类型绑定 */
    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon.REPBODYBean.RSPDATABean.ROWSBean bean) {
        helper.setText(R.id.tv_coupon_user_time, "" + bean.getVALID_DAY_START() + "-" + bean.getVALID_DAY_END());

        String string = "\uffe5" + bean.getREDPK_AMT();
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new AbsoluteSizeSpan(16), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(30), 1, string.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        helper.setText(R.id.tv_coupon_amount, spannableString);

        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.ll_parent);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_canuserd_img);
        if ("00".equals(couponType)) {
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_1));
            imageView.setVisibility(View.INVISIBLE);
        } else {
            linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.yiguoqi));
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
