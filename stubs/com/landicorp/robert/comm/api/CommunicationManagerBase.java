// Stand-in for the Landi mPOS SDK (not served by any registry): the communication channel (search, open, exchange); no reader firmware answers exchanges, so they time out.
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.util.Log;

import com.landicorp.robert.comm.adapter.CommParameter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import standin.reader.CardSource;

/**
 * 通讯通道。搜索结果在主线程回调；打开设备即视为连上；
 * 这里没有读卡器固件应答报文，所以数据交换在超时后回调 onTimeout。
 */
public class CommunicationManagerBase {

    public enum CommunicationMode {
        MODE_DUPLEX
    }

    public enum DeviceCommunicationChannel {
        AUDIOJACK,
        BLUETOOTH
    }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo deviceInfo);

        void discoverComplete();
    }

    /** 日志级别 */
    public static class LogCtrl {
        private int level;

        public void setDebugLevel(int level) {
            this.level = level;
        }

        public int getDebugLevel() {
            return level;
        }
    }

    private static final LogCtrl LOG_CTRL = new LogCtrl();
    private static volatile boolean searching;

    private final DeviceCommunicationChannel channel;
    private volatile String identifier;
    private Timer timer;

    protected CommunicationManagerBase(DeviceCommunicationChannel channel) {
        this.channel = channel;
    }

    public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        return new CommunicationManagerBase(channel);
    }

    public static LogCtrl getLogCtrl() {
        return LOG_CTRL;
    }

    /**
     * 搜索设备：蓝牙与音频各报告一台，然后 discoverComplete
     */
    public static void searchDevices(final DeviceSearchListener listener, final boolean bluetooth, final boolean audio,
                                     long timeout, Context context) {
        searching = true;
        CardSource.post(new Runnable() {
            public void run() {
                if (!searching) {
                    return;
                }
                if (bluetooth) {
                    listener.discoverOneDevice(new DeviceInfo(CardSource.deviceName("M35-STUB"),
                            CardSource.deviceAddress(), DeviceCommunicationChannel.BLUETOOTH));
                }
                if (audio) {
                    listener.discoverOneDevice(new DeviceInfo("AUDIOJACK", "AUDIOJACK",
                            DeviceCommunicationChannel.AUDIOJACK));
                }
                searching = false;
                listener.discoverComplete();
            }
        });
    }

    public static void stopSearchDevices() {
        searching = false;
    }

    public DeviceCommunicationChannel getChannel() {
        return channel;
    }

    /** 打开设备，0 成功 */
    public int openDevice(String identifier, CommParameter param, CommunicationMode mode) {
        if (identifier == null && channel != DeviceCommunicationChannel.AUDIOJACK) {
            return -1;
        }
        this.identifier = identifier == null ? "AUDIOJACK" : identifier;
        return 0;
    }

    public boolean isConnected() {
        return identifier != null;
    }

    /** 发送数据并等待应答（毫秒超时），0 表示已发出 */
    public synchronized int exchangeData(List<Byte> data, long timeout, final CommunicationCallBack callBack) {
        if (!isConnected()) {
            return -1;
        }
        if (LOG_CTRL.getDebugLevel() != 0) {
            Log.d("CommunicationManager", "send " + data.size() + " bytes");
        }
        cancelExchange();
        timer = new Timer(true);
        callBack.onSendOK();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                callBack.onTimeout();
            }
        }, Math.max(0, timeout));
        return 0;
    }

    /** 只发送，不要应答 */
    public int exchangeData(List<Byte> data, long timeout) {
        return isConnected() ? 0 : -1;
    }

    public synchronized void cancelExchange() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void breakOpenProcess() {
    }

    public void closeDevice() {
        cancelExchange();
        identifier = null;
    }

    public void closeResource() {
        cancelExchange();
    }
}
