/*
 * Shows credit-card billing entries in item_home_order rows through BaseQuickAdapter. convert
 * copies bank, card number, limit and date into text views and builds the deadline text with
 * findOrderDeline. Glide loads the bank logo, and the bill-amount views are shown or hidden
 * depending on whether an amount is present. The context from the constructor is used only to
 * start Glide requests.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.CreditOrder;
import com.galriren.hs.pay.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeCreditOrderAdapter extends BaseQuickAdapter<CreditOrder.REPBODYBean.CARDLISTBean, BaseViewHolder> {
    private Context context;

    public HomeCreditOrderAdapter(List<CreditOrder.REPBODYBean.CARDLISTBean> data, Context mContext) {
        super(R.layout.item_home_order, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditOrder.REPBODYBean.CARDLISTBean item) {
        // The deadline line combines the margin and the status through findOrderDeline. Taps on
        // the refresh icon go to the adapter's child-click listener.
        helper.setText(R.id.tv_bank_name, item.getBankName())
                .setText(R.id.tv_bankcard_nums, item.getCardNum())
                .setText(R.id.tv_order_amount, item.getCarDitLimit())
                .setText(R.id.tv_order_deline, findOrderDeline(item.getRebMargin(),item.getRebStatus()))
                .setText(R.id.tv_order_date, item.getRebDate())
                .addOnClickListener(R.id.iv_order_refresh);

        ImageView iv_bank_logo = helper.getView(R.id.iv_bank_logo);

        // Glide shows icon_error_logo both while the card logo loads and if the load fails.
        Glide.with(context)
                .load(item.getCardLogo())
                .apply(new RequestOptions()
                .placeholder(R.mipmap.icon_error_logo)
                        .error(R.mipmap.icon_error_logo)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(iv_bank_logo);

        TextView tv_order_money_top = helper.getView(R.id.tv_order_money_top);
        TextView tv_order_money_bottom = helper.getView(R.id.tv_order_money_bottom);
        String BillAmt = item.getBillAmt();
        // With no bill amount, both amount views are hidden. Otherwise only the top view receives
        // the amount and both views are made visible again, because recycled rows may arrive
        // hidden from an earlier record.
        if (AppUtils.isEmpty(BillAmt)) {
            tv_order_money_top.setVisibility(View.GONE);
            tv_order_money_bottom.setVisibility(View.GONE);
        } else {
            tv_order_money_top.setText(BillAmt);
            tv_order_money_top.setVisibility(View.VISIBLE);
            tv_order_money_bottom.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Picks the suffix by status: "0" yields "天出账" and any other value yields "天到期". For example,
     * margin "5" with status "0" gives "5天出账", and with status "1" gives "5天到期". A null status
     * throws NullPointerException.
     */
    private String findOrderDeline(String rebMargin,String rebStatus) {
        if (rebStatus.equals("0")) {

            return rebMargin + "天出账";
        }

        return rebMargin + "天到期";
    }

}
