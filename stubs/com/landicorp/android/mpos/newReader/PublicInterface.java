// Stand-in for the Landi mPOS SDK (not served by any registry): reader listener and enum types.
package com.landicorp.android.mpos.newReader;

public class PublicInterface {

    public enum KeyType {
        TDK_KEY,
        PIN_KEY,
        MAC_KEY
    }

    public enum TradeType {
        GOODS_AND_SERVER
    }

    public interface ConnectDeviceListener {
        void connectSuccess();

        void connectFailed(String reason);

        void deviceDisconnect();
    }

    public interface ReadCardListener {
        void notifyReadCard();

        void notifyReadCardAndLowPower();

        void notifyInsertCard();

        void insertICcard();

        void reswipeCard();

        void notifyInputPin();

        void requestInputPin(MposCardInfo cardInfo);

        void readCardSuccess(MposCardInfo cardInfo);

        void failReadCard();

        void failReadPin();

        void operaTimeOut();

        void cancelReadCard();

        void cancelInputPin();

        void emvSecondIssuanceSuccess(MposCardInfo cardInfo);

        void emvSecondIssuanceFail(MposCardInfo cardInfo);
    }
}
