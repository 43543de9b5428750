// Stand-in for the Landi mPOS SDK (not served by any registry): communication parameters of a channel.
package com.landicorp.robert.comm.adapter;

public class CommParameter {
}
