// Stand-in for the TY M-POS card-reader SDK (not served by any registry): SPP Bluetooth link. init lists the stand-in reader
// (System properties stub.reader.name / stub.reader.address) in BlueToothUtil.items, and every device that the phone's
// discovery finds (ACTION_FOUND) is added there too.
package com.cylalix.bluetooth.manage;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cylalix.bluetooth.manage.util.BlueToothUtil;
import com.cylalix.bluetooth.manage.util.BluetoothStruct;
import com.cylalix.comm.inter.AbsCommunication;

public class BlueToothManage<T, V, D> extends AbsCommunication {

    private BroadcastReceiver found;

    @Override
    public Boolean init(Context context, Object... args) {
        super.init(context, args);
        String name = System.getProperty("stub.reader.name", "TY-MPOS");
        String mac = System.getProperty("stub.reader.address", "00:11:22:33:44:55");
        add(name, mac);
        if (found == null) {
            found = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (d != null) {
                        add(d.getName(), d.getAddress());
                    }
                }
            };
            context.getApplicationContext().registerReceiver(found, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
        return true;
    }

    /** stub.reader.present=false: the reader is not there, the link fails. */
    @Override
    public boolean connect(Object device) {
        return Boolean.parseBoolean(System.getProperty("stub.reader.present", "true")) && super.connect(device);
    }

    private static void add(String name, String mac) {
        for (BluetoothStruct s : BlueToothUtil.items) {
            if (mac.equalsIgnoreCase(s.getMac())) {
                return;
            }
        }
        BlueToothUtil.items.add(new BluetoothStruct(name, mac));
    }
}
