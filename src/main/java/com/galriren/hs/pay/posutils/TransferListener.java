package com.galriren.hs.pay.posutils;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

/**
 * 新大陆刷卡器交易监听器：IC卡交易的 EMV 回调，加上磁条卡、非接卡和取消读卡的回调。
 * 由 DeviceControllerImpl.startTransfer/startEmv 等调用。
 */
public interface TransferListener extends EmvControllerListener {

    /**
     * 刷磁条卡完成
     *
     * @param result 磁道信息
     */
    void onSwipMagneticCard(SwipResult result);

    /**
     * 刷磁条卡完成
     *
     * @param result       磁道信息
     * @param amount       交易金额
     * @param remainNumber 为 0 时还需输入密码
     */
    void onSwipMagneticCard(SwipResult result, BigDecimal amount, int remainNumber);

    /**
     * 非接触卡（挥卡）读卡完成
     *
     * @param emvTransInfo 卡片数据
     */
    void OnNCCCard(EmvTransInfo emvTransInfo);

    /**
     * 读卡被取消（用户取消、超时或等待被中断）
     */
    void onOpenCardreaderCanceled();
}
