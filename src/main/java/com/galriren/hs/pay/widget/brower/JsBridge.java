package com.galriren.hs.pay.widget.brower;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与原生之间的调用桥（基于 prompt）。
 * injectJs 向页面注入 window.JsBridge.call(method, params)，它用
 * prompt(PROTOCOL + {"method":..,"params":{..}}) 把调用交给 WebChromeClient.onJsPrompt，
 * 页面再把 prompt 的内容交给 callJsPrompt：按 method 找到注册的 Handler 执行，
 * 把返回值以 JSON {"code":0,"data":..} 作为 prompt 的结果交回网页（call 的返回值）。
 * 找不到方法或参数有误时 code 为 -1，msg 为原因。
 */
public class JsBridge {

    /** prompt 内容的前缀，用来和网页自己的 prompt 区分 */
    public static final String PROTOCOL = "jsbridge://";

    private static final String INJECT_JS = "javascript:(function(){"
            + "if(window.JsBridge){return;}"
            + "window.JsBridge={call:function(method,params){"
            + "var r=prompt('" + PROTOCOL + "'+JSON.stringify({method:method,params:params||{}}));"
            + "try{return JSON.parse(r);}catch(e){return r;}}};"
            + "})()";

    /** 原生方法 */
    public interface Handler {
        /**
         * @param params 网页传来的参数
         * @return 交回网页的数据（可为 null）
         */
        Object handle(JSONObject params) throws Exception;
    }

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    /** 创建一个桥；原生方法由 register 注册 */
    public static JsBridge loadModule() {
        return new JsBridge();
    }

    public void register(String method, Handler handler) {
        handlers.put(method, handler);
    }

    /** 页面加载完后注入桥的 JS */
    public void injectJs(WebView webView) {
        if (webView != null) {
            webView.loadUrl(INJECT_JS);
        }
    }

    /**
     * 处理网页的 prompt。不是本桥协议的 prompt 按空结果确认。
     *
     * @param message prompt 的内容
     * @param result  prompt 的结果
     */
    public void callJsPrompt(String message, JsPromptResult result) {
        String response = dispatch(message);
        if (result != null) {
            result.confirm(response);
        }
    }

    /** 解析并执行一次调用，返回交回网页的 JSON 字符串（非本协议时为 ""） */
    public String dispatch(String message) {
        if (message == null || !message.startsWith(PROTOCOL)) {
            return "";
        }
        JSONObject out = new JSONObject();
        try {
            JSONObject call = new JSONObject(message.substring(PROTOCOL.length()));
            String method = call.optString("method");
            JSONObject params = call.optJSONObject("params");
            if (params == null) {
                params = new JSONObject();
            }
            Handler handler = handlers.get(method);
            if (handler == null) {
                out.put("code", -1);
                out.put("msg", "no such method: " + method);
            } else {
                Object data = handler.handle(params);
                out.put("code", 0);
                out.put("data", data == null ? JSONObject.NULL : data);
            }
        } catch (Exception e) {
            try {
                out.put("code", -1);
                out.put("msg", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
            }
        }
        return out.toString();
    }

    /** 页面销毁时释放 */
    public void release() {
        handlers.clear();
    }
}
