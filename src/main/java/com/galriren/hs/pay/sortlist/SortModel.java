package com.galriren.hs.pay.sortlist;

/**
 * 按拼音排序的列表项：显示名称和它的拼音首字母（A-Z，其它为 "#"）。
 */
public class SortModel {

    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
