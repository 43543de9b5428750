// Stand-in for the Newland ME11/ME30 card-reader SDK (not served by any registry): how the account takes part in the PIN block.
package com.newland.mtype.module.common.pin;

public enum AccountInputType {
    USE_ACCT_HASH
}
