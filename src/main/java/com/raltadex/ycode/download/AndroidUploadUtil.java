/*
 * Posts a multipart request on an AsyncTask through xUtils and reports each stage to the caller's
 * Handler as integer message codes. 999 goes out before the work starts and 17 carries upload
 * progress. 18 carries the response body on success, and 16 signals failure, whether from the HTTP
 * callback or from an exception thrown while sending. The constructor fixes the URL, handler and
 * parameters, so each upload needs a new instance.
 */
package com.raltadex.ycode.download;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.sourceforge.simcpux.MyLog;

public class AndroidUploadUtil extends AsyncTask<Void, Integer, Integer>{
	private static String TAG = "AndroidUploadUtil";

	private  HttpUtils utlis;
	private String requestURL="";
 	private Handler handler;
 	/**
 	 * Starts at 16, the same code sent on failure, and becomes 18 only inside onSuccess.
 	 */
 	int resultInt=16;
 	private boolean stop;
 	private  RequestParams requestParams;
	
	public AndroidUploadUtil(String requestURL,Handler handler,RequestParams requestParams){
		this.requestURL = requestURL;
		this.handler = handler;
		this.requestParams = requestParams;
		// 60000 ms timeout; a retry count of 0 means a failed POST is not resent.
		utlis = new HttpUtils(60000);
		utlis.configRequestRetryCount(0);
	}
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the 999 message always comes before any
		// progress or result message.
		handler.sendEmptyMessage(999);
	}
	@Override
	protected Integer doInBackground(Void... params) {
		try {
			utlis.send(HttpRequest.HttpMethod.POST, requestURL,requestParams,new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					MyLog.i(TAG, "total="+total+"/current="+current+";	isUploading="+isUploading);
					// Progress is a whole-number percentage: for example, current 512 of total
					// 2048 gives 0.25 × 100 = 25.
					int progress = (int) (((double)current/(double)total) * 100);
					publishProgress(progress);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MyLog.e(TAG, "onSuccess");
					MyLog.i(TAG, "responseInfo:\r\n"+responseInfo.result);
					resultInt = 18;
					// The response body travels as the message's obj, under what 18 is.
					handler.sendMessage(handler.obtainMessage(18, responseInfo.result));
				}

				@Override
				public void onFailure(HttpException e, String msg) {
					MyLog.e(TAG, "onFailure");
					MyLog.i(TAG, "HttpException:\n"+e.getMessage());
					MyLog.i(TAG, "msg:\r\n"+msg);
					handler.sendEmptyMessage(16);
				}});
		} catch (Exception e) {
			e.printStackTrace();
			MyLog.e(TAG, "异常"+e);
			handler.sendEmptyMessage(16);
		}
		return resultInt;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
	
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// The percentage rides in arg1 under code 17, so receivers read msg.arg1 rather than obj.
		Message message = handler.obtainMessage(17);
		message.arg1=progress[0];
		handler.sendMessage(message);
	}
	
	public void forceStop(){
		stop = false;
	}
}
