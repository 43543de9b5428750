/*
 * Concatenates EMV data read from a tag-to-hex map into one hex string of tag, length and value
 * fields. buildTlvData picks the tag list by transFlow, vibyte normalises each map value first,
 * and encodeTlv prefixes each value with its tag and byte length. Flows 2 and 4 build identical
 * output ending in a fixed hex literal. Flow 3 ends with tag 9F74 instead, and any other flow
 * yields an empty string.
 */
package com.zaldalia.p27.lib.bluemanager;

import com.zaldalia.p27.lib.util.DCCharUtils;
import com.zaldalia.p27.lib.util.StringUtils2;

import java.util.Map;

public class TlvBuilder {

    /**
     * 按交易流程拼接 EMV TLV 数据
     */
    public static String buildTlvData(final Map<String, String> cardMap, final int transFlow) {
        // A value that StringUtils2.isEmpty reports as empty becomes "", which encodeTlv still
        // emits as the tag with length 0.
        final String tmpStr82 = vibyte(cardMap.get("82"));
        final String tmpStr84 = vibyte(cardMap.get("84"));
        final String tmpStr95 = vibyte(cardMap.get("95"));
        final String tmpStr9A = vibyte(cardMap.get("9A"));
        final String tmpStr9C = vibyte(cardMap.get("9C"));
        final String tmpStr5F2A = vibyte(cardMap.get("5F2A"));
        final String tmpStr9F02 = vibyte(cardMap.get("9F02"));
        final String tmpStr9F03 = vibyte(cardMap.get("9F03"));
        final String tmpStr9F10 = vibyte(cardMap.get("9F10"));
        final String tmpStr9F1A = vibyte(cardMap.get("9F1A"));
        final String tmpStr9F26 = vibyte(cardMap.get("9F26"));
        final String tmpStr9F27 = vibyte(cardMap.get("9F27"));
        final String tmpStr9F33 = vibyte(cardMap.get("9F33"));
        final String tmpStr9F34 = vibyte(cardMap.get("9F34"));
        final String tmpStr9F35 = vibyte(cardMap.get("9F35"));
        final String tmpStr9F36 = vibyte(cardMap.get("9F36"));
        final String tmpStr9F37 = vibyte(cardMap.get("9F37"));
        final String tmpStr9F41 = vibyte(cardMap.get("9F41"));
        String tlvData = "";
        if (transFlow == 4) {
            String strTmp = "0000";
            // Tag 9F41 gets 0000 in front of the map value, e.g. 0012 is sent as 00000012 with
            // length 4. The closing hex literal is appended as is, bypassing encodeTlv.
            tlvData = encodeTlv("9F33", tmpStr9F33) + encodeTlv("95", tmpStr95) +
                    encodeTlv("9F1A", tmpStr9F1A) + encodeTlv("9A", tmpStr9A) +
                    encodeTlv("9F37", tmpStr9F37) + encodeTlv("82", tmpStr82) + encodeTlv("9F36", tmpStr9F36) +
                    encodeTlv("9F26", tmpStr9F26) + encodeTlv("9F10", tmpStr9F10) + encodeTlv("9C", tmpStr9C) +
                    encodeTlv("9F02", tmpStr9F02) + encodeTlv("5F2A", tmpStr5F2A) + encodeTlv("9F03", tmpStr9F03) +
                    encodeTlv("9F34", tmpStr9F34) + encodeTlv("9F27", tmpStr9F27) + encodeTlv("84", tmpStr84) +
                    encodeTlv("9F35", tmpStr9F35) +
                    encodeTlv("9F41", strTmp + tmpStr9F41) + "9F090200019F1E083132333435363738";
        } else if (transFlow == 2) {
            String strTmp = "0000";
            tlvData = encodeTlv("9F33", tmpStr9F33) + encodeTlv("95", tmpStr95) +
                    encodeTlv("9F1A", tmpStr9F1A) + encodeTlv("9A", tmpStr9A) +
                    encodeTlv("9F37", tmpStr9F37) + encodeTlv("82", tmpStr82) + encodeTlv("9F36", tmpStr9F36) +
                    encodeTlv("9F26", tmpStr9F26) + encodeTlv("9F10", tmpStr9F10) + encodeTlv("9C", tmpStr9C) +
                    encodeTlv("9F02", tmpStr9F02) + encodeTlv("5F2A", tmpStr5F2A) + encodeTlv("9F03", tmpStr9F03) +
                    encodeTlv("9F34", tmpStr9F34) + encodeTlv("9F27", tmpStr9F27) + encodeTlv("84", tmpStr84) +
                    encodeTlv("9F35", tmpStr9F35) +
                    encodeTlv("9F41", strTmp + tmpStr9F41) + "9F090200019F1E083132333435363738";
        } else if (transFlow == 3) {
            String tmpStr;
            // 9F74 is read directly rather than through vibyte, with null turned into "" so it is
            // emitted with length 0.
            if (cardMap.get("9F74") != null) {
                tmpStr = cardMap.get("9F74");
            } else {
                tmpStr = "";
            }
            tlvData = encodeTlv("9F33", tmpStr9F33) + encodeTlv("95", tmpStr95) +
                    encodeTlv("9F1A", tmpStr9F1A) + encodeTlv("9A", tmpStr9A) +
                    encodeTlv("9F37", tmpStr9F37) + encodeTlv("82", tmpStr82) + encodeTlv("9F36", tmpStr9F36) +
                    encodeTlv("9F26", tmpStr9F26) + encodeTlv("9F10", tmpStr9F10) + encodeTlv("9C", tmpStr9C) +
                    encodeTlv("9F02", tmpStr9F02) + encodeTlv("5F2A", tmpStr5F2A) + encodeTlv("9F03", tmpStr9F03) +
                    encodeTlv("9F34", tmpStr9F34) + encodeTlv("9F27", tmpStr9F27) + encodeTlv("84", tmpStr84)
                    + encodeTlv("9F74", tmpStr);
        }

        // Stays "" for any transFlow other than 2, 3 or 4.
        return tlvData;
    }

    /**
     * The length is the hex character count halved, e.g. 6 for the 12 characters 000000010000; it
     * is turned into a char and passed through DCCharUtils to form the length field. An odd
     * character count rounds down, and the value is appended unchanged.
     */
    private static String encodeTlv(String tag, String value) {
        // 2 string bytes = charByte * 2
        String len = (value.length() / 2) + "";
        char chRealByte = (char) Integer.parseInt(len);
        String tmp = DCCharUtils.showResult16Str(DCCharUtils.StringToByteArray(chRealByte + ""));
        return tag + tmp + value;
    }

    private static String vibyte(String var) {
        if (!StringUtils2.isEmpty(var)) {
            return var;
        }
        return "";
    }
}
