// Stand-in for the TY M-POS card-reader SDK (not served by any registry): reader models for the command table.
package com.cylalix.device.command;

public enum DeviceType {
    Empty, TY_71142, TY_71143
}
