// Stand-in for the TY M-POS card-reader SDK (not served by any registry): SPP Bluetooth link. init lists the stand-in reader
// (System properties stub.reader.name / stub.reader.address) in BlueToothUtil.items.
package com.cylalix.bluetooth.manage;

import android.content.Context;

import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.bluetooth.manage.util.BluetoothStruct;
import com.cylalix.comm.inter.AbsCommunication;

public class BlueToothManage<T, V, D> extends AbsCommunication {

    @Override
    public Boolean init(Context context, Object... args) {
        super.init(context, args);
        String name = System.getProperty("stub.reader.name", "TY-MPOS");
        String mac = System.getProperty("stub.reader.address", "00:11:22:33:44:55");
        boolean listed = false;
        for (BluetoothStruct s : BlueToothUtil.items) {
            if (mac.equalsIgnoreCase(s.getMac())) {
                listed = true;
            }
        }
        if (!listed) {
            BlueToothUtil.items.add(new BluetoothStruct(name, mac));
        }
        return true;
    }
}
