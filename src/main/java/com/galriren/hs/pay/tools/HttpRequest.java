/*
 * Carries one call's route, request map and callback, then receives the HTTP status and parsed map
 * from HttpChannel. handleResponse calls onSuccess only for status 200 and onFailure otherwise,
 * with that status or -1.
 */
package com.galriren.hs.pay.tools;

import java.util.Map;

import org.apache.http.HttpStatus;

public class HttpRequest {
	private String remoteRoute;
	private Map<String, Object> requestContent;
	private int netStatus;
	private boolean isCancelled;
	private ResponseCallback mResponseCallback;
	private Map<String, Object> responseContent;
	public HttpRequest(String rout, Map<String, Object> req,ResponseCallback resp) {
		this.remoteRoute = rout;
		this.requestContent = req;
		this.mResponseCallback = resp;
	}
	public HttpRequest(String rout,ResponseCallback resp) {
		this.remoteRoute = rout;
		this.mResponseCallback = resp;
	}
	protected String getRemoteRoute() {
		return remoteRoute;
	}
	protected Map<String, Object> getRequestContent() {
		return requestContent;
	}
	protected int getNetStatus() {
		return netStatus;
	}
	protected void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}
	
	/**
	 * Dropping the callback makes a later handleResponse do nothing; a request already sent still
	 * completes.
	 */
	public  synchronized void cancel() {
		mResponseCallback = null;
		isCancelled = true;
	}
	
	public synchronized boolean isCancelled() {
		return isCancelled;
	}

	public void handleResponse() {
		// Read once into a local, so a cancel between the null check and the call cannot null it
		// mid-use.
		ResponseCallback callback = mResponseCallback;
		if (callback != null) {
			if (netStatus==HttpStatus.SC_OK) {
				callback.onSuccess(responseContent,netStatus);
			}else{
				callback.onFailure(netStatus);
			}
		}
	}

	protected void setResponseContent(Map<String, Object> responseContent) {
		this.responseContent = responseContent;
	}

}
