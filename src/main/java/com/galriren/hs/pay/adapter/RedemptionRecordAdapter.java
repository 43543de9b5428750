/*
 * Fills one item_redemption_reccord row per gift-exchange record through BaseQuickAdapter, which
 * manages the view holders and calls convert for each position. convert loads the gift image with
 * Glide and sets the consignee, phone, apply time, address and express details. Taps on the copy
 * icon go to the child-click listener that the caller registers.
 */
package com.galriren.hs.pay.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ReceiveDeviceBean;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RedemptionRecordAdapter extends BaseQuickAdapter<ReceiveDeviceBean.REPBODYBean.EXCHANGEGROUPBean,BaseViewHolder> {
    private Context context;

    public RedemptionRecordAdapter(Context  context,List<ReceiveDeviceBean.REPBODYBean.EXCHANGEGROUPBean> data) {
        super(R.layout.item_redemption_reccord, data);
        this.context= context;
    }

    @Override
    protected void convert(BaseViewHolder helper,  ReceiveDeviceBean.REPBODYBean.EXCHANGEGROUPBean item) {
        ImageView iv= helper.getView(R.id.iv_goods_img);
        // The same local image serves as placeholder and error image, so the cell shows it while
        // loading and when loading fails.
        Glide.with(context)
                .load(item.getGIFT_URL())
                .apply(new RequestOptions()
                        .error(R.mipmap.icon_goods_simple01)
                        .placeholder(R.mipmap.icon_goods_simple01))
                .into(iv);
        helper.setText(R.id.tv_friend_name, item.getCONSIGNEE())
                .setText(R.id.tv_friend_phone, CommonUtils.changePhoneNum(item.getMOBILE()))
                .setText(R.id.tv_exhange_time, item.getAPPLY_TIME())
                .setText(R.id.tv_user_address, item.getADDRSS())
                .setText(R.id.tv_kuaidi_name, item.getEXPRESS_NAME())
                .setText(R.id.tv_kuaidi_orderno, item.getEXPRESS_NUM())
                .addOnClickListener(R.id.iv_copy_orderNo)
                .setGone(R.id.iv_copy_orderNo, !AppUtils.isEmpty(item.getEXPRESS_NUM()));

    }
}
