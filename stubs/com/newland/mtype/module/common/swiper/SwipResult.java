// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): result of reading the magnetic stripe.
package com.newland.mtype.module.common.swiper;

public class SwipResult {

    private final SwipResultType rsltType;
    private final byte[] secondTrackData;
    private final byte[] thirdTrackData;
    private final byte[] ksn;
    private final byte[] extInfo;

    public SwipResult(SwipResultType rsltType, byte[] secondTrackData, byte[] thirdTrackData,
                      byte[] ksn, byte[] extInfo) {
        this.rsltType = rsltType;
        this.secondTrackData = secondTrackData;
        this.thirdTrackData = thirdTrackData;
        this.ksn = ksn;
        this.extInfo = extInfo;
    }

    public SwipResultType getRsltType() {
        return rsltType;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return thirdTrackData;
    }

    public byte[] getKsn() {
        return ksn;
    }

    /** 附加信息（加密随机数） */
    public byte[] getExtInfo() {
        return extInfo;
    }
}
