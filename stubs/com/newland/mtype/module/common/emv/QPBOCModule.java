// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): contactless (qPBOC) module; reads the card given by System properties.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class QPBOCModule {

    /** 挥卡读取，返回卡片数据（含 ARQC） */
    public EmvTransInfo startQPBOC(BigDecimal amount, long timeout, TimeUnit unit) {
        return EmvTransInfo.read(amount, BigDecimal.ZERO, true);
    }
}
