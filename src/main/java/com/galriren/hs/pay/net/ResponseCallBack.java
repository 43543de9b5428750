/*
 * Callback taking a response body string and an integer run code.
 */
package com.galriren.hs.pay.net;

public interface ResponseCallBack {

	public void callBack(String content, int runcode);

}
