/*
 * Sends map-based requests as HTTP POSTs on a thread pool and hands each result back on the
 * Handler's thread. request() queues an HttpRequest and submits one Executor. Each Executor run
 * takes the oldest queued request and encodes its map through encrypt, which adds device fields
 * via toUrl, random keys and a sign. It then posts the result, parses the reply with decrypt, and
 * sends a WHAT_RET message that handleMessage turns into HttpRequest.handleResponse. Callers and
 * pool threads share the queue and touch it only through synchronized methods. The Handler binds
 * to the Looper of the thread that constructs the channel, so callbacks run there.
 */
package com.galriren.hs.pay.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galriren.hs.pay.AppContext;
import com.galriren.hs.pay.net.Base64Util;
import com.galriren.hs.pay.net.HttpClientFactory;
import com.galriren.hs.pay.net.Util;
import com.galriren.hs.pay.net.XmlToMap;
import com.galriren.hs.pay.utils.AppManager;
import com.galriren.hs.pay.utils.AppUtils;
import com.galriren.hs.pay.utils.CalendarUtil;
import com.galriren.hs.pay.utils.CipherUtil;
import com.galriren.hs.pay.utils.DESCryptUtils;
import com.galriren.hs.pay.utils.HttpUtil;
import com.galriren.hs.pay.utils.L;
import com.galriren.hs.pay.utils.MD5Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;

public class HttpChannel extends Handler {
	private Context context;
	public static final int NET_ERROR = -1;
	protected static final int WHAT_RET = 1;
	/**
	 * Pending requests, oldest first; each request() adds one entry and submits one task, so every
	 * task finds an entry, though not necessarily the one queued with it.
	 */
	private List<HttpRequest> reqQueue = new ArrayList<HttpRequest>();
	private ExecutorService executors = null;


	public HttpChannel(Context context) {

		this.context = context;
		executors = Executors.newCachedThreadPool();
	}

	/**
	 * Fixed-size pool variant; context stays null here.
	 */
	public HttpChannel(int maxNum) {
		executors = Executors.newFixedThreadPool(maxNum);
	}

	public synchronized void request(HttpRequest request) {
		// TextUtils.isEmpty is true for a null or empty route, so such requests are dropped and
		// their callback never runs.
		if (TextUtils.isEmpty(request.getRemoteRoute()))
			return;
		reqQueue.add(request);
		executors.execute(new Executor());
	}

	protected synchronized HttpRequest getRequest() {
		if (!reqQueue.isEmpty())
			return reqQueue.remove(0);
		return null;
	}

	protected void execute() {
		HttpRequest hr = getRequest();
		// Returning here skips the finally below, so no message is sent when the queue is already
		// drained.
		if (hr == null)
			return;
		HttpClient hc = HttpClientFactory.getHttpClient();
		HttpPost hpost = new HttpPost(hr.getRemoteRoute());
		HttpResponse ret = null;
		try {
			StringBuilder sb = new StringBuilder();
			// The body is the form pair sText=<value>, where encrypt has already URL-encoded the
			// value.
			sb.append("sText=").append(encrypt(hr.getRequestContent()));

			String param =  sb.toString();

			StringEntity postEntity = new StringEntity(param, "UTF-8");

			postEntity.setContentType("application/json;charset=utf-8");
			hpost.setEntity(postEntity);
			ret = hc.execute(hpost);
			// The status is recorded before the body is read; if reading or parsing throws later,
			// the catch replaces it with NET_ERROR.
			hr.setNetStatus(ret.getStatusLine().getStatusCode());
			HttpEntity entityRes = ret.getEntity();
			StringBuilder response = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(entityRes.getContent()));
				String line;
				// readLine drops line terminators, so a multi-line reply is joined with nothing
				// between lines.
				while ((line = br.readLine()) != null) {
					response.append(line);
				}
			} finally {
				if (br != null) {
					br.close();
				}
				if (entityRes != null) {
					entityRes.consumeContent();
				}
			}
			Map<String, Object> maps = decrypt(response.toString());
			hr.setResponseContent(maps);
		} catch (Exception e) {
			// Any exception, including one from encrypt or decrypt, becomes status -1, which
			// handleResponse reports through onFailure.
			hr.setNetStatus(NET_ERROR);
			e.printStackTrace();
		} finally {
			// Runs whether or not the call succeeded, so each dequeued request gets exactly one
			// handleResponse, on the Handler's thread rather than the pool thread.
			Message msg = obtainMessage(WHAT_RET, hr);
			msg.sendToTarget();
		}
	}

	@Override 
	public void handleMessage(Message msg) {
		switch (msg.what) { 
		case WHAT_RET:
			HttpRequest req = (HttpRequest) msg.obj;
			if (req != null)
				req.handleResponse();
			break; 
		}
	} 
	public void release() {
		if (executors != null) {
			// shutdown lets already-submitted tasks finish; executors is nulled, so request()
			// needs a channel that has not been released.
			executors.shutdown();
			executors = null;
		}
	}
	public class Executor implements Runnable {

		@Override
		public void run() {
			HttpChannel.this.execute();
		}
	}

	/**
	 * Rewrites password entries in the caller's map, and through toUrl adds device and time fields
	 * to it, before building the signed, encoded string. With USRPWD only, count is 1 and the
	 * string ends with &G_RANDOM=<8 digits>&sign=<hash>.
	 */
	private String encrypt(Map<String, Object> data) {
        // count reaches 2 only when USRPWD and one of PAYPWD or NUSRPWD are both present, which
        // switches the random keys to numbered names.
        int count = 0;
        String dchider = null;
        String hider = null;
        if (data.containsKey("USRPWD"))
            count++;
        if (data.containsKey("PAYPWD") || data.containsKey("NUSRPWD"))
            count++;

		if (data.containsKey("NUSRPWD")) {
			try {
                String pwd = CipherUtil.encrypt(data.get("NUSRPWD").toString());
				// nextInt(89999999) yields 0 to 89999998, so random runs from 10000000 to 99999998
				// and always has eight digits; these digits key the DES step and are sent
				// alongside the value.
				int random = RandomNumber(89999999) + 10000000;
				dchider = String.valueOf(random);
				data.put("NUSRPWD", new String(DESCryptUtils.encrypt(pwd, String.valueOf(random))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (data.containsKey("USRPWD")) {
			try {
                String pwd = CipherUtil.encrypt(data.get("USRPWD").toString());
				int random = RandomNumber(89999999) + 10000000;
				hider = String.valueOf(random);
				String desStr1 = new String(DESCryptUtils.encrypt(pwd, String.valueOf(random)));
				L.e("USRPWD  随机数加密   " + desStr1);
				data.put("USRPWD", desStr1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (data.containsKey("PAYPWD")) {
			try {
                String pwd = CipherUtil.encrypt(data.get("PAYPWD").toString());
				int random = RandomNumber(89999999) + 10000000;
				dchider = String.valueOf(random);

				data.put("PAYPWD", new String(DESCryptUtils.encrypt(pwd, String.valueOf(random))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 连接字符串
		String str = toUrl(data, context);
		StringBuilder pSb = new StringBuilder(str);
		// Random keys follow the map fields in the fixed order NUSRPWD, USRPWD, PAYPWD; with
		// USRPWD and PAYPWD this gives &G_RANDOM1=<hider>&G_RANDOM2=<dchider>.
		if (data.containsKey("NUSRPWD")) {
			pSb.append("&");
				if(count == 2){
					pSb.append("G_RANDOM2");
				}else{
					pSb.append("G_RANDOM");
				}
			pSb.append('=');
			pSb.append(dchider);
			str = pSb.toString();
		}
		if (data.containsKey("USRPWD")) {
			pSb = new StringBuilder(str);
			pSb.append("&");
			if(count == 2){
				pSb.append("G_RANDOM1");
			}else{
				pSb.append("G_RANDOM");
			}
			pSb.append('=');

			pSb.append(hider);
			str = pSb.toString();
		}
		if (data.containsKey("PAYPWD")) {
			pSb = new StringBuilder(str);
			pSb.append("&");
			if(count == 2){
				pSb.append("G_RANDOM2");
			}else{
				pSb.append("G_RANDOM");
			}
			pSb.append('=');
			pSb.append(dchider);
			str = pSb.toString();
		}
		// The hash covers every parameter written so far plus INDENTIFY, so sign must stay the
		// last parameter added.
		String vsign = MD5Util.getMD5Str(str + INDENTIFY);
		pSb = new StringBuilder(str.toString());
		pSb.append("&");
		pSb.append("sign");
		pSb.append('=');
		pSb.append(vsign);
		// getBytes uses the platform default charset; filter then strips CR and LF before the text
		// is URL-encoded for the form body.
		String ret = Base64Util.encode(pSb.toString().getBytes());
		try {
			ret = HttpChannel.filter(ret);
			ret = URLEncoder.encode(ret, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Wraps the reply in an extra root: <R> goes after the first > and </R> at the end, so <?xml
	 * ...?><ROOT>..</ROOT> becomes <?xml ...?><R><ROOT>..</ROOT></R>. The result is what Dom2Map
	 * stores under ROOT.
	 */
	private Map<String, Object> decrypt(String src) {
		StringBuffer sb = new StringBuffer(src.replaceFirst(">", "><R>"));
		sb.append("</R>");
		Document document = null;
		try {
			document = DocumentHelper.parseText(sb.toString());
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Map<String, Object> map = XmlToMap.Dom2Map(document);
		Map<String, Object> ret = (Map<String, Object>) map.get("ROOT");
		return ret;
	}

	/**
	 * Keeps every character except CR and LF, so ab\r\ncd becomes abcd, then round-trips through
	 * default-charset bytes decoded as UTF-8.
	 */
	private static String filter(String a) throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length(); ++i) {
			char ch = a.charAt(i);
			if (ch != '\n' && ch != '\r')
				sb.append(a.subSequence(i, i + 1));
		}
		return new String(sb.toString().getBytes(), "UTF-8");
	}

	/**
	 * Returns a value from 0 to i-1, using a fresh SecureRandom on each call.
	 */
	private static int RandomNumber(int i) {
		SecureRandom randomGenerator = new SecureRandom();
		return randomGenerator.nextInt(i);
	}

	/**
	 * Public and mutable; it is appended before hashing, so changing it changes every sign.
	 */
	public static String INDENTIFY = "0123456789ABCDEF";

	/**
	 * Adds fixed and device fields, overwriting caller entries with the same keys, then joins all
	 * entries as key=value in the map's iteration order. Values are not URL-encoded, and the sign
	 * depends on that order.
	 */
	private String toUrl(Map<String, Object> params, Context context) {

		params.put("TERMCODE", HttpUtil.getLocalIpAddress());
		params.put("CHANNELTYPE", "ARDAPP");
		params.put("SYSCOD","2204");

		if(AppContext.TELLERID.isEmpty()){
			// Computed once from the current activity and cached in the static AppContext.TELLERID
			// for later requests.
			AppContext.TELLERID = AppUtils.getUniqueId(AppManager.getAppManager().currentActivity());
		}
		Log.e("设备号",AppContext.TELLERID);

		params.put("TELLERID",AppContext.TELLERID);
		params.put("TXNDAT", CalendarUtil.getCurrentDate());	// 交易日期
		params.put("TXNTIM", CalendarUtil.getCurrentTime());	// 交易时间
		params.put("APPTYPE", Util.getApp().getSet().getClientID());

		if (params.isEmpty()) {
			return null;
		}
		StringBuilder url = new StringBuilder();
		Set<Entry<String, Object>> entrys = params.entrySet();
		for (Entry<String, Object> en : entrys) {
			url.append('&').append(en.getKey()).append('=').append(en.getValue());
			L.print(en.getKey()+": "+en.getValue());
		}

		// Every pair starts with &, so the first one is removed: {A=1, B=2} gives &A=1&B=2 and
		// then A=1&B=2.
		return url.toString().replaceFirst("&", "");
	}
}
