// Stand-in for the ralvetec client library (com.ralvetec.client, not served by any registry): a multipart/form-data POST: the params as form fields, then byte parts and files.
package com.ralvetec.client.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UploadRequest {

    private static final String CRLF = "\r\n";

    private final String url;
    private final String charset;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> parts = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public UploadRequest(String url, String charset, Map<String, String> params) {
        this.url = url;
        this.charset = charset == null ? "UTF-8" : charset;
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void addPart(String name, byte[] data) {
        parts.add(new Object[]{name, data});
    }

    public void addFile(String name, File file) {
        files.add(new Object[]{name, file});
    }

    /** 发送；2xx 返回 true */
    public boolean send() throws IOException {
        int[] code = new int[1];
        sendForReply(code);
        return code[0] >= 200 && code[0] < 300;
    }

    /** 发送；返回回复正文，状态码放在 code[0] */
    public String sendForReply(int[] code) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                write(out, "--" + boundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF);
                write(out, "Content-Type: text/plain; charset=" + charset + CRLF + CRLF);
                write(out, (e.getValue() == null ? "" : e.getValue()) + CRLF);
            }
            for (Object[] part : parts) {
                write(out, "--" + boundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + part[0] + "\"" + CRLF);
                write(out, "Content-Type: application/octet-stream" + CRLF + CRLF);
                byte[] data = (byte[]) part[1];
                if (data != null) {
                    out.write(data);
                }
                write(out, CRLF);
            }
            for (Object[] f : files) {
                File file = (File) f[1];
                write(out, "--" + boundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + f[0] + "\"; filename=\"" + file.getName() + "\"" + CRLF);
                write(out, "Content-Type: application/octet-stream" + CRLF + CRLF);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
                write(out, CRLF);
            }
            write(out, "--" + boundary + "--" + CRLF);
            out.flush();
        } finally {
            out.close();
        }
        code[0] = conn.getResponseCode();
        InputStream in = code[0] >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String body = "";
        if (in != null) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            while ((len = in.read(b)) != -1) {
                buf.write(b, 0, len);
            }
            in.close();
            body = new String(buf.toByteArray(), charset);
        }
        conn.disconnect();
        return body;
    }

    private void write(DataOutputStream out, String s) throws IOException {
        out.write(s.getBytes(charset));
    }
}
