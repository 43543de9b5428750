package com.zaldalia.p27.lib.inter;

import android.os.Handler;
import android.os.Message;

import com.zaldalia.p27.lib.util.DCCharUtils;

/**
 * 处理刷卡器回调消息
 */
class SwiperMessageHandler extends Handler {
    final CDCSwiperController controller;

    SwiperMessageHandler(CDCSwiperController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1067 && msg.what != 1069) {
            controller.isTransfering = false;
        }
        switch (msg.what) {

            //获得刷卡信息，磁条卡

            case 1022:
                controller.isTransfering = false;
                controller.cardInfos = controller.getTrackInfoTLV(controller.resMap);
                if (controller.cardInfos != null) {
                    controller.m_cardType = '\u0001';
                    controller.cardInfos.put("CRADTYPE", "1");//读卡种类：磁卡，设置CRADTYPE为 1；
                    controller.cardInfos.put("ICCARDFLAG", "1");
                    if (controller.m_swiperControllerListener != null) {
                        controller.m_swiperControllerListener.onReturnCardInfo(controller.cardInfos);
                    }
                }
                break;

            //获得刷卡信息，IC卡

            case 1026:
                controller.isTransfering = false;
                controller.cardInfos = controller.dealPBOCTransTLV(controller.resMap);
                if (controller.cardInfos != null) {
                    controller.m_cardType = '\u0002';
                    controller.cardInfos.put("CRADTYPE", "0");//读卡种类：IC卡，设置CRADTYPE为 0；
                    controller.cardInfos.put("ICCARDFLAG", "2");
                    if (controller.m_swiperControllerListener != null) {
                        controller.m_swiperControllerListener.onReturnCardInfo(controller.cardInfos);
                    }
                }
                break;

            //获得刷卡信息，ICCARDFLAG 为 3

            case 1070:
                controller.isTransfering = false;
                controller.cardInfos = controller.dealPBOCTransTLV(controller.resMap);
                if (controller.cardInfos != null) {
                    controller.m_cardType = '\u0003';
                    controller.cardInfos.put("CRADTYPE", "0");//设置CRADTYPE为 0；
                    controller.cardInfos.put("ICCARDFLAG", "3");
                    if (controller.m_swiperControllerListener != null) {
                        controller.m_swiperControllerListener.onReturnCardInfo(controller.cardInfos);
                    }
                }
                break;

            //PIN 块结果

            case 1032:
                controller.isTransfering = false;
                controller.dealPinBlockForListener(controller.resMap);
                break;

            //扫描停止

            case 1064:
                DCCharUtils.showLogD("CDCSwiperController", "DcConstant.STATE_SCAN_OVER");
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onDeviceScanStopped();
                }
                break;

            //扫描到设备列表刷新

            case 1063:
                DCCharUtils.showLogD("CDCSwiperController", "DcConstant.STATE_SCAN_SUCCESS");
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onDeviceListRefresh(controller.list);
                }
                break;

            //设备断开

            case 1004:
                controller.isTransfering = false;
                DCCharUtils.showLogD("CDCSwiperController", "DcConstant.STATE_DISCONNECTED");
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onDeviceDisconnected();
                }
                break;

            //连接成功、连接失败

            case 1001:
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onDeviceConnected();
                }
                break;
            case 1002:
                controller.isTransfering = false;
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onDeviceConnectedFailed();
                }
                break;

            //超时

            case 1068:
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onTimeout();
                }
                break;
            //需要插卡
            case 1069:
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onNeedInsertICCard();
                }
                break;

            //取消交易 在程序运行过程中，点击取消键

            case 1071:
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onPressCancleKey();
                }
                break;
            case 1067:
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onDetectedCard();
                }
                break;

            case 1003:
                controller.isTransfering = false;
                if (controller.m_swiperControllerListener != null) {
                    controller.m_swiperControllerListener.onWaitingForDevice();
                }
                break;

            default:
                break;
        }
    }

}
