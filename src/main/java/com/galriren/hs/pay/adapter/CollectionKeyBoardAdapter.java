package com.galriren.hs.pay.adapter;

import com.galriren.hs.pay.adapter.multipleitem.ImgItemProvider;
import com.galriren.hs.pay.adapter.multipleitem.TextItemProvider;
import com.galriren.hs.pay.beans.CollectionScanCode;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;

import java.util.List;

/**
 * 扫码收款的数字键盘。文字键（SINGLE_TEXT）由 TextItemProvider 绑定，
 * 图片键（SINGLE_IMG，如删除键）由 ImgItemProvider 绑定。
 */
public class CollectionKeyBoardAdapter extends MultipleItemRvAdapter<CollectionScanCode, BaseViewHolder> {

    /** 与 TextItemProvider.viewType() 相同 */
    public static final int TYPE_TEXT = 100;
    /** 与 ImgItemProvider.viewType() 相同 */
    public static final int TYPE_IMG = 200;

    public CollectionKeyBoardAdapter(List<CollectionScanCode> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(CollectionScanCode item) {
        if (item.getMenuType() == CollectionScanCode.SINGLE_IMG) {
            return TYPE_IMG;
        }
        return TYPE_TEXT;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new TextItemProvider());
        mProviderDelegate.registerProvider(new ImgItemProvider());
    }
}
