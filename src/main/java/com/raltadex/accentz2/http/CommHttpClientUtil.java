/*
 * Sends form-encoded POST requests through an Apache DefaultHttpClient built with this instance's
 * timeouts, and hands the UTF-8 body to a caller-supplied listener. makeHTTPRequest first
 * collapses doubled slashes in the address and logs it. It then builds the HttpPost with
 * createHttpPost, runs it with executeHttpRequest, and reports the result through
 * executeResponseCallback. A non-200 status is retried up to twice, using the instance-wide rety
 * counter, before the listener gets null. Each call ends by shutting down the client's connection
 * manager.
 */
package com.raltadex.accentz2.http;

import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.Utils;
import com.raltadex.ycode.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CommHttpClientUtil {

	/**
	 * Fallback timeout in seconds, used when my_timeOut is 8 or less.
	 */
	private static final int TIMEOUT = 10;
	/**
	 * Requested timeout in seconds; createHttpParams honours it only when it exceeds 8.
	 */
	private int my_timeOut = 8;

    // 声明HttpClient
    private DefaultHttpClient httpClient;

    /** 回调函数 */
    public interface OnResponseReceivedListener {

        /**
         * 从Activity 承接到网络获取的数据
         * 
         * @param httpResBody
         * @param msgFlag
         */
        public void onResponseReceived(String httpResBody, int msgFlag);

    }

    public CommHttpClientUtil() {
        httpClient = createHttpClient();
    }
    
    public CommHttpClientUtil(int timeOut) {
    	// my_timeOut must be set before createHttpClient, because createHttpParams reads it while
    	// building the client.
    	my_timeOut = timeOut;
        httpClient = createHttpClient();
    }

    /**
     * 获取网络数据
     * 
     * @param webAddress
     * @param postdata
     * @param customizedHeader
     * @param listener
     * @throws IOException
     */
    public void makeHTTPRequest(String webAddress, Map<String, String> postdata,
            Map<String, String> customizedHeader, OnResponseReceivedListener listener, int requestID)
            throws IOException {
    	// 合并地址中多余的斜杠
    	if (!StringUtils.isEmpty(webAddress)) {
    		// The pattern matches "//" only when a non-colon character precedes it, so the
    		// scheme's own "//" never triggers the rewrite.
    		Pattern p_url = Pattern.compile("[^:]//",Pattern.CASE_INSENSITIVE); 
		    Matcher m_url=p_url.matcher(webAddress); 
		    if(m_url.find()){
		    	webAddress = webAddress.replaceAll("//", "/").replaceAll("http:/", "http://").replaceAll("https:/", "https://");
		    }
		} 
    	
    	if (postdata != null) {
            // This query-style string is used only for logging and is not URL-encoded; the real
            // parameters travel in the POST body.
            StringBuffer sb = new StringBuffer();
            sb.append(webAddress).append("?");
            for (Map.Entry<String, String> item : postdata.entrySet()) {
                sb.append("").append(item.getKey()).append("=").append(item.getValue())
                        .append("&");
            }
            Utils.Logs(getClass(), sb.toString());
        }

        Utils.Logs(getClass(), webAddress);

        HttpPost httpRequest = createHttpPost(webAddress, postdata, customizedHeader);

        // An IOException from execute propagates out of this method, so neither the listener nor
        // the shutdown below runs in that case.
        HttpResponse httpResponse = executeHttpRequest(httpRequest);

        HttpEntity httpEntity = httpResponse.getEntity();

        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String response = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
            response = CommonUtil.getRealJson(response);
            
            executeResponseCallback(listener, response, requestID);
        } else {
            // 记住要释放HttpEntity释放
            if (httpEntity != null) {
                // Consuming the entity releases the connection, so the retry below can reuse the
                // same client.
                httpEntity.consumeContent();
            }
            // rety lives on the instance and is never reset in the code shown, so one instance
            // gets at most two retries across all its calls. After that, the listener receives
            // null.
            if (rety < 2) {
            	rety++;
            	makeHTTPRequest(webAddress, postdata, customizedHeader, listener, requestID);
			}else {
				executeResponseCallback(listener, null, requestID);
			}
        }
        // Once the connection manager is shut down, this client cannot execute further requests. A
        // recursive retry reaches this line once per level.
        httpClient.getConnectionManager().shutdown();
    }
    
    int rety = 0;

    /**
     * 建立HttpClient
     * 
     * @return
     */
    private DefaultHttpClient createHttpClient() {
        return new DefaultHttpClient(createHttpParams());
    }

    /**
     * HttpClient连接设置
     * 
     * @return
     */
    private HttpParams createHttpParams() {
        // 设置连接参数
        HttpParams httpParams = new BasicHttpParams();
        // Turning off stale checking skips the per-request connection probe.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
        if(my_timeOut>8){
        	HttpConnectionParams.setConnectionTimeout(httpParams, my_timeOut*1000);// 请求超时
        	HttpConnectionParams.setSoTimeout(httpParams, my_timeOut*1000);// 读取超时
        }else{
        	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT * 1000);// 请求超时
        	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT * 1000);// 读取超时
        }
        // The socket buffer is set to 2048 bytes.
        HttpConnectionParams.setSocketBufferSize(httpParams, (2048));
        return httpParams;
    }

    /**
     * 建立网络请求
     * 
     * @param webAddress
     * @return
     */
    public HttpPost createHttpPost(String webAddress, Map<String, String> postdata,
            Map<String, String> customizedHeader) {
        // 新建HttpPost对象
        HttpPost httpRequest = new HttpPost(webAddress);
        // 设置HttpPost请求参数
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null postdata still yields an empty form entity, so the POST always carries a body.
        if (postdata != null) {
            for (Map.Entry<String, String> item : postdata.entrySet()) {
                params.add(new BasicNameValuePair(item.getKey(), item.getValue()));
            }
        }
        // 设置头字段请求参数
        if (customizedHeader != null) {
            for (Map.Entry<String, String> item : customizedHeader.entrySet()) {
                Header header = new BasicHeader(item.getKey(), item.getValue());
                httpRequest.addHeader(header);
            }
        }
        try {
            // Encodes the pairs as application/x-www-form-urlencoded in UTF-8.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Unable to encode http parameters.");
        }

        return httpRequest;
    }

    /**
     * 执行网络请求
     * 
     * @param httpRequest
     * @return
     * @throws IOException
     */
    public HttpResponse executeHttpRequest(HttpRequestBase httpRequest) throws IOException {

        Utils.Logs(getClass(), "executing HttpRequest for:" + httpRequest.getURI().toString());

        return httpClient.execute(httpRequest);
    }

    /**
     * 承接Activity 的返回结果，等待解析
     * 
     * @param listener
     * @param recognizerResult
     */
    private void executeResponseCallback(OnResponseReceivedListener listener,
            String recognizerResult, int requestID) {
        // listener must be non-null, or this line throws NullPointerException.
        listener.onResponseReceived(recognizerResult, requestID);
    }

}
