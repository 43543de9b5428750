// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): magnetic stripe reader; reads the card given by System properties (stub.card.track2 / stub.card.pan).
package com.newland.mtype.module.common.swiper;

import com.newland.me.StandIn;
import com.newland.mtype.module.common.pin.WorkingKey;

import java.nio.charset.StandardCharsets;

public class Swiper {

    /**
     * 读加密磁道：磁道BCD后以F补足24字节，用 key 对应的工作密钥 3DES 加密；
     * 第三磁道只在卡上有（stub.card.track3）时给出。附加信息为8字节随机数。
     */
    public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String model) {
        byte[] k = StandIn.key(key.getIndex());
        byte[] second = null;
        byte[] third = null;
        for (SwiperReadModel m : models) {
            if (m == SwiperReadModel.READ_SECOND_TRACK) {
                second = StandIn.encryptTrack(StandIn.track2(), k);
            } else if (m == SwiperReadModel.READ_THIRD_TRACK) {
                String t3 = System.getProperty("stub.card.track3");
                if (t3 != null && t3.length() > 0) {
                    third = StandIn.encryptTrack(t3, k);
                }
            }
        }
        return new SwipResult(SwipResultType.SUCCESS, second, third, StandIn.ksn(), StandIn.random(8));
    }

    /** 读明文磁道（ASCII） */
    public SwipResult readPlainResult(SwiperReadModel[] models) {
        byte[] second = null;
        byte[] third = null;
        for (SwiperReadModel m : models) {
            if (m == SwiperReadModel.READ_SECOND_TRACK) {
                second = StandIn.track2().getBytes(StandardCharsets.US_ASCII);
            } else if (m == SwiperReadModel.READ_THIRD_TRACK) {
                String t3 = System.getProperty("stub.card.track3");
                if (t3 != null && t3.length() > 0) {
                    third = t3.getBytes(StandardCharsets.US_ASCII);
                }
            }
        }
        return new SwipResult(SwipResultType.SUCCESS, second, third, StandIn.ksn(), StandIn.random(8));
    }
}
