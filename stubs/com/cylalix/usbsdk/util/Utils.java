// Stand-in for the TY M-POS card-reader SDK (not served by any registry): hex helper of the USB layer.
package com.cylalix.usbsdk.util;

import standin.reader.Crypto;

public class Utils {

    /** 十六进制串转字节数组 */
    public static byte[] hexString2Bytes(String hex) {
        return hex == null ? null : Crypto.toBytes(hex);
    }
}
