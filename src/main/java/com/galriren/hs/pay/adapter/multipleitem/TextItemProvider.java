/*
 * Renders the text cell of a multi-type CollectionScanCode list. View type 100 is bound to the
 * keyboard layout, and convert shows the item's menu name.
 */
package com.galriren.hs.pay.adapter.multipleitem;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.CollectionScanCode;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * 功 能：二级多布局
 */
public class TextItemProvider extends BaseItemProvider<CollectionScanCode, BaseViewHolder> {
    @Override
    public int viewType() {
        // Kept different from the image provider's 200 so the adapter maps each view type to one
        // layout.
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.item_collection_keyboard;
    }


    @Override
    public void convert(BaseViewHolder holder, CollectionScanCode data, int position) {

        holder.setText(R.id.tv_menu_name, data.getMenuName());
    }

}
