// Stand-in for the DC P27 card-reader SDK (not served by any registry): string helper of the SDK.
package com.zaldalia.p27.lib.util;

public class StringUtils2 {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
