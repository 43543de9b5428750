/*
 * Drives a card-reader terminal over a Bluetooth socket: each request method builds a command
 * payload, and SCardTransmit wraps it in a seven-byte sync header plus a two-byte length, writes
 * it, and starts a thread that waits for one framed reply. The receive thread checks the frame and
 * dispatches the payload by currentOp to a BlxTradeCommandListener callback, or to swiperFlow for
 * trades and cancels. swiperFlow treats swiperTag as the current step and, on success, sends the
 * next command itself, so a trade started by startTrade runs as a chain of request/reply pairs
 * until onDidSwiper or an error code is reported. currentOp, swiperTag and the result maps are
 * shared between the caller's thread and these receive threads, and each new send overwrites the
 * op and tag that decide how the next reply is handled.
 */
package com.torbezo.blxswipersdk;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Not confined to one thread: the receive threads started by SCardTransmit read and reset
 * currentOp and swiperTag and call swiperFlow, which in turn sends the next command from that
 * receive thread.
 */
public class TradeCommand {

    // <editor-fold desc="返回错误编码">

    //超时错误
    private static final int ERROR_TIME_OUT = 0x2000; //8192
    //读取数据错误
    private static final int ERROR_RECIEVE_DATA_EXCEPTION = 0x2001;
    //读取长度与条件不符
    private static final int ERROR_RECIEVE_DATA_LEN = 0x2002;
    //发送失败
    private static final int ERROR_SEND_CMD = 1000;
    //认证数据后返回错误
    private static final int ERROR_DES3_CAL = 0x4000;
    //请求未超时响应成功
    private static final int SCARD_S_SUCCESS = 0x9000; //36864
    //请求未超时响应成功
    private static final int CARD_SUCCESS = 0x9000; //36864
    //无效参数长度
    private static final int ERROR_PARA_Len_ERROR = 0x3000; // 无效参数长度
    //获取磁条卡数据错误
    private static final int ERROR_GET_MEGCARD_DATA = 0x6E05;
    //插入IC卡
    private static final int ICCARD_INSERTED = 0x6e04; //IC Card存在
    private static final int SWIPER_TIMEOUT = 0x6e03; //刷卡器等待超时
    private static final int PIN_CANCEL = 0x6E0B; //PIN输入时取消
    private static final int RECEIVE_TRADING_CANCEL_COMMAND = 0x6e07; //接收到交易取消命令
    private static final int ICCARD_INTERFACE_EXIST = 0x6e08; //磁条卡存在IC卡接口

    /**
     * Shares its value with ERROR_GET_MEGCARD_DATA, so a listener receiving 0x6E05 cannot tell the
     * two causes apart by code alone.
     */
    private static final int ERROR_GET_CARD_STATUS = 0x6E05;

    private static String TAG = "tradeTag";
    /**
     * A single Runnable instance is handed to every new Thread, so concurrent receive threads
     * share its time_out field as well as this object's stream and state fields.
     */
    private TradeCommand.ReceiveThreads receiveThreads;
    BlxTradeCommandListener tradeListener = null;
    private byte[] bSendBuffer = null;
    /**
     * Only records the last timeout passed to SCardTransmit (getCard_Status stores its own value
     * here); the receive wait itself is fixed inside ReceiveThreads.run.
     */
    private int s_time_out = 3000;  //通讯超时时间
    private BluetoothSocket m_socket = null;
    /**
     * Set to null by SCardTransmit before each send and reassigned from the socket by each receive
     * thread; a null seen while waiting makes an older thread give up.
     */
    private InputStream m_istream = null;
    private InputStream streamHolder = null;
    /**
     * Hex text of the most recent IC trade TLV reply (steps 5 and 6 of swiperFlow); empty until
     * one arrives.
     */
    private String tlvStr = "";
    /**
     * Trade amount and time, both 12 characters, stored by startTrade and reused later by
     * getCard_Status and by the step that sends the consume command.
     */
    private String trans_money;
    private String date_time;
    /**
     * 2 until a card is detected, then 0 for magnetic stripe or 1 for IC; read only in the
     * swiperTag 0 branch of swiperFlow and by getData_type.
     */
    private byte data_type;
    private byte bResult = 0x00;
    private byte[] sbuff = null;
    private byte[] rbuff = null;
    /**
     * Selects how ReceiveThreads dispatches the next reply: 1 main key, 2 working keys, 3 MAC, 4
     * device info, 5 trade, 6 terminal number, 7 cancel; 0 means idle, and listener errors from
     * the receive thread are not reported while it is 0.
     */
    private int currentOp = 0; //1记载主密钥 2 导入工作密钥
    /**
     * Step within the trade flow that the next reply belongs to; each send method sets it before
     * transmitting and swiperFlow branches on it.
     */
    private int swiperTag = 0;
    /**
     * Set from startTrade's ISCPSCARD flag; picks the P1 byte of the magnetic-stripe data request
     * in getMegCardData.
     */
    private boolean isCardChiper;
    /**
     * TLV items collected for an IC trade, keyed by the first string TLVUtil decodes; cleared when
     * an IC card is detected and passed to onDidSwiper with type 1.
     */
    private Map g_ic_map;
    /**
     * Magnetic-stripe counterpart, cleared on stripe detection and passed to onDidSwiper with type
     * 0.
     */
    private Map g_meg_map;

    public TradeCommand(BluetoothSocket socket) {
        this.bSendBuffer = new byte[512];

        this.sbuff = new byte[144];
        this.rbuff = new byte[1024];
        m_socket = socket;
        data_type = 2;

        // Overrides the 3000 initializer; this value is also handed to ReceiveThreads, whose run
        // method replaces it with 60 seconds.
        s_time_out = 300;
        g_ic_map = new HashMap();
        g_meg_map = new HashMap();
        receiveThreads = new TradeCommand.ReceiveThreads(s_time_out);
    }

    public void setTradeListener(BlxTradeCommandListener listener) {
        this.tradeListener = listener;

    }

    public String getTLVResult() {
        return this.tlvStr;
    }

    public byte getProcessResult() {
        return this.bResult;
    }

    /**
     * Compares the first seven bytes of a received frame with the sync header SCardTransmit
     * writes; copyOf truncates a longer buffer to seven bytes and pads a shorter one with zeros,
     * which then fails the match.
     */
    public boolean checkSYN(byte[] temp_buf) {
        byte[] temp_buf2 = new byte[7];
        temp_buf2[0] = 0x42;
        temp_buf2[1] = 0x4c;
        temp_buf2[2] = 0x55;
        temp_buf2[3] = 0x45;
        temp_buf2[4] = 0x53;
        temp_buf2[5] = 0x59;
        temp_buf2[6] = 0x4e;
        temp_buf = Arrays.copyOf(temp_buf, 7);

        return Arrays.equals(temp_buf, temp_buf2);
    }

    /**
     * Builds a 16-bit value with sw2 as the high byte: swiperFlow passes the last byte as sw1 and
     * the one before as sw2, so a reply ending 0x6E 0x04 yields 0x6E04. The two bytes go through
     * BlxCharUtil.HexToAscii and are parsed as base 16, giving a result in 0..0xFFFF.
     */
    public int CheckSW(byte sw1, byte sw2) {
        String hexString = "";
        byte[] T = new byte[2];
        T[0] = sw2;
        T[1] = sw1;

        hexString = BlxCharUtil.HexToAscii(T, 2);
        int i = Integer.valueOf(hexString, 16);
        return i;
    }

    /**
     * Same conversion as CheckSW with mLens2 as the high byte; ReceiveThreads passes header bytes
     * 8 and 7, so bytes 0x00 0x2A at positions 7 and 8 give a length of 42.
     */
    public int getLens(byte mLens1, byte mLens2) {
        String hexString = "";
        byte[] T = new byte[2];
        T[0] = mLens2;
        T[1] = mLens1;

        hexString = BlxCharUtil.HexToAscii(T, 2);
        int i = Integer.valueOf(hexString, 16);
        return i;
    }

    /**
     * Frame layout: seven sync bytes, a two-byte big-endian length, then mLens bytes copied from
     * Command, all in one write. Command must hold at least mLens bytes, and mLens must not exceed
     * 503 to fit res. A failed write reports ERROR_SEND_CMD and starts no receive thread.
     */
    private void SCardTransmit(byte[] Command, short mLens, int time_out) {
        OutputStream m_ostream;
        byte[] res;
        res = new byte[512];

        // Cleared so that a receive thread still waiting from an earlier send stops when it next
        // checks the stream.
        m_istream = null;
        s_time_out = time_out;

        try {
            m_ostream = m_socket.getOutputStream();

            res[0] = 0x42;
            res[1] = 0x4c;
            res[2] = 0x55;
            res[3] = 0x45;
            res[4] = 0x53;
            res[5] = 0x59;
            res[6] = 0x4E;

            // Example: a 65-byte working-key command gives length bytes 0x00 0x41, and 74 bytes
            // are written in total.
            res[7] = (byte) ((mLens >> 8) & 0xff);
            res[8] = (byte) (mLens & 0xff);
            System.arraycopy(Command, 0, res, 9, mLens);
            m_ostream.write(res, 0, mLens + 9);
            m_ostream.flush();
        } catch (IOException e) {
            returnError(ERROR_SEND_CMD, currentOp);
            return;
        }

        // Each call starts its own thread on the shared Runnable; the method returns before any
        // reply is read.
        Thread newThread = new Thread(receiveThreads);
        newThread.start();
    }

    //发送读取终端信息的指令
    public void SendReadTerminalInfoP100P100() {
        // Step 3 of the IC flow, reached after the terminal serial number is stored; a successful
        // reply leads to SendReadTerminalInfoP100P101. The shared buffer is zeroed first because
        // other senders leave data in it.
        swiperTag = 3;

        Arrays.fill(this.bSendBuffer, (byte) 0);
        this.bSendBuffer[0] = 0x7E;
        this.bSendBuffer[1] = 0x10;
        this.bSendBuffer[2] = 0x00;
        this.bSendBuffer[3] = 0x00;
        this.bSendBuffer[4] = 0x00;

        SCardTransmit(this.bSendBuffer, (short) 5, s_time_out);
    }

    //发送读取终端信息的指令
    public void SendReadTerminalInfoP100P101() {
        // Step 4; its successful reply triggers the consume command with the stored amount and
        // time.
        swiperTag = 4;

        Arrays.fill(this.bSendBuffer, (byte) 0);
        this.bSendBuffer[0] = 0x7E;
        this.bSendBuffer[1] = 0x10;
        this.bSendBuffer[2] = 0x00;
        this.bSendBuffer[3] = 0x01;
        this.bSendBuffer[4] = 0x00;

        SCardTransmit(this.bSendBuffer, (short) 5, s_time_out);
    }

    /**
     * Builds a 17-byte command: header with data length 12, then six bytes each from trans_money
     * and time. Each conversion must yield at least six bytes, or arraycopy throws; startTrade
     * ensures both strings are 12 characters.
     */
    public void SendConsumeCmdP100P200(String trans_money, String time) {
        //发送交易
        swiperTag = 5;
        this.bSendBuffer[0] = 0x7E;
        this.bSendBuffer[1] = 0x41;
        this.bSendBuffer[2] = 0x00;
        this.bSendBuffer[3] = 0x00;
        this.bSendBuffer[4] = 0x0C;
        System.arraycopy(BlxCharUtil.String2Hex(trans_money), 0, this.bSendBuffer, 5, 6);
        System.arraycopy(BlxCharUtil.String2Hex(time), 0, this.bSendBuffer, 11, 6);
        SCardTransmit(this.bSendBuffer, (short) 17, s_time_out);
    }

    /**
     * Step 6: asks for the second part of the IC trade data; only the first five bytes of the
     * shared buffer are sent, so the leftover amount bytes do not matter.
     */
    public void SendConsumeCmdP100P201() {

        //发送交易
        swiperTag = 6;
        this.bSendBuffer[0] = 0x7E;
        this.bSendBuffer[1] = 0x41;
        this.bSendBuffer[2] = 0x00;
        this.bSendBuffer[3] = 0x01;
        this.bSendBuffer[4] = 0x00;
        SCardTransmit(this.bSendBuffer, (short) 5, s_time_out);
    }

    //导入主密钥 (40位十六进制字符串)
    public void ImportMainKey(String mainKey) {

        // Expects 40 hex characters, i.e. 20 key bytes (0x14), giving a 25-byte command; any other
        // length reports ERROR_PARA_Len_ERROR without sending. The local bSendBuffer hides the
        // shared field, and the reply's first two bytes come back through sendResCode.
        currentOp = 1;
        int keyLength = 0;
        byte[] keyData, bSendBuffer = new byte[40];
        keyLength = mainKey.length();
        if (keyLength != 40) {
            if (tradeListener != null)
                tradeListener.onDidResponse(ERROR_PARA_Len_ERROR,currentOp);
        } else {
            keyData = BlxCharUtil.String2Hex(mainKey);
            bSendBuffer[0] = 0x7E;
            bSendBuffer[1] = 0x50;
            bSendBuffer[2] = 0x00;
            bSendBuffer[3] = 0x00;
            bSendBuffer[4] = 0x14;
            System.arraycopy(keyData, 0, bSendBuffer, 5, keyLength / 2);
            SCardTransmit(bSendBuffer, (short) (5 + keyLength / 2), s_time_out);
        }
    }
    /**
     * Shared error path: forwards the code and op to the listener if one is set, and does nothing
     * otherwise.
     */
    public void returnError(int code,int _CurrentOp){
        if (tradeListener != null)
            tradeListener.onDidResponse(code,_CurrentOp);
    }

    /**
     * Sends three 20-byte keys back to back (PIN at offset 5, MAC at 25, track at 45) in a 65-byte
     * command whose length byte is 0x3C (60). All three strings must be exactly 40 characters, or
     * ERROR_PARA_Len_ERROR is reported and nothing is sent.
     */
    public void ImportWorkingKeyChiper(String pinKey, String macKey, String trackKey) {

        // 每个工作密钥为40位十六进制字符串(20字节)
        currentOp = 2;
        if (!((pinKey.length() == 40)  & (macKey.length() == 40) & (trackKey.length() == 40))) {
            returnError(ERROR_PARA_Len_ERROR, currentOp);
            return;
        }

        byte[] bSendBuffer = new byte[128];
        byte[] pinKeyData = BlxCharUtil.String2Hex(pinKey);
        byte[] macKeyData = BlxCharUtil.String2Hex(macKey);
        byte[] trackKeyData = BlxCharUtil.String2Hex(trackKey);
        bSendBuffer[0] = 0x7E;
        bSendBuffer[1] = 0x51;
        bSendBuffer[2] = 0x00;
        bSendBuffer[3] = 0x00;
        bSendBuffer[4] = 0x3C;

        System.arraycopy(pinKeyData, 0, bSendBuffer, 5,  20);
        System.arraycopy(macKeyData, 0, bSendBuffer, 25,  20);
        System.arraycopy(trackKeyData, 0, bSendBuffer, 45,  20);

        System.out.print("loadWorking key cmd header = " + BlxCharUtil.HexToAscii(bSendBuffer, 5));

        SCardTransmit(bSendBuffer, (short) 65, s_time_out);
    }

    /**
     * Called from a receive thread with the reply payload for op 5 or 7; the status is the last
     * two bytes and swiperTag picks the step. Order for an IC card: 1 card status, 7 terminal
     * serial, 3 and 4 terminal info, 5 and 6 trade data, then onDidSwiper; for a stripe card: 1,
     * then 2, then onDidSwiper. Tag 8 handles the cancel reply. Payloads shorter than 2 bytes
     * never arrive, since ReceiveThreads rejects them.
     */
    public void swiperFlow(byte[] msg) {

        // 返回码
        int _sw = CheckSW(msg[msg.length - 1], msg[msg.length - 2]);
        Log.i("BLX", "返回码 ： " + _sw);

        Log.d("Swipper", "swiperFlow执行");
        // Tag 0 is set only by GetSerialNumber; whether or not the status was success, it then
        // continues with stripe or IC data according to data_type, and sends nothing more while
        // data_type is still 2.
        if (swiperTag == 0) {
            Log.d("Swipper", "获取终端序列号.");
            if (_sw != CARD_SUCCESS) {
                returnError(ERROR_SEND_CMD, currentOp);
            } else {
                byte[] serialNumber = new byte[12]; // 12字节序列号
                System.arraycopy(msg, 0, serialNumber, 0, Math.min(msg.length, 12));
                if (tradeListener != null) {
                    Log.d("Swipper", "获取终端序列号");
                    tradeListener.onDidGetSerialNumber(serialNumber);
                }
            }
            if (data_type == 0) {
                getMegCardData();
            } else if (data_type == 1) {
                GettermSerialNumber();
            }
        } else if (swiperTag == 1) {
            Log.d("Swipper", "获取卡状态");
            // Success here means a stripe card was swiped; IC insertion comes back as 0x6E04
            // instead.
            if (_sw == CARD_SUCCESS) { // 磁条卡,获取磁条卡数据
                Log.e("Swiper", "磁条卡,开始获取磁条卡数据");
                g_meg_map.clear();
                data_type = 0;

                //通知硬件状态
                if (tradeListener != null)
                    tradeListener.onDidGetCardTypeInner(0);

                getMegCardData();
            } else if (ICCARD_INSERTED == _sw) {
                // IC 卡,开始识别
                Log.d("Swiper", "IC卡,开始开始获取终端接口序列号.");

                if (tradeListener != null)
                    tradeListener.onDidGetCardTypeInner(1);

                g_ic_map.clear();
                data_type = 1;
                GettermSerialNumber();
            } else if (PIN_CANCEL == _sw) {
                Log.d("BLX", "等待刷卡时，（按键）取消交易。");
                returnError(PIN_CANCEL, currentOp);
                // PIN cancel leaves swiperTag at 1, unlike the two branches below.
                currentOp = 0;
            } else if (SWIPER_TIMEOUT == _sw) {
                Log.d("Swiper", "刷卡器等待超时");
                returnError(SWIPER_TIMEOUT, currentOp);
                currentOp = 0;
                swiperTag = 0;
            } else {
                Log.d("Swiper", "其他错误。");
                returnError(ERROR_GET_CARD_STATUS, currentOp);
                currentOp = 0;
                swiperTag = 0;
            }
        } else if (swiperTag == 2) {
            // 磁条卡数据
            if (_sw == CARD_SUCCESS) {
                byte T[] = new byte[2];
                Log.d("BLX", "数据长度：" + msg.length);
                // The PIN-cancel check reads the two bytes before the status; with fewer than four
                // bytes T stays zero and the check fails.
                if (msg.length >= 4) {
                    System.arraycopy(msg, msg.length - 4, T, 0, 2);
                }
                if (T[0] == 0x6e && T[1] == 0x0b) {
                    Log.d("BLX", "pin取消");
                    returnError(PIN_CANCEL, currentOp);
                    currentOp = 0;
                    return;
                }

                Log.d("Swiper", "成功获取到磁条卡数据");
                byte[] subData = new byte[msg.length - 2];
                System.arraycopy(msg, 0, subData, 0, msg.length - 2);

                // A payload of exactly 0x6E 0x08 before the success status means the stripe card
                // also has a chip.
                if (subData.length == 2 && subData[0] == 0x6e && subData[1] == 0x08) {
                    Log.d("Swiper", "磁条卡存在IC芯片");
                    returnError(ICCARD_INTERFACE_EXIST, currentOp);
                    return;
                } else {
                    String HexstrRecv = BlxCharUtil.HexToAscii(subData, subData.length);
                    List list = TLVUtil.decodingTLV(HexstrRecv);
                    String[] temp;

                    for (int i = 0; i < list.size(); i++) {
                        temp = (String[]) list.get(i);
                        // Each decoded item is keyed by its first string and stored as all three
                        // strings joined; a repeated key keeps the last item.
                        g_meg_map.put(temp[0], temp[0] + temp[1] + temp[2]);
                    }
                    if (tradeListener != null) {
                        Log.d("Swipper", "获取磁条卡数据");
                        tradeListener.onDidSwiper(g_meg_map, 0);
                    }
                }
            } else if (ICCARD_INTERFACE_EXIST == _sw) {
                Log.d("Swiper", "磁条卡存在IC芯片");
                returnError(ICCARD_INTERFACE_EXIST, currentOp);
            } else {
                Log.d("Swiper", "获取词条卡数据失败");
                returnError(_sw, currentOp);
            }
        } else if (swiperTag == 3) {
            Log.d("TAG", "获取终端信息-01");
            if (_sw != CARD_SUCCESS) {
                returnError(ERROR_SEND_CMD, currentOp);
            } else {
                SendReadTerminalInfoP100P101();
            }
        } else if (swiperTag == 4) {
            Log.d("TAG", "获取终端信息-02");
            if (_sw != CARD_SUCCESS) {
                returnError(ERROR_SEND_CMD, currentOp);
            } else {
                String[] sss = {trans_money, date_time};
                SendConsumeCmdP100P200(sss[0], sss[1]);
            }
        } else if (swiperTag == 5) {
            Log.d("TAG", "开始交易-01");
            byte[] T = new byte[2];
            // Here the PIN-cancel code is detected in the status bytes themselves, before the
            // success test.
            System.arraycopy(msg, msg.length - 2, T, 0, 2);
            if (T[0] == 0x6e && T[1] == 0x0b) {
                Log.d("BLX", "pin取消");
                returnError(PIN_CANCEL, currentOp);
                currentOp = 0;
                return;
            }
            //IC卡
            if (_sw != CARD_SUCCESS) {
                returnError(ERROR_SEND_CMD, currentOp);
            } else {
                // The first payload byte is skipped: bytes 1 to length-3 are hex-encoded, dropping
                // the status. For a 10-byte reply, bytes 1..7 (7 bytes) become 14 hex characters.
                // The array is at least 256 bytes, but only msg.length-3 bytes are encoded from
                // it.
                byte[] subData = new byte[Math.max(256, msg.length)];
                System.arraycopy(msg, 1, subData, 0, msg.length - 2);
                String HexData = BlxCharUtil.HexToAscii(subData, msg.length - 3);

                tlvStr = HexData;
                List list = TLVUtil.decodingTLV(HexData);
                String[] temp;

                for (int i = 0; i < list.size(); i++) {
                    temp = (String[]) list.get(i);
                    g_ic_map.put(temp[0], temp[0] + temp[1] + temp[2]);
                    Log.i("BLX", "数据 ： " + temp[0] + temp[1] + temp[2]);
                }
                // Both parts of the trade data merge into g_ic_map before the second request,
                // while tlvStr keeps only the latest part.
                SendConsumeCmdP100P201();
            }
        } else if (6 == swiperTag) {
            Log.d("TAG", "开始交易-02");
            if (_sw != CARD_SUCCESS) {
                returnError(ERROR_SEND_CMD, currentOp);
            } else {
                // Unlike step 5, this part is hex-encoded from byte 0 up to the status.
                String hexString = BlxCharUtil.HexToAscii(msg, msg.length - 2);
                tlvStr = hexString;
                Log.i("BLX", "开始交易 : TLV STring : " + hexString);
                List list = TLVUtil.decodingTLV(hexString);
                String[] temp;
                for (int i = 0; i < list.size(); i++) {
                    temp = (String[]) list.get(i);
                    g_ic_map.put(temp[0], temp[0] + temp[1] + temp[2]);
                    Log.i("BLX", "数据 ： " + temp[0] + temp[1] + temp[2]);
                }
                if (tradeListener != null) {
                    tradeListener.onDidSwiper(g_ic_map, 1); //1是IC卡交易
                }
            }

        } else if (7 == swiperTag) {
            Log.d("TAG", "获取终端设备序列号");
            // At least 11 bytes are needed because exactly the first 11 are hex-encoded.
            if (_sw != CARD_SUCCESS || msg.length < 11) {
                returnError(ERROR_SEND_CMD, currentOp);
            } else {
                String hexString = BlxCharUtil.HexToAscii(msg, 11);
                // Replaces hex characters 4 and 5, i.e. the third byte, with 08 and keeps the
                // rest, so 22 characters stay 22. The result is stored under tag 9F1E before
                // terminal info is read.
                hexString = hexString.substring(0, 4) + "08" + hexString.substring(6, hexString.length());
                g_ic_map.put("9F1E", hexString);
                //继续读取终端信息
                SendReadTerminalInfoP100P100();
            }
        } else if (8 == swiperTag) {
            // Tag 8 is set by cancelSwiper; any reply, whatever its status, ends the trade and
            // resets the op and tag.
            if (tradeListener != null) {
                tradeListener.onDidCanelSwiper();
            }
            this.currentOp = 0;
            swiperTag = 0;
        }
    }

    //获取卡状态0=mag,1=ic
    public void getCard_Status(int timeout, boolean isC) {
        // Sends the card-status wait with TLV items 0x11 (value 0x03) and 0x12 (timeout byte): 6
        // data bytes in an 11-byte command. With isC, item 0x13 carries the six-byte amount from
        // trans_money, raising the data length to 14 and the command to 19 bytes. The same timeout
        // goes to SCardTransmit, which stores it in s_time_out.
        Log.d("Swiper", "获取刷卡或插卡状态");
        swiperTag = 1;
        byte[] time_Out;
        byte[] send_Buff = new byte[32];
        // Only time_Out[0] is sent, so only the first converted byte of the decimal text counts.
        time_Out = BlxCharUtil.String2Hex(Integer.toString(timeout));
        int send_Len = 11;
        send_Buff[0] = 0x7E;
        send_Buff[1] = 0x52;
        send_Buff[2] = 0x00;
        send_Buff[3] = 0x00;
        send_Buff[4] = 0x06;
        send_Buff[5] = 0x11;  // TLV
        send_Buff[6] = 0x01;
        send_Buff[7] = 0x03;
        send_Buff[8] = 0x12;
        send_Buff[9] = 0x01;
        send_Buff[10] = time_Out[0];
        if (isC) {
            //添加金额
            send_Buff[4] = 0x0E; //长度8+6
            send_Buff[11] = 0x13;
            send_Buff[12] = 0x06;
            Log.d("BLX", "钱数 ： " + trans_money);
            byte[] byTranAmound = BlxCharUtil.String2Hex(trans_money);
            //添加金额
            for (int i = 0; i < 6; i++) {
                send_Buff[13 + i] = byTranAmound[i];
            }
            send_Len += 8;
        }
        SCardTransmit(send_Buff, (short) send_Len, timeout);
    }

    // 获取终端唯一编码
    public void getTermNo() {
        // getTermNo, GetSerialNumber and getDeviceInfo send the same five-byte command; only the
        // op or tag they set decides whether the reply goes to onDidGetSerialNumber, swiperFlow or
        // onDidGetDeviceInfo.
        currentOp = 6;
        byte[] Send_Buff = new byte[32];
        Send_Buff[0] = (byte) 0x80;
        Send_Buff[1] = 0x0b;
        Send_Buff[2] = 0x01;
        Send_Buff[3] = 0x00;
        Send_Buff[4] = 0x17;
        SCardTransmit(Send_Buff, (short) 5, s_time_out);
    }

    public void GetSerialNumber() {
        // Changes only swiperTag, so the reply reaches swiperFlow's tag 0 branch only while
        // currentOp is 5 or 7; otherwise it is routed by whatever op is current.
        swiperTag = 0x00;
        byte[] Send_Buff = new byte[32];
        Send_Buff[0] = (byte) 0x80;
        Send_Buff[1] = 0x0b;
        Send_Buff[2] = 0x01;
        Send_Buff[3] = 0x00;
        Send_Buff[4] = 0x17;
        SCardTransmit(Send_Buff, (short) 5, s_time_out);
    }

    public void GettermSerialNumber() {
        // Step 7 of the IC flow; the reply feeds the 9F1E entry of g_ic_map.
        swiperTag = 7;
        byte[] Send_Buff = new byte[32];
        Send_Buff[0] = (byte) 0x80;
        Send_Buff[1] = 0x0b;
        Send_Buff[2] = 0x09;
        Send_Buff[3] = 0x00;
        Send_Buff[4] = 0x0D;
        SCardTransmit(Send_Buff, (short) 5, s_time_out);
    }

    public void getMegCardData() {
        swiperTag = 2;
        byte[] Send_Buff = new byte[32];
        // isCardChiper chooses P1 0x00 or 0x01; the reply is handled by the tag 2 branch.
        if (isCardChiper) {
            Send_Buff[0] = (byte) 0x7E;
            Send_Buff[1] = 0x53;
            Send_Buff[2] = 00;
            Send_Buff[3] = 00;
            Send_Buff[4] = 0x00;
        } else {
            Send_Buff[0] = (byte) 0x7E;
            Send_Buff[1] = 0x53;
            Send_Buff[2] = 0x01;
            Send_Buff[3] = 0x00;
            Send_Buff[4] = 0x00;
        }
        SCardTransmit(Send_Buff, (short) 5, s_time_out);
    }

    public void getDeviceInfo() {
        currentOp = 4;
        byte[] Send_Buff = new byte[32];
        Send_Buff[0] = (byte) 0x80;
        Send_Buff[1] = 0x0b;
        Send_Buff[2] = 0x01;
        Send_Buff[3] = 0x00;
        Send_Buff[4] = 0x17;
        SCardTransmit(Send_Buff, (short) 5, s_time_out);
    }

    public void Cal8583Mac(String src, short len, boolean mode) {
        // len counts hex characters, so it is halved into a byte count. Up to 255 bytes go in one
        // command whose P1 is 0x00, or 0x40 when mode is false. Longer data is split into 255-byte
        // frames, each transmitted at once with its own receive thread, and every reply goes to
        // onDidGetMac.
        currentOp = 3;
        byte[] src1 = new byte[300];
        byte[] src2 = BlxCharUtil.String2Hex(src);
        short lenstr = 0;
        lenstr = (short) (len / 2);

        if (lenstr <= 255) {
            src1[0] = 0x7E;
            src1[1] = 0x54;
            if (mode) {
                src1[2] = 0x00;
            } else {
                src1[2] = (byte) 0x40;
            }
            src1[3] = 0x00;
            src1[4] = (byte) (lenstr & 0xff);
            System.arraycopy(src2, 0, src1, 5, lenstr);
            SCardTransmit(src1, (short) (5 + lenstr), s_time_out);
        } else {
            // 超过255字节时分包发送
            short send_pos = 0, send_len = 0;
            boolean flag_first = true;
            // P1 marks the chunk: 0x10 first, 0x20 middle, 0x30 last; for middle and last, P1's
            // low nibble and P2 hold the byte offset. Example with 600 bytes: first frame 255
            // bytes at offset 0; second P1 0x20, P2 0xFF, 255 bytes from offset 255; final P1 0x31
            // (0x71 when mode is false), P2 0xFE, 90 bytes from offset 510.
            while (lenstr > 255) {
                src1[0] = 0x7E;
                src1[1] = 0x54;
                if (flag_first) {
                    // src1 starts zeroed, so this sets P1 to exactly 0x10; the mode bit is applied
                    // only to the last frame.
                    src1[2] |= 0x10;
                    src1[3] = 0x00;
                    src1[4] = (byte) 0xFF;

                    send_len = (short) (5 + BlxCharUtil.FromHexByteToInt(src1[4]));
                    System.arraycopy(src2, 0, src1, 5, 255);
                    send_pos += 255;
                    flag_first = false;
                } else {
                    src1[2] = (byte) (0x20 | (send_pos >> 8 & 0x0f));
                    src1[3] = (byte) (send_pos & 0xff);
                    src1[4] = (byte) 0xFF;

                    send_len = (short) (5 + BlxCharUtil.FromHexByteToInt(src1[4]));

                    System.arraycopy(src2, send_pos, src1, 5, 255);
                    send_pos += 255;
                }
                lenstr -= 255;
                SCardTransmit(src1, send_len, s_time_out);
            }
            if (lenstr <= 255) {
                src1[0] = 0x7E;
                src1[1] = 0x54;
                src1[2] = (byte) (0x30 | (send_pos >> 8 & 0x0f));
                // Bit 0x40 of the final P1 carries the mode flag: set when mode is false, cleared
                // when true, as in the single-frame case.
                if (!mode)
                    src1[2] |= 0x40;
                else
                    src1[2] &= 0xBF;
                src1[3] = (byte) (send_pos & 0xff);
                src1[4] = (byte) (lenstr & 0xff);
                send_len = (short) (5 + lenstr);

                System.arraycopy(src2, send_pos, src1, 5, send_len - 5);
                SCardTransmit(src1, send_len, s_time_out);
            }
        }
    }

    public byte getData_type() {
        return data_type;
    }

    public Map getG_ic_map() {
        return g_ic_map;
    }

    /**
     * Entry point of a card trade: both strings must be 12 characters, else ERROR_PARA_Len_ERROR
     * with op 5 and nothing sent. They are kept for later steps, and the card-status wait starts
     * with a timeout of 30, which also becomes s_time_out for later sends.
     */
    public void startTrade(String iTransAmount, String iTransTime, boolean ISCPSCARD, boolean IS_C) {
        Log.d("Swiper", "开始交易");
        currentOp = 5;
        if ((iTransAmount.length() != 12) | (iTransTime.length() != 12)) {
            returnError(ERROR_PARA_Len_ERROR, currentOp);
        } else {
            trans_money = iTransAmount;
            date_time = iTransTime;
            isCardChiper = ISCPSCARD;
            Log.d("Swipper", "获取卡状态");
            getCard_Status(30, IS_C);
        }
    }

    // 取消交易 同时处理在刷卡的情况下，如果你需要主动取消到刷卡事件，可调用该方法
    public boolean cancelSwiper() {

        // Cancel is accepted only while op 5 is waiting on the card-status reply (tag 1);
        // otherwise false is returned and nothing is sent.
        if (currentOp != 5) { //目前不是在刷卡，返回false
            return false;
        } else if (currentOp == 5 && swiperTag != 1) { //如果正在刷卡，但是插卡判断没有执行，返回false
            return false;
        }

        /** 发送取消交易指令*/
        Log.d("BLX", "发送取消交易指令");
        // Op 7 routes the reply into swiperFlow, where tag 8 calls onDidCanelSwiper.
        swiperTag = 8;  //手机发送取消交易的tag为8
        currentOp = 0x07;
        Arrays.fill(this.bSendBuffer, (byte) 0);
        this.bSendBuffer[0] = 0x7E;
        this.bSendBuffer[1] = 0x56;
        this.bSendBuffer[2] = 0x01;
        // Byte 3 ends up as 0xFF after the OR.
        this.bSendBuffer[3] = 0x7F;
        this.bSendBuffer[3] |= 0x80;
        this.bSendBuffer[4] = 0x00;
        SCardTransmit(this.bSendBuffer, (short) 5, s_time_out);
        return true;
    }

    /**
     * Reads one reply per run: waits for data, checks the sync header and length, reads the full
     * frame, then dispatches the payload by currentOp. Errors reach onDidResponse only when a
     * listener exists and currentOp is not 0.
     */
    private class ReceiveThreads implements Runnable {
        private int time_out;

        public ReceiveThreads(int time_out) {
            this.time_out = time_out;
        }

        @Override
        public void run() {
            byte[] temp_buf = new byte[512];
            // Overrides the constructor value: the wait below compares milliseconds against
            // time_out * 1000, so every reply wait is 60 seconds.
            time_out = 60;

            try {
                m_istream = m_socket.getInputStream();
                Log.d("BLX", "线程 ： " + Thread.currentThread().getId());
                long startTime, lastTime;
                lastTime = startTime = System.currentTimeMillis();

                // Polls available() without sleeping; after 60 seconds with no bytes it reports
                // ERROR_TIME_OUT if an op is active and resets op and tag.
                while (m_istream.available() == 0) {
                    if (lastTime - startTime > time_out * 1000) {
                        //超时
                        Log.w("BLX", "上位机超时");
                        if (tradeListener != null && currentOp != 0)
                            tradeListener.onDidResponse(ERROR_TIME_OUT,currentOp);

                        swiperTag = 0;
                        currentOp = 0;
                        return;
                    }
                    lastTime = System.currentTimeMillis();
                    // A null stream means SCardTransmit has started another send; this thread
                    // stops, and resets op and tag unless a cancel (tag 8) is pending.
                    if (m_istream == null) {
                        if (swiperTag != 8) {
                            currentOp = 0;
                            swiperTag = 0;
                        }
                        return;
                    }
                }
                Log.d("BLX", "读取到数据 op : " + currentOp + "tag :" + swiperTag);
            } catch (IOException e) {
                Log.e("BLX", "读取数据异常-1");
                if (tradeListener != null && currentOp != 0) {
                    // During a trade past the card-status step, receive errors are not reported.
                    if (currentOp == 5 && swiperTag != 1) { //取消交易
                        //不处理发送异常的回调
                    }else{
                        tradeListener.onDidResponse(ERROR_RECIEVE_DATA_EXCEPTION,currentOp);
                    }
                }
                return;
            }
            Log.d("BLX", "开始读取数数");
            try {
                // Gives the rest of the frame time to arrive; readAtLeast still loops for anything
                // missing.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                if (tradeListener != null && currentOp != 0)
                    tradeListener.onDidResponse(ERROR_RECIEVE_DATA_EXCEPTION,currentOp);

                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
            try {
                // The first read's count seeds readAtLeast so at least the 9-byte header is
                // present; a frame without the sync header is dropped without any callback.
                int got = readAtLeast(temp_buf, m_istream.read(temp_buf), 9);
                Log.d("BLX", "开始读取数数完成");
                if (checkSYN(temp_buf)) {

                    // rlens is a short, so a length above 0x7FFF becomes negative and takes the
                    // rlens < 2 branch, which reports ERROR_TIME_OUT; lengths over 503 cannot fit
                    // after the header and report ERROR_RECIEVE_DATA_LEN.
                    short rlens = (short) (getLens(temp_buf[8], temp_buf[7]));
                    if (rlens < 2) {
                        if (tradeListener != null && currentOp != 0)
                            tradeListener.onDidResponse(ERROR_TIME_OUT,currentOp);

                        return;
                    } else if (rlens > temp_buf.length - 9) {
                        if (tradeListener != null && currentOp != 0)
                            tradeListener.onDidResponse(ERROR_RECIEVE_DATA_LEN,currentOp);

                        return;
                    } else {
                        // Bytes beyond 9 + rlens that arrived in the same reads stay in temp_buf
                        // and are discarded.
                        got = readAtLeast(temp_buf, got, 9 + rlens);
                        if (got < 9 + rlens) {
                            if (tradeListener != null && currentOp != 0)
                                tradeListener.onDidResponse(ERROR_RECIEVE_DATA_LEN,currentOp);

                            return;
                        }
                        byte[] msg = new byte[rlens];
                        System.arraycopy(temp_buf, 9, msg, 0, rlens);

                        // 接收报文后数据处理
                        if (tradeListener != null) {
                            Log.d("WSJ", "开始执行相关回调");
                            Log.d("WSJ", "op : " + currentOp + "  tag : " + swiperTag);
                            // Ops 1 and 2 return the first two payload bytes as a code; 3 and 4
                            // hand over the raw payload; 5 and 7 go through swiperFlow, which may
                            // send the next command from this thread; 6 reports up to 12 leading
                            // bytes, zero-padded.
                            if (currentOp == 1) {
                                sendResCode(msg, currentOp);
                            } else if (currentOp == 2) {
                                sendResCode(msg, currentOp);
                            } else if (currentOp == 3) {
                                tradeListener.onDidGetMac(msg);
                            } else if (currentOp == 4) {
                                tradeListener.onDidGetDeviceInfo(msg);
                            } else if (currentOp == 5) {
                                swiperFlow(msg);
                            } else if (currentOp == 6) {
                                byte[] serialNumber = new byte[12]; // 12字节序列号
                                System.arraycopy(msg, 0, serialNumber, 0, Math.min(msg.length, 12));
                                tradeListener.onDidGetSerialNumber(serialNumber);
                            } else if (currentOp == 7) {
                                Log.d("BLX", "swiperFlow");
                                swiperFlow(msg);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("BLX", "开始读取数数异常-2");
                if (tradeListener != null && currentOp != 0) {
                    if (currentOp == 5 && swiperTag != 1) { //取消交易
                        //不处理发送异常的回调
                    }else{
                        tradeListener.onDidResponse(ERROR_RECIEVE_DATA_EXCEPTION,currentOp);
                    }
                }
            }
        }

        /**
         * Keeps reading into buf after the got bytes already held until need is reached or the
         * stream ends, and returns the total, which may fall short of need; a negative got is
         * returned as is.
         */
        private int readAtLeast(byte[] buf, int got, int need) throws IOException {
            while (got >= 0 && got < need) {
                int n = m_istream.read(buf, got, buf.length - got);
                if (n < 0) break;
                got += n;
            }
            return got;
        }

        /**
         * Parses the first two payload bytes as a 16-bit code, high byte first, via HexToAscii and
         * base 16, e.g. 0x90 0x00 gives 0x9000; op1 is ignored and currentOp is reported instead.
         */
        public void sendResCode(byte[] temp_buf, int op1) {
            String hexString = "";
            hexString = BlxCharUtil.HexToAscii(temp_buf, 2);
            int i = Integer.valueOf(hexString, 16);
            tradeListener.onDidResponse(i,currentOp);
        }
    }
}
