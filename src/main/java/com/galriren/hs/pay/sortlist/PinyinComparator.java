package com.galriren.hs.pay.sortlist;

import java.util.Comparator;

/**
 * 按首字母排序：A-Z 在前，"#" 排在最后；首字母相同时按名称的拼音排序。
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if (l1 == null) {
            l1 = "#";
        }
        if (l2 == null) {
            l2 = "#";
        }
        if (l1.equals(l2)) {
            CharacterParser parser = CharacterParser.getInstance();
            String p1 = o1.getName() == null ? "" : parser.getSelling(o1.getName());
            String p2 = o2.getName() == null ? "" : parser.getSelling(o2.getName());
            return p1.compareTo(p2);
        }
        if ("#".equals(l1)) {
            return 1;
        }
        if ("#".equals(l2)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
