package com.galriren.hs.pay.view.mobilepos;

/**
 * 已配对（连接过）的蓝牙设备列表，不再搜索新设备；点选后以 RESULT_OK 返回，
 * 地址放在 EXTRA_CONNECTED_ADDRESS。
 */
public class ConnectedDeviceListActivity extends DeviceListActivity {

    public static final String EXTRA_CONNECTED_ADDRESS = "connected_address";

    @Override
    protected boolean scanNewDevices() {
        return false;
    }

    @Override
    protected String resultKey() {
        return EXTRA_CONNECTED_ADDRESS;
    }
}
