package com.galriren.hs.pay.beans;

/**
 * 省份/城市选择列表的一项（id + 名称）。
 */
public class AddressItem {
    private String itemId;
    private String itemName;

    public AddressItem() {
    }

    public AddressItem(String itemId, String itemName) {
        this.itemId = itemId;
        this.itemName = itemName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
