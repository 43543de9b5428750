// Stand-in for the BBPOS core device SDK (not served by any registry): the newer audio reader EmvSwipeController switches to; answers through com.bbpos.emvswipe.InitCallback with the test card of SimCard (System properties).
package com.bbpos.core;

import android.content.Context;

import com.bbpos.emvswipe.InitCallback;
import com.bbpos.emvswipe.SimReader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.reader.Crypto;
import standin.reader.SimCard;

/**
 * 新型音频读卡器。命令在读卡器线程上处理，结果经 InitCallback 交回 EmvSwipeController。
 */
public class DeviceController {

    public enum CheckCardMode {
        SWIPE, INSERT, TAP, SWIPE_OR_INSERT, MSR_ICC_NFC
    }

    public enum EmvOption {
        START, START_WITH_FORCE_ONLINE
    }

    public enum TransactionType {
        GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND
    }

    private enum Step {
        IDLE, AMOUNT, PIN, ONLINE
    }

    private final Context context;
    private final InitCallback callback;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private boolean audioOn;
    private String config = "";
    private Step step = Step.IDLE;
    private String amount12 = "000000000000";
    private String date6 = "";
    private String random = "";

    public DeviceController(Context context, InitCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private void run(Runnable r) {
        worker.execute(r);
    }

    public void startAudio() {
        audioOn = true;
        callback.onReady();
    }

    public void stopAudio() {
        audioOn = false;
        step = Step.IDLE;
    }

    public boolean isDevicePresent() {
        return audioOn;
    }

    public void isDeviceHere() {
        run(new Runnable() {
            public void run() {
                callback.onDeviceHere(audioOn);
            }
        });
    }

    public void setConfig(String config) {
        this.config = config == null ? "" : config;
    }

    public void resetConfig() {
        config = "";
    }

    public void startAutoConfig() {
        run(new Runnable() {
            public void run() {
                config = "volume=100;channel=0";
                callback.onAutoConfigCompleted(config);
            }
        });
    }

    public void cancelAutoConfig() {
        callback.onAutoConfigError();
    }

    public void getDeviceInfo() {
        run(new Runnable() {
            public void run() {
                callback.onDeviceInfo(SimReader.deviceInfo());
            }
        });
    }

    public void getKsn() {
        run(new Runnable() {
            public void run() {
                Hashtable<String, String> ksn = new Hashtable<String, String>();
                ksn.put("pinKsn", SimReader.ksn());
                ksn.put("trackKsn", SimReader.ksn());
                ksn.put("emvKsn", SimReader.ksn());
                ksn.put("uid", SimReader.csn());
                callback.onKsn(ksn);
            }
        });
    }

    public void checkCard(final Hashtable<String, Object> options) {
        run(new Runnable() {
            public void run() {
                Object r = options == null ? null : options.get("randomNumber");
                callback.onWaitingForCard();
                if ("icc".equals(SimCard.cardType())) {
                    random = r == null ? SimCard.randomHex(8) : r.toString();
                    callback.onCheckCardResult(true, null);
                } else {
                    Hashtable<String, String> data = SimReader.swipeData(r == null ? null : r.toString());
                    random = data.get("randomNumber");
                    callback.onCheckCardResult(false, data);
                }
            }
        });
    }

    public void cancelCheckCard() {
        run(new Runnable() {
            public void run() {
                step = Step.IDLE;
                callback.onCancelCheckCard();
            }
        });
    }

    public void startEmv(final Hashtable<String, Object> options) {
        run(new Runnable() {
            public void run() {
                Object t = options == null ? null : options.get("terminalTime");
                if (t != null && t.toString().length() >= 6) {
                    date6 = t.toString().substring(0, 6);
                }
                Object r = options == null ? null : options.get("randomNumber");
                if (r != null) {
                    random = r.toString();
                } else if (random.length() == 0) {
                    random = SimCard.randomHex(8);
                }
                step = Step.AMOUNT;
                callback.onRequestSetAmount();
            }
        });
    }

    public boolean setAmount(Hashtable<String, Object> options) {
        Object amount = options == null ? null : options.get("amount");
        if (amount == null || options.get("transactionType") == null) {
            callback.onInputInvalid();
            return false;
        }
        final String a12;
        try {
            a12 = SimCard.amount12(amount.toString().replace(',', '.'));
        } catch (RuntimeException e) {
            callback.onInputInvalid();
            return false;
        }
        run(new Runnable() {
            public void run() {
                if (step != Step.AMOUNT) {
                    return;
                }
                amount12 = a12;
                step = Step.PIN;
                callback.onRequestPinEntry();
            }
        });
        return true;
    }

    public void cancelSetAmount() {
        cancel();
    }

    public void selectApplication(int index) {
    }

    public void cancelSelectApplication() {
        cancel();
    }

    public void sendPinEntryResult(final String pin) {
        run(new Runnable() {
            public void run() {
                if (step != Step.PIN) {
                    return;
                }
                step = Step.ONLINE;
                String d = date6.length() == 6 ? date6 : new SimpleDateFormat("yyMMdd").format(new Date());
                callback.onRequestOnlineProcess(SimReader.onlineMessage(amount12, d, pin, random));
            }
        });
    }

    public void bypassPinEntry() {
        sendPinEntryResult("");
    }

    public void cancelPinEntry() {
        cancel();
    }

    private void cancel() {
        run(new Runnable() {
            public void run() {
                if (step == Step.IDLE) {
                    return;
                }
                step = Step.IDLE;
                callback.onTransactionResult(null, new Hashtable<String, String>());
            }
        });
    }

    public void sendVerifyIDResult(boolean isSuccess) {
    }

    public void sendTerminalTime(String terminalTime) {
        if (terminalTime != null && terminalTime.length() >= 6) {
            date6 = terminalTime.substring(0, 6);
        }
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        if (!confirmed) {
            cancel();
        }
    }

    public void sendOnlineProcessResult(final String tlv) {
        run(new Runnable() {
            public void run() {
                if (step != Step.ONLINE) {
                    return;
                }
                step = Step.IDLE;
                String arc = SimCard.authCode(tlv);
                boolean approved = SimCard.approved(arc);
                String batch = SimReader.batchData(arc);
                callback.onBatchData(batch);
                Hashtable<String, String> decoded = new Hashtable<String, String>();
                for (Map.Entry<String, String> e : Crypto.parseTlv(batch).entrySet()) {
                    decoded.put(e.getKey().toLowerCase(), e.getValue());
                }
                callback.onTransactionResult(approved, decoded);
            }
        });
    }

    public void getEmvCardData() {
        run(new Runnable() {
            public void run() {
                callback.onEmvCardData(SimCard.tlv("C4", Crypto.toHex(SimCard.maskedPan('X').getBytes()))
                        + SimCard.tlv("5F24", SimCard.expiry() + "31"));
            }
        });
    }

    public void getEmvCardNumber() {
        getEmvCardData();
    }

    public void powerOnIcc() {
        run(new Runnable() {
            public void run() {
                callback.onPowerOnIcc("3B6800000073C84013009000");
            }
        });
    }

    public void powerOffIcc() {
        run(new Runnable() {
            public void run() {
                callback.onPowerOffIcc();
            }
        });
    }

    /** 测试卡对格式正确的 APDU 回 9000，否则 6700 */
    public void viposExchangeApdu(final String command) {
        run(new Runnable() {
            public void run() {
                callback.onViposExchangeApdu(Crypto.isHex(command) && command.length() >= 8 ? "9000" : "6700");
            }
        });
    }

    public void viposBatchExchangeApdu(final Hashtable<Integer, String[]> requests) {
        run(new Runnable() {
            public void run() {
                Hashtable<Integer, String> out = new Hashtable<Integer, String>();
                for (Map.Entry<Integer, String[]> e : requests.entrySet()) {
                    String[] c = e.getValue();
                    String apdu = c != null && c.length > 2 ? c[2] : null;
                    out.put(e.getKey(), Crypto.isHex(apdu) && apdu.length() >= 8 ? "9000" : "6700");
                }
                callback.onViposBatchExchangeApdu(out);
            }
        });
    }
}
