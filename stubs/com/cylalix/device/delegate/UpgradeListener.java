// Stand-in for the TY M-POS card-reader SDK (not served by any registry): firmware upgrade listener (the app never implements it).
package com.cylalix.device.delegate;

public interface UpgradeListener {
}
