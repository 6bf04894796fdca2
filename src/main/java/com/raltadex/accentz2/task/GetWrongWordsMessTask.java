/*
 * Fetches a list of ErrorWordsMess entries from the web interface in the background and hands it
 * to a listener. onPreExecute shows a progress dialog. doInBackground encodes params[0] with fixed
 * fields, posts it as the msg form field and parses the JSON reply with Gson into mErrorMsges.
 * onPostExecute closes the dialog and passes the list, which may be null, to
 * onGetErrorWordsMessTaskResult.
 */
package com.raltadex.accentz2.task;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.model.ErrorWordsMess;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GetWrongWordsMessTask extends
        AsyncTask<String, Integer, List<ErrorWordsMess>> {
    private Context mContext;
    /**
     * Written only by the response listener and returned by doInBackground; it stays null if no
     * usable reply was parsed.
     */
    private List<ErrorWordsMess> mErrorMsges;
    private String serverUrl;
    private OnTaskFinishListener onTaskFinishListener;

    public GetWrongWordsMessTask(Context context, OnTaskFinishListener onTaskFinishListener) {
        this.mContext = context;
        this.onTaskFinishListener = onTaskFinishListener;
    }
    @Override
    protected List<ErrorWordsMess> doInBackground(String... params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        // params[0] is the last element of the info array, so execute must be called with at least
        // one argument or this line throws.
        String base64Str = CommonUtil
                .createWordBookInfo(mContext, new String[] { "42",
						"102", "70:f3:95:c4:21:2d", "23h2",
						"2fd1", "getWrongWordsMess", params[0] });
        postdata.put("msg", base64Str);
        // With no school URL stored, the request goes to the default server; otherwise the same
        // endpoint path is appended to the school URL.
        if(AccentZSharedPreferences.getSchoolUrl(mContext) == null){
            serverUrl = "http://server.example/webinterface/webcall.action";
        }else {
            serverUrl = AccentZSharedPreferences.getSchoolUrl(mContext) + "/webinterface/webcall.action";
        }
        try {
            // doInBackground returns mErrorMsges as soon as makeHTTPRequest returns, so the list
            // reaches the caller only if the listener has run by then.
            httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                    new CommHttpClientUtil.OnResponseReceivedListener() {
                        @Override
                        public void onResponseReceived(String response,
                                                       int requestID) {
                            Utils.Logs(getClass(), "response:" + response
                                    + " requestID:" + requestID);
                            if (response != null) {

                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<ErrorWordsMess>>() {
                                    }.getType();
                                    // A reply that is not a JSON array of ErrorWordsMess is caught
                                    // below and leaves mErrorMsges unchanged.
                                    mErrorMsges = gson.fromJson(
                                            response, type);
                                } catch (Exception e) {

                                }
                            }else {
								Utils.Logs(getClass(),
										"错误回顾===服务器返回数据为空");
							}
                        }
                    }, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when the response was null, parsing failed or the request threw IOException.
        return mErrorMsges;
    }

    @Override
    protected void onPostExecute(List<ErrorWordsMess> result) {
        super.onPostExecute(result);
        // Closes the dialog opened in onPreExecute before the listener runs, so the listener can
        // open its own UI.
        ShowDialogUtil.closeProgress();

        onTaskFinishListener.onGetErrorWordsMessTaskResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ShowDialogUtil.showProress(mContext, "正在获取单词,请稍候...");
    }

}
