/*
 * Base xUtils callback whose success hook only logs the result, throwing NullPointerException on a
 * null result; the other hooks do nothing, so callers override what they need.
 */
package com.galriren.hs.pay.xutils;

import com.galriren.hs.pay.utils.L;

import org.xutils.common.Callback;

public class MyCallBack<ResultType>  implements  Callback.CommonCallback<ResultType> {
    @Override
    public void onSuccess(ResultType result) {
        L.v( "result====" + result.toString());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
