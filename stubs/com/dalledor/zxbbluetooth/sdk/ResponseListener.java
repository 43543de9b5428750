// Stand-in for the ZXB card-reader SDK (not served by any registry): receives each reply packet.
package com.dalledor.zxbbluetooth.sdk;

public interface ResponseListener {
    void onResponse(byte[] responseData);
}
