// Stand-in for the TY M-POS card-reader SDK (not served by any registry): devices the SDK knows and its device dialog.
package com.cylalix.bluetooth.manage.util;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class BlueToothUtil {

    public static final List<BluetoothStruct> items = new ArrayList<BluetoothStruct>();
    public static Dialog mDialog;
}
