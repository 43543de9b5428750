package com.galriren.hs.pay.widget.banner.holder;

/**
 * 为每一页创建一个 MZViewHolder
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
