package com.galriren.hs.pay.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 全局共享的线程安全 HttpClient（连接池 + 超时），NetCommunicate 与 HttpChannel 共用。
 */
public class HttpClientFactory {

    /** 连接超时（毫秒） */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    /** 读取超时（毫秒） */
    private static final int SOCKET_TIMEOUT = 60 * 1000;
    /** 从连接池取连接的超时（毫秒） */
    private static final int REQUEST_TIMEOUT = 30 * 1000;

    private static HttpClient httpClient;

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(socketFactoryRegistry());
            cm.setMaxTotal(20);
            cm.setDefaultMaxPerRoute(10);
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT)
                    .setSocketTimeout(SOCKET_TIMEOUT)
                    .setConnectionRequestTimeout(REQUEST_TIMEOUT)
                    .build();
            httpClient = HttpClients.custom()
                    .setConnectionManager(cm)
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return httpClient;
    }

    /**
     * http 总是可用；https 的 SSLConnectionSocketFactory 在旧版 org.apache.http 类（Android 自带的那一份）
     * 排在前面时无法初始化，那时只注册 http。
     */
    private static Registry<ConnectionSocketFactory> socketFactoryRegistry() {
        RegistryBuilder<ConnectionSocketFactory> builder = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            builder.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            e.printStackTrace();
        }
        return builder.build();
    }
}
