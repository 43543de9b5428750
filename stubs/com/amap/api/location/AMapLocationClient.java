// Stand-in for the AMap location SDK (com.amap.api.location, not served by any registry): a client that, when started, reports one location fix to the listener on the main looper.
// The fix comes from System properties stub.location.lat / lon / province / city / district / address
// (stub.location.errorCode, default 0, makes it a failed fix).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private AMapLocation lastKnownLocation;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation();
            lastKnownLocation = location;
            if (option.isOnceLocation()) {
                started = false;
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** 开始定位：在主线程回调一次定位结果 */
    public void startLocation() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation readLocation() {
        AMapLocation location = new AMapLocation();
        int errorCode = parseInt(System.getProperty("stub.location.errorCode", "0"));
        location.setErrorCode(errorCode);
        location.setTime(System.currentTimeMillis());
        if (errorCode != AMapLocation.LOCATION_SUCCESS) {
            location.setErrorInfo("location failed");
            return location;
        }
        location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "39.908823")));
        location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lon", "116.397470")));
        if (option.isNeedAddress()) {
            location.setProvince(System.getProperty("stub.location.province", "北京市"));
            location.setCity(System.getProperty("stub.location.city", "北京市"));
            location.setDistrict(System.getProperty("stub.location.district", "东城区"));
            location.setAddress(System.getProperty("stub.location.address", "北京市东城区东长安街1号"));
        }
        return location;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
