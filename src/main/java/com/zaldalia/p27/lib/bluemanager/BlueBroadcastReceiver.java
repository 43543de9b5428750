/*
 * Turns Bluetooth broadcast intents into BlueManager updates. A discovered device is screened by
 * known address, the manager's UUID filters and isAcceptedName, then stored in foundDevices and
 * reported through callback.notifyDevice. An ACL disconnect clears the manager's connection fields
 * and reports state 2. A pairing request is confirmed automatically, and the other handled actions
 * are only logged.
 */
package com.zaldalia.p27.lib.bluemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 广播接收者
 */
class BlueBroadcastReceiver extends BroadcastReceiver {

    /**
     * Overwritten by each discovery or disconnect intent and only read within that same onReceive
     * call.
     */
    private BluetoothDevice device;
    final BlueManager manager;

    BlueBroadcastReceiver(BlueManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DCCharUtils.showLogE("kim", action);
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            this.device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (!BlueManager.hasDeviceAddress(manager, device.getAddress())) {
                DCCharUtils.showLogD("BlueManager", "搜寻到>>>Name::" + device.getName() + ">>>Address::getAddress::" + device.getAddress());
                // The filter passes by default and is applied only when the manager has
                // uuidFilters and the device has cached UUIDs, so a device without cached UUIDs
                // passes even while filters are set.
                boolean fFilterMatch = true;
                if (manager.uuidFilters != null && device.getUuids() != null) {
                    ParcelUuid[] uuids = device.getUuids();
                    if (uuids == null) {
                        return;
                    }
                    for (int i = 0; i < uuids.length; i++) {
                        DCCharUtils.showLogD("BlueManager", "i::" + i + ">>>Uuid::" + uuids[i]);
                    }
                    // One case-insensitive match between any device UUID and any filter string is
                    // enough; both loops stop at the first hit.
                    fFilterMatch = false;
                    int i;
                    for (i = 0; i < uuids.length; i++) {
                        String uuidStr = uuids[i].toString();
                        for (String uuid : manager.uuidFilters) {
                            if (uuidStr.equalsIgnoreCase(uuid)) {
                                fFilterMatch = true;
                                break;
                            }
                        }
                        if (fFilterMatch) {
                            break;
                        }
                    }
                }
                DCCharUtils.showLogD("BlueManager", "fFilterMatch::" + fFilterMatch);
                if (fFilterMatch && !BlueManager.hasDeviceAddress(manager, device.getAddress())) {
                    DCCharUtils.showLogD("BlueManager", "onDeviceDiscovered...");
                    String deviceName = device.getName();
                    // A nameless device is named by its address without colons, e.g.
                    // AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, so isAcceptedName and DcBleDevice
                    // always get a name.
                    if (deviceName == null) {
                        DCCharUtils.showLogE("BlueManager", "设备名称为空...地址::" + device.getAddress());
                        deviceName = device.getAddress().replace(":", "");
                        DCCharUtils.showLogD("BlueManager", "获得设备名称::" + deviceName);
                    }
                    DcBleDevice btDevice = new DcBleDevice(deviceName, device.getAddress(), "");
                    // Only names the manager accepts are stored and reported with notifyDevice
                    // code 1; a rejected device is dropped without any callback.
                    if (manager.isAcceptedName(btDevice.getDeviceName())) {
                        manager.foundDevices.add(btDevice);
                        manager.callback.notifyDevice(1, btDevice);
                    }
                }
            }
        } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
            this.device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // deviceName holds only the address's first two characters, e.g. 27 for 27:0A:..., for
            // the prefix check below.
            String deviceName = device.getAddress().substring(0, 2);
            DCCharUtils.showLogD("BlueManager", "蓝牙连接断开:" + deviceName + manager.connectSuccess);
            // 仅处理地址前缀为 27 或 84 的机具
            if (manager.connectedDevice != null && ("27".equals(deviceName) || "84".equals(deviceName))) {
                // notifyState(2, ...) receives connectedDevice before it is set to null, so the
                // listener still sees the device that went away.
                manager.connectSuccess = false;
                manager.callback.notifyState(2, manager.connectedDevice);
                manager.connectedDevice = null;
            }
        } else if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action)) {
            DCCharUtils.showLogD("BlueManager", "ACTION_BOND_STATE_CHANGED。。。");
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            DCCharUtils.showLogD("BlueManager", "ACTION_SCAN_MODE_CHANGED");
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            DCCharUtils.showLogD("BlueManager", "ACTION_STATE_CHANGED>>>bleState::" + intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0));
        } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
            DCCharUtils.showLogD("BlueManager", "PAIRING_REQUEST...");
            // Pairing is confirmed without user input; any exception, such as a SecurityException
            // when the app lacks the required permission, is printed and otherwise ignored.
            try {
                ((BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE")).setPairingConfirmation(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
