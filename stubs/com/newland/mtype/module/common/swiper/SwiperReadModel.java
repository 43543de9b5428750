// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): which magnetic tracks to read.
package com.newland.mtype.module.common.swiper;

public enum SwiperReadModel {
    READ_SECOND_TRACK,
    READ_THIRD_TRACK
}
