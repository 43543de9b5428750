/*
 * Downloads a URL into memory with an Apache HttpClient GET, routing through a fixed proxy when
 * the active non-Wi-Fi network reports cmwap. downloadResource keeps its client and stream in
 * fields so that cancel, being synchronized, can set the stop flag, shut the connection down and
 * close the stream from another thread. The download also calls cancel itself in its finally block
 * to release the connection on every exit, including a non-200 status.
 */
package com.galriren.hs.pay.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 网络下载工具类
 */
public class Net {
	private volatile DefaultHttpClient httpClient;
	private volatile boolean isStop = false;
	private InputStream inputstream;

	/**
	 * 下载资源
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public byte[] downloadResource(Context context, String url) throws ClientProtocolException, IOException {

		// Reset so that a cancel from an earlier download does not end this one early.
		isStop = false;
		HttpGet httpget = new HttpGet(url);
		DefaultHttpClient client = new DefaultHttpClient();
		httpClient = client;

		// 判断是否为cmwap方式上网
		String netType = isNetType(context);
		// isNetType gives the type name on Wi-Fi and the extra info on other networks; null means
		// no context or no active network, and then no proxy is set.
		boolean flag = netType != null;
		if (flag && netType.equals("cmwap")) {
			// 设置代理服务器ip
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// Connect timeout is 5 seconds; the socket read timeout is 60 seconds.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 60000);
		ByteArrayBuffer baf = null;
		try {
			HttpResponse response = client.execute(httpget);

			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				inputstream = response.getEntity().getContent();
				if (inputstream != null) {
					response.getEntity().getContentLength();
					baf = new ByteArrayBuffer(1024);
					int len = 0;
					byte[] buffer = new byte[1024];
					while ((len = inputstream.read(buffer)) != -1) {
						// Checked after each read, so a cancel stops the loop and returns only the
						// bytes gathered so far.
						if (isStop)
							break;
						baf.append(buffer, 0, len);
					}
				}
			} else {
				throw new IOException("HTTP status " + code);
			}
		} finally {
			cancel();
		}
		return baf.toByteArray();
	}

	/**
	 * 取消下载
	 * 
	 * @throws IOException
	 */
	public synchronized void cancel() throws IOException {
		if (httpClient != null) {
			isStop = true;
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
		if (inputstream != null)
			inputstream.close();
	}

	/**
	 * 获取当前正在使用的网络类型
	 */
	public static String isNetType(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return info.getTypeName();
			} else {
				return info.getExtraInfo();
			}
		}
		return null;
	}
}
