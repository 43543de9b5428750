// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): the link to the reader; here the stand-in reader itself, answering each command through the controller's notify/request methods.
package com.bbpos.emvswipe;

import android.content.Context;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.reader.Crypto;
import standin.reader.SimCard;

/**
 * 与读卡器的通道。替身读卡器在自己的线程上处理命令，再调控制器的 notify / request 方法：
 * 0x50 建立会话，0x08 设备信息，0x2A KSN，0x7A 检卡，0x7E 取消检卡，0x86/0x87 开始 EMV，0x04 金额，
 * 0x0A 密码，0x80 终端时间，0x12 联机结果，0x24 最终确认，0x26/0x28 IC 上下电，0x2C 卡片数据，
 * 0x76/0x78 APDU，0x46/0x48 终端参数。
 */
class CommandChannel {

    private enum Step {
        IDLE, AMOUNT, PIN, ONLINE
    }

    private final EmvSwipeController controller;
    private final Context context;
    private ExecutorService worker;
    private volatile boolean running;
    private volatile int currentId = -1;
    private volatile boolean presenceCheck;
    private DeviceCommand last;
    private Step step = Step.IDLE;
    private String amount12 = "000000000000";
    private String date6 = "";
    private String random = "";

    CommandChannel(EmvSwipeController controller, Context context) {
        this.controller = controller;
        this.context = context;
    }

    synchronized void start() {
        running = true;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    synchronized void stop() {
        running = false;
        reset();
    }

    void reset() {
        currentId = -1;
        step = Step.IDLE;
    }

    void retransmit() {
        if (last != null) {
            send(last);
        }
    }

    boolean isConnected() {
        return running;
    }

    /** 左右声道设置改变后通道无需重建 */
    void applySettings() {
        DebugLog.log("channel setting: " + DeviceSettings.channelSetting);
    }

    int currentCommandId() {
        return currentId;
    }

    void startPresenceCheck() {
        presenceCheck = true;
    }

    void dispatch(Packet packet) {
        if (packet instanceof ControlMessage && ((ControlMessage) packet).isInterrupt()) {
            reset();
        }
    }

    synchronized boolean send(final DeviceCommand command) {
        if (!running || worker == null) {
            return false;
        }
        last = command;
        currentId = command.getCommandId();
        final Thread sender = Thread.currentThread();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(command, sender);
                } finally {
                    if (currentId == command.getCommandId()) {
                        currentId = -1;
                    }
                }
            }
        });
        return true;
    }

    private void handle(DeviceCommand command, Thread sender) {
        byte[] d = command.getData();
        switch (command.getCommandId()) {
            case 0x50: {
                // 发送方随后在 lock 上等待；等它进入等待再应答
                long until = System.currentTimeMillis() + 2000;
                while (System.currentTimeMillis() < until && sender.getState() != Thread.State.WAITING) {
                    sleep(5);
                }
                controller.setSessionKey(new byte[0]);
                break;
            }
            case 0x08:
                if (presenceCheck) {
                    presenceCheck = false;
                    controller.notifyDeviceHere(true);
                } else {
                    controller.notifyDeviceInfo(SimReader.deviceInfo());
                }
                break;
            case 0x2A: {
                Hashtable<String, String> ksn = new Hashtable<String, String>();
                ksn.put("pinKsn", SimReader.ksn());
                ksn.put("trackKsn", SimReader.ksn());
                ksn.put("emvKsn", SimReader.ksn());
                ksn.put("uid", SimReader.csn());
                controller.notifyKsn(ksn);
                break;
            }
            case 0x7A: {
                random = readRandom(d);
                controller.notifyWaitingForCard();
                if ("icc".equals(SimCard.cardType())) {
                    controller.notifyCheckCardResult(EmvSwipeController.CheckCardResult.ICC);
                } else {
                    Hashtable<String, String> data = SimReader.swipeData(random);
                    random = data.get("randomNumber");
                    controller.notifyCheckCardResultWithData(EmvSwipeController.CheckCardResult.MCR, data);
                }
                break;
            }
            case 0x7E:
                step = Step.IDLE;
                controller.notifyCancelCheckCardResult(true);
                break;
            case 0x86:
            case 0x87:
                if (random.length() == 0) {
                    random = SimCard.randomHex(8);
                }
                step = Step.AMOUNT;
                controller.requestSetAmount();
                break;
            case 0x04:
                if (d.length == 1 && d[0] == (byte) 0xF4) {
                    cancelTransaction();
                } else if (step == Step.AMOUNT) {
                    amount12 = d.length >= 6 ? Crypto.toHex(java.util.Arrays.copyOf(d, 6)) : "000000000000";
                    step = Step.PIN;
                    controller.requestPinEntry();
                }
                break;
            case 0x0A:
                if (step != Step.PIN) {
                    break;
                }
                if (d.length == 1 && d[0] == -2) {
                    cancelTransaction();
                    break;
                }
                StringBuilder pin = new StringBuilder();
                if (!(d.length == 1 && d[0] == -1)) {
                    for (byte b : d) {
                        pin.append(b);
                    }
                }
                step = Step.ONLINE;
                controller.requestOnlineProcess(SimReader.onlineMessage(amount12, date(), pin.toString(), random));
                break;
            case 0x80:
                if (d.length >= 3) {
                    date6 = String.format("%02d%02d%02d", d[0], d[1], d[2]);
                }
                break;
            case 0x12: {
                if (step != Step.ONLINE) {
                    break;
                }
                step = Step.IDLE;
                String arc = SimCard.authCode(Crypto.toHex(d));
                boolean approved = SimCard.approved(arc);
                String batch = SimReader.batchData(arc);
                controller.notifyBatchData(batch);
                controller.notifyTransactionResult(approved ? EmvSwipeController.TransactionResult.APPROVED
                        : EmvSwipeController.TransactionResult.DECLINED, TlvDecoder.decode(batch));
                break;
            }
            case 0x24:
                if (d.length == 1 && d[0] == 1) {
                    cancelTransaction();
                }
                break;
            case 0x26:
                controller.notifyPowerOnIccResult(true, "3B6800000073C84013009000", "", 12);
                break;
            case 0x28:
                controller.notifyPowerOffIccResult(true);
                break;
            case 0x2C:
                controller.notifyEmvCardDataResult(true,
                        SimCard.tlv("C4", Crypto.toHex(SimCard.maskedPan('X').getBytes()))
                                + SimCard.expiryAndSeqTlv());
                break;
            case 0x76: {
                String sw = d.length > 7 ? "9000" : "6700";
                if (controller.batchRequests != null) {
                    controller.onBatchResponse(sw);
                } else {
                    controller.notifyViposExchangeApduResult(sw);
                }
                break;
            }
            case 0x78:
                controller.notifyApduResult(true, d.length >= 4 ? "9000" : "6700", 2);
                break;
            case 0x46:
                controller.notifyUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus.SUCCESS);
                break;
            case 0x48:
                controller.notifyReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus.TAG_NOT_FOUND, "");
                break;
            case 0x0C:
            case 0x1C:
            case 0x44:
                break;
            default:
                controller.notifyError(EmvSwipeController.Error.CMD_NOT_AVAILABLE);
                break;
        }
    }

    private void cancelTransaction() {
        step = Step.IDLE;
        controller.notifyTransactionResult(EmvSwipeController.TransactionResult.CANCEL, new Hashtable<String, String>());
    }

    private String date() {
        return date6.length() == 6 ? date6 : new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date());
    }

    /** 0x7A 数据：[头][超时 2 字节][订单号长度][订单号][随机数长度][随机数] */
    private static String readRandom(byte[] d) {
        if (d.length < 4) {
            return "";
        }
        int i = 3;
        int orderLen = d[i++] & 0xff;
        i += orderLen;
        if (i >= d.length) {
            return "";
        }
        int randomLen = d[i++] & 0xff;
        if (i + randomLen > d.length) {
            return "";
        }
        return Crypto.toHex(java.util.Arrays.copyOfRange(d, i, i + randomLen));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
