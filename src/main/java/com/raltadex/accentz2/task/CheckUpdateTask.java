/*
 * Fetches the latest client version info for the stored domain and saves the server's border
 * version code to preferences. On the UI thread it tells the listener when the installed
 * versionCode is lower than the server's. The reply passes through CommonUtil.getRealJson before
 * JSON parsing. The callback fields versionCode, url, title and content carry the answer to
 * onPostExecute, where a versionCode of 0 means no usable answer.
 */
package com.raltadex.accentz2.task;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.raltadex.accentz2.http.CommHttpClientUtil;
import com.raltadex.accentz2.util.AccentZSharedPreferences;
import com.raltadex.accentz2.util.CommonUtil;
import com.raltadex.accentz2.util.ShowDialogUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, Void> {
    private Activity activity;
    /**
     * Zero marks no answer. optInt also gives 0 when "lastVersion" is missing or not a number, and
     * onPostExecute then does nothing.
     */
    int versionCode = 0;
    String url = "";
    String content = "", title = "";

    private OnTaskFinishListener onTaskFinishListener;

    public CheckUpdateTask(Activity activity, OnTaskFinishListener onTaskFinishListener) {
        super();
        this.activity = activity;
        this.onTaskFinishListener = onTaskFinishListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        CommHttpClientUtil httpUtil = new CommHttpClientUtil();
        HashMap<String, String> postdata = new HashMap<String, String>();
        String base64Str = CommonUtil.createSendInfo(activity,
                new String[]{"42", "" + AccentZSharedPreferences.getVersioncode(activity),
                        "102", AccentZSharedPreferences.getMacAddress(activity),
                        "23h2", "2fd1",
                        "getAppClientVersionInfo", AccentZSharedPreferences.getDomain(activity)});
        postdata.put("msg", base64Str);
        try {
            httpUtil.makeHTTPRequest("http://api.example/estore/webinterface/webcall.action", postdata, null,
                    new CommHttpClientUtil.OnResponseReceivedListener() {
                        public void onResponseReceived(String msg, int requestID) {
                            if (!TextUtils.isEmpty(msg)) {
                                // The raw reply is unwrapped by getRealJson first; only its result
                                // is parsed as JSON.
                                msg = CommonUtil.getRealJson(msg);
                                try {
                                    JSONObject jo = new JSONObject(msg);
                                    versionCode = jo.optInt("lastVersion");
                                    url = jo.optString("url");
                                    content = jo.optString("content");
                                    title = jo.optString("title");
                                    // The string field "allowss" takes priority. Without it, the
                                    // integer "allow" is stored as text, so a reply with neither
                                    // key stores "0".
                                    if(jo.has("allowss")){
                                        AccentZSharedPreferences.setBorderVersionCode(activity, jo.optString("allowss"));
                                    }else{
                                        AccentZSharedPreferences.setBorderVersionCode(activity, jo.optInt("allow") + "");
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
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The progress dialog closes before the result is checked, so it closes on failure too.
        ShowDialogUtil.closeProgress();
        // Example: an installed versionCode of 120 and a lastVersion of 125 give 120 < 125, so the
        // listener receives url, "125", title and content. With a lastVersion of 120 or lower,
        // nothing is offered.
        if (versionCode != 0) {
            try {
                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int currentCode = packageInfo.versionCode;
                if (currentCode < versionCode) {
                    onTaskFinishListener.onCheckUpdateFinish(url, versionCode + "", title, content);
                }
                // Stores the day-of-year through setWeekOfYear after each completed comparison,
                // whether or not an update was offered. A NameNotFoundException skips this store.
                AccentZSharedPreferences.setWeekOfYear(activity, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
