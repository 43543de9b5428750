// Stand-in for the BBPOS reader protocol layer (not served by any registry): frame checksum (XOR of all bytes).
package com.bbpos.protocol;

final class Checksum {
    private Checksum() {
    }

    static byte calculate(byte[] data) {
        byte x = 0;
        for (byte b : data) {
            x ^= b;
        }
        return x;
    }
}
