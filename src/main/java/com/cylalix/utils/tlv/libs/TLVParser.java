package com.cylalix.utils.tlv.libs;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses one-byte tags from the given set, each followed by a one-byte length.
 */
public class TLVParser {

    private byte[] tags;

    public TLVParser(byte[] tags) {
        this.tags = tags;
    }

    public TLV[] getTLVs(byte[] data) {
        List<TLV> tlvList = new ArrayList<TLV>();
        TLV tlv;

        // Bytes that match no known tag are skipped
        for (int i = 0; i < data.length; i++) {
            byte tagVal = data[i];
            for (int j = 0; j < tags.length; j++) {
                if (tagVal == tags[j]) {
                    // A length byte or value that does not fit in the data ends parsing
                    if (i + 1 >= data.length) {
                        return tlvList.toArray(new TLV[0]);
                    }
                    byte len = data[++i];
                    // len is a signed byte, so a length byte of 0x80 or more reads as negative and
                    // ends parsing; values hold at most 127 bytes.
                    if (len < 0 || len > data.length - (i + 1)) {
                        return tlvList.toArray(new TLV[0]);
                    }
                    byte[] tagData = new byte[len];

                    System.arraycopy(data, ++i, tagData, 0, len);

                    tlv = new TLV();
                    tlv.setData(tagData);
                    // The tag is stored as a signed decimal string, so tag 0x9F becomes "-97".
                    tlv.setTag(String.valueOf(tagVal));
                    tlv.setLen(len);
                    tlvList.add(tlv);

                    // The loop increment moves past the last value byte
                    i += (len - 1);
                }
            }
        }

        return tlvList.toArray(new TLV[0]);
    }
}
