// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): listener for device events; events arrive on getUIHandler()'s thread, or the main looper when it is null.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {

    void onEvent(T event, Handler handler);

    Handler getUIHandler();
}
