// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): the SDK's shared settings (credentials, context, version).
package cn.welvarex.ocr;

import android.content.Context;

public class LFCardOcr {

    public static final String SDK_VERSION = "3.3.0";

    public static String appId;
    public static String appSecret;
    public static Context context;

    private LFCardOcr() {
    }
}
