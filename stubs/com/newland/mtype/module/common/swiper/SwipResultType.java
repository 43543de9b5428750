// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): outcome of a swipe.
package com.newland.mtype.module.common.swiper;

public enum SwipResultType {
    SUCCESS
}
