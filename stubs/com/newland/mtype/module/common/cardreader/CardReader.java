// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): card reader; the card (System property stub.newland.cardtype) is presented at once.
package com.newland.mtype.module.common.cardreader;

import android.util.Log;

import com.newland.me.StandIn;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

public class CardReader {

    private static final String TAG = "NL-CardReader";
    private boolean opened;

    /** 同步打开读卡器，返回持卡人用卡的方式 */
    public ModuleType[] openCardReader(String tip, ModuleType[] types, long timeout, TimeUnit unit) {
        opened = true;
        Log.i(TAG, "open: " + tip);
        return new ModuleType[]{StandIn.pickCardType(types)};
    }

    /** 异步打开读卡器，结果以 OpenCardReaderEvent 交给 listener */
    public void openCardReader(String tip, ModuleType[] types, long timeout, TimeUnit unit,
                               DeviceEventListener<OpenCardReaderEvent> listener) {
        opened = true;
        Log.i(TAG, "open: " + tip);
        StandIn.deliver(listener, new OpenCardReaderEvent(true, false, null,
                new ModuleType[]{StandIn.pickCardType(types)}));
    }

    public void cancelCardRead() {
        opened = false;
    }

    public void closeCardReader() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }
}
