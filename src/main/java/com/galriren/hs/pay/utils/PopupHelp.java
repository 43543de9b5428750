/*
 * Callback pair that a prompt popup uses to report confirm or cancel.
 */
package com.galriren.hs.pay.utils;

public interface PopupHelp {
    void yes();
    void no();
}
