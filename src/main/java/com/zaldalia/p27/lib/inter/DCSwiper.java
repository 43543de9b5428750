/*
 * Process-wide facade over a single CDCSwiperController. Every IDCSwiper method forwards to the
 * controller built from the Application given on the first getInstance call. The instance lives in
 * a static field until resetSwiperController resets the controller and clears it, after which
 * getInstance builds a fresh controller.
 */
package com.zaldalia.p27.lib.inter;

import android.app.Application;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

public class DCSwiper implements IDCSwiper {

    private CDCSwiperController controller;
    private static IDCSwiper instance;

    /**
     * Both branches return the same stored instance, whether or not it is connected; the
     * application argument is only used when no instance exists yet.
     */
    public static IDCSwiper getInstance(Application application) {
        if (instance == null) {
            instance = new DCSwiper(application);
        } else {
            if (instance.isConnected()) {
                return instance;
            }
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private DCSwiper(final Application application) {
        controller = new CDCSwiperController(application);
    }

    @Override
    public boolean isConnected() {
        return controller.isConnected();
    }

    @Override
    public void setM_swiperControllerListener(DCSwiperControllerListener m_swiperControllerListener) {
        controller.setM_swiperControllerListener(m_swiperControllerListener);
    }

    @Override
    public void startScan(String[] filterUUIDs, long timeout) {
        controller.startScan(filterUUIDs, timeout);
    }

    @Override
    public void stopScan() {
        controller.stopScan();
    }

    @Override
    public void connectDevice(String deviceAddress, long timeout) {
        controller.connectDevice(deviceAddress, timeout);
    }

    @Override
    public void cancelTrans() {
        controller.cancelTrans();
    }

    @Override
    public void getDeviceInfo() {
        controller.getDeviceInfo();
    }

    @Override
    public void setSwiperParameters(int type, Object value) {
        controller.setSwiperParameters(type, value);
    }

    @Override
    public void startSwiper(String transAllowedSwipe, long timeout) {
        controller.startSwiper(transAllowedSwipe, timeout);
    }

    @Override
    public boolean importWorkingKey(String keyIndex, String pin, String mac) {
        return controller.importWorkingKey(keyIndex, pin, mac);
    }

    @Override
    public String calcMac(String data) {
        return controller.calcMac(data);
    }

    @Override
    public String encryptPin(String pin) {
        return controller.encryptPin(pin);
    }

    @Override
    public void disconnectDevice() {
        controller.disconnectDevice();
    }

    @Override
    public void resetSwiperController() {
        controller.resetSwiperController();
        // Clearing the static reference after resetting the controller makes the next getInstance
        // call construct a new DCSwiper and controller. Callers still holding this object keep the
        // reset controller.
        instance = null;
    }

    @Override
    public boolean isTransfering() {
        return controller.isTransfering();
    }

    @Override
    public boolean importMainKey(String key) {
        return controller.importMainKey(key);
    }

    @Override
    public void getPinBlock(int timeout) {
        controller.getPinBlock(timeout);
    }

    @Override
    public DcBleDevice getConnectDevice() {
        return controller.getConnectDevice();
    }

}
