package com.ralvetec.client.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.ralvetec.client.model.HttpRequest;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Singleton HTTP helper built on openConnection, setHeaders, readString and readBody from
 * BaseHttpClient. The get and post methods resolve cookies and handle redirects themselves.
 */
public class HttpClient extends BaseHttpClient {

    private static HttpClient instance;

    private HttpClient() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * send http get request
     *
     * @param url the destination url
     * @return the string body of response body
     * @throws Exception
     */
    public final String getString(String url, Map<String, String> headers) throws Exception {
        // Only a 2xx response has its body read. Any other code disconnects first and then throws
        // with the code and url.
        HttpURLConnection urlConnection = openConnection(new URL(url), "GET");
        setHeaders(headers, urlConnection);
        int responseCode = urlConnection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            urlConnection.disconnect();
            throw new Exception("getString responseCode: " + responseCode + " url: " + url);
        }
        InputStream inputStream = null;
        String result;
        try {
            inputStream = urlConnection.getInputStream();
            result = readString(inputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            urlConnection.disconnect();
        }
        return result;
    }

    /**
     * send http get request
     *
     * @param context the context
     * @param request the request
     * @return the response
     * @throws Exception
     */
    public final HttpResponse get(Context context, HttpRequest request) throws Exception {
        // Cookie precedence is request.cookie, then a header keyed exactly "cookie", then
        // CookieManager for the url. When none is found an empty Cookie header is still sent.
        HttpURLConnection httpURLConnection;
        HttpResponse response;
        String url;
        String cookie;
        Map<String, String> headers;
        // follows redirects by hand until a non-3xx response arrives
        while (true) {
            url = request.url;
            headers = request.getHeaderMap();
            if (!TextUtils.isEmpty(request.cookie)) {
                cookie = request.cookie;
            } else if (headers.containsKey("cookie")) {
                cookie = headers.get("cookie");
            } else {
                cookie = "";
            }
            // The cookie is dropped from the header map so it travels only through the Cookie
            // property below and is not written back into headerText on a redirect.
            headers.remove("cookie");
            if (TextUtils.isEmpty(cookie)) {
                cookie = CookieManager.getInstance().getCookie(url);
            }
            //check null
            if (cookie == null) {
                cookie = "";
            }
            URL target = new URL(url);
            httpURLConnection = openConnection(target, "GET");
            setHeaders(headers, httpURLConnection);
            httpURLConnection.setRequestProperty("Cookie", cookie);
            // Redirects are turned off so each 3xx passes through this loop, which saves its
            // Set-Cookie and resolves cookies again for the new url.
            httpURLConnection.setInstanceFollowRedirects(false);

            // getHeaderFields sends the request, so every header and property must be set above
            // this line. The list is null when the response has no Set-Cookie.
            List<String> setCookie = httpURLConnection.getHeaderFields().get("Set-Cookie");
            com.ralvetec.client.accessible.CommonUtils.saveCookies(context, request, setCookie);

            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode >= 300 && responseCode < 400) {
                // This updates the caller's request, so afterwards request.url holds the last url
                // fetched. Clearing request.cookie makes the next round ask CookieManager for the
                // new url. A missing Location makes the next new URL(null) throw.
                String location = httpURLConnection.getHeaderField("Location");
                request.url = location == null ? null : new URL(target, location).toString();
                request.cookie = "";
                request.headerText = HttpRequest.toHeaderText(headers);
                httpURLConnection.disconnect();
            } else if (responseCode >= 200 && responseCode < 300) {
                response = HttpResponse.parse(readBody(httpURLConnection.getInputStream()));
                response.setHeaderFields(httpURLConnection.getHeaderFields());
                httpURLConnection.getResponseCode();
                httpURLConnection.disconnect();
                return response;
            } else {
                // Codes outside 2xx and 3xx return null here rather than throwing, unlike
                // getString.
                httpURLConnection.disconnect();
                return null;
            }
        }
    }

    /**
     * send http post request
     *
     * @param url  the destination url
     * @param body the body to post
     * @return the response body string
     * @throws Exception
     */
    public final String postString(String url, byte[] body, Map<String, String> headers) throws Exception {
        // The body must be fully written and closed before getResponseCode, which completes the
        // request.
        HttpURLConnection urlConnection = openConnection(new URL(url), "POST");
        setHeaders(headers, urlConnection);
        OutputStream outputStream = null;
        try {
            outputStream = urlConnection.getOutputStream();
            outputStream.write(body);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                urlConnection.disconnect();
            }
            throw e;
        }
        int responseCode = urlConnection.getResponseCode();
        if (responseCode < 200 || responseCode >= 300) {
            urlConnection.disconnect();
            throw new Exception("postString responseCode: " + responseCode + " url: " + url);
        }
        InputStream inputStream = urlConnection.getInputStream();
        String result = readString(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }
        urlConnection.disconnect();
        return result;
    }

    /**
     * send http post request
     *
     * @param context the context
     * @param request the request data
     * @return the response
     * @throws Exception
     */
    public final HttpResponse post(Context context, HttpRequest request) throws Exception {
        // Cookies are resolved the same way as in get. A 3xx response continues through get, so
        // the redirect target is fetched with GET and no body.
        String url = request.url;
        Map<String, String> headers = request.getHeaderMap();
        String cookie;
        if (!TextUtils.isEmpty(request.cookie)) {
            cookie = request.cookie;
        } else if (headers.containsKey("cookie")) {
            cookie = headers.get("cookie");
        } else {
            cookie = "";
        }
        headers.remove("cookie");
        if (TextUtils.isEmpty(cookie)) {
            cookie = CookieManager.getInstance().getCookie(url);
        }
        //check null
        if (cookie == null) {
            cookie = "";
        }
        URL target = new URL(url);
        HttpURLConnection httpURLConnection = openConnection(target, "POST");
        setHeaders(headers, httpURLConnection);
        httpURLConnection.setRequestProperty("Cookie", cookie);
        httpURLConnection.setInstanceFollowRedirects(false);

        // A null body sends the POST with no content. Otherwise the string is written as UTF-8.
        if (request.body != null) {
            OutputStreamWriter outputStream = new OutputStreamWriter(httpURLConnection.getOutputStream(), "utf-8");
            outputStream.write(request.body);
            outputStream.flush();
            outputStream.close();
        }

        List<String> setCookie = httpURLConnection.getHeaderFields().get("Set-Cookie");
        com.ralvetec.client.accessible.CommonUtils.saveCookies(context, request, setCookie);

        int responseCode = httpURLConnection.getResponseCode();
        if (responseCode >= 300 && responseCode < 400) {
            request.url = httpURLConnection.getHeaderField("Location");
            request.cookie = "";
            request.headerText = HttpRequest.toHeaderText(headers);
            httpURLConnection.disconnect();
            return get(context, request);
        } else if (responseCode >= 200 && responseCode < 300) {
            HttpResponse response = HttpResponse.parse(readBody(httpURLConnection.getInputStream()));
            response.setHeaderFields(httpURLConnection.getHeaderFields());
            httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
            return response;
        } else {
            httpURLConnection.disconnect();
            return null;
        }
    }
}
