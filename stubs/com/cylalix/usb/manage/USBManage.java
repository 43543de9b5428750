// Stand-in for the TY M-POS card-reader SDK (not served by any registry): USB OTG link (same stand-in link as the others).
package com.cylalix.usb.manage;

import com.cylalix.comm.inter.AbsCommunication;

public class USBManage<T, V, D> extends AbsCommunication {
}
