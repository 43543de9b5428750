/*
 * xUtils response parser that unwraps the REP_BODY envelope and maps the RSPDATA text onto the
 * requested class with Gson. checkResponse does nothing, so every response reaches parse.
 */
package com.galriren.hs.pay.xutils;

import com.galriren.hs.pay.utils.L;
import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * 针对在返回结果需要做统一处理服务器时使用注解实现parser接口
 * 这样在这个方法里我们就可以根据业务要求处理返回结果
 */
public class JsonResponseParser implements ResponseParser {

    public JsonResponseParser() {
    }
    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    /**
     * 取出REP_BODY中的RSPDATA并解析为目标实体
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        L.v("result---"+result);
        JSONObject obj = new JSONObject(result);
        JSONObject REP_BODY=obj.getJSONObject("REP_BODY");
        // The value is discarded, but a missing RSPCOD still throws JSONException and fails the
        // request.
        REP_BODY.getString("RSPCOD");
        String RSPDATA=REP_BODY.getString("RSPDATA");
        L.v("result---"+RSPDATA);
        return new Gson().fromJson(RSPDATA, resultClass);
    }
}
