// Stand-in for the TY M-POS card-reader SDK (not served by any registry): BLE link (same stand-in link as the others).
package com.cylalix.tyblelib;

import com.cylalix.comm.inter.AbsCommunication;

public class DeviceBLEApi extends AbsCommunication {
}
