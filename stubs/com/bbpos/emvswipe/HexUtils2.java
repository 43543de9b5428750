// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): hex helpers.
package com.bbpos.emvswipe;

class HexUtils2 {
    static EmvSwipeController controller;

    static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    static String toHex(byte[] data) {
        return SimCard.toHex(data);
    }
}
