// Stand-in for the TY M-POS card-reader SDK (not served by any registry): Bluetooth layer settings.
package com.cylalix.bluetooth.manage.util;

public class BlueToothConfig {

    private static int toastVisible = 1;

    /** 0：SDK 不弹提示；1：弹提示 */
    public static void setToastVisibleConfig(int visible) {
        toastVisible = visible;
    }

    public static int getToastVisibleConfig() {
        return toastVisible;
    }
}
