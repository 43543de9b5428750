/*
 * A network request callback in which subclasses must handle the JSON reply, while failed does
 * nothing unless overridden.
 */
package cn.welvarex.utils.net;

public abstract class LFNetworkCallback {

    private String TAG = LFNetworkCallback.class.getSimpleName();

    public abstract void completed(String jsondata);

    public void failed(int code, String error) {
    }
}
