// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): posts a card picture to the
// recognition server (multipart: api_id, api_secret, config, detect_mask_top, the extra params and the "file" picture) on a
// worker thread and hands the reply text, or the failure, to the callback on the main looper.
package cn.welvarex.utils.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class LFHttpRequestUtils {

    private static final String CRLF = "\r\n";

    private LFHttpRequestUtils() {
    }

    public static void postDecodeCard(final String url, String appId, String appSecret, int config,
                                      boolean detectMaskTop, final byte[] image, Map<String, Object> params,
                                      final LFNetworkCallback callback) {
        final Map<String, String> fields = new LinkedHashMap<>();
        fields.put("api_id", appId == null ? "" : appId);
        fields.put("api_secret", appSecret == null ? "" : appSecret);
        fields.put("config", String.valueOf(config));
        fields.put("detect_mask_top", String.valueOf(detectMaskTop));
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                fields.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int[] code = new int[1];
                    final String body = post(url, fields, image, code);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback == null) {
                                return;
                            }
                            if (code[0] >= 200 && code[0] < 300) {
                                callback.completed(body);
                            } else {
                                callback.failed(code[0], body);
                            }
                        }
                    });
                } catch (final IOException e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.failed(-1, String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        }, "lf-ocr-post").start();
    }

    private static String post(String url, Map<String, String> fields, byte[] image, int[] code) throws IOException {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                write(out, "--" + boundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF + CRLF);
                write(out, e.getValue() + CRLF);
            }
            write(out, "--" + boundary + CRLF);
            write(out, "Content-Disposition: form-data; name=\"file\"; filename=\"card.jpg\"" + CRLF);
            write(out, "Content-Type: image/jpeg" + CRLF + CRLF);
            if (image != null) {
                out.write(image);
            }
            write(out, CRLF + "--" + boundary + "--" + CRLF);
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
            body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
        conn.disconnect();
        return body;
    }

    private static void write(DataOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }
}
