// Stand-in for the TY M-POS card-reader SDK (not served by any registry): common stand-in link. It "connects" to any address; the reader
// behind it answers the channel commands (open/close/reset channel F0B1/F0B2/F0C2, confirm F0D4, power F0A0) with status
// 90 00 and hands every other command to the reader (standin.reader.TyReader).
package com.cylalix.comm.inter;

import android.content.Context;

import standin.reader.TyReader;

public abstract class AbsCommunication implements ICommunication<Boolean, Context, Object> {

    protected Context context;
    protected volatile boolean connected;
    protected Object device;

    @Override
    public Boolean init(Context context, Object... args) {
        this.context = context;
        return true;
    }

    @Override
    public boolean connect(Object device) {
        this.device = device;
        connected = true;
        return true;
    }

    @Override
    public boolean disConnect() {
        boolean was = connected;
        connected = false;
        device = null;
        return was;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public Object callMethod(Object[] args) {
        return null;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public int transCommand(byte[] indata, int inLen, byte[] outdata, long timeOut) {
        if (!connected) {
            return -1;
        }
        if (indata == null || inLen < 2 || outdata == null || outdata.length < 3) {
            return -2;
        }
        int cla = indata[0] & 0xFF;
        int ins = indata[1] & 0xFF;
        int n = 0;
        if (cla == 0xF0 && (ins == 0xB1 || ins == 0xB2 || ins == 0xC2 || ins == 0xD4)) {
            outdata[n++] = (byte) 0x90;
            outdata[n++] = 0x00;
        } else if (cla == 0xF0 && ins == 0xA0) {
            outdata[n++] = 100;
            outdata[n++] = (byte) 0x90;
            outdata[n++] = 0x00;
        } else {
            return TyReader.answer(indata, inLen, outdata);
        }
        return n;
    }
}
