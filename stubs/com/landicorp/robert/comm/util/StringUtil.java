// Stand-in for the Landi mPOS SDK (not served by any registry): hex helpers.
package com.landicorp.robert.comm.util;

import standin.reader.Crypto;

public class StringUtil {

    public static String byte2HexStr(byte[] b) {
        return Crypto.toHex(b);
    }

    public static byte[] hexStr2Bytes(String hex) {
        return Crypto.toBytes(hex == null ? null : hex.trim());
    }
}
