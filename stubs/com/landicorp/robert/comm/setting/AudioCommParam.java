// Stand-in for the Landi mPOS SDK (not served by any registry): audio-jack communication parameters.
package com.landicorp.robert.comm.setting;

public class AudioCommParam {
}
