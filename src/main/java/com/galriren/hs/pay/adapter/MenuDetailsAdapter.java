/*
 * Lists MenuDetails entries as name/value pairs in item_scan_transaction_det rows, with
 * BaseQuickAdapter calling convert once for each bound row to copy the menu name and value into
 * the two text views.
 */
package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.MenuDetails;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MenuDetailsAdapter extends BaseQuickAdapter<MenuDetails, BaseViewHolder> {

    public MenuDetailsAdapter(List<MenuDetails> data) {
        super(R.layout.item_scan_transaction_det, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuDetails item) {
        helper.setText(R.id.tv_menu_name, item.getMenuName())
                .setText(R.id.tv_menu_avlue, item.getMenuValue());
    }
}
