/*
 * Asks the server whether the time card named by the first execute argument may be used, and hands
 * the answer and any error text to OnTaskFinishListener.chechTimeCardAllow. The two constructor
 * flags and the pay-activity flag only decide which progress dialog onPreExecute shows, if any.
 * The HTTP callback fills isAllow and errorMessage on the worker thread. doInBackground returns
 * isAllow after the request call, and onPostExecute forwards it.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询时长卡是否允许使用
 */
public class CheckTimeCardAllowTask extends AsyncTask<String, Void, Boolean> {

    private Activity activity;
    private OnTaskFinishListener onTaskFinishListener;
    /**
     * isAllow starts false, so any failure to get or parse a response reports the card as not
     * allowed.
     */
    boolean isAllow, firstChecking, checkingAfterDownload, isCheckingInPayActivity;
    String errorMessage;

    public CheckTimeCardAllowTask(boolean firstChecking, boolean checkingAfterDownload, Activity activity, OnTaskFinishListener onTaskFinishListener) {
        this.firstChecking = firstChecking;
        this.checkingAfterDownload = checkingAfterDownload;
        this.activity = activity;
        this.onTaskFinishListener = onTaskFinishListener;
    }

    /**
     * Call this before execute, because onPreExecute reads the flag once, when the task starts.
     */
    public void setCheckMonthUserInPayActivity(boolean is) {
        this.isCheckingInPayActivity = is;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The pay-activity flag wins: when it is set, the checking message shows whatever the
        // other flags are. Otherwise a message shows only when firstChecking and
        // checkingAfterDownload are both false.
        if (isCheckingInPayActivity) {
            ShowDialogUtil.showProress(activity, "正在核对您的用户状态, 请稍候...");
        } else if (!firstChecking && !checkingAfterDownload) {
            ShowDialogUtil.showProress(activity, "激活下载中,请稍候...");
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        // params[0] is required; executing with no arguments throws ArrayIndexOutOfBoundsException
        // here, before any request is sent.
        String base64Str = CommonUtil.createSendInfo(activity,
                new String[]{"42",
                        "" + AccentZSharedPreferences.getVersioncode(activity),
                        "102",
                        AccentZSharedPreferences.getMacAddress(activity),
                        "23h2",
                        "2fd1", "isAllow",
                        params[0]});
        postdata.put("msg", base64Str);
        try {
            httpUtil.makeHTTPRequest("http://api.example/estore/webinterface/webcall.action", postdata, null,
                    new CommHttpClientUtil.OnResponseReceivedListener() {
                        public void onResponseReceived(String result, int requestID) {
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jo = new JSONObject(result);
                                    // optBoolean gives false when "isAllow" is absent or not a
                                    // boolean, so such a reply counts as refused.
                                    isAllow = jo.optBoolean("isAllow");
                                    if (!isAllow) {
                                        // Set only on refusal. It stays null when the card is
                                        // allowed or no response arrived, and optString gives ""
                                        // if "ERROR" is absent.
                                        errorMessage = jo.optString("ERROR");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isAllow;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener receives errorMessage first and the Boolean second.
        onTaskFinishListener.chechTimeCardAllow(errorMessage, result);
    }
}
