/*
 * Runs classic Bluetooth device discovery through one shared instance that is created lazily. A
 * caller gets the adapter from initBluetoothAdapter, passes it with a context to
 * setBluetoothAdapter, sets an AddBleListener, and then calls scanBluetoothDevice. The receiver
 * sends each found device to the listener's didFoundBt. doDestroy cancels discovery and
 * unregisters the receiver. The adapter, context and listener are used without null checks, so
 * they must be set before scanning or destroying.
 */
package com.VelvaFen.bluetooth.setting;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Set;

public class BluetoothAdapterUtils {
    private BluetoothAdapter mBtAdapter; // 蓝牙适配器
    private Context context; // 上下文
    Set<BluetoothDevice> bondedDevices; // 已配对蓝牙设备Set集合
    public static BluetoothAdapterUtils instance; // 模式 单例
    private AddBleListener addlistenter;

    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    public static BluetoothAdapterUtils getInstance() {
        if (instance == null) {
            instance = new BluetoothAdapterUtils();
        }
        return instance;
    }


    // 获取蓝牙适配器
    public BluetoothAdapter initBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Both actions go to the same receiver, and doDestroy unregisters it through this same
     * context.
     */
    public void setBluetoothAdapter(BluetoothAdapter mBtAdapter, Context context) {
        this.mBtAdapter = mBtAdapter;
        this.context = context;
        // 注册 蓝牙广播接收者 BroadcastReceiver
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.context.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(mReceiver, filter);
    }

    // 结束扫描设备
    public void stopScanBluetooth() {
        mBtAdapter.cancelDiscovery();
    }

    // 扫描蓝牙设备
    public void scanBluetoothDevice() {
        // A discovery that is already running is cancelled so that startDiscovery begins a fresh
        // one.
        if (mBtAdapter.isDiscovering()) {
            stopScanBluetooth();
        }
        // The listener is told about the search before discovery starts, so it must already be
        // set.
        addlistenter.findingBt();
        mBtAdapter.startDiscovery();
        // The bonded devices are read after discovery starts and passed to a loop that does
        // nothing with them.
        bondedDevices = mBtAdapter.getBondedDevices();
        unpairDevice(bondedDevices);
    }

    // 遍历已配对设备，目前不做任何处理
    private void unpairDevice(Set<BluetoothDevice> pairedDevices) {
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
            }
        }
    }

    // 回收销毁资源方法
    public void doDestroy() {
        // 关闭蓝牙扫描
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // 注销蓝牙广播接收者
        context.unregisterReceiver(mReceiver);
    }

    public interface AddBleListener {
        void findingBt();//正在查找

        void didFoundBt(BluetoothDevice device);//查找到一个蓝牙设备
    }

    public void setOnAddBleListener(AddBleListener addlistener) {
        this.addlistenter = addlistener;
    }

    // 创建BroadcastReceiver 作为 扫描蓝牙 的回调 广播接收者
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 当发现了设备的广播过来
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 把发现的设备交给监听者
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Every ACTION_FOUND broadcast reaches the listener, even for devices that were
                // already reported.
                addlistenter.didFoundBt(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 当蓝牙搜索完毕时候的广播过来

            }
        }
    };

}
