// Stand-in for the TY M-POS card-reader SDK (not served by any registry): per-trade log lines (serial, SDK version, result).
package com.cylalix.collectlog.trade;

import android.content.Context;
import android.util.Log;

import com.cylalix.device.inter.AndroidDeviceApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CollectTradeLog {

    private final boolean enabled;
    private int counter = 0;

    public CollectTradeLog(Context context, AndroidDeviceApi deviceApi, boolean enabled) {
        this.enabled = enabled;
    }

    /** 开始一笔交易，返回流水号 */
    public synchronized String openTradeLog() {
        counter = (counter + 1) % 1000;
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format(Locale.US, "%03d", counter);
    }

    /** 结束一笔交易，返回日志行：流水号|版本|结果码|结束时间 */
    public String getTradeLog(String version, String errorCode, String serialNumber) {
        String line = serialNumber + "|" + version + "|" + errorCode + "|"
                + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        if (enabled) {
            Log.d("CollectTradeLog", line);
        }
        return line;
    }
}
