/*
 * Lists saved credit cards in item_manager_card rows through BaseQuickAdapter. Each row gets the
 * bank name, a fixed card type label and a masked card number, and Glide loads the bank logo. Taps
 * on the delete icon go to the adapter's child-click listener.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.CreditOrder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ManagerCardAdapter extends BaseQuickAdapter<CreditOrder.REPBODYBean.CARDLISTBean, BaseViewHolder> {
    private Context context;

    public ManagerCardAdapter(List<CreditOrder.REPBODYBean.CARDLISTBean> data, Context mContext) {
        super(R.layout.item_manager_card, data);
        this.context = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditOrder.REPBODYBean.CARDLISTBean item) {
        ImageView iv_card_logo = helper.getView(R.id.iv_card_logo);
        // The card number is shown after a fixed mask of asterisk groups separated by full-width
        // spaces, followed by whatever getCardNum returns.
        helper.setText(R.id.tv_card_name, item.getBankName())
                .setText(R.id.tv_card_type, "信用卡")
                .setText(R.id.tv_card_nums, "****　****　****　"+item.getCardNum())
                .addOnClickListener(R.id.iv_delete);

        // Glide shows icon_error_logo while the logo loads and if the load fails.
        Glide.with(context)
                .load(item.getCardLogo())
                .apply(new RequestOptions()
                        .error(R.mipmap.icon_error_logo)
                        .placeholder(R.mipmap.icon_error_logo)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(iv_card_logo);

    }
}
