// Stand-in for the TY M-POS card-reader SDK (not served by any registry): the reader API that DeviceApi implements.
package com.cylalix.tymposapi;

import com.cylalix.device.delegate.UpgradeListener;
import com.cylalix.device.facade.SalesSlip;

import java.util.HashMap;

public interface IDeviceApi {

    String ICTradeResponse(String responseCode, String tlvData);

    String getBatchFlowNum();

    String tradeResponse(String tradeData);

    void setLogPrintEnabled(boolean isPrint);

    boolean printCustomSalesSlip(byte printMode, Object printData);

    HashMap getMerTerNum();

    boolean updateBatchFlowNum(String batchFlowNum);

    String getBatchFlowNumTail();

    boolean updateMerTerNum(String merTerNum);

    void cancel();

    boolean closeChannel(Byte sessionByte);

    boolean confirmTransaction();

    boolean confirmTransaction(String sn);

    boolean connectDevice(String address);

    int queryPower();

    boolean updateBatchFlowNumPadded(String batchFlowNum);

    boolean disconnectDevice();

    String swipeCardNumber();

    boolean openDefaultChannel();

    boolean closeDefaultChannel();

    String getDeviceCSN();

    HashMap getDeviceIdentifyInfo();

    HashMap getDeviceKSNInfo();

    String getDeviceSN();

    HashMap getEncPinblock(String amount, byte sessionByte, Object... objs);

    String getIso8583Feild117();

    String getIso8583Feild59();

    String getMacWithMKIndex(int keyIndex, byte[] strMac);

    String getParam(String name);

    HashMap getPosInfo();

    String getVersion();

    boolean hasDeviceSN();

    boolean hasDeviceCSN();

    boolean initDevice(String deviceInitType);

    boolean isConnected();

    boolean[] isKeyUpdate();

    String getTradeLog();

    HashMap onlyReadCard(String amount, String interval, byte cardType, byte gunTime, Object... others);

    boolean openChannel(Byte sessionByte);

    boolean printSalesSlip(SalesSlip sales, HashMap encInfo, byte needEncode);

    HashMap readCard(String amount, String interval, byte cardType, byte gunTime, Object... others);

    HashMap readCardWithQRCode(String amount, String interval, byte cardType, byte gunTime, String Leg1, String Leg3, Object... other);

    Boolean requestQRcodePayResult(String errCode, int j);

    boolean resetCard(Byte sessionByte);

    void setDelegate(IDeviceDelegate delegate);

    void setLimitAmount(String limit);

    void setParam(String name, String value);

    Boolean showQRcode(String type, String QRcode, int j);

    int transCommand(byte[] command, int commandLen, byte[] respondData, int overTime);

    int transCommandForIDCard(byte[] command, int commandLen, byte[] respondData, int overTime);

    boolean updateAID(String aidStr);

    boolean updateMainKey(byte[] mainKey);

    boolean updateRID(String ridStr);

    boolean[] updateWorkingKey(String MK, String PINK, String MACK);

    boolean upgrade(byte[] firmWare, UpgradeListener listener);
}
