// Stand-in for the iTron card-reader SDK (not served by any registry): one card read by the Bluetooth reader.
package com.itron.protol.android;

/**
 * 蓝牙读卡器一次读卡的结果（全部为 hex 或数字串）
 */
public class CardData {
    /** 终端号（KSN） */
    public String terminalId;
    public String pan;
    /** 有效期 YYMM */
    public String expiry;
    /** 加密磁道（二磁道 + 三磁道） */
    public String encTrack;
    public String random;
    /** 加密 PIN block，无密码为 null */
    public String pinBlock;
    /** 55 域，磁条卡为空串 */
    public String icData;
    /** IC 卡序列号，磁条卡为空串 */
    public String icSeq;
    public boolean chip;
}
