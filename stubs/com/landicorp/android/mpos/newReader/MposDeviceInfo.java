// Stand-in for the Landi mPOS SDK (not served by any registry): reader identity.
package com.landicorp.android.mpos.newReader;

public class MposDeviceInfo {
    private final String csn;

    public MposDeviceInfo(String csn) {
        this.csn = csn;
    }

    /** 终端序列号 */
    public String getCSN() {
        return csn;
    }
}
