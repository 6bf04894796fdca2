/*
 * Sends an HTTP GET with URL-encoded query parameters through Apache HttpClient and hands back the
 * response entity or its content stream. abort can stop a request in flight, and it sets a flag
 * that makes every later call on this instance throw before sending.
 */
package com.rallavio.lib.util;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpHandler {
	
	/**
	 * Never reset, so an aborted handler cannot be reused.
	 */
	private boolean aborted = false;
	private HttpClient client;
	private HttpGet request;
	/**
	 * Not synchronized, so another thread can call it while getResponseEntity holds the lock and
	 * is blocked in execute.
	 */
	public void abort(){
		try {
			if (request == null) return;
			if (!request.isAborted()) {
				request.abort();
			}
		} finally {
			aborted = true;
			request = null;
			client = null;
		}
	}
	
	/**
	 * 
	 * @param httpUrl
	 * @param args
	 * @return the response entity
	 * @throws Exception
	 */
	public synchronized HttpEntity getResponseEntity(String httpUrl, NameValuePair... args ) throws Exception {
		client = new DefaultHttpClient();
		try {
			/* HttpConnectionParams 설정 */
			HttpParams httpParameters = new BasicHttpParams();
			

			/* timeout 설정 */
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			

			/* delay 제거 */
			HttpConnectionParams.setTcpNoDelay(httpParameters, true);			
			((DefaultHttpClient) client).setParams(httpParameters);

			ArrayList<String> arrNameValuePair = new ArrayList<String>();
			for (NameValuePair t : args ) {
				// Only the values are encoded; for example, name q with value "a b" gives "q=a+b".
				// With no arguments the URL is used unchanged.
				arrNameValuePair.add(String.format("%s=%s", t.getName(), URLEncoder.encode(t.getValue(), "UTF-8")));
			}
			
			String url = httpUrl + (arrNameValuePair.size()>0?("?"+TextUtils.join("&", arrNameValuePair)):"");
			// An abort that arrived before this point stops the call here, before any request
			// exists.
			if ( aborted ) throw new Exception("aborted");
			
			request = new HttpGet(url);
			HttpResponse response = client.execute(request);
			return response.getEntity();
		} catch (Exception e) {
			throw e;
		}		
	}
	
	/**
	 * 
	 * @param httpUrl
	 * @param args
	 * @return the response content stream
	 * @throws Exception
	 */
	public InputStream openStream ( String httpUrl, NameValuePair... args ) throws Exception {
		return getResponseEntity ( httpUrl, args ).getContent();
	}
	

	
}
