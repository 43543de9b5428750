// Stand-in for the Landi mPOS SDK (not served by any registry): loader of communication parameters.
package com.landicorp.robert.comm.setting;

public class CommParamLoader<T> {
}
