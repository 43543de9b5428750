package com.galriren.hs.pay.view.mobilepos;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙设备选择页（startActivityForResult）：列出已配对设备并搜索附近设备，
 * 点选后以 RESULT_OK 返回，设备地址放在 EXTRA_DEVICE_ADDRESS。
 * DHBluetoothActivity、QPOSBluetoothActivity、DHBlueUpdateActivity 从结果里读这个地址去连接。
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter btAdapter;
    private ArrayAdapter<String> listAdapter;
    private final List<String> addresses = new ArrayList<>();
    private boolean receiverRegistered = false;

    /**
     * 是否搜索新设备；只列已配对设备的子类返回 false。
     */
    protected boolean scanNewDevices() {
        return true;
    }

    /**
     * 结果里放地址用的键。
     */
    protected String resultKey() {
        return EXTRA_DEVICE_ADDRESS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(scanNewDevices() ? "选择蓝牙设备" : "已配对的设备");
        setResult(RESULT_CANCELED);
        ListView listView = new ListView(this);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (btAdapter != null && btAdapter.isDiscovering()) {
                    btAdapter.cancelDiscovery();
                }
                Intent intent = new Intent();
                intent.putExtra(resultKey(), addresses.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setContentView(listView);

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            return;
        }
        Set<BluetoothDevice> bonded = btAdapter.getBondedDevices();
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                addDevice(device);
            }
        }
        if (scanNewDevices()) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(receiver, filter);
            receiverRegistered = true;
            btAdapter.startDiscovery();
        }
    }

    private void addDevice(BluetoothDevice device) {
        String address = device.getAddress();
        if (address == null || addresses.contains(address)) {
            return;
        }
        addresses.add(address);
        String name = device.getName();
        listAdapter.add((name == null ? "" : name) + "\n" + address);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    addDevice(device);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (btAdapter != null && btAdapter.isDiscovering()) {
            btAdapter.cancelDiscovery();
        }
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }
}
