/*
 * Renders exchange records into item_exchange_record rows through BaseQuickAdapter, which calls
 * convert once for each bound row. Each record supplies consignee, amount, phone, address, time
 * and courier details to text views. The courier block and the copy icon are shown or hidden per
 * record.
 */
package com.galriren.hs.pay.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ExchangeRecord;
import com.galriren.hs.pay.utils.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExchangeRecordAdapter extends BaseQuickAdapter<ExchangeRecord.REPBODYBean.INTEGRALGROUPBean, BaseViewHolder> {
    public ExchangeRecordAdapter(List<ExchangeRecord.REPBODYBean.INTEGRALGROUPBean> data) {
        super(R.layout.item_exchange_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeRecord.REPBODYBean.INTEGRALGROUPBean item) {
        LinearLayout lin_kdi = helper.getView(R.id.lin_kdi);
        // The courier row is hidden when the courier name is null or empty. The null check comes
        // first so that equals is never called on null, and setting VISIBLE in the other branch
        // restores rows recycled from a hidden record.
        if (item.getEXPRESS_NAME() == null || item.getEXPRESS_NAME().equals("")) {
            lin_kdi.setVisibility(View.GONE);
        } else {
            lin_kdi.setVisibility(View.VISIBLE);
        }

        // The amount gets the unit "台" appended, so 3 becomes "3台". setGone shows the copy icon
        // only when AppUtils.isEmpty reports the express number as non-empty. addOnClickListener
        // routes taps on the icon to the adapter's child-click listener.
        helper.setText(R.id.tv_exchange_name, item.getCONSIGNEE())
                .setText(R.id.tv_exchange_amount, item.getEXCHG_NUM() + "台")
                .setText(R.id.tv_exchange_phone, item.getMOBILE())
                .setText(R.id.tv_exchange_address, item.getADDRSS())
                .setText(R.id.tv_exchange_time, item.getAPPLY_TIME())
                .setText(R.id.tv_kuaidi_name, item.getEXPRESS_NAME())
                .setText(R.id.tv_kuaidi_orderno, item.getEXPRESS_NUM())
                .setGone(R.id.iv_copy_orderNo,!AppUtils.isEmpty(item.getEXPRESS_NUM()))
                .addOnClickListener(R.id.iv_copy_orderNo);
    }


}
