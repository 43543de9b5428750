package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.BranchBank;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 选择开户行（联行号）列表，每行显示 UNIONBANKNAME。
 */
public class ChooseBankRCLAdapter extends BaseQuickAdapter<BranchBank.BKGROUPBean, BaseViewHolder> {

    public ChooseBankRCLAdapter(List<BranchBank.BKGROUPBean> data) {
        super(R.layout.choose_bank_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BranchBank.BKGROUPBean item) {
        helper.setText(R.id.choose_bank_item_tv, item.getUNIONBANKNAME());
    }
}
