/*
 * Funnels xUtils callbacks into two hooks: successes go to onResponse, while errors and
 * cancellations both go to onFailed, a cancel arriving as a new Throwable with a fixed message.
 */
package com.galriren.hs.pay.xutils;

import org.xutils.common.Callback;

/**
 * 需要对网络请求回调处理错误时使用该抽象类，成功回调方法onResponse和失败回调方法onFailed
 */
public abstract class MineStringCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
        onResponse(result);
    }

    protected abstract void onResponse(ResultType result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        onFailed(ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        onFailed(new Throwable("取消请求"));
    }

    @Override
    public void onFinished() {

    }

    protected abstract void onFailed(Throwable ex);
}
