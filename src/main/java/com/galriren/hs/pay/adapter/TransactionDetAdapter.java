/*
 * Binds transaction entries to item_transaction rows through BaseQuickAdapter, which inflates and
 * recycles the rows and calls convert once per item. convert writes the time and the amount, then
 * picks a status icon from the ORDSTATUS code.
 */
package com.galriren.hs.pay.adapter;

import android.widget.ImageView;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.TransactionDet;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TransactionDetAdapter extends BaseQuickAdapter<TransactionDet.REPBODYBean.TRANLISTBean, BaseViewHolder> {

    public TransactionDetAdapter(
            List<TransactionDet.REPBODYBean.TRANLISTBean> data) {
        super(R.layout.item_transaction, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransactionDet.REPBODYBean.TRANLISTBean item) {

        // iv_copy_orderNo is the view that receives the status icon below.
        ImageView iv = helper.getView(R.id.iv_copy_orderNo);
        String time = item.getACTDAT();
        // An amount of 100 reads 交易金额:100元.
        helper.setText(R.id.tv_transaction_time, time)
                .setText(R.id.tv_transaction_amount, "交易金额:" + item.getTXAMT() + "元");

        String status = item.getORDSTATUS();

        // equals is called on the status itself, so ORDSTATUS must be non-null; any code other
        // than 00 or 01 gets the failed icon.
        if (status.equals("00")) {
            /*处理中*/
            iv.setImageResource(R.mipmap.iv_transaction_process);
        } else if (status.equals("01")) {
            /*交易成功*/
            iv.setImageResource(R.mipmap.iv_transaction_success);
        } else {
            /*交易失败*/
            iv.setImageResource(R.mipmap.iv_transaction_failed);
        }
    }
}
