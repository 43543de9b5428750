/*
 * Renders the image cell of a multi-type CollectionScanCode list. View type 200 is bound to the
 * image layout, and convert shows the item's menu icon resource.
 */
package com.galriren.hs.pay.adapter.multipleitem;

import com.galriren.hs.pay.R;
import com.galriren.hs.pay.beans.CollectionScanCode;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

/**
 * 功 能：二级多布局
 */
public class ImgItemProvider extends BaseItemProvider<CollectionScanCode, BaseViewHolder> {
    @Override
    public int viewType() {
        // Kept different from the text provider's 100 so the adapter maps each view type to one
        // layout.
        return 200;
    }

    @Override
    public int layout() {
        return R.layout.item_collection_keyboard_img;
    }


    @Override
    public void convert(BaseViewHolder holder, CollectionScanCode data, int position) {
        holder.setImageResource(R.id.iv_menu_icon, data.getMenuIcon());
    }

}
