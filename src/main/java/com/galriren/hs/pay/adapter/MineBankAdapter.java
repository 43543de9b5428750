/*
 * Lists bank cards held as maps in item_bankcard_list rows through BaseQuickAdapter. convert loads
 * each card's bank icon from the BANKPATH value with Glide, then writes the holder name, card
 * number and bank name into three text views. The context from the constructor is used only to
 * start Glide requests.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.galriren.hs.pay.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class MineBankAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    public MineBankAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.item_bankcard_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> map) {
        ImageView icon = helper.getView(R.id.icon);

        // Glide uses posl02 both as the placeholder while the icon loads and as the image shown if
        // the load fails.
        Glide.with(context)
                .load(map.get("BANKPATH"))
                .apply(new RequestOptions()
                        .error(R.drawable.posl02)
                        .placeholder(R.drawable.posl02)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(icon);

        // String.valueOf shows the text "null" for a missing ACCOUNT_NAME, BANKCARDNO or BANKNAME
        // key rather than throwing.
        helper.setText(R.id.blia_tv_holder, String.valueOf(map.get("ACCOUNT_NAME")))
                .setText(R.id.blia_tv_bank_no, String.valueOf(map.get("BANKCARDNO")))
                .setText(R.id.blia_tv_bank_name, String.valueOf(map.get("BANKNAME")));
    }
}
