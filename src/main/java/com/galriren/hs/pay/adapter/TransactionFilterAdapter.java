/*
 * Lists filter options, one item_tranaction_filter row per map, labelled with that map's menuKey
 * value; BaseQuickAdapter does the inflating and recycling.
 */
package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class TransactionFilterAdapter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {
    public TransactionFilterAdapter(List<Map<String, String>> data) {
        super(R.layout.item_tranaction_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> item) {
        // Only menuKey is read here, and any other entries in the map are ignored.
        helper.setText(R.id.tv_filter, item.get("menuKey"));
    }
}
