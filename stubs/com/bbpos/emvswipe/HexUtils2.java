// Stand-in for the BBPOS EmvSwipe audio card-reader SDK internals (not served by any registry): hex helpers.
package com.bbpos.emvswipe;

import standin.reader.Crypto;

class HexUtils2 {
    static EmvSwipeController controller;

    static byte[] hexToBytes(String hex) {
        return Crypto.toBytes(hex);
    }
}
