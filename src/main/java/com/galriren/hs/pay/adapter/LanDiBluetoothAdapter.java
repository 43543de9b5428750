/*
 * Shows each map's "name" entry as a row of item_bluetooth_search through BaseQuickAdapter, and
 * forwards taps on the address view to the adapter's child-click listener.
 */
package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class LanDiBluetoothAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    public LanDiBluetoothAdapter(List<Map<String, Object>> data) {
        super(R.layout.item_bluetooth_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // String.valueOf turns a missing "name" key into the text "null" instead of throwing.
        helper.setText(R.id.tv_bluetooth_name,String.valueOf(item.get("name")))
                .addOnClickListener(R.id.tv_bluetooth_address);
    }
}
