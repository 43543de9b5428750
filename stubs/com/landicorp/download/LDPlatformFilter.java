// Stand-in for the Landi mPOS SDK (not served by any registry): which firmware parts a download accepts.
package com.landicorp.download;

public class LDPlatformFilter {
    public String product;
    public String platform;
    public String part;
    public String head;

    public void initForM3X(String product, String platform, String part, String head) {
        this.product = product;
        this.platform = platform;
        this.part = part;
        this.head = head;
    }
}
