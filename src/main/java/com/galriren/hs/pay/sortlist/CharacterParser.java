package com.galriren.hs.pay.sortlist;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（单例）。
 * getSelling 把每个汉字换成不带声调的小写拼音，其它字符原样保留，
 * 如 "王者荣耀" -> "wangzherongyao"，"QQ飞车" -> "QQfeiche"。
 * 转换用系统 ICU 的 "Han-Latin" 音译规则。
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
    }

    private synchronized Transliterator getTransliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    /**
     * 单个汉字转拼音；不是汉字时返回该字符本身
     */
    public String convert(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        String py = getTransliterator().transliterate(String.valueOf(c));
        return py.replace(" ", "");
    }

    /**
     * 词组转拼音
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
