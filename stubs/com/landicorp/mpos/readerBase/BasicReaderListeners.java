// Stand-in for the Landi mPOS SDK (not served by any registry): reader listener and card-type types.
package com.landicorp.mpos.readerBase;

public class BasicReaderListeners {

    public enum CardType {
        MAGNETIC_CARD,
        IC_CARD,
        RF_CARD
    }

    public interface OpenDeviceListener {
        void openFail();
    }
}
