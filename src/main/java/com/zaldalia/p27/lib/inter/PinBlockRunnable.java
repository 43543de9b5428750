/*
 * Runs the blue manager's startTransaction with pinMode, pinOption and the controller's
 * m_transType and m_amount, stores the result in controller.resMap, then sends message 1032 to
 * controller.mHandler. resMap must be set first, because the 1032 case reads it. With no
 * m_blueManager it only logs.
 */
package com.zaldalia.p27.lib.inter;

import com.zaldalia.p27.lib.util.DCCharUtils;

class PinBlockRunnable implements Runnable {
    final CDCSwiperController controller;
    final int pinMode;
    final int pinOption;

    PinBlockRunnable(CDCSwiperController controller, final int pinMode, final int pinOption) {
        this.controller = controller;
        this.pinMode = pinMode;
        this.pinOption = pinOption;
    }

    @Override
    public void run() {
        if (controller.m_blueManager != null) {
            controller.resMap = controller.m_blueManager.startTransaction(pinMode, controller.m_transType, controller.m_amount, pinOption);
            controller.mHandler.sendEmptyMessage(1032);
        } else {
            DCCharUtils.showLogE("CDCSwiperController", "startCSwiper... m_blueManager is null");
        }
    }
}
