/*
 * Builds signed, Base64-wrapped requests to a payment server and turns the XML replies into maps
 * or lists. The public getters (getList, getMap, getData, getJsonData) all call makeData, which
 * encrypts any password fields and adds their random keys. It then flattens the parameters and
 * common fields through toUrl, appends an MD5 sign, encodes the result and posts it as "sText"
 * through https and httpPost. The reply is parsed with XmlPullParser (parseXml, parseXmlToList) or
 * with dom4j plus XmlToMap. The static context set by the constructor and the static request
 * helpers are shared by every caller.
 */
package com.galriren.hs.pay.net;

import android.content.Context;
import android.util.Xml;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.beans.ListEntity;
import com.galriren.hs.pay.utils.CalendarUtil;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.utils.DESCryptUtils;
import com.galriren.hs.pay.utils.HttpUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.MD5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NetCommunicate {
    private static final String PAYCARDURL = "http://pay.example:8080/RMobPay/800222.xml";
    /**
     * Static, so each construction replaces the Context seen by every caller; makeData hands it to
     * toUrl.
     */
    private static Context context;
    // 实例化TrustManager
    static MyTrustManager myTrustManager = new MyTrustManager();
    static MyHostnameVerifier myHostnameVerifier = new MyHostnameVerifier();

    /**
     * Only stores the Context; the request methods are static and read it through the shared
     * field.
     */
    public NetCommunicate(Context ctx) {
        context = ctx;
    }

    /**
     * Returns null if the server gave no reply or parsing failed; otherwise returns one list entry
     * per GRP element, holding only the requested tags.
     */
    public static ListEntity getList(String url, HashMap<String, Object> params, String[] tags) {
        String xmlStr = makeData(url, params);
        ListEntity retData = null;
        if (xmlStr != null)
            try {
                retData = parseXmlToList(xmlStr, tags);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        return retData;
    }

    /**
     * When there is no reply, this writes an empty RSPCOD and a network-error RSPMSG into the
     * caller's params map and still returns null, so callers must check both.
     */
    public static HashMap<String, Object> getMap(String url, HashMap<String, Object> params, String[] tags) {
        String xmlStr = makeData(url, params);
        HashMap<String, Object> retData = null;
        try {
            if (xmlStr != null) {
                retData = parseXml(xmlStr, tags);
            } else {
                params.put("RSPCOD", "");
                params.put("RSPMSG", "网络异常");
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retData;
    }

    /**
     * Appended to the parameter string before hashing in makeData; a request's sign is only
     * reproducible by a party that appends the same suffix.
     */
    public static String INDENTIFY = "0123456789ABCDEF";

    /**
     * Posts the parameters and returns the map found under the reply's ROOT element; a null reply
     * yields a map with an empty RSPCOD and a timeout RSPMSG instead.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getData(String url, Map<String, Object> params) {
        L.e("SignDebug", "request params   " + params.keySet());
        L.e("SignDebug", "request URL  " + url);
        Map<String, Object> retData = null;
        String xmlStr = makeData(url, params);
        L.e("SignDebug", "request result   " + xmlStr);
        if (xmlStr != null) {
            // Inserts an <R> wrapper right after the first '>', normally the end of the XML
            // declaration, so the whole body gets one root: "<?xml ...?><ROOT>…</ROOT>" becomes
            // "<?xml ...?><R><ROOT>…</ROOT></R>".
            StringBuffer sb = new StringBuffer(xmlStr.replaceFirst(">", "><R>"));
            sb.append("</R>");
            Document document = null;
            try {
                document = DocumentHelper.parseText(sb.toString());
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            @SuppressWarnings("rawtypes")
            Map<String, Object> m = XmlToMap.Dom2Map(document);

            // The wrapped document's converted map is keyed by child element name, so the server's
            // ROOT element becomes the returned map.
            retData = (Map<String, Object>) m.get("ROOT");
        } else {
            retData = new HashMap<String, Object>();
            retData.put("RSPCOD", "");
            retData.put("RSPMSG", "交易超时");
        }
        return retData;
    }

    /**
     * The same wrap-and-convert path as the request version, for XML the caller already holds;
     * nothing is sent.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getData(String xmlStr) {
        Map<String, Object> retData = null;
        if (xmlStr != null) {
            StringBuffer sb = new StringBuffer(xmlStr.replaceFirst(">", "><R>"));
            sb.append("</R>");
            Document document = null;
            try {
                document = DocumentHelper.parseText(sb.toString());
            } catch (DocumentException e) {
                e.printStackTrace();
            }

            @SuppressWarnings("rawtypes")
            Map<String, Object> m = XmlToMap.Dom2Map(document);

            retData = (Map<String, Object>) m.get("ROOT");
        } else {
            retData = new HashMap<String, Object>();
            retData.put("RSPCOD", "");
            retData.put("RSPMSG", "交易超时");
        }
        return retData;
    }

    /**
     * Despite its name, this parses the reply as XML exactly like getData and uses the same
     * timeout fallback.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getJsonData(String url, HashMap<String, Object> params) {
        Map<String, Object> retData = null;
        String xmlStr = makeData(url, params);
        if (xmlStr != null) {
            StringBuffer sb = new StringBuffer(xmlStr.replaceFirst(">", "><R>"));
            sb.append("</R>");
            Document document = null;
            try {
                document = DocumentHelper.parseText(sb.toString());
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            @SuppressWarnings("rawtypes")
            Map<String, Object> m = XmlToMap.Dom2Map(document);
            retData = (Map<String, Object>) m.get("ROOT");
        } else {
            retData = new HashMap<String, Object>();
            retData.put("RSPCOD", "");
            retData.put("RSPMSG", "交易超时");
        }
        return retData;
    }

    /**
     * Delegates every certificate check to the platform's default X509 trust manager; it adds no
     * trust of its own.
     */
    private static class MyTrustManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager;

        MyTrustManager() {
            defaultTrustManager = findDefaultTrustManager();
        }

        private static X509TrustManager findDefaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system default trust store; the first
                // X509TrustManager it offers is kept.
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // With no default manager found, both client and server chains are rejected rather
            // than accepted.
            if (defaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (defaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            if (defaultTrustManager == null) {
                // An empty issuer array, not null, keeps the X509TrustManager contract when no
                // default manager exists.
                return new X509Certificate[0];
            }
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Hostname checks go to the default HttpsURLConnection verifier; a missing default makes every
     * host fail.
     */
    private static class MyHostnameVerifier implements HostnameVerifier {
        private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // The null guard runs first, so a missing default verifier returns false instead of
            // throwing.
            return defaultVerifier != null && defaultVerifier.verify(hostname, session);
        }
    }

    /**
     * A form POST with 60-second connect and read timeouts; it returns "" on any error or empty
     * body and shuts the client down after each call.
     */
    @SuppressWarnings("deprecation")
    public static String post(String url, List<NameValuePair> params, String charset) {
        String responseStr = "";
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            HttpParams httpParams = httpClient.getParams();
            //请求超时
            HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
            //读取超时
            HttpConnectionParams.setSoTimeout(httpParams, 60000);
            HttpPost httpPost = new HttpPost(url);
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (NameValuePair p : params) {
                    // Names and values are URL-encoded in the given charset and a null value is
                    // sent empty, so [a=1, b=null] becomes "a=1&b=".
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(p.getName(), charset)).append('=')
                            .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), charset));
                }
                StringEntity formEntity = new StringEntity(form.toString(), charset);
                formEntity.setContentType("application/x-www-form-urlencoded; charset=" + charset);
                httpPost.setEntity(formEntity);
            }

            // The response status is not checked here, so an error page body is returned like a
            // success body.
            HttpEntity resEntity = httpClient.execute(httpPost).getEntity();
            if (resEntity != null) {
                responseStr = EntityUtils.toString(resEntity);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        } finally {
            if (httpClient != null) {
                // Each call creates its own DefaultHttpClient, so shutting its connection manager
                // releases that call's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return responseStr;
    }

    /**
     * Mutates the caller's map: password values are replaced by their encrypted forms, and toUrl
     * later adds the common fields.
     */
    private static String makeData(String url, Map<String, Object> params) {
        L.e("SignDebug", "请求参数--  " + params.keySet());
        int size = 0;
        // NUSRPWD and PAYPWD share one random key
        String userKeystr = null, userKeystr1 = null;
        // size reaches 2 only when USRPWD is present together with PAYPWD or NUSRPWD; the
        // random-key field names below depend on it.
        if (params.containsKey("USRPWD"))
            size++;
        if (params.containsKey("PAYPWD") || params.containsKey("NUSRPWD"))
            size++;
        if (params.containsKey("NUSRPWD")) {
            try {
                String newstr = CipherUtil.encrypt(params.get("NUSRPWD").toString());
                // nextInt(89999999) gives 0..89999998, so after adding 10000000 the key is always
                // an eight-digit decimal string, 10000000..99999998.
                userKeystr = String.valueOf(RandomNumber(89999999) + 10000000);
                String uspw = new String(DESCryptUtils.encrypt(newstr, userKeystr));
                L.print("userPwd:" + uspw + " , randomPayKey: " + userKeystr);
                params.put("NUSRPWD", uspw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (params.containsKey("USRPWD")) {
            try {
                String newstr = CipherUtil.encrypt(params.get("USRPWD").toString());
                userKeystr1 = String.valueOf(RandomNumber(89999999) + 10000000);
                String uspw = new String(DESCryptUtils.encrypt(newstr, userKeystr1));
                params.put("USRPWD", uspw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (params.containsKey("PAYPWD")) {
            try {
                String newstr = CipherUtil.encrypt(params.get("PAYPWD").toString());
                userKeystr = String.valueOf(RandomNumber(89999999) + 10000000);
                String uspw = new String(DESCryptUtils.encrypt(newstr, userKeystr));
                params.put("PAYPWD", uspw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //参数通过map生成url地址
        String allstr = toUrl(params, context);
        StringBuilder strpsw;

        // Each random key is appended after the encrypted parameters, so it becomes part of the
        // signed string.
        if (params.containsKey("NUSRPWD")) {
            strpsw = new StringBuilder(allstr);
            strpsw.append("&");
            // With two passwords, USRPWD's key goes as G_RANDOM1 and the other as G_RANDOM2; a
            // single password uses G_RANDOM.
            if (size == 2) {
                strpsw.append("G_RANDOM2");
            } else {
                strpsw.append("G_RANDOM");
            }

            strpsw.append('=');
            strpsw.append(userKeystr);
            allstr = strpsw.toString();
            L.print("strpsw..............." + strpsw);
        }
        if (params.containsKey("USRPWD")) {
            strpsw = new StringBuilder(allstr);
            strpsw.append("&");
            if (size == 2) {
                strpsw.append("G_RANDOM1");
            } else {
                strpsw.append("G_RANDOM");
            }
            strpsw.append('=');
            strpsw.append(userKeystr1);
            allstr = strpsw.toString();
            L.print("strpsw..............." + strpsw);
        }
        if (params.containsKey("PAYPWD")) {
            strpsw = new StringBuilder(allstr);
            strpsw.append("&");
            if (size == 2) {
                strpsw.append("G_RANDOM2");
            } else {
                strpsw.append("G_RANDOM");
            }
            strpsw.append('=');
            strpsw.append(userKeystr);
            L.print("strpsw..............." + strpsw);
            allstr = strpsw.toString();
        }

        L.print("组合字符串" + allstr);
        // The sign is the MD5 of the full parameter string plus INDENTIFY, so any later change to
        // allstr would break it.
        String md5 = MD5Util.getMD5Str(allstr + INDENTIFY);

        StringBuilder buff = new StringBuilder(allstr.toString());
        buff.append("&");
        buff.append("sign");
        buff.append('=');
        buff.append(md5);

        L.print("签名字符串" + buff.toString());
        // The whole "params&sign=…" string is Base64-encoded, with line breaks removed by filter
        // and then URL-encoded so '+', '/' and '=' survive as a form value.
        String basestr = Base64Util.encode(buff.toString().getBytes());
        try {
            basestr = filter(basestr);
            basestr = URLEncoder.encode(basestr, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        L.print("base64字符串" + basestr);
        // The result is sent as the single form field sText; a null return means no usable reply.
        return https(url, basestr);
    }

    /**
     * Collects RSPCOD, RSPMSG and any requested tags from anywhere in the document into one flat
     * map; a tag that repeats keeps only its last text.
     */
    public static HashMap<String, Object> parseXml(String XmlStr, String[] tags)
            throws XmlPullParserException, IOException {

        // 调用Android中自带的XmlPullParser解析器解析
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(XmlStr));

        int event_type = parser.getEventType(); // 产生第一个事件
        HashMap<String, Object> retData = null;

        // 通过循环不断得到结束事件
        while (event_type != XmlPullParser.END_DOCUMENT) {
            switch (event_type) {
                case XmlPullParser.START_DOCUMENT:
                    // The map is only created at START_DOCUMENT, which the parser reports first,
                    // so START_TAG handling can always write into it.
                    retData = new HashMap<String, Object>();
                    break;
                case XmlPullParser.START_TAG:
                    // 获取节点名称,再与自己需要的节点进行比较
                    if ("RSPCOD".equals(parser.getName())) {
                        // 调用parser.nextText()方法获取下一节点的内容
                        retData.put("RSPCOD", parser.nextText().toString());
                    } else if ("RSPMSG".equals(parser.getName())) {
                        // 调用parser.nextText()方法获取下一节点的内容
                        retData.put("RSPMSG", parser.nextText().toString());
                    }
                    // nextText leaves the parser on the element's END_TAG, and the loop's next()
                    // then moves past it.
                    if (tags != null) {
                        for (int i = 0; i < tags.length; i++) {
                            if (tags[i].equals(parser.getName())) {
                                retData.put(tags[i], parser.nextText().toString());
                            }
                        }
                    }
                    break;
                // 结束节点事件
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // 调用next()方法进行下一节点
            event_type = parser.next();
        }
        return retData;
    }

    /**
     * RSPCOD and RSPMSG go to the entity's state fields; each GRP element becomes one map in its
     * list, holding the requested tags found inside it.
     */
    public static ListEntity parseXmlToList(String XmlStr, String[] tags)
            throws XmlPullParserException, IOException {
        // 调用Android中自带的XmlPullParser解析器解析
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(XmlStr));

        int event_type = parser.getEventType(); // 产生第一个事件
        HashMap<String, Object> retData = null;
        ListEntity listEntity = null;
        // 通过循环不断得到结束事件
        while (event_type != XmlPullParser.END_DOCUMENT) {
            switch (event_type) {
                case XmlPullParser.START_DOCUMENT:
                    listEntity = new ListEntity();
                    break;
                case XmlPullParser.START_TAG:
                    // 获取节点名称,再与自己需要的节点进行比较
                    if ("RSPCOD".equals(parser.getName())) {
                        // 调用parser.nextText()方法获取下一节点的内容
                        listEntity.setState_code(parser.nextText().toString());
                    } else if ("RSPMSG".equals(parser.getName())) {
                        // 调用parser.nextText()方法获取下一节点的内容
                        listEntity.setState_description(parser.nextText().toString());
                    } else if ("GRP".equals(parser.getName())) {
                        // A fresh map per GRP keeps the fields of separate groups apart.
                        retData = new HashMap<String, Object>();
                    }

                    for (int i = 0; tags != null && i < tags.length; i++) {
                        // retData is null outside a GRP, so requested tags that appear outside
                        // groups are skipped.
                        if (tags[i] == null || retData == null) continue;
                        if (tags[i].equals(parser.getName())) {
                            retData.put(tags[i], parser.nextText().toString());
                        }
                    }
                    break;
                // 结束节点事件
                case XmlPullParser.END_TAG:
                    // Closing a GRP stores its map and clears retData, so tags between groups are
                    // not mixed into the next one.
                    if ("GRP".equals(parser.getName())) {
                        listEntity.getList().add(retData);
                        retData = null;
                    }
                    break;
                default:
                    break;
            }
            // 调用next()方法进行下一节点
            event_type = parser.next();
        }
        return listEntity;
    }

    /**
     * 将map转成类似url字符串
     */
    public static String toUrl(Map<String, Object> map, Context context) {
        // Adds the terminal, channel, system, teller, date, time and client fields to the caller's
        // map, overwriting any values the caller had for those keys.
        map.put("TERMCODE", HttpUtil.getLocalIpAddress());
        map.put("CHANNELTYPE", "ARDAPP");
        map.put("SYSCOD","2204");
        map.put("TELLERID", AppContext.TELLERID);
        map.put("TXNDAT", CalendarUtil.getCurrentDate()); //交易日期
        map.put("TXNTIM", CalendarUtil.getCurrentTime()); //交易时间
        map.put("APPTYPE", Util.getApp().getSet().getClientID());
        L.e("SignDebug", "一些公共参数 " + map.toString());
        if (map.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, Object>> entrys = map.entrySet();
        // Values are appended raw, not URL-encoded, in the map's iteration order; the sign in
        // makeData is computed over this same order.
        for (Map.Entry<String, Object> entry : entrys) {
            sb.append('&');
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            L.print(entry.getKey() + ": "
                    + entry.getValue());

        }
        // Each pair is written with a leading '&', so only the first one is stripped: "&A=1&B=2"
        // becomes "A=1&B=2".
        return sb.toString().replaceFirst("&", "");

    }

    /**
     * 发送GET请求
     *
     * @param urlString URL地址
     * @return 响应内容
     */
    public static String sendGet(String urlString) {
        // Lines are joined with no separator, and any error is logged, so callers get the text
        // read so far or "" rather than an exception.
        BufferedReader in = null;
        StringBuffer sb = new StringBuffer();
        String readStr = "";
        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            // 建立实际的连接
            connection.connect();
            // 获取所有响应头字段
            Map<String, List<String>> map = connection.getHeaderFields();
            // 遍历所有的响应头字段
            for (String key : map.keySet()) {
                L.print(key + "--->" + map.get(key));
            }
            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            String line;
            // readLine drops line endings, so a two-line body "a\nb" comes back as "ab".
            while ((line = in.readLine()) != null) {
                readStr = line;
                sb.append(readStr);
            }
            L.print("返回数据：" + sb);
        } catch (Exception e) {
            L.print("发送GET请求出现异常！" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Wraps the already-encoded payload as the sText form field for httpPost.
     */
    private static String https(String url, String params) {
        return httpPost(url, "sText=" + params);
    }

    /**
     * http请求
     *
     * @param URL      请求服务器地址
     * @param xmlParam 请求参数
     * @return 请求返回数据
     */
    public synchronized static String httpPost(String URL, String xmlParam) {
        // Synchronized on the class, so only one httpPost runs at a time across all callers; it
        // returns null on a null response, a non-200 status or any exception.
        String result = null;
        HttpClient httpClient = HttpClientFactory.getHttpClient();
        HttpPost httpPost = new HttpPost(URL);
        // A null payload is sent as an empty body instead of failing in the StringEntity
        // constructor.
        if (xmlParam == null) {
            xmlParam = "";
        }
        try {
            StringEntity entity = new StringEntity(xmlParam, "utf-8");
            entity.setContentType("application/json;charset=utf-8");
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            if (response == null) {
                return null;
            }
            // 连接状态是否正常
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }

            // 获得连接的内容
            HttpEntity httpEntity = response.getEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            if (httpEntity != null)
                httpEntity.consumeContent();
            result = sb.toString();
            L.e("result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 through max-1 from a new SecureRandom on each call.
     */
    public static int RandomNumber(int max) {
        return new SecureRandom().nextInt(max);
    }

    /**
     * Drops every '\r' and '\n', so "QUJD\nRA==" becomes "QUJDRA==".
     */
    private static String filter(String str) throws UnsupportedEncodingException {

        StringBuffer buffer = new StringBuffer();
        int start = 0;
        while (start < str.length()) {
            char temp = str.charAt(start);
            switch (temp) {
                case '\r':
                    break;
                case '\n':
                    break;
                default:
                    buffer.append(str.subSequence(start, start + 1));
            }
            start = start + 1;
        }

        // The Base64 text is ASCII, so the byte round trip through the default charset and UTF-8
        // leaves it unchanged.
        return new String(buffer.toString().getBytes(), "UTF-8");
    }

}
