/*
 * Adds a scan timeout to the card scanning activity: a background thread ticks every 100 ms and,
 * after 12 seconds, ends scanning, returns SLEEP_CODE with the launching intent and finishes.
 * onDestroy clears isSleep, which stops the loop and skips the timeout action.
 */
package com.galriren.hs.pay.view.newfunction;

import android.os.Bundle;

import com.galriren.hs.pay.utils.L;
import com.welvarex.bankcard.BankCardActivity;
import com.welvarex.card.CardScanner;

/**
 * 我的银行卡（扫描超时后结束扫描并返回SLEEP_CODE）
 */
public class MyBankCardActivity extends BankCardActivity {

    private Thread thread;
    /**
     * 12000 ms, checked as 12000 / 100 = 120 ticks of the loop.
     */
    private long sleepTime = 12 * 1000l;
    private boolean isSleep = true;

    public static final int SLEEP_CODE = 301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            isSleep = true;
            thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    int count = 0;
                    while (isSleep) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        count++;

                        // Reaching 120 ticks leaves the loop with isSleep still true, which
                        // triggers the timeout below.
                        if (count == sleepTime / 100) {
                            break;
                        }
                    }

                    // False here means onDestroy ran first. If getCardScanner returns null,
                    // nothing happens and the activity stays open.
                    if (isSleep) {
                        L.e("==sleep==");
                        CardScanner cardScanner = getCardScanner();
                        L.e("==cardScanner==" + cardScanner);
                        if (null != cardScanner) {
                            cardScanner.endScanning();
                            setResult(SLEEP_CODE, getIntent());
                            finish();
                        }
                    }

                }
            });

            thread.start();
    }

    @Override
    protected void onDestroy() {
        isSleep = false;
        super.onDestroy();
    }

}
