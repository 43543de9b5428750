/*
 * Describes the cells of a keypad grid, where each cell has a type, a text label and an icon
 * resource id. findAllMenuList builds the fixed sixteen-cell layout. Text cells carry a label and
 * icon 0, and image cells carry an empty label and a mipmap id.
 */
package com.galriren.hs.pay.beans;

import com.galriren.hs.pay.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionScanCode {
	private int menuType;
	private String menuName;//菜单的名字
	private int menuIcon;//菜单的图标
	/**
	 * menuType is meant to be one of these two values, but the constructor does not check it.
	 */
	public static final int SINGLE_TEXT=1;//一格文字
	public static final int SINGLE_IMG=2;//一格图片
	public CollectionScanCode(int menuType, String menuName, int menuIcon) {
		this.menuType = menuType;
		this.menuName = menuName;
		this.menuIcon = menuIcon;
	}

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}

	/**
	 * 初始化资源菜单
	 */
	public static List<CollectionScanCode> findAllMenuList() {
		// A new list is built on each call, so a caller may change it without affecting other
		// callers. Order matters: it runs 1, 2, 3, 删除, then 4, 5, 6 and an image cell, then 7, 8,
		// 9 and a second image cell, then 清空, 0, . and a third image cell.
		List<CollectionScanCode> list = new ArrayList<>();
		list.add(new CollectionScanCode(SINGLE_TEXT, "1", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "2", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "3", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "删除", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "4", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "5", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "6", 0));
		// Image cell: the drawable id goes in menuIcon, and the name is left empty.
		list.add(new CollectionScanCode(SINGLE_IMG, "", R.mipmap.icon_wechat_scancode));
		list.add(new CollectionScanCode(SINGLE_TEXT, "7", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "8", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "9", 0));
		list.add(new CollectionScanCode(SINGLE_IMG, "", R.mipmap.icon_zhifubao_scancode));
		list.add(new CollectionScanCode(SINGLE_TEXT, "清空", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, "0", 0));
		list.add(new CollectionScanCode(SINGLE_TEXT, ".", 0));
		list.add(new CollectionScanCode(SINGLE_IMG, "", R.mipmap.icon_zhifubao_qrcode));
		return list;
	}


}
