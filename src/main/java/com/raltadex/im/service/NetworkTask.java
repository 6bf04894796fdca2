/*
 * Runs one server call off the main thread. doInBackground puts fixed values, the action name and
 * the caller's args into one list, encodes it with createWordBookInfo and posts it as "msg". The
 * target is the stored school URL, or a default when none is stored. When hasDialog is true,
 * onPreExecute and onPostExecute show and close a progress dialog. onPostExecute passes the result
 * to callback on the main thread.
 */
package com.raltadex.im.service;

import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;
import com.raltadex.accentz2.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class NetworkTask extends AsyncTask<String, Integer, String> {
    /**
     * Set only by the response listener; stays null after an IOException or when the reply is null
     * or "null".
     */
    private String result;
    private String action;
    private Callback callback;
    private Context context;
    private boolean hasDialog;

    public NetworkTask(Context context,String action, Callback callback, boolean hasDialog) {
        this.context = context;
        this.callback = callback;
        this.action = action;
        this.hasDialog = hasDialog;
    }

    @Override
    protected String doInBackground(String... args) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<>();
        // Order matters: six leading entries with action sixth, then the caller's args. For
        // example, FriendService.list with "u1" gives six entries followed by "u1".
        List<String> params = new ArrayList<>(Arrays.asList("42"/*accentz版本号*/,
                "102"/*测试版本号*/, "02:00:00:00:00:00"/*mac*/,
                "23h2"/*序列号*/, "2fd1" /*班级*/, action /*方法*/
        ));
        params.addAll(Arrays.asList(args));
        String base64Str = CommonUtil.createWordBookInfo(context,params.toArray(new String[0]));
        postdata.put("msg", base64Str);
        String serverUrl;
        // A null stored URL selects the default endpoint; otherwise the webcall path is appended
        // to the stored URL.
        if(AccentZSharedPreferences.getSchoolUrl(context.getApplicationContext()) == null) {
            serverUrl = "http://estore.example/webinterface/webcall.action";
        } else {
            serverUrl = AccentZSharedPreferences.getSchoolUrl(context.getApplicationContext()) + "/webinterface/webcall.action";
        }
        try {
            httpUtil.makeHTTPRequest(serverUrl, postdata, null, new CommHttpClientUtil.OnResponseReceivedListener() {
                @Override
                public void onResponseReceived(String response, int requestID) {
                    Utils.Logs(getClass(), "response:" + response + " requestID:" + requestID);
                    // A reply equal to "null" in any letter case counts as no data, the same as a
                    // null reply.
                    if (response != null && !response.equalsIgnoreCase("null")) {
                        result = response;
                    } else {
                        Utils.Logs(getClass(), "无数据");
                    }
                }
            }, 1);
        } catch (IOException e) {
            Utils.Logs(getClass(), "网络异常。。。");
            e.printStackTrace();
        } finally {
            // The map is cleared whether or not the request threw.
            postdata.clear();
        }
        // Returns whatever the listener stored by the time makeHTTPRequest returned.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if(hasDialog){
            ShowDialogUtil.closeProgress();
        }
        // Called even when result is null, so every handle implementation must accept null.
        callback.handle(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(hasDialog){
            ShowDialogUtil.showProress(context,"数据正在加载");
        }
    }
}
