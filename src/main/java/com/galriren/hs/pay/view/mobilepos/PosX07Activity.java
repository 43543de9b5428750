package com.galriren.hs.pay.view.mobilepos;

/**
 * 联迪蓝牙刷卡器（类型 33）的绑定/支付/添加信用卡页。
 * 流程与同系列的 LanDiBluetoothActivityCopy（类型 32，其中已按 33 设置交易类型）相同，这里直接沿用。
 */
public class PosX07Activity extends LanDiBluetoothActivityCopy {
}
