package com.galriren.hs.pay.tools;

import java.util.Map;

/**
 * 网络请求回调函数接口，用以处理请求返回结果
 */
public interface ResponseCallback {
    /**
     * 执行成功回调，已获得相应内容
     *
     * @param content 返回服务端内容
     */
    void onSuccess(Map<String, Object> content, int code);

    /**
     * 执行失败回调
     *
     * @param code 出错状态码
     */
    void onFailure(int code);
}
