// Stand-in for the TY M-POS card-reader SDK (not served by any registry): base of DeviceTotalAbility: the link and the
// command table.
package com.cylalix.device.facade;

import android.content.Context;

import com.cylalix.comm.inter.AbsCommunication;
import com.cylalix.device.command.IAbilityCommand;
import com.cylalix.device.inter.AndroidDeviceApi;

import java.util.HashMap;

public abstract class AbsDeviceTotalAbility {

    protected IAbilityCommand cmdProvider;
    protected Context context;
    private AndroidDeviceApi link;
    private TYDeviceType deviceType;

    public AbsDeviceTotalAbility(IAbilityCommand cmdProvider, Context context) {
        this.cmdProvider = cmdProvider;
        this.context = context;
    }

    public void setLink(AndroidDeviceApi link, TYDeviceType deviceType) {
        this.link = link;
        this.deviceType = deviceType;
    }

    public TYDeviceType getDeviceType() {
        return deviceType;
    }

    public boolean isDeviceConnected() {
        if (link == null) {
            return false;
        }
        Object target = link.getDelegate();
        return target instanceof AbsCommunication && ((AbsCommunication) target).isConnected();
    }

    public int transcommand(byte[] cmd, int cmdLen, byte[] resp, int timeout) {
        if (link == null) {
            return -1;
        }
        return link.transCommand(cmd, cmdLen, resp, timeout);
    }

    public abstract boolean confirmTransaction(String... message);

    public abstract HashMap<String, String> getEncPinblock(String pan, byte encryptionStyle, Object... otherParams);

    public abstract HashMap<String, String> swipeCard(String amount1, String amount2, byte moneyFlowCode,
                                                      byte checkCardMode, Object... otherParams);

    public abstract HashMap<String, String> swipeCardWithQR(String amount1, String amount2, byte moneyFlowCode,
                                                            byte checkCardMode, String payTypeSeq, Object... otherParams);
}
