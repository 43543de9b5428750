// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): what the ME11 read: the reader used and, for a swipe, the tracks.
package com.newland.mtype.module.external.me11;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;

public class ME11SwipResult extends SwipResult {

    private final ModuleType[] readModels;
    private final byte[] firstTrackData;

    public ME11SwipResult(ModuleType[] readModels, byte[] firstTrackData, byte[] secondTrackData,
                          byte[] thirdTrackData, byte[] ksn, byte[] extInfo) {
        super(SwipResultType.SUCCESS, secondTrackData, thirdTrackData, ksn, extInfo);
        this.readModels = readModels;
        this.firstTrackData = firstTrackData;
    }

    /** 本次用到的读卡方式（刷卡或插卡） */
    public ModuleType[] getReadModels() {
        return readModels;
    }

    public byte[] getFirstTrackData() {
        return firstTrackData;
    }
}
