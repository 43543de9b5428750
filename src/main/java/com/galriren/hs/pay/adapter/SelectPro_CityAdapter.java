/*
 * Shows each AddressItem's name as one row in the item_select_province layout; the list given to
 * the constructor is the only data held.
 */
package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.AddressItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SelectPro_CityAdapter extends BaseQuickAdapter<AddressItem,BaseViewHolder>{
    public SelectPro_CityAdapter(List<AddressItem> data) {
        super(R.layout.item_select_province, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressItem item) {
        helper.setText(R.id.tv_item_name, item.getItemName());
    }
}
