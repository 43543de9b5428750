// Stand-in for the DC P27 card-reader SDK (not served by any registry): controller over the stand-in reader
// (BlueManager); results reach the app's DCSwiperControllerListener on the main looper through SwiperMessageHandler.
package com.zaldalia.p27.lib.inter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zaldalia.p27.lib.bluemanager.BlueManager;
import com.zaldalia.p27.lib.bluemanager.TlvBuilder;
import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.util.DCCharUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CDCSwiperController {

    private static final String TAG = "CDCSwiperController";

    DCSwiperControllerListener m_swiperControllerListener;
    Map<String, String> cardInfos;
    Map<String, String> resMap;
    volatile boolean isTransfering;
    char m_cardType;
    List<DcBleDevice> list = new ArrayList<DcBleDevice>();
    Handler mHandler;
    BlueManager m_blueManager;
    int m_transType = 2;
    String m_amount = "0";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile boolean connectedFlag;

    public CDCSwiperController(Application application) {
        mHandler = new SwiperMessageHandler(this);
        m_blueManager = new BlueManager(application, new BlueManager.Callback() {
            @Override
            public void notifyDevice(int type, DcBleDevice device) {
                if (type == 1) {
                    list.add(device);
                    mHandler.sendEmptyMessage(1063);
                } else {
                    mHandler.sendEmptyMessage(1064);
                }
            }

            @Override
            public void notifyState(int state, DcBleDevice device) {
                if (state == 1) {
                    connectedFlag = true;
                    mHandler.sendEmptyMessage(1001);
                } else if (state == 0) {
                    connectedFlag = false;
                    mHandler.sendEmptyMessage(1002);
                } else {
                    connectedFlag = false;
                    mHandler.sendEmptyMessage(1004);
                }
            }
        });
    }


    public boolean isConnected() {
        return connectedFlag;
    }

    public void setM_swiperControllerListener(DCSwiperControllerListener listener) {
        this.m_swiperControllerListener = listener;
    }

    public void startScan(String[] filterUUIDs, long timeout) {
        list.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onDeviceScanning();
                }
            }
        });
        m_blueManager.startScan(filterUUIDs);
    }

    public void stopScan() {
        m_blueManager.stopScan();
    }

    public void connectDevice(String deviceAddress, long timeout) {
        m_blueManager.connect(deviceAddress, timeout * 1000);
    }

    public void disconnectDevice() {
        m_blueManager.disconnect();
    }

    public DcBleDevice getConnectDevice() {
        return m_blueManager.getConnectedDevice();
    }

    public void getDeviceInfo() {
        final Map<String, String> info = m_blueManager.getDeviceInfo();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onReturnDeviceInfo(info);
                }
            }
        });
    }

    /**
     * type 1：交易流程（TLV 组包方式）；type 2：交易类型的金额（元）
     */
    public void setSwiperParameters(int type, Object value) {
        if (type == 1 && value instanceof Integer) {
            m_transType = (Integer) value;
        } else if (type == 2 && value != null) {
            m_amount = value.toString();
        }
    }

    public void startSwiper(String amount, long timeout) {
        if (!isConnected()) {
            mHandler.sendEmptyMessage(1003);
            return;
        }
        m_amount = amount;
        isTransfering = true;
        cancelled = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (m_swiperControllerListener != null) {
                    m_swiperControllerListener.onWaitingForCardSwipe();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> res = m_blueManager.startTransaction(0, m_transType, m_amount, 0);
                if (cancelled) {
                    return;
                }
                resMap = res;
                String cardType = res.get("CARDTYPE");
                if ("1".equals(cardType)) {
                    mHandler.sendEmptyMessage(1067);
                    mHandler.sendEmptyMessage(1022);
                } else if ("2".equals(cardType)) {
                    mHandler.sendEmptyMessage(1067);
                    mHandler.sendEmptyMessage(1026);
                } else if ("3".equals(cardType)) {
                    mHandler.sendEmptyMessage(1067);
                    mHandler.sendEmptyMessage(1070);
                } else {
                    mHandler.sendEmptyMessage(1068);
                }
            }
        }).start();
    }

    public void getPinBlock(int timeout) {
        isTransfering = true;
        new Thread(new PinBlockRunnable(this, 1, 0)).start();
    }

    public void cancelTrans() {
        cancelled = true;
        isTransfering = false;
    }

    public boolean isTransfering() {
        return isTransfering;
    }

    public boolean importMainKey(String key) {
        return m_blueManager.importMainKey(key);
    }

    public boolean importWorkingKey(String keyIndex, String pin, String mac) {
        return m_blueManager.importWorkingKey(keyIndex, pin, mac);
    }

    public String calcMac(String data) {
        return m_blueManager.calcMac(data);
    }

    public String encryptPin(String pin) {
        return m_blueManager.encryptPin(pin);
    }

    public void resetSwiperController() {
        cancelTrans();
        m_blueManager.disconnect();
        m_blueManager.release();
        m_swiperControllerListener = null;
    }

    /** 磁条卡：CARDNUMBER、TRACK2、RANDOM、EXPIRED */
    Map<String, String> getTrackInfoTLV(Map<String, String> res) {
        if (res == null || res.get("TLV") == null) {
            return null;
        }
        Map<String, String> tags = parseTlv(res.get("TLV"));
        Map<String, String> out = new HashMap<String, String>();
        out.put("CARDNUMBER", trimF(tags.get("5A")));
        out.put("TRACK2", trimF(tags.get("57")));
        out.put("RANDOM", tags.get("9F37"));
        String exp = tags.get("5F24");
        out.put("EXPIRED", exp == null ? "" : exp.substring(0, 4));
        return out;
    }

    /** IC 卡：另含 ICDATA（55 域）与 CRDSQN（卡序号） */
    Map<String, String> dealPBOCTransTLV(Map<String, String> res) {
        Map<String, String> out = getTrackInfoTLV(res);
        if (out == null) {
            return null;
        }
        Map<String, String> tags = parseTlv(res.get("TLV"));
        out.put("ICDATA", TlvBuilder.buildTlvData(tags, m_transType == 3 || m_transType == 4 ? m_transType : 2));
        String seq = tags.get("5F34");
        out.put("CRDSQN", seq == null ? "" : String.format("%03d", Integer.parseInt(seq, 16)));
        return out;
    }

    void dealPinBlockForListener(Map<String, String> res) {
        String pinBlock = res == null || res.get("PINBLOCK") == null ? "" : res.get("PINBLOCK");
        if (m_swiperControllerListener != null) {
            m_swiperControllerListener.onReturnPinBlock(pinBlock);
        }
    }

    private static String trimF(String v) {
        if (v == null) {
            return "";
        }
        return v.endsWith("F") ? v.substring(0, v.length() - 1) : v;
    }

    /** 解析 BER-TLV 十六进制串（一层） */
    static Map<String, String> parseTlv(String hex) {
        Map<String, String> tags = new HashMap<String, String>();
        byte[] data = DCCharUtils.hexStringToByteArray(hex);
        int i = 0;
        while (i < data.length) {
            int tagStart = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                while ((data[i++] & 0x80) == 0x80) {
                    // 多字节标签
                }
            }
            String tag = hex.substring(tagStart * 2, i * 2);
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            tags.put(tag, hex.substring(i * 2, (i + len) * 2));
            i += len;
        }
        DCCharUtils.showLogD(TAG, "tlv " + tags);
        return tags;
    }
}
