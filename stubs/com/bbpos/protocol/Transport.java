// Stand-in for the BBPOS reader protocol layer (not served by any registry): the byte pipe a CommLink writes frames to (audio / Bluetooth / USB).
package com.bbpos.protocol;

interface Transport {
    void write(byte[] data);

    void close();
}
