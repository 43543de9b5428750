/*
 * Shows each AddressBean's name as one row, reusing the choose_bank_item layout through
 * BaseQuickAdapter; the adapter keeps no selection state of its own.
 */
package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.AddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectAddressSingleAdapter extends BaseQuickAdapter<AddressBean,BaseViewHolder>{

    public SelectAddressSingleAdapter(List<AddressBean> data) {
        super(R.layout.choose_bank_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.choose_bank_item_tv, item.getName());
    }
}
