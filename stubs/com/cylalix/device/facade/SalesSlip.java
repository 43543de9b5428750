// Stand-in for the TY M-POS card-reader SDK (not served by any registry): sales slip to print (the app never fills one).
package com.cylalix.device.facade;

public class SalesSlip {
}
