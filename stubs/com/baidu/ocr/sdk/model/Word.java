// Stand-in for the Baidu OCR SDK (com.baidu.ocr, not served by any registry): one recognised text field; toString() is the text.
package com.baidu.ocr.sdk.model;

public class Word {

    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    @Override
    public String toString() {
        return words;
    }
}
