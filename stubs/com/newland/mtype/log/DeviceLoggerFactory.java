// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): gives a logger named after a class.
package com.newland.mtype.log;

public class DeviceLoggerFactory {

    public static DeviceLogger getLogger(Class<?> clazz) {
        return new DeviceLogger(clazz.getSimpleName());
    }
}
