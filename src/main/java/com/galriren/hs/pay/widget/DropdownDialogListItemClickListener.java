package com.galriren.hs.pay.widget;

/**
 * DropdownDialog 选中一项的回调
 */
public interface DropdownDialogListItemClickListener {
    /**
     * @param position 选中项的位置
     * @param item     选中项的文字
     */
    void onListItemClickListener(int position, String item);
}
