/*
 * Sends a form POST through a fresh DefaultHttpClient with 60-second connect and read timeouts and
 * returns the body as text. UrlEncodedFormEntity encodes the pairs in the given charset, but the
 * response is always decoded as UTF-8. Any failure is printed and leaves the result as an empty
 * string. The client's connection manager is shut down after every call.
 */
package com.galriren.hs.pay.net;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class TranHTTPPost {
	public static String post(String url, List<NameValuePair> params,
			String charset) {
		HttpClient httpClient = null;
		HttpPost httpPost = null;
		String result = "";

		try {
			httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
			HttpConnectionParams.setSoTimeout(httpParams, 60000);
			httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, charset));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				// The charset parameter only affects the request body; the reply is decoded as
				// UTF-8 regardless.
				result = EntityUtils.toString(httpEntity,"UTF-8");
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			if (httpClient != null) {
				// Runs on success and on failure, so no connection outlives the call.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
