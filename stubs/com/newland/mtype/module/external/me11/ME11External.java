// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): the ME11 audio reader's own module: one call waits for a swipe or an inserted card.
package com.newland.mtype.module.external.me11;

import com.newland.me.StandIn;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import standin.reader.Crypto;

public class ME11External {

    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo(StandIn.csn());
    }

    /**
     * 打开读卡器等待刷卡或插卡。刷卡时按 model 给出磁道（"BY_PLAIN_MODEL" 为明文，否则用 key 加密），
     * 附加信息为用 key 加密附加数据 data（交易时间）前8字节的结果；插卡时只给出读卡方式，
     * 之后由 EMV 流程读卡。
     */
    public ME11SwipResult openCardReader(ModuleType[] types, long timeout, TimeUnit unit,
                                         SwiperReadModel[] models, byte flag, String model,
                                         WorkingKey key, byte[] data, String amount, String extra) {
        ModuleType used = StandIn.pickCardType(types);
        if (used != ModuleType.COMMON_SWIPER) {
            return new ME11SwipResult(new ModuleType[]{used}, null, null, null, StandIn.ksn(), null);
        }
        Swiper swiper = new Swiper();
        SwipResult r = "BY_PLAIN_MODEL".equals(model)
                ? swiper.readPlainResult(models)
                : swiper.readEncryptResult(models, key, model);
        byte[] ext = data == null ? StandIn.random(8)
                : Crypto.des(StandIn.key(key.getIndex()), Arrays.copyOf(data, 8), true);
        return new ME11SwipResult(new ModuleType[]{used}, null, r.getSecondTrackData(),
                r.getThirdTrackData(), r.getKsn(), ext);
    }
}
