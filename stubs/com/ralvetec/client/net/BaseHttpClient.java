// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): HttpURLConnection helpers (open, headers, read body).
package com.ralvetec.client.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class BaseHttpClient {

    protected static final int CONNECT_TIMEOUT = 15000;
    protected static final int READ_TIMEOUT = 30000;

    protected HttpURLConnection openConnection(URL url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if ("POST".equalsIgnoreCase(method)) {
            connection.setDoOutput(true);
        }
        return connection;
    }

    protected void setHeaders(Map<String, String> headers, HttpURLConnection connection) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
        }
    }

    protected byte[] readBody(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = inputStream.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        inputStream.close();
        return out.toByteArray();
    }

    protected String readString(InputStream inputStream) throws IOException {
        return new String(readBody(inputStream), StandardCharsets.UTF_8);
    }
}
