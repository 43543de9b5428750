package com.galriren.hs.pay.view.mobilepos;

/**
 * 新大陆蓝牙刷卡器（类型 22）的绑定/支付/添加信用卡页。
 * PosNewLianDiActivity 是它的副本（日志仍用 "PosL02Activity" 标签），流程完全相同，这里直接沿用。
 */
public class PosL02Activity extends PosNewLianDiActivity {
}
