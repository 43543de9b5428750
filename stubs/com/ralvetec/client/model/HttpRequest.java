// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): a request: url, body, cookie and headers kept as "Name: value" lines.
package com.ralvetec.client.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    public String url;
    public String body;
    public String cookie;
    public String headerText;

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        this.url = url;
    }

    /** headerText 解析成可修改的 Map（每行 "名: 值"） */
    public Map<String, String> getHeaderMap() {
        Map<String, String> map = new LinkedHashMap<>();
        if (headerText == null) {
            return map;
        }
        for (String line : headerText.split("\\r?\\n")) {
            int idx = line.indexOf(':');
            if (idx <= 0) {
                continue;
            }
            map.put(line.substring(0, idx).trim(), line.substring(idx + 1).trim());
        }
        return map;
    }

    public static String toHeaderText(Map<String, String> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                sb.append(e.getKey()).append(": ").append(e.getValue() == null ? "" : e.getValue()).append('\n');
            }
        }
        return sb.toString();
    }
}
