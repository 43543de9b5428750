// Stand-in for the Landi mPOS SDK (not served by any registry): reader version information.
package com.landicorp.mpos.commonClass;

public class MPosDeviceInfo {
    public String ctrlSoftVer;
    public String hardwareConfigInfo;
}
