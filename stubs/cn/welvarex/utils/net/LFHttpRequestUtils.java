// Stand-in for the welvarex card-OCR SDK (cn.welvarex, not served by any registry): posts a card picture to the
// recognition server (multipart: api_id, api_secret, config, detect_mask_top, the extra params and the "file" picture) on a
// worker thread and hands the reply text, or the failure, to the callback on the main looper.
package cn.welvarex.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.ralvetec.client.net.UploadRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class LFHttpRequestUtils {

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
        UploadRequest request = new UploadRequest(url, "UTF-8", fields);
        request.addPart("file", image);
        return request.sendForReply(code);
    }
}
