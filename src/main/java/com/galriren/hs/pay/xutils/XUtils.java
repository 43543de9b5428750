package com.galriren.hs.pay.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;

/**
 * xUtils3 网络请求封装：map 中的每一项作为表单字段（POST）或查询参数（GET）发送，
 * "url" 项只是请求地址，不作为参数发送。回调收到服务器返回的原始文本。
 */
public class XUtils {

    /**
     * 表单 POST
     */
    public static <T> Callback.Cancelable Post(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if ("url".equals(entry.getKey())) {
                    continue;
                }
                Object value = entry.getValue();
                if (value instanceof File) {
                    rp.addBodyParameter(entry.getKey(), (File) value);
                } else {
                    rp.addBodyParameter(entry.getKey(), value == null ? "" : String.valueOf(value));
                }
            }
        }
        return x.http().post(rp, callback);
    }

    /**
     * GET，参数拼在查询串中
     */
    public static <T> Callback.Cancelable Get(String url, Map<String, ?> params, Callback.CommonCallback<T> callback) {
        RequestParams rp = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if ("url".equals(entry.getKey())) {
                    continue;
                }
                Object value = entry.getValue();
                rp.addQueryStringParameter(entry.getKey(), value == null ? "" : String.valueOf(value));
            }
        }
        return x.http().get(rp, callback);
    }
}
