// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): device keypad; the holder "types" the System property stub.card.pin.
package com.newland.mtype.module.common.keyboard;

import com.newland.me.StandIn;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.lcd.DispType;

import java.util.concurrent.TimeUnit;

public class KeyBoard {

    /** 明文读取按键输入，最长 maxLen 位 */
    public void readPwd(DispType dispType, String keyboard, String title, int maxLen, int minLen,
                        int timeout, TimeUnit unit, DeviceEventListener<KeyBoardReadingEvent> listener) {
        String input = StandIn.pin();
        if (input.length() > maxLen) {
            input = input.substring(0, maxLen);
        }
        StandIn.deliver(listener, new KeyBoardReadingEvent(true, false, null, input));
    }

    public void cancelLastReading() {
    }
}
