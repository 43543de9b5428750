// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): a response: body bytes and header fields.
package com.ralvetec.client.net;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HttpResponse {

    private byte[] body;
    private Map<String, List<String>> headerFields = Collections.emptyMap();

    public static HttpResponse parse(byte[] body) {
        HttpResponse response = new HttpResponse();
        response.body = body == null ? new byte[0] : body;
        return response;
    }

    public byte[] getBody() {
        return body;
    }

    public String getBodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields == null ? Collections.<String, List<String>>emptyMap() : headerFields;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public String getHeader(String name) {
        for (Map.Entry<String, List<String>> e : headerFields.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && e.getValue() != null && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }
}
