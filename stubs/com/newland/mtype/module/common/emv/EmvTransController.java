// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): one EMV transaction with the inserted card; reports through EmvControllerListener on the main looper.
package com.newland.mtype.module.common.emv;

import android.util.Log;

import com.newland.me.StandIn;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * 插卡交易：startEmv 读卡并生成 ARQC，随即请求联机（onRequestOnline）；
 * secondIssuance 交回发卡行应答后交易结束（onEmvFinished，应答码 "00" 为成功）；
 * cancelEmv 之后不再回调。
 */
public class EmvTransController {

    private static final String TAG = "NL-Emv";
    private final EmvControllerListener listener;
    private volatile boolean canceled;
    private volatile EmvTransInfo info;

    EmvTransController(EmvControllerListener listener) {
        this.listener = listener;
    }

    public void startEmv(BigDecimal amount, BigDecimal otherAmount, boolean isForceOnline) {
        canceled = false;
        final EmvTransInfo current = EmvTransInfo.read(amount, otherAmount, false);
        info = current;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                try {
                    listener.onRequestOnline(EmvTransController.this, current);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    public void secondIssuance(SecondIssuanceRequest request) {
        final EmvTransInfo current = info;
        final String code = request.getAuthorisationResponseCode();
        if (current == null) {
            return;
        }
        if (code != null) {
            current.put(0x8A, code.getBytes(StandardCharsets.US_ASCII));
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                try {
                    listener.onEmvFinished("00".equals(code), current);
                } catch (Exception e) {
                    fail(e);
                }
            }
        });
    }

    public void cancelEmv() {
        canceled = true;
    }

    private void fail(Exception e) {
        try {
            listener.onError(this, e);
        } catch (Exception e2) {
            Log.w(TAG, "onError failed", e2);
        }
    }
}
