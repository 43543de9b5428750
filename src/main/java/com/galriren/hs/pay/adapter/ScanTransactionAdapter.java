/*
 * Fills one item_scan_transaction row per transaction through BaseQuickAdapter, which recycles the
 * holder and calls convert for each visible row. Pay-way and pay-status codes are turned into
 * display text by TransactionStatusUtils, while time comes from the row unchanged.
 */
package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.ScanTransaction;
import com.galriren.hs.pay.utils.TransactionStatusUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScanTransactionAdapter extends BaseQuickAdapter<ScanTransaction.REPBODYBean.ROWSBean, BaseViewHolder> {

    public ScanTransactionAdapter(List<ScanTransaction.REPBODYBean.ROWSBean> data) {
        super(R.layout.item_scan_transaction, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanTransaction.REPBODYBean.ROWSBean item) {

        // Each setText returns the same holder, so the four views are filled in one chain; the
        // amount is concatenated between a currency sign and a unit, so a null TXNAMT shows as
        // "null" there.
        helper.setText(R.id.tv_transaction_way, TransactionStatusUtils.findTransacionType(item.getPAYWAY()))
                .setText(R.id.tv_transaction_amount, "￥" + item.getTXNAMT()+"元")
                .setText(R.id.tv_transaction_time, item.getPAYTIME())
                .setText(R.id.tv_transaction_status, TransactionStatusUtils.findTransacionStatus(item.getPAYSTATUS()));
    }
}
