package com.galriren.hs.pay.beans;

/**
 * 详情列表的一行（名称 + 值）。
 */
public class MenuDetails {
    private String menuName;
    private String menuValue;

    public MenuDetails() {
    }

    public MenuDetails(String menuName, String menuValue) {
        this.menuName = menuName;
        this.menuValue = menuValue;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuValue() {
        return menuValue;
    }
}
