// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): Base64 without line breaks.
package com.ralvetec.client.util;

import android.util.Base64;

public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
