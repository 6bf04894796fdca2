/*
 * Sends a dubbing-judgement request with two caller arguments and returns the raw server reply as
 * a string. A non-cancelable progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute, which passes the reply, or null, to onGetJudgeDubbingTask.
 */
package com.raltadex.accentz2.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;

import java.io.IOException;
import java.util.HashMap;

public class JudgeDubbingMyTask extends AsyncTask<String, Void, String> {
    private Context ctx;
    /**
     * Created in onPreExecute and cleared to null once dismissed.
     */
    private ProgressDialog dialog;
    private OnTaskFinishListener onTaskFinishListener;
    /**
     * Set by the response listener; stays null when no reply arrives, the task is cancelled or the
     * request throws.
     */
    private String result;
    private String serverUrl;

    public JudgeDubbingMyTask(Context act, OnTaskFinishListener onTaskFinishListener) {
        ctx = act;
        this.onTaskFinishListener = onTaskFinishListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(ctx);
        // The user cannot dismiss the dialog while the request runs; only onPostExecute closes it.
        dialog.setCancelable(false);
        dialog.setMessage("数据加载中");
        dialog.show();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Checking isShowing avoids dismissing a dialog that is already gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        onTaskFinishListener.onGetJudgeDubbingTask(result);
    }

    @Override
    protected String doInBackground(String... params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        // Requires params[0] and params[1]; calling execute with fewer than two strings throws
        // ArrayIndexOutOfBoundsException here.
        String base64Str = CommonUtil.createSendInfo(ctx, new String[]{
                "42",
                String.valueOf(AccentZSharedPreferences.getVersioncode(ctx)),
                "102",
                AccentZSharedPreferences.getMacAddress(ctx),
                "23h2",
                "2fd1",
                "judgeDubbingRecoed", params[0], params[1]});
        // Without a stored school URL the default server endpoint is used.
        if(AccentZSharedPreferences.getSchoolUrl(ctx) == null){
            serverUrl = "http://server.example/webinterface/webcall.action";
        }else {
            serverUrl = AccentZSharedPreferences.getSchoolUrl(ctx) + "/webinterface/webcall.action";
        }
        postdata.put("msg", base64Str);
        try {
            httpUtil.makeHTTPRequest(serverUrl, postdata, null,
                    new CommHttpClientUtil.OnResponseReceivedListener() {
                        @Override
                        public void onResponseReceived(String response,
                                                       int requestID) {
                            // A reply that arrives after cancel is dropped, so result stays null.
                            if (!isCancelled()) {
                                result = response;
                            }
                        }
                    }, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
